/*
 * Binds prescription-group rows in a RecyclerView. Each row shows the group name, a total line, a
 * push on/off label and up to two inflated goods views, with a counter for any further goods. Taps
 * on the two push labels go through BaseQuickAdapter's child-click listener. A tap on the whole
 * row reads the bound Item back from the view tag and reports it through the CallBack given to
 * setCallBack.
 */
package com.selnovio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

import java.io.Serializable;
import java.util.List;

/**
 * description：公共处方listview适配器
 */
public class CommRecipeAdapter extends BaseQuickAdapter<CommRecipeAdapter.Item, BaseViewHolder> {
    /**
     * Null until setCallBack is called; row taps are ignored while it is null.
     */
    private CallBack mCallBack;

    public CommRecipeAdapter(List<Item> data) {
        super(R.layout.item_rcv_comm_recipe, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // Only the value 2 counts as on, and any other isPush value shows the closing label.
        // setGone with true makes a view visible and with false removes it, so exactly one of the
        // two labels is shown.
        boolean switchOn = item.isPush == 2; // 状态开关 2=开启
        if (switchOn) {
            helper.setGone(R.id.tv_push_opening, true);
            helper.setGone(R.id.tv_push_closing, false);
        } else {
            helper.setGone(R.id.tv_push_opening, false);
            helper.setGone(R.id.tv_push_closing, true);
        }
        // Both labels are registered on every bind, so a tap reaches the adapter's
        // OnItemChildClickListener whichever label is visible.
        helper.addOnClickListener(R.id.tv_push_closing);
        helper.addOnClickListener(R.id.tv_push_opening);
        helper.setText(R.id.tv_group_name, item.groupName);
        helper.setText(R.id.tv_total, "合计  ¥" + item.totalPrice + "（共" + item.totalNum + "件）");
        addGoodInfoView(helper, item);
        // The tag is rewritten on every bind, so a recycled row reports the item it currently
        // shows rather than the one it was first bound to.
        helper.setTag(R.id.lay_item_view, item);
        helper.getView(R.id.lay_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) return;
                // The position is read at tap time, so it follows inserts and removals made after
                // binding. It can be RecyclerView.NO_POSITION while the row is being removed.
                mCallBack.onItemClick((Item) view.getTag(), helper.getAdapterPosition());
            }
        });

    }


    private void addGoodInfoView(BaseViewHolder helper, Item item) {
        LinearLayout layGoodsContainer = helper.getView(R.id.lay_goods_container);
        // Recycled holders still hold the goods views of their previous item, so the container is
        // emptied before it is refilled.
        layGoodsContainer.removeAllViews();
        int goodsSize = item.goodsInfoList.size();
        for (int i = 0; i < goodsSize; i++) {
            // Only the first two goods get a view; the rest are counted below.
            if (i == 2) break;
            View view = createGoodInfoView(layGoodsContainer.getContext(), item.goodsInfoList.get(i));
            layGoodsContainer.addView(view);
        }
        // Example: with five goods, two views are shown and the counter reads 还剩3种其他商品. With two
        // goods, the counter is hidden and its text cleared.
        if (item.goodsInfoList.size() >= 3) {
            helper.setGone(R.id.tv_other, true);
            helper.setText(R.id.tv_other, "还剩" + (goodsSize - 2) + "种其他商品");
        } else {
            helper.setGone(R.id.tv_other, false);
            helper.setText(R.id.tv_other, "");
        }
    }

    private View createGoodInfoView(Context context, Item.GoodsInfo goodsInfo) {
        // Inflating with a null parent drops the layout_* attributes of the inflated root, so the
        // container applies its default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rcv_comm_recipe_goods_info, null);
        ImageView ivUrl = view.findViewById(R.id.iv_url);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvUsage = view.findViewById(R.id.tv_usage);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvNum = view.findViewById(R.id.tv_num);
        tvName.setText(goodsInfo.name);
        tvUsage.setText("用法用量:" + goodsInfo.instructions);
        tvPrice.setText("¥" + goodsInfo.price);
        tvNum.setText("x" + goodsInfo.num);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(context, ivUrl, goodsInfo.url);
        return view;
    }

    /**
     * Serializable, so a row's data can be put into an Intent or Bundle. Totals and prices are
     * kept as strings and shown exactly as received.
     */
    public static class Item implements Serializable {
        public String totalNum; // 商品数量
        public String rxId;  // 处方id
        public String groupName;//	组合名
        public String totalPrice;//	组合总价
        public String disease; // 疾病名 "咽喉肿痛",
        public List<GoodsInfo> goodsInfoList; // 商品信息列表
        public int isPush; // 2=开启

        public static class GoodsInfo implements Serializable {
            public String id; // 商品id
            public String name;  // 商品名称
            public String price;    // 商品单价,
            public String num; // 数量
            public String stock; // "库存"
            public String state;  // "状态"
            public String url;  // "商品图片",
            public String instructions;  // "用法用量"详情
            public String usage;  // 用法用量
        }
    }


    public interface CallBack {
        void onItemClick(Item item, int position);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
