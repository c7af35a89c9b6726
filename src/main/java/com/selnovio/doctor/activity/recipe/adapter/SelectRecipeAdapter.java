/*
 * Shows recipe groups as cards, each with a group name, a total line and previews of its goods. On
 * every bind, addGoodInfoView rebuilds the goods container with at most two inflated goods rows
 * and sets the "remaining" label for the goods not shown. Tapping the card's inner layout sends
 * the group Item and its position to the CallBack set through setCallBack. Item and GoodsInfo are
 * public data holders that the caller fills with display-ready strings.
 */
package com.selnovio.doctor.activity.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

import java.io.Serializable;
import java.util.List;

public class SelectRecipeAdapter extends BaseQuickAdapter<SelectRecipeAdapter.Item, BaseViewHolder> {

    private CallBack mCallBack;

    public SelectRecipeAdapter(List<Item> list) {
        super(R.layout.item_rcv_select_recipe, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Item item) {
        helper.setText(R.id.tv_group_name, item.groupName);
        // Fields are concatenated as given. For example, totalPrice "36.00" and totalNum "3"
        // produce "合计  ¥36.00（共3件）", and null fields print as "null".
        helper.setText(R.id.tv_total, "合计  ¥" + item.totalPrice + "（共" + item.totalNum + "件）");
        addGoodInfoView(helper, item);
        // The tag and the click listener go on the inner lay_item_view, so only taps inside that
        // layout reach the callback.
        helper.setTag(R.id.lay_item_view, item);
        helper.getView(R.id.lay_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                mCallBack.onItemClick((Item) view.getTag(), helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    private void addGoodInfoView(BaseViewHolder helper, Item item) {
        LinearLayout layGoodsContainer = helper.getView(R.id.lay_goods_container);
        // Recycled holders keep the goods views added in an earlier bind, so the container is
        // cleared first. Without this, goods rows would pile up as the list scrolls.
        layGoodsContainer.removeAllViews();

        // goodsInfoList must not be null. An empty list adds no rows and hides tv_other.
        int size = item.goodsInfoList.size();
        for (int i = 0; i < size; i++) {
            // At most the first two goods are previewed, whatever the list size.
            if (i == 2) {
                break;
            }

            View view = createGoodInfoView(layGoodsContainer.getContext(), item.goodsInfoList.get(i));
            layGoodsContainer.addView(view);
        }

        // For three or more goods the hidden count is size minus 2. For example, five goods show
        // two rows and the label "还剩3种其他商品". With one or two goods the label is hidden and
        // cleared.
        if (item.goodsInfoList.size() >= 3) {
            helper.setGone(R.id.tv_other, true);
            helper.setText(R.id.tv_other, "还剩" + (size - 2) + "种其他商品");
        } else {
            helper.setGone(R.id.tv_other, false);
            helper.setText(R.id.tv_other, "");
        }
    }

    private View createGoodInfoView(Context context, Item.GoodsInfo item) {
        // The row is inflated without a parent, so its root layout_ attributes are dropped and
        // addView gives it the container's default layout params.
        View goodsInfoView = LayoutInflater.from(context).inflate(R.layout.item_rcv_comm_recipe_goods_info, null);
        ImageView ivUrl = goodsInfoView.findViewById(R.id.iv_url);
        TextView tvName, tvUsage, tvPrice, tvNum;
        tvName = goodsInfoView.findViewById(R.id.tv_name);
        tvUsage = goodsInfoView.findViewById(R.id.tv_usage);
        tvPrice = goodsInfoView.findViewById(R.id.tv_price);
        tvNum = goodsInfoView.findViewById(R.id.tv_num);


        tvName.setText(item.name);
        tvUsage.setText("用法用量：" + item.instructions);
        tvPrice.setText("¥" + item.price);
        tvNum.setText("x" + item.num);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(context, ivUrl,
                item.url);
        return goodsInfoView;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(Item data, int position);

    }


    /**
     * Item is Serializable, so every GoodsInfo in goodsInfoList must also serialize along with it.
     */
    public static class Item implements Serializable {
        public String groupName;
        public String totalNum;
        public String totalPrice;
        public String disease;
        public String rxId;
        public List<GoodsInfo> goodsInfoList;

        public static class GoodsInfo implements Serializable {
            public String id; // 商品id
            public String url; // 图片url
            public String name; // 商品名称
            public String price; // 金额
            public String num; // 数量
            public String usage;
            public String instructions; // 使用方法
            public int isRx; // 是否处方
            public String state; // 上架/下架
            public String stock; // 库存

        }
    }

}
