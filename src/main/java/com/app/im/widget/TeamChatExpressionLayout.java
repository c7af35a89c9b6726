/*
 * A panel that lists the strings of the expression array resource in a grid and reports a tapped
 * entry, or a close tap, to one CallBack. initView inflates the layout, wires the close text and
 * fills the grid through a QuickAdapter. Each row stores its string as a tag and reads it back on
 * click. Taps that arrive before setCallBack are ignored.
 */
package com.app.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.R;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;

import java.util.Arrays;
import java.util.List;

public class TeamChatExpressionLayout extends LinearLayout {

    public TeamChatExpressionLayout(Context context) {
        super(context);
        initView(context);
    }

    public TeamChatExpressionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeamChatExpressionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public View view;

    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_expression, this);
        ((TextView) view.findViewById(R.id.tv_close_expression)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack == null) return;
                mCallBack.onClickClose();
            }
        });
        GridView gv_expression = (GridView)view.findViewById(R.id.gv_expression);

        gv_expression.setAdapter(new QuickAdapter<String>(context,R.layout.item_rcv_expression, getExpRes(context)) {
            @Override
            protected void convert(final BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv, item);
                // convert stores the string as a tag on every bind, and the click reads it back. A
                // reused row view therefore reports the item it currently shows.
                helper.setTag(R.id.v_tag,item);
                helper.setOnClickListener(R.id.tv, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mCallBack == null)return;
                        mCallBack.onClickIcon((String) helper.getView(R.id.v_tag).getTag());
                    }
                });
            }
        });
    }

    private CallBack mCallBack;
    public void setCallBack(CallBack callBack){
        this.mCallBack = callBack;
    }

    private List<String> getExpRes(Context context){
        // The resource's array order is kept, so each grid position matches the entry at the same
        // index.
        String[] arrays = context.getResources().getStringArray(R.array.expression);
        return Arrays.asList(arrays);
    }

    public interface CallBack{
       void onClickClose();
       void onClickIcon(String icon);
    }
}
