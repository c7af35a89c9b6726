/*
 * Renders one shop's group of prescription drugs as a badge, a shop name and a ListView of drug
 * rows, and wires each row's actions back to the drug store and to app-wide refresh events. The
 * constructors inflate the layout and cache views and colors. initData must then be called with a
 * LevelDrug to pick the badge, fill the list and attach click handlers. Deletions go through the
 * DrugManager passed to initData and are followed by notifyRefreshData, which asks the recipe and
 * cabinet screens to reload. Editing and adding are handed to CabinetManager, and tapping a row
 * opens the goods detail screen.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.drug.LevelDrug;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipeLayout extends LinearLayout {
    View mView;
    LinearLayout layDelete;
    TextView tvShopName, tvMerchantType;
    ListView lv;
    QuickAdapter mAdapter;
    /**
     * Goods ids of the whole group; the delete button removes each of them. It is set by initData
     * and is null before that runs.
     */
    List<Integer> mGoodsIdList;
    String mShopName;
    /**
     * Rows shown in the list; initData writes each drug's isShowPoints flag in place before the
     * adapter uses them.
     */
    List<Drug> mDrugList;
    private AppCompatImageView mIvShopTypeName;

    /**
     * Text colors are read once from resources, so each row bind only swaps between these four
     * values.
     */
    private int mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint;

    public RecipeLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public RecipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RecipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    /**
     * Inflates with this view as root and attaches, so the layout's children become direct
     * descendants and mView is this same view. The cached views must exist before initData touches
     * them.
     */
    private void initView(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_recipe_list, this);
        tvMerchantType = (TextView) mView.findViewById(R.id.tv_merchant_type);
        tvShopName = (TextView) mView.findViewById(R.id.tv_shop_name);
        layDelete = (LinearLayout) mView.findViewById(R.id.lay_delete);
        lv = (ListView) mView.findViewById(R.id.lv);
        lv.setOverScrollMode(OVER_SCROLL_NEVER);
        // Looked up on this view rather than mView, which gives the same result because inflate
        // returned this root.
        mIvShopTypeName = (AppCompatImageView) findViewById(R.id.iv_shop_type_name);
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);
    }


    public void initData(BaseActivity context, String title, DrugManager drugManager, LevelDrug levelDrug, boolean isCollection) {
        final BaseActivity baseActivity = context;
        final DrugManager userDrugManager = drugManager;
        // Chooses the badge drawable and its width from the drug type and whether the shop is
        // own-run; each width is a dimension resource so the image box fits the chosen icon. Type
        // 2 from another shop hides the badge, and any type outside 1 to 4 leaves it as inflated.
        switch (levelDrug.mDrugType) {
            case 1:// 快递
                if (levelDrug.isOwn) {
                    ViewGroup.LayoutParams layoutParams = mIvShopTypeName.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.y103);
                    mIvShopTypeName.setLayoutParams(layoutParams);
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                } else {
                    ViewGroup.LayoutParams layoutParams = mIvShopTypeName.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.y60);
                    mIvShopTypeName.setLayoutParams(layoutParams);
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                break;
            case 2:// 自营
                if (levelDrug.isOwn) {
                    ViewGroup.LayoutParams layoutParams = mIvShopTypeName.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.y60);
                    mIvShopTypeName.setLayoutParams(layoutParams);
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_zhiying);
                } else {
                    mIvShopTypeName.setVisibility(GONE);
                }
                break;
            case 3:// 商会借
                if (levelDrug.isOwn) {// 自营商会借
                    ViewGroup.LayoutParams layoutParams = mIvShopTypeName.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.y123);
                    mIvShopTypeName.setLayoutParams(layoutParams);
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else {
                    ViewGroup.LayoutParams layoutParams = mIvShopTypeName.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.y70);
                    mIvShopTypeName.setLayoutParams(layoutParams);
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                break;
            case 4:
                if (levelDrug.isOwn) {
                    ViewGroup.LayoutParams layoutParams = mIvShopTypeName.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.y103);
                    mIvShopTypeName.setLayoutParams(layoutParams);
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyyw);
                } else {
                    ViewGroup.LayoutParams layoutParams = mIvShopTypeName.getLayoutParams();
                    layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.y60);
                    mIvShopTypeName.setLayoutParams(layoutParams);
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_yw);
                }
                break;
            default:
                break;
        }

        // Falls back to empty values when StringUtil.isEmpty reports the field empty, so the name
        // text and the later loops never see null.
        mShopName = StringUtil.isEmpty(levelDrug.shopName) ? "" : levelDrug.shopName;

        // When non-empty, the list from levelDrug is kept as the same reference, not copied.
        mGoodsIdList = StringUtil.isEmpty(levelDrug.goodsIdList) ? new ArrayList<>() : levelDrug.goodsIdList;

        mDrugList = StringUtil.isEmpty(levelDrug.drugList) ? new ArrayList<>() : levelDrug.drugList;

        tvShopName.setText(mShopName);
        // Deletes every goods id of the group one by one, then broadcasts a single refresh so the
        // other screens reload once. An empty list deletes nothing but still refreshes.
        layDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int id : mGoodsIdList) {
                    userDrugManager.deleteById(id);
                }

                notifyRefreshData();
            }
        });
        if (!StringUtil.isEmpty(mDrugList) && mDrugList.size() > 0) {
            if (mDrugList.get(0).isContinueData) {
                layDelete.setVisibility(View.GONE);
            } else {
                layDelete.setVisibility(View.GONE);
            }
        }
        //设置橙点显示
        int drugListSize = mDrugList.size();
        // The flag is written onto the shared Drug objects: with points enabled it mirrors each
        // drug's isOwn; otherwise it is cleared for all of them.
        if (CertificateManager.getInstance().isShowPoints()) {
            for (int i = 0; i < drugListSize; i++) {
                mDrugList.get(i).isShowPoints = mDrugList.get(i).isOwn;
            }
        } else {
            //不显示橙点
            for (int i = 0; i < drugListSize; i++) {
                mDrugList.get(i).isShowPoints = false;
            }
        }

        // Each row bind sets texts, colors and listeners again from its Drug, because list views
        // reuse row views and any value left unset would show the previous row's state.
        lv.setAdapter(mAdapter = new QuickAdapter<Drug>(context, R.layout.layout_recipe_list_item, mDrugList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final Drug item) {
                String url = StringUtil.isEmpty(item.url) ? "" : item.url;
                String brand = StringUtil.isEmpty(item.brand) ? "" : item.brand;
                String name = StringUtil.isEmpty(item.name) ? "" : item.name;
                String genericName = StringUtil.isEmpty(item.genericName) ? "" : item.genericName;
                String spec = StringUtil.isEmpty(item.spec) ? "" : item.spec;

                // The dot area follows the global setting at bind time, independent of the
                // per-drug isShowPoints written above.
                boolean show = CertificateManager.getInstance().isShowPoints();
                if (show) {
                    helper.setVisible(R.id.lay_dot, true);
                } else {
                    helper.setVisible(R.id.lay_dot, false);
                }

                // Builds brand, name and spec joined by tabs, preferring the generic name over the
                // trade name. trim drops tabs left at either end by empty parts: for example, an
                // empty brand, generic name X and spec 10mg give a tab, X, a tab, 10mg, which
                // trims to X, a tab, 10mg.
                String sku;
                if (!StringUtil.isEmpty(genericName)) {
                    sku = brand + "\t" + genericName + "\t" + spec;
                } else {
                    sku = brand + "\t" + name + "\t" + spec;
                }
                sku = StringUtil.isEmpty(sku) ? "" : sku.trim();
                String price = String.valueOf(DoubleUtils.converterDecimalTwo(item.price));
                String dot = String.valueOf(item.consultingFee);
                String buyCount = String.valueOf(item.quantity);
                // The dosage text comes from CabinetManager and defaults to empty, so the label
                // below never shows the word null.
                String recipeDescribe = CabinetManager.getInstance().parsePrescription(item);
                recipeDescribe = StringUtil.isEmpty(recipeDescribe) ? "" : recipeDescribe;


                ImageView iv = helper.getView(R.id.iv_url);
                GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(baseActivity, iv, url);
                helper.setText(R.id.tv_sku, sku);
                helper.setText(R.id.tv_price, price);
                helper.setText(R.id.tv_dot, dot);
                TextView tvRecipeDescribe = helper.getView(R.id.tv_recipe_describe);

                // Continuation rows have no quantity control, so the count is folded into the
                // dosage line. Other rows show the count separately and keep the dosage to one
                // ellipsized line.
                if (item.isContinueData) {
                    helper.setVisible(R.id.lay_buy_num, false);
                    tvRecipeDescribe.setText("用法用量:" + "共" + buyCount + "件；" + recipeDescribe);
                } else {
                    helper.setVisible(R.id.lay_buy_num, true);
                    helper.setText(R.id.tv_buy_num, buyCount);
                    tvRecipeDescribe.setSingleLine();
                    tvRecipeDescribe.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    tvRecipeDescribe.setText("用法用量:" + recipeDescribe);
                }

                TextView tvState = helper.getView(R.id.tv_state);

                // Text chosen here from state, stock and requested quantity; the block below sets
                // the label again for every row, so its result is what is shown.
                if (item.state != 1) {
                    tvState.setText("已下架");
                } else {
                    if (item.stock < 1) {
                        tvState.setText("已售完");
                    } else {
                        if (item.quantity > item.stock) {
                            tvState.setText(String.valueOf("仅剩" + item.stock + "件"));
                        } else {
                            tvState.setText("");
                        }
                    }
                }

                ImageView ivRemove = helper.getView(R.id.iv_remove);
                TextView tvEdit = helper.getView(R.id.tv_edit_recipe);
                // Final label and visibility: off-shelf when state is not 1, sold out when stock
                // is below 1, a remaining count when stock is 1 to 5, and hidden above 5. For
                // example, with state 1, stock 4 and quantity 2, the first block set empty text
                // and this one shows the four-left label; stock 10 hides it.
                if (item.state != 1) {
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText("已下架");
                } else {
                    if (item.stock < 1) {
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("已售完");
                    } else if (item.stock <= 5) {
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("仅剩" + item.stock + "件");
                    } else {
                        tvState.setVisibility(View.GONE);
                    }
                }

                // Unavailable rows turn gray with a red remove icon. For example, stock 3 against
                // quantity 5 fails the stock >= quantity test and grays the row even though stock
                // is positive.
                boolean available = isAvailable(item);
                if (available) {
                    ivRemove.setImageResource(R.mipmap.recipe_remove_gray_icon);
                    helper.setTextColor(R.id.tv_sku, mColorBlack);
                    helper.setTextColor(R.id.tv_price_title, mColorRed);
                    helper.setTextColor(R.id.tv_price, mColorRed);
                    helper.setTextColor(R.id.tv_dot_title, mColorGrayLight);
                    helper.setTextColor(R.id.tv_dot, mColorGrayHint);
                    helper.setTextColor(R.id.tv_recipe_describe, mColorGrayLight);
                } else {
                    ivRemove.setImageResource(R.mipmap.recipe_remove_red_icon);
                    helper.setTextColor(R.id.tv_sku, mColorGrayHint);
                    helper.setTextColor(R.id.tv_price_title, mColorGrayHint);
                    helper.setTextColor(R.id.tv_price, mColorGrayHint);
                    helper.setTextColor(R.id.tv_dot_title, mColorGrayHint);
                    helper.setTextColor(R.id.tv_dot, mColorGrayHint);
                    helper.setTextColor(R.id.tv_recipe_describe, mColorGrayHint);
                }

                // In collection mode, a row whose state label is showing gets the normal colors
                // back, so shelf or stock state alone does not gray it there.
                if (isCollection) {
                    if (tvState.getVisibility() == View.VISIBLE) {
                        ivRemove.setImageResource(R.mipmap.recipe_remove_gray_icon);
                        helper.setTextColor(R.id.tv_sku, mColorBlack);
                        helper.setTextColor(R.id.tv_price_title, mColorRed);
                        helper.setTextColor(R.id.tv_price, mColorRed);
                        helper.setTextColor(R.id.tv_dot_title, mColorGrayLight);
                        helper.setTextColor(R.id.tv_dot, mColorGrayHint);
                        helper.setTextColor(R.id.tv_recipe_describe, mColorGrayLight);
                    }
                }
                // Continuation rows cannot be removed or edited from here.
                if (item.isContinueData) {
                    ivRemove.setVisibility(GONE);
                    tvEdit.setVisibility(GONE);
                } else {
                    ivRemove.setVisibility(VISIBLE);
                    tvEdit.setVisibility(VISIBLE);
                }


                // Looks up the stored drug for this user, goods and collection flag. If it is
                // already marked as contained, the user is told; otherwise both flags are set on
                // that looked-up object before the editor opens with it.
                helper.setOnClickListener(R.id.tv_join, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isEmpty(item)) {
                            return;
                        }
                        Drug drug = DrugManager.getInstance().queryUserIdAndGoodsId(item.toUserId, item.goodsId, item.isCollection);
                        //是否包含相同的商品
                        if (drug.isContainsData) {
                            baseActivity.showMessage("处方已存在本商品");
                        } else {
                            drug.isContainsData = true; //表示相同的商品已存在
                            drug.isKeepData = true; //表示已存在相同的商品，是否继续添加
                            openDrugEdtActivity(baseActivity, drug, drug.isCollection);
                        }
                    }
                });

                // Deletes only this row by its own id and refreshes the recipe and cabinet
                // screens. It then posts a deletion event keyed by goods id and by the drug type
                // derived from the order type, followed by a count event.
                helper.setOnClickListener(R.id.lay_remove, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userDrugManager.deleteById(item.id);
                        notifyRefreshData();

                        DrugDelEvent.post(item.goodsId, DrugManager.orderTypeToDrugType(item.orderType));
                        DrugCountEvent.post();
                    }
                });

                helper.setOnClickListener(R.id.tv_edit_recipe, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isEmpty(item)) {
                            return;
                        }
                        openDrugEdtActivity(baseActivity, item, item.isCollection);
                    }
                });

                helper.setOnClickListener(R.id.lay_goods_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The third argument is true only for type 3 groups, and the isCollection
                        // given to initData is passed through.
                        GoodsInfoActivity.open(context, item, item.goodsId, (levelDrug.mDrugType == 3), true, false, isCollection);
                    }
                });
            }
        });
    }


    /**
     * True only when the drug is on shelf (state 1), stock is positive and stock covers the
     * requested quantity. For example, state 1 with stock 2 is available at quantity 2 but not at
     * quantity 3.
     */
    private boolean isAvailable(Drug drug) {
        return drug.state == 1 && drug.stock > 0 && drug.stock >= drug.quantity;
    }

    /**
     * Both editing and adding open the editor through this single CabinetManager call.
     */
    private void openDrugEdtActivity(BaseActivity activity, Drug drug, boolean isCollection) {
        CabinetManager.getInstance().openDrugEdtActivity(activity, drug, isCollection);
    }

    /**
     * Refreshes the recipe view and then cabinets 1, 2 and 3 in that order; every delete path in
     * this layout calls it.
     */
    private void notifyRefreshData() {
        ChatNotifyEmitter.refreshRecipe();
        ChatNotifyEmitter.refreshCabinet(1);
        ChatNotifyEmitter.refreshCabinet(2);
        ChatNotifyEmitter.refreshCabinet(3);
    }
}
