/*
 * An EditText that shows a clear icon on its right while it has focus and holds text, and empties
 * itself when that icon is tapped. The focus listener and text watcher register themselves in the
 * constructor and switch the icon on or off through setClearIconVisible. onTouchEvent clears the
 * text only while the icon is present. createShakeAnimation builds a horizontal shake animation
 * for the caller to start.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.pelvelix.idaoweiv7.R;

/**
 * 描述：自定义带删除功能输入框
 */

public class MyEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

	// 删除按钮的引用
	private Drawable clearIcon;
	// 控件是否有焦点
	private boolean hasFocus;

	/**
	 * All constructors end in the three-argument one with editTextStyle, so the view keeps the
	 * platform's EditText look.
	 */
	public MyEditText(Context context) {
		this(context, null);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon(context);
	}

	/**
	 * 初始化 删除图标
     */
	private void initClearIcon(Context context) {
		// 获取右侧图片
		clearIcon = getCompoundDrawables()[2];
		// 如果右边没有图片，使用默认删除图标
		if (clearIcon == null) {
			// Used when the XML gives no right drawable; bounds are set next because
			// setCompoundDrawables draws with the drawable's own bounds.
			clearIcon = ContextCompat.getDrawable(context, R.drawable.btn_login_clear_selector);
		}
		// 定义按钮位置
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// 默认隐藏叉号
		setClearIconVisible(false);
		// 设置焦点改变时的监听器
		setOnFocusChangeListener(this);
		// 输入框的内容发生变化时的监听器
		addTextChangedListener(this);
	}

	// 判断触摸位置的
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles only ACTION_UP. It counts the tap when the right drawable is present, that is
		// when the icon is showing, and the x position is inside the drawable's strip. Example:
		// width 600, paddingRight 20 and totalPaddingRight 80 give 520 < x < 580.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// 判断触摸到的是不是右边X
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// 清空
					this.setText("");
				}
			}
		}
		// The event still goes to the normal handling, so cursor placement and focus keep working
		// after a clear.
		return super.onTouchEvent(event);
	}

	/** 当输入框焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Stored so onTextChanged changes the icon only while focused.
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/** 设置删除图标的显示与隐藏                          */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/** 当输入框里面内容发生变化的时候回调的方法          */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Typing into an unfocused field, for example through setText, leaves the icon hidden.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/** 设置晃动动画
	* 
	* @param counts
	* 1秒钟晃动多少下
	* @return */
	public Animation createShakeAnimation(int counts) {
		// Moves up to 10 px along x and back; CycleInterpolator(counts) over 1000 ms gives that
		// many swings per second, so 3 gives three shakes in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
