/*
 * Shows a title-less donation dialog whose five amount buttons, close button and texts are laid
 * out at sizes scaled by the host activity's screen width ratio. The constructor reads that ratio
 * once. onCreate inflates the layout, rescales margins and sizes, sets texts and fonts, and
 * registers this dialog as the one click listener for all six buttons. A purchase click records
 * the chosen amount, reports the started flow to PurchaseTracker and dismisses the dialog. The
 * close button dismisses without recording anything, and callers read continuePurchase() and
 * getAmmount() to learn the outcome.
 */
package org.zenrenex.together;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.zenrenex.together.tracking.PurchaseTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.WWFTextView;

public class PurchaseDialog extends Dialog implements android.view.View.OnClickListener {

    Context mContext;
    
    /**
     * Last chosen amount in whole units. It stays 0 until a purchase button is pressed and
     * afterwards holds the latest press.
     */
    private int mAmmount;    

    /**
     * Set true only by the five purchase buttons. The close button leaves it as it was, and
     * nothing resets it to false after the constructor.
     */
    boolean mContinuePurchase;
    /**
     * These base sizes are unscaled. onCreate multiplies each by mWidthRatio and truncates to int,
     * so with a ratio of 1.5 this 12 margin becomes 18 and the 45 button height becomes 67.
     */
    private int PURCHASE_BUTTON_LEFT_MARGIN = 12;
    
    private int TOP_MARGIN_HEAD = 87;
    private int TOP_MARGIN_DESC = 22;
    private int TOP_MARGIN_PURCHASE_BUTTON = 29;
    private int TOP_MARGIN_CHOSE_TO_GIVE_MORE = 52;
    private int TOP_MARGIN_PURCHASE_BUTTON_LAYOUT = 18;
    private int TOP_MARGIN_BOTTOM_TEXT = 11;
    private int PURCHASE_BUTTON_HEIGHT = 45;
    private int PURCHASE_BUTTON_WIDTH = 105;
    private float mWidthRatio ;
    public PurchaseDialog(Context context) {
        super(context);
        mContext = context;

        mContinuePurchase = false;
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException. The ratio is read only here, so every size in onCreate uses the
        // screen width as it was at construction.
        mWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchase_dialog);

        ImageView purchse = (ImageView)findViewById(R.id.purchase);
        ImageView purchse5 = (ImageView)findViewById(R.id.purchase5);
        ImageView purchse10 = (ImageView)findViewById(R.id.purchase10);
        ImageView purchse25 = (ImageView)findViewById(R.id.purchase25);
        ImageView purchse50 = (ImageView)findViewById(R.id.purchase50);
        ImageView chooseToGiveMore = (ImageView)findViewById(R.id.choose_to_give_more);
        LinearLayout purchaseButtonLayout  = (LinearLayout) findViewById(R.id.purchse_button_layout);
        LinearLayout purchaseLayout  = (LinearLayout) findViewById(R.id.purchase_layout);
        WWFTextView purchase_dialog__bottom_text=(WWFTextView) findViewById(R.id.purchase_dialog__bottom_text);
        WWFTextView description=(WWFTextView) findViewById(R.id.purchase_dialog_text);
        WWFTextView title =(WWFTextView) findViewById(R.id.purchase_dialog_title);
        
        RelativeLayout.LayoutParams purchaseLoayoutParams = (RelativeLayout.LayoutParams) purchaseLayout.getLayoutParams();
        purchaseLoayoutParams.topMargin=(int) (TOP_MARGIN_HEAD*mWidthRatio);
        purchaseLayout.setLayoutParams(purchaseLoayoutParams);
        
        LinearLayout.LayoutParams descriptionParams=(LinearLayout.LayoutParams) description.getLayoutParams();
        descriptionParams.topMargin=(int) (TOP_MARGIN_DESC*mWidthRatio);
        
        description.setLayoutParams(descriptionParams);
        
        LinearLayout.LayoutParams purch=( LinearLayout.LayoutParams) purchse.getLayoutParams();
        // Only the first purchase button gets a top margin. The 5, 10, 25 and 50 buttons below get
        // size and left margin only.
        purch.topMargin=(int) (TOP_MARGIN_PURCHASE_BUTTON*mWidthRatio);
        purch.height=(int) (PURCHASE_BUTTON_HEIGHT*mWidthRatio);
        purch.width=(int) (PURCHASE_BUTTON_WIDTH*mWidthRatio);
        purchse.setLayoutParams(purch);
        
        
        LinearLayout.LayoutParams choose=(LinearLayout.LayoutParams) chooseToGiveMore.getLayoutParams();
        // Width uses the literal 600, which gives 600 pixels at ratio 1 and 900 at ratio 1.5.
        choose.width=(int) (600*mWidthRatio);
        choose.topMargin=(int) (TOP_MARGIN_CHOSE_TO_GIVE_MORE*mWidthRatio);
        chooseToGiveMore.setLayoutParams(choose);
        
        
        LinearLayout.LayoutParams purchaseButtonLayoutParam =(LinearLayout.LayoutParams)  purchaseButtonLayout.getLayoutParams();
        purchaseButtonLayoutParam.topMargin=(int) (TOP_MARGIN_PURCHASE_BUTTON_LAYOUT*mWidthRatio);
        purchaseButtonLayout.setLayoutParams(purchaseButtonLayoutParam);
        
        LinearLayout.LayoutParams purchase_dialog__bottom_textparam = (LinearLayout.LayoutParams) purchase_dialog__bottom_text.getLayoutParams();
        purchase_dialog__bottom_textparam.topMargin=(int) (TOP_MARGIN_BOTTOM_TEXT*mWidthRatio);
        purchase_dialog__bottom_text.setLayoutParams(purchase_dialog__bottom_textparam);
        
        
        // The 5 button gets no left margin, while 10, 25 and 50 each get
        // PURCHASE_BUTTON_LEFT_MARGIN. Spacing therefore appears only before those three buttons.
        LinearLayout.LayoutParams purch5=( LinearLayout.LayoutParams) purchse5.getLayoutParams();
        purch5.height=(int) (PURCHASE_BUTTON_HEIGHT*mWidthRatio);
        purch5.width=(int) (PURCHASE_BUTTON_WIDTH*mWidthRatio);
        purchse5.setLayoutParams(purch5);
        
        LinearLayout.LayoutParams purch10=( LinearLayout.LayoutParams) purchse10.getLayoutParams();
        purch10.height=(int) (PURCHASE_BUTTON_HEIGHT*mWidthRatio);
        purch10.width=(int) (PURCHASE_BUTTON_WIDTH*mWidthRatio);
        purch10.leftMargin=(int) ((PURCHASE_BUTTON_LEFT_MARGIN)*mWidthRatio);
        purchse10.setLayoutParams(purch10);
        
        LinearLayout.LayoutParams purch25=( LinearLayout.LayoutParams) purchse25.getLayoutParams();
        purch25.height=(int) (PURCHASE_BUTTON_HEIGHT*mWidthRatio);
        purch25.width=(int) (PURCHASE_BUTTON_WIDTH*mWidthRatio);
        purch25.leftMargin=(int) ((PURCHASE_BUTTON_LEFT_MARGIN)*mWidthRatio);
        purchse25.setLayoutParams(purch25);
        
        LinearLayout.LayoutParams purch50=( LinearLayout.LayoutParams) purchse50.getLayoutParams();
        purch50.height=(int) (PURCHASE_BUTTON_HEIGHT*mWidthRatio);
        purch50.width=(int) (PURCHASE_BUTTON_WIDTH*mWidthRatio);
        purch50.leftMargin=(int) ((PURCHASE_BUTTON_LEFT_MARGIN)*mWidthRatio);
        purchse50.setLayoutParams(purch50);
        
        
        // The spacing is truncated: a ratio of 1 gives 2, and any ratio below 0.4 gives 0.
        title.setCustomLetterSpacing((int)(2.5 *mWidthRatio)); 
		title.setText(mContext.getResources().getString(R.string.purchase_dialog_title));
        AppUtils.setFont(mContext, title,
                "fonts/wwf.ttf");

        // Adds 7 pixels of extra space between lines and keeps the normal line-height multiplier
        // of 1.
        description.setLineSpacing(7, 1);
        description.setText(mContext.getResources().getString(R.string.purchase_dialog_text));
        AppUtils.setFont(mContext, description,
                "fonts/agaramondproitalic.ttf");
        
        purchase_dialog__bottom_text.setText(mContext.getResources().getString(R.string.purchase_dialog_bottom_text));
        AppUtils.setFont(mContext, purchase_dialog__bottom_text
                , "fonts/agaramondproitalic.ttf");
        
        
        ImageView closePopup=(ImageView) findViewById(R.id.closePopUp);
        
        // All six views share this dialog as their listener, and onClick tells them apart by view
        // id.
        purchse.setOnClickListener(this);
        purchse5.setOnClickListener(this);
        purchse10.setOnClickListener(this);
        purchse25.setOnClickListener(this);
        purchse50.setOnClickListener(this);
        closePopup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each purchase case sets the flag and the amount before calling dismiss(), so code that
        // reacts to the dismissal already sees the choice.
        switch (v.getId()) {
        case R.id.purchase:
            mContinuePurchase = true;
            // This button stores amount 2, while the tracker receives the text "$1.99", which is
            // what "$"+1.99 concatenates to.
            mAmmount = 2;
            PurchaseTracker.getInstatce(mContext.getApplicationContext()).purchaseFlowInitiated("$"+1.99);
            dismiss();
            break;

        case R.id.purchase5:
            mContinuePurchase = true;
            mAmmount = 5;
            PurchaseTracker.getInstatce(mContext.getApplicationContext()).purchaseFlowInitiated("$"+5);
            dismiss();
            break;
        case R.id.purchase10:
            mContinuePurchase = true;
            mAmmount = 10;
            PurchaseTracker.getInstatce(mContext.getApplicationContext()).purchaseFlowInitiated("$"+10);
            dismiss();
            break;

        case R.id.purchase25:
            mContinuePurchase = true;
            mAmmount = 25;
            PurchaseTracker.getInstatce(mContext.getApplicationContext()).purchaseFlowInitiated("$"+25);
            dismiss();
            break;
            
        case R.id.purchase50:
            mContinuePurchase = true;
            mAmmount = 50;
            PurchaseTracker.getInstatce(mContext.getApplicationContext()).purchaseFlowInitiated("$"+50);
            dismiss();
            break;

        // Closing leaves mContinuePurchase and mAmmount untouched, so any earlier values stay.
        case R.id.closePopUp:
            dismiss();
            break;
        // Ids not listed here are ignored and the dialog stays open.
        default:
            break;
        }

    }

    /**
     * Returns true only if a purchase button was clicked since construction.
     */
    public boolean continuePurchase() {
        return mContinuePurchase;
    }

    /**
     * Returns the amount from the most recent purchase click, or 0 if none. It carries a chosen
     * amount only when continuePurchase() is true.
     */
    public int getAmmount() {
        return mAmmount;
    }

}
