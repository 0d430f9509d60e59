package org.zenrenex.together.viewutils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.IntroText;
import org.zenrenex.together.utils.AppUtils;

public class AnimalDescriptionViewer {
	/**
	 * top_left   top [] top_right
	 * left_centre
	 * middle_centre
	 * right_centre
	 * bottom_left  bottom_centre  bottom_right
	 */
	public static final int TOP_LEFT=0;
	
	public static final int TOP_CENTRE=1;
	
	public static final int TOP_RIGHT=2;
	
	public static final int LEFT_CENTRE=3;
	
	public static final int MIDDLE_CENTRE=4;
	
	public static final int RIGHT_CENTRE=5;
	
	public static final int BOTTOM_LEFT=6;
	
	public static final int BOTTOM_CENTRE=7;
	
	public static final int BOTTOM_RIGHT=8;
	
	/**
	 * Alignment codes for getAlign(); any other value leaves the text and line gravity as the XML
	 * sets them.
	 */
	public static final int ALIGN_LEFT=1;
	
	public static final int ALIGN_CENTRE=2;
	
	public static final int ALIGN_RIGHT=3;
	
	/**
	 * Colour codes for getColor(); any other value keeps the XML colours of the text and line.
	 */
	public static final int COLOR_BLACK=1;
	
	public static final int COLOR_WHITE=2;
	
	/**
	 * Design-size margins that are multiplied by the screen height or width ratio, e.g. a height
	 * ratio of 1.5 turns 202 into a top margin of 303.
	 */
	public static final int LAYOUT_TOP_LEFT_TOP_MARGIN=202;
	
	public static final int LAYOUT_TOP_RIGHT_TOP_MARGIN=103;
	
	public static final int LAYOUT_MIDDLE_CENTRE_TOP_MARGIN=302;
	
	public static final int LAYOUT_BOTTOM_LEFT_TOP_MARGIN=460;
	
	public static final int LAYOUT_BOTTOM_LEFT_MARGIN=153;

	public static final int LINE_BOTTOM_MARGIN=43;

	public static final int COPYRIGHT_BOTTOM_MARGIN=20;

	public static final int COPYRIGHT_LEFT_MARGIN=89;



	private IntroText mIntroText;
	
	private Context mContext;
	
	private float mScreenWidthRatio;
	
	private float mScreenHeightRatio;
	
	private RelativeLayout mRelativeLayout;

	private LinearLayout mChildLayout;

	private int mNavigationBarWidth;
	
	/**
	 * Only stores its inputs; no views exist until getAnimDescriptionView runs, and ctx must be an
	 * Activity because that method casts it.
	 */
	public AnimalDescriptionViewer(Context ctx,IntroText introText, int navigationBarWidth){
		mIntroText=introText;
		mContext=ctx;
        mNavigationBarWidth=navigationBarWidth;
	}
	
	
	/**
	 * Each call inflates a fresh layout and replaces mRelativeLayout, so the animate and hide
	 * methods act on the most recently returned view.
	 */
	public RelativeLayout getAnimDescriptionView(){

		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) mContext);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the panel's own layout params come only from
		// mLayoutParams, set just before returning.
		mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.animal_descr, null);

		// mLayoutParams places the whole panel in its eventual parent, while childLayoutParams
		// moves the inner LinearLayout inside the panel; which of the two a case edits decides
		// what moves.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mChildLayout = (LinearLayout) mRelativeLayout.findViewById(R.id.introtext_linear_layout);
		RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) mChildLayout.getLayoutParams();

		mLayoutParams.alignWithParent = true;

		TextView tv=(TextView)mRelativeLayout.findViewById(R.id.animal_intro_text);
		// Extra line spacing scales with width, e.g. a ratio of 2 adds 15 px per line with a
		// multiplier of 1.
		tv.setLineSpacing(AppUtils.getScreenWidthRatio((Activity) mContext) * 7.5f, 1);

		View view = mRelativeLayout.findViewById(R.id.line_view1);
		TextView copyRightTextView=(TextView)mRelativeLayout.findViewById(R.id.animal_copyright);

		RelativeLayout copyrightLayout = (RelativeLayout) mRelativeLayout.findViewById(R.id.animal_copyright_layout);
		RelativeLayout.LayoutParams  copyRightTextLayoutParams = (RelativeLayout.LayoutParams) copyrightLayout.getLayoutParams();
		copyRightTextLayoutParams.leftMargin=(int)(mScreenWidthRatio*COPYRIGHT_LEFT_MARGIN);

		copyrightLayout.setPadding(0, 0, 0, (int)(mScreenWidthRatio * COPYRIGHT_BOTTOM_MARGIN));
		LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

		// The divider's bottom margin is 43 times the width ratio, e.g. 43 px at ratio 1 and 86 px
		// at ratio 2.
		lineLayoutParams.bottomMargin = (int)( LINE_BOTTOM_MARGIN *  AppUtils.getScreenWidthRatio((Activity) mContext));

		switch(mIntroText.getPosition()){

		case TOP_LEFT:
			childLayoutParams.topMargin=(int)(mScreenHeightRatio*LAYOUT_TOP_LEFT_TOP_MARGIN);
			childLayoutParams.leftMargin=(int)(mScreenWidthRatio*LAYOUT_BOTTOM_LEFT_MARGIN);
		break;
		case TOP_CENTRE:
			// These margins are fixed pixels and are not scaled by the screen ratios.
			mLayoutParams.setMargins(250, 30, 250, 5);
			mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			break;
		case TOP_RIGHT:
			childLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			childLayoutParams.topMargin=(int)(mScreenHeightRatio*LAYOUT_TOP_RIGHT_TOP_MARGIN);
			childLayoutParams.rightMargin=(int)(mScreenWidthRatio*LAYOUT_BOTTOM_LEFT_MARGIN);
			break;

		case LEFT_CENTRE:
			// Uses the navigation bar width unscaled, e.g. a width of 48 gives a left margin of 96
			// and a bottom margin of 24.
			mLayoutParams.setMargins(2* mNavigationBarWidth, 0, 0, mNavigationBarWidth/2);
			mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);

			break;

		case MIDDLE_CENTRE:
			childLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			childLayoutParams.topMargin=(int)(mScreenHeightRatio*LAYOUT_MIDDLE_CENTRE_TOP_MARGIN);
			break;

		case RIGHT_CENTRE:
			// setMargins replaces every margin on the child, e.g. a width of 48 gives top 24 and
			// right 96 with left and bottom 0.
			childLayoutParams.setMargins(0, (mNavigationBarWidth/2), 2*mNavigationBarWidth, 0);
			childLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
			break;

		case BOTTOM_LEFT:
			childLayoutParams.topMargin=(int)(mScreenHeightRatio*LAYOUT_BOTTOM_LEFT_TOP_MARGIN);
			childLayoutParams.leftMargin=(int)(mScreenWidthRatio*LAYOUT_BOTTOM_LEFT_MARGIN);
			break;
		case BOTTOM_CENTRE:
			mLayoutParams.setMargins(250, 30, 250, 5);
			mLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,-1);
			break;
		// Mirrors BOTTOM_LEFT, reusing its top margin and applying its left-margin value on the
		// right side.
		case BOTTOM_RIGHT:
			childLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			childLayoutParams.topMargin=(int)(mScreenHeightRatio*LAYOUT_BOTTOM_LEFT_TOP_MARGIN);
			childLayoutParams.rightMargin=(int)(mScreenWidthRatio*LAYOUT_BOTTOM_LEFT_MARGIN);
			break;
		}
		tv.setText(mIntroText.getText());


		switch(mIntroText.getAlign()){

		case ALIGN_LEFT:
			tv.setGravity(Gravity.LEFT);
			lineLayoutParams.gravity = Gravity.LEFT;
			break;
		case ALIGN_CENTRE:
			tv.setGravity(Gravity.CENTER);
			lineLayoutParams.gravity = Gravity.CENTER;
			break;
		case ALIGN_RIGHT:
			tv.setGravity(Gravity.RIGHT);
			lineLayoutParams.gravity = Gravity.RIGHT;
			break;
		}

		switch (mIntroText.getColor()){
		
		case COLOR_BLACK:
			tv.setTextColor(Color.BLACK);
			view.setBackgroundColor(Color.BLACK);
			break;
		case COLOR_WHITE:
			tv.setTextColor(Color.WHITE);
			view.setBackgroundColor(Color.WHITE);
			break;
		}
		
		
		if(mIntroText.getCopyright()!=null){
			copyrightLayout.setVisibility(View.VISIBLE);
			copyRightTextView.setText(mIntroText.getCopyright());
			AppUtils.setFont(mContext, copyRightTextView, "fonts/agaramondproitalic.ttf");
			
		}else{
			copyrightLayout.setVisibility(View.INVISIBLE);
		}
		AppUtils.setFont(mContext, tv, "fonts/agaramondproitalic.ttf");
		mRelativeLayout.setLayoutParams(mLayoutParams);
		return mRelativeLayout;
	}

	public void AnimateIntroText(){

		mRelativeLayout.setVisibility(View.VISIBLE);
		// Fades alpha from 0 to 1 over 500 ms; visibility is set first, because an invisible view
		// would not show the fade.
		ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(mRelativeLayout, "alpha",0f, 1f);
		fadeInAnimation.setDuration(500);
		fadeInAnimation.start();
	}

	public void hideIntroText(){
		mRelativeLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drops the context and view references; the animate and hide methods dereference
	 * mRelativeLayout and must not run after this.
	 */
	public void onDestroy(){

		mContext=null;
		mRelativeLayout=null;
	}
}
