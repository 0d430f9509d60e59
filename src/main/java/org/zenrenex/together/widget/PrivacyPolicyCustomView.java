/*
 * Clickable row that inflates a layout holding an icon and a text label and adds it as its only
 * child. While touched, it swaps the icon and the text color to a pressed look and restores them
 * on release or cancel. Setters change the label's text, size and font and the icon's size.
 */
package org.zenrenex.together.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;

public class PrivacyPolicyCustomView extends LinearLayout {
    private ImageView mIcon = null;
    private TextView mTextView;

    public PrivacyPolicyCustomView(Context context) {
        super(context);
        init();
    }

    public PrivacyPolicyCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        this.setClickable(true);
        // The listener reads mIcon and mTextView only when a touch arrives, which is after init
        // has assigned them.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIcon.setImageResource(R.drawable.credits_link_triangle_touch);
                    mTextView.setTextColor(getResources().getColor(R.color.abt_name_selected));

                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mIcon.setImageResource(R.drawable.credits_link_triangle);
                    mTextView.setTextColor(getResources().getColor(R.color.abt_name));
                }

                // Returning false lets the normal click handling of this clickable view still run.
                return false;
            }
        });

        LayoutInflater local;
        local = LayoutInflater.from(getContext());
        // With a null parent, the root layout params from the XML are not applied, and addView
        // gives the child default params.
        View localView = local.inflate(R.layout.privacy_layout, null);
        this.addView(localView);

        mIcon = (ImageView) localView.findViewById(R.id.abt_icon);
        mTextView = (TextView) localView.findViewById(R.id.abt_name_text);

        // Default font asset; setFont can replace it.
        AppUtils.setFont(getContext(), mTextView, "fonts/wwf.ttf");
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextSize(float size) {
        mTextView.setTextSize(size);
    }

    public void setFont(String fontPath) {
        AppUtils.setFont(getContext(), mTextView, fontPath);
    }

    /**
     * Changes the icon's existing layout params in place, so the new square size shows once the
     * icon is next laid out.
     */
    public void setImgSize(float size) {
        mIcon.getLayoutParams().height = (int) size;
        mIcon.getLayoutParams().width = (int) size;
    }
}
