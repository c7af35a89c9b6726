/*
 * Inflates a wait-menu layout that holds a time label and two buttons, and passes taps on those
 * buttons to a single WaitMenuListener. Each constructor runs initView, which inflates the layout
 * into this view and routes both button clicks to onClick. The listener can be set at any time;
 * taps that arrive before it is set are ignored.
 */
package com.app.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.R;
import com.app.library.widget.ShapeButton;

/**
 * 医生等待会话状态——，用户拒绝就诊或同意就诊。
 */

public class ChatWaitMenuLayout extends LinearLayout implements View.OnClickListener {

    public ChatWaitMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChatWaitMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatWaitMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public View view;
    public TextView timeTextView;
    public ShapeButton rejectBtn;
    public ShapeButton commitBtn;

    /**
     * Inflating with this as the root attaches the layout's children to this view. The returned
     * view is therefore this layout itself, and findViewById searches its children.
     */
    private void initView(Context context) {
        view = inflate(context, R.layout.layout_chat_msg_wait_menu, this);
        timeTextView =  (TextView)view.findViewById(R.id.tv_wait_menu_time);
        rejectBtn = (ShapeButton)view.findViewById(R.id.tv_wait_menu_reject);
        commitBtn = (ShapeButton)view.findViewById(R.id.tv_wait_menu_commit);
        rejectBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    public WaitMenuListener mWaitMenuListener;
    public void setOnWaitMenuListener(WaitMenuListener listener){
        this.mWaitMenuListener = listener;
    }
    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped rather than queued. A listener set later receives
        // only the taps that come after it.
        if(mWaitMenuListener == null){return;}
        // Dispatch is by view id. A click from any other view that shares this listener is
        // ignored.
        if(v.getId() == R.id.tv_wait_menu_reject){
            mWaitMenuListener.onRejectClicked();
        }else if(v.getId() == R.id.tv_wait_menu_commit){
            mWaitMenuListener.onCommitClicked();
        }
    }
    public interface WaitMenuListener{
        void onRejectClicked();
        void onCommitClicked();
    }

}
