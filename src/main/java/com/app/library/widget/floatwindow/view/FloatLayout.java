/*
 * A draggable floating window view: touches move the window through the WindowManager using the
 * params given by setParams, and a short tap without dragging launches the activity set by
 * setLaunchActivity. setParams must be called before the first drag, since the move step writes
 * into those params.
 */
package com.app.library.widget.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.library.R;
import com.app.library.utils.ActUtil;

/**
 * 浮动窗口操作view
 */
public class FloatLayout extends FrameLayout {

	/**
	 * 手指按下时的横坐标
	 */
	private float mTouchStartX;
	/**
	 * 手指按下时的纵坐标
	 */
	private float mTouchStartY;
	/**
	 * 记录是否为点击事件
	 */
	private boolean mIsClick;
	/**
	 * 记录本次按下后是否发生过拖动
	 */
	private boolean mIsMoved;
	/**
	 * 手指按下时的时间
	 */
	private long mStartTime;
	/**
	 * 手指抬起来时的时间
	 */
	private long mEndTime;
	/**
	 * 手指点击时响应事件的包名
	 */
	private String mPackageName;
	/**
	 * 手指点击时响应事件的类名
	 */
	private String mClassName;
	/**
	 * WindowManager
	 */
	private final WindowManager mWindowManager;
	/**
	 * 窗口的参数
	 */
	private WindowManager.LayoutParams mWmParams;
	private Context mContext;

	public FloatLayout(Context context) {
		this(context, null);
	}

	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Inflates the float_window layout as this view's child content.
		LayoutInflater.from(context).inflate(R.layout.float_window, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int touchCurrentX = (int) event.getRawX();
		int touchCurrentY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartTime = System.currentTimeMillis();
			mIsMoved = false;
			// getX/getY are offsets inside the view, so subtracting them from raw screen
			// coordinates later keeps the finger at the same spot on the view while dragging.
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			break;
		// 拖动
		case MotionEvent.ACTION_MOVE:
			// 当前手指的坐标
			float x = event.getX();
			float y = event.getY();
			// 横纵误差都大于3才算拖动
			if ((Math.abs(mTouchStartX - x) > 3)
					&& (Math.abs(mTouchStartY - y) > 3)) {
				// 更新窗口位置
				mIsMoved = true;
				// Example: finger at raw x 500 with touch offset 40 places the window's x at 460.
				mWmParams.x = (int) (touchCurrentX - mTouchStartX);
				mWmParams.y = (int) (touchCurrentY - mTouchStartY);
				mWindowManager.updateViewLayout(this, mWmParams);
				// Returning false here tells the framework this drag event was not consumed.
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			mEndTime = System.currentTimeMillis();
			// 如果从按下到弹起时间间隔在0.2秒之内，则认为是点击事件
			if (mIsMoved || (mEndTime - mStartTime) > 0.2 * 1000L) {
				mIsClick = false;
			} else {
				mIsClick = true;
			}
			break;
		default:
			break;
		}
		if (mIsClick) {
			// Cleared first so each qualifying release launches only once.
			mIsClick = false;
			if (mPackageName == null || mClassName == null) {
				// The fallback is stored in the fields, so later taps keep using it until
				// setLaunchActivity replaces it.
				mPackageName = "com.selnovio.doctor";
				mClassName = "com.selnovio.doctor.activity.DrugActivity";
			}
			ActUtil.launchActivity(mContext, mPackageName, mClassName);
		}
		return true;
	}

	/**
	 * 设置WindowManager的参数
	 */
	public void setParams(WindowManager.LayoutParams wmParams) {
		mWmParams = wmParams;
	}

	/**
	 * 设置点击FloatLayout后响应的事件
	 */
	public void setLaunchActivity(String packageName, String className) {
		mPackageName = packageName;
		mClassName = className;
	}
}
