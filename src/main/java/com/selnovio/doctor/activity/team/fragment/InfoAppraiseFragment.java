/*
 * Shows product instruction pages as a vertical list of images built from a string array of image
 * paths. When the array is null or empty, an empty-state view is shown instead. getInstance stores
 * the array in the arguments bundle, beforeInitUI reads it back into mData, initUI binds the
 * views, and initData builds the list. Each path is wrapped in an ImageItem that remembers its
 * position, and the whole list is published to the shared ImagePickerUtil instance so tapping an
 * image can open the viewer at that position.
 */
package com.selnovio.doctor.activity.team.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.glide.GlideUtil;
import com.selnovio.doctor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * D : #服务-产品信息详情页 说明书
 */
public class InfoAppraiseFragment extends BaseFragment {

    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    ListView lv;

    QuickAdapter mAdapter;
    /**
     * Image paths read in beforeInitUI; null or empty selects the empty-state view.
     */
    String[] mData;

    final static String IMG_ARR = "IMG_ARR";

    public static InfoAppraiseFragment getInstance(String[] imgs) {
        InfoAppraiseFragment fragment = new InfoAppraiseFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArray(IMG_ARR, imgs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);

        // Reads the array stored under IMG_ARR by getInstance; a missing key leaves it null, which
        // initData treats as no content.
        mData = savedInstanceState.getStringArray(IMG_ARR);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_info_appraise_fragment_2;
    }

    @Override
    protected void initUI() {
        emptyView = findView(R.id.comm_no_data);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无说明书内容");
        lv = (ListView) findView(R.id.lv);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initData() {

        // Uses emptyView and lv from initUI, so initUI must have run first.
        if (mData == null || mData.length <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {

            List<String> imgArr = Arrays.asList(mData);

            ArrayList<ImageItem> imageItems = new ArrayList<>();
            for (int i = 0; i < imgArr.size(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = imgArr.get(i);
                // The index records the image's position, e.g. the third path gets index 2, which
                // the click handler passes to watchImage.
                imageItem.index = i;
                imageItems.add(imageItem);
            }
            // Replaces the image list held by the shared ImagePickerUtil instance, so the index
            // given to watchImage refers into this product's images.
            ImagePickerUtil.getInstance().curSelImages = imageItems;

            mAdapter = new QuickAdapter<ImageItem>(getActivity(), R.layout.item_info_appraise, imageItems) {
                @Override
                protected void convert(BaseAdapterHelper helper, ImageItem item) {

                    ImageView ivUrl = helper.getView(R.id.iv_url);

                    GlideUtil.getInstance().getImageDisplayer()
                            .displayBigPhoto(getActivity(), ivUrl, item.path);

                    ivUrl.setOnClickListener(v -> {
                        ImagePickerUtil.getInstance().watchImage(context, item.index);
                    });

                }
            };
            lv.setAdapter(mAdapter);

            emptyView.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }
}
