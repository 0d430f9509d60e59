/*
 * Shows an icon beside a text label, and both switch to a highlighted look while the view is
 * pressed. init inflates the child layout, keeps its icon and text views, and sets a default font.
 * The setters then work on those kept views.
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

public class AboutNameCustomView extends LinearLayout {
	
	private ImageView mIcon 	= null;
	private TextView mTextView;

	public AboutNameCustomView(Context context) {
        super(context);
        init();
	}

	public AboutNameCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
	}
	
	private void init(){
		
		// Being clickable lets the view consume DOWN, so the later UP or CANCEL also arrives and
		// the normal look can be restored.
		setClickable(true);
		
		/*
		 * Setup touch events on the custom view which will also
		 * be applied to the layout components which are 
		 * embedded in this view.
		 */
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN highlights the look; UP or CANCEL restores the normal icon and colour.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// mIcon and mTextView are assigned later in init, but touches only arrive
					// after construction.
					mIcon.setImageResource(R.drawable.credits_link_triangle_touch);
					mTextView.setTextColor(getResources().getColor(R.color.abt_name_selected));
				}else if(event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL){
					mIcon.setImageResource(R.drawable.credits_link_triangle);
					mTextView.setTextColor(getResources().getColor(R.color.abt_name));
				}
				// Returning false lets the view's own click handling still run.
				return false;
			}
			
		
		});
		
		// With a null parent, the root's XML layout params are dropped and addView supplies
		// defaults.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.abt_custom_name, null);
		this.addView(v);		
		
	    mIcon      = (ImageView)v.findViewById(R.id.abt_icon);
		mTextView      = (TextView)v.findViewById(R.id.abt_name_text);
		AppUtils.setFont(getContext(), mTextView, "fonts/wwf.ttf");
	}
	
	public void setText(String titleText){
		mTextView.setText(titleText);
	}
	
	public void setTextSize(float size){
		mTextView.setTextSize(size);
	}

	public void setFont(String fontName){
		AppUtils.setFont(getContext(), mTextView, fontName);
	}

	
	public void setImgSize(float imgSize){
		// The cast truncates, so 24.9 becomes 24 pixels on each side.
		mIcon.getLayoutParams().height = (int)imgSize;
		mIcon.getLayoutParams().width = (int)imgSize;
	}


}
