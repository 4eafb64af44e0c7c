/*
 * A title bar view that reads its title, left-button and right-button settings from the Topbar
 * styleable attributes. It inflates view_top_bar into itself and applies those values to the three
 * child views. Clicks on either button go to a TopBarListener that can be set at any time, because
 * it is looked up on each click. The public setters work only after init has found the child
 * views.
 */
package com.jk.ui.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.util.DataTools;

public class Topbar extends RelativeLayout {

	private TextView title;
	private Button leftBtn, rightBtn;
	private boolean leftVisible = true;
	private boolean rightVisible = true;

	private String titleText;
	private float titleTextSize;
	private int titleTextColor;
	
	private int leftTextColor;
	private Drawable leftBackground;
	private Drawable leftDrawble;
	private String leftText;

	private int rightTextColor;
	private Drawable rightBackground;
	private String rightText;

	
	private TopBarListener listener;

	/**
	 * This two-argument form is the only constructor, so the bar is built with an attribute set,
	 * as happens when inflating from XML. Any exception is printed and the constructor returns
	 * normally.
	 */
	public Topbar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		try{
			TypedArray ta = context.obtainStyledAttributes(attributeSet,
					R.styleable.Topbar, 0, 0);
			// indices into R.styleable.Topbar
			titleText = ta.getString(R.styleable.Topbar_titleText);
			// getDimension returns pixels, and the fallback of 20 is treated as pixels too.
			titleTextSize = ta.getDimension(R.styleable.Topbar_titleTextSize, 20);
			titleTextColor = ta
					.getColor(R.styleable.Topbar_titleTextColor, 0xFFFFFFFF);
	
			leftTextColor = ta
					.getColor(R.styleable.Topbar_leftTextColor, 0XFFFFFFFF);
			leftBackground = ta.getDrawable(R.styleable.Topbar_leftBackground);
			leftDrawble = ta.getDrawable(R.styleable.Topbar_leftDraw);
			leftText = ta.getString(R.styleable.Topbar_leftText);
			leftVisible = ta.getBoolean(R.styleable.Topbar_leftVisible, true);
	
			rightTextColor = ta
					.getColor(R.styleable.Topbar_rightTextColor, 0XFFFFFFFF);
			rightBackground = ta
					.getDrawable(R.styleable.Topbar_rightBackground);
			rightText = ta.getString(R.styleable.Topbar_rightText);
			rightVisible = ta.getBoolean(R.styleable.Topbar_rightVisible, true);
	
			// The TypedArray is recycled once every value has been copied into fields, which is
			// why init reads the fields rather than the array.
			ta.recycle();
			
			init(context);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public TopBarListener getTopBarListener() {
		return listener;
	}

	public void setTopBarListener(TopBarListener listener) {
		this.listener = listener;
	}

	public interface TopBarListener {
		public void onLeftClick(View v);

		public void onRightClick(View v);
	}

	private void init(Context context) {
		// With attachToRoot true, the layout's children go inside this RelativeLayout, so
		// findViewById on this view finds them.
		LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
		title = (TextView) findViewById(R.id.head_title);
		leftBtn = (Button) findViewById(R.id.btn_left);
		rightBtn = (Button) findViewById(R.id.btn_right);

		
		setLeftBtnVisible(leftVisible);
		setRightVisible(rightVisible);
	


		//title
		title.setText(titleText);
		title.setTextColor(titleTextColor);
		// The pixel size goes through DataTools.px2dip before setTextSize, which reads its
		// argument as scaled pixels.
		title.setTextSize(DataTools.px2dip(context, titleTextSize));
		//left
		leftBtn.setTextColor(leftTextColor);
		// Missing text and drawable attributes read as null, and their setters are skipped so the
		// layout's own values stay.
		if(leftText != null){
			leftBtn.setText(leftText);
		}
		if(leftBackground != null){
			leftBtn.setBackground(leftBackground);
		}
		if(leftDrawble != null){
			leftBtn.setCompoundDrawablesWithIntrinsicBounds(leftDrawble, null, null,
					null);
		}
		 //right
		rightBtn.setTextColor(rightTextColor);
		if(rightText != null){
			rightBtn.setText(rightText);
		}
		if(rightBackground != null){
			rightBtn.setBackground(rightBackground);
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The null check lets the bar work without a listener; taps are then ignored.
				if (listener != null) {
					listener.onLeftClick(v);
				}
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightClick(v);
				}
			}
		});

	}

	public void setLeftBtnVisible(boolean vis) {
		if (vis == true) {
			leftBtn.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE also frees the button's space in the layout.
			leftBtn.setVisibility(View.GONE);
		}
	}
	
	public void setRightVisible(boolean vis) {
		if (vis == true) {
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}

	public void setTitle(int headTitle) {
		title.setText(getResources().getString(headTitle));
	}

	public void setTitle(String headTitle) {
		title.setText(headTitle);
	}

}
