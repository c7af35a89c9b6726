/*
 * Shows one order in a row layout: user name, formatted creation time, a state label and a list of
 * its goods. initView looks the views up once, and initData fills them from a Done.ItemsBean, so
 * initData must come after construction. Goods are bound through a QuickAdapter whose convert
 * builds each row's text, price and optional rating and loads the row picture through GlideUtil.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Done;
import com.selnovio.doctor.utils.DateFormatUtils;

public class DoneLayout extends LinearLayout {
    View mView;

    TextView tvUserName, tvCreateTime, tvOrderState;
    ListView lv;

    QuickAdapter mAdapter;

    public DoneLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public DoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaching to this view makes the inflated layout this view's content, so each later
        // findViewById searches its children.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_done, this);
        tvUserName = (TextView) mView.findViewById(R.id.tv_userName);
        tvCreateTime = (TextView) mView.findViewById(R.id.tv_createTime);
        tvOrderState = (TextView) mView.findViewById(R.id.tv_orderState);
        lv = (ListView) mView.findViewById(R.id.lv);


    }

    /**
     * Returns early on an empty bean, and after the state label returns again when goodList is
     * empty; in that case lv keeps any adapter set by an earlier call.
     */
    public void initData(Context context, Done.ItemsBean itemsBean) {
        if (StringUtil.isEmpty(itemsBean)) return;
        tvUserName.setText(StringUtil.isEmpty(itemsBean.userName) ? "" : itemsBean.userName);
        // The formatted time is written back into the bean, so a second call with the same bean
        // passes the already formatted string to parseDate.
        itemsBean.createTime = DateFormatUtils.getInstance().parseDate(itemsBean.createTime, false);
        tvCreateTime.setText(itemsBean.createTime);
        // State codes are single powers of two: 1 awaiting payment, 2 awaiting confirmation, 4
        // awaiting shipment, 8 awaiting receipt, 16 completed, 32 cancelled. Any other value, such
        // as 3 or 0, gives an empty label.
        if (itemsBean.orderState == 1) {
            tvOrderState.setText("待付款");
        } else if (itemsBean.orderState == 2) {
            tvOrderState.setText("待确认");
        } else if (itemsBean.orderState == 4) {
            tvOrderState.setText("待发货");
        } else if (itemsBean.orderState == 8) {
            tvOrderState.setText("待收货");
        } else if (itemsBean.orderState == 16) {
            tvOrderState.setText("交易成功");
        } else if (itemsBean.orderState == 32) {
            tvOrderState.setText("交易取消");
        } else {
            tvOrderState.setText("");
        }
        if (StringUtil.isEmpty(itemsBean.goodList)) return;
        mAdapter = new QuickAdapter<Done.ItemsBean.GoodListBean>(context, R.layout.item_done_content, itemsBean.goodList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Done.ItemsBean.GoodListBean item) {
                // Row text is the name, two tabs, "x" and the count; for a name "A" and a count of
                // 2 the text is "A\t\tx2". An empty name or count contributes nothing.
                String str = StringUtil.isEmpty(item.goodsName) ? "" : item.goodsName;
                str += "\t\tx";
                str += StringUtil.isEmpty(item.count) ? "" : item.count;
                helper.setText(R.id.tv_detail, str);
                helper.setText(R.id.tv_price, "¥" + item.price);
                // The rating line is set only for beans with xiaomeng true; otherwise this code
                // leaves tv_dot untouched.
                if (itemsBean.xiaomeng) {
                    helper.setText(R.id.tv_dot, "好评指数:" + item.consultingFee);
                }
                ImageView iv = (ImageView) helper.getView(R.id.iv_url);
                GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(context, iv, item.pic);
            }
        };
        lv.setAdapter(mAdapter);
    }
}
