/*
 * Shows one merchant's shop page. beforeInitUI takes the business id, initData sets up a two-level
 * certificate list and posts a request with that id and the logged-in member id, and refreshData
 * fills the header views and rebuilds the list from the response. Tapping a certificate image
 * merges a watermark onto it on a pool thread, saves it to a file and opens it in the image
 * viewer. The cancel-collection button asks for confirmation and passes the request to QRManager.
 * Its outcome arrives later as an event, which onEventComing handles.
 */
package com.selnovio.doctor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.glide.GlideUtil;
import com.app.library.glide.listener.DownloadListener;
import com.app.library.thread.ThreadPoolProxyFactory;
import com.app.library.utils.ActUtil;
import com.app.library.utils.PhotoUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Merchant;
import com.selnovio.doctor.fragment.HomeFragment;
import com.selnovio.doctor.manager.QRManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MerchantDetailsActivity extends BaseActivity {

    ImageView ivShopCover;
    ImageView ivShopLogo;
    TextView tvStoreType;
    TextView tvShopName;
    TextView tvShopDescribe;
    TextView tvCancelCollection;
    TextView tvCompanyName;
    TextView tvCompanyAddress;
    TextView tvCompanyTel;
    /**
     * Outer list; each row is one certificate group with its own nested list of images.
     */
    ListView ListView;
    /**
     * Adapter for the outer list; filterData replaces its contents in place rather than creating a
     * new adapter.
     */
    QuickAdapter mAdapter;
    /**
     * Set in beforeInitUI and used both for the info request and for cancelling the favorite.
     */
    String mBusinessId;
    /**
     * Taken in initData before getData runs; its memberId is sent as DocUserId and also with the
     * cancel request.
     */
    Login mLogin;
    /**
     * Rebuilt on each refresh: the main license first, then every license under each sale type.
     */
    List<Merchant.CustomModel> mCertificateList;

    @Override
    protected void onEventComing(EventBusContent data) {
        // Event handling locks the HomeFragment class object, so it never runs at the same time as
        // other code holding that same monitor.
        synchronized (HomeFragment.class) {
            int eventCode = data.getEventCode();
            switch (eventCode) {
                case EventBusConstant.FAVORITE_SALESMAN: {
                    Map<String, Object> hashMap = (Map<String, Object>) data.getData();
                    // The payload for this event is a message string, shown as it is.
                    String errMessage = (String) hashMap.get("result");
                    mActivity.showMessage(errMessage);
                    break;
                }

                case EventBusConstant.CANCEL_FAVORITE_BUSINESS: {
                    Map<String, Object> map = (Map<String, Object>) data.getData();
                    // When true, this screen and any open MerchantActivity are closed; when false,
                    // a failure message is shown.
                    Boolean result = (Boolean) map.get("results");
                    if (result) {
                        mActivity.finish();
                        ActUtil.getInstance().finishActivity(MerchantActivity.class);
                    } else {
                        mActivity.showMessage("取消关注店铺失败");
                    }
                    break;
                }

            }
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_details;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // The id comes from the bundle passed to beforeInitUI, and initData relies on it already
        // being set.
        mBusinessId = savedInstanceState.getString("businessId");
    }

    @Override
    protected void initUI() {
        ivShopCover = findView(R.id.iv_shop_cover);
        ivShopLogo = findView(R.id.iv_shop_logo);
        tvStoreType = findView(R.id.tv_store_type);
        tvShopName = findView(R.id.tv_shop_name);
        tvShopDescribe = findView(R.id.tv_shop_describe);
        tvCancelCollection = findView(R.id.tv_cancel_collection);

        tvCompanyName = findView(R.id.tv_company_name);
        tvCompanyAddress = findView(R.id.tv_company_address);
        tvCompanyTel = findView(R.id.tv_company_tel);

        ListView = findView(R.id.lv);
        ListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registers the cancel-collection view so that its taps reach onClick(int, View).
        addClick(R.id.tv_cancel_collection);
    }

    @Override
    protected void initData() {
        setTitle("店铺详情");
        mLogin = LoginManager.getInstance().getLoginInfo();
        // The adapter starts empty; rows appear only after filterData copies the response into its
        // data list.
        ListView.setAdapter(mAdapter = new QuickAdapter<Merchant.CustomModel>(mActivity, R.layout.layout_merchant_list, new ArrayList()) {
            @Override
            protected void convert(BaseAdapterHelper helper, Merchant.CustomModel item) {
                String name = StringUtil.isEmpty(item.name) ? "" : item.name;
                helper.setText(R.id.tv_name, name);
                // Each row gets a new inner adapter over the item's url list, which crateModel
                // always creates, so it is never null.
                List<String> list = item.urls;
                ListView lv = helper.getView(R.id.lv);
                lv.setAdapter(new QuickAdapter<String>(mActivity, R.layout.layout_merchant_list_item, list) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, String item) {
                        String url = StringUtil.isEmpty(item) ? "" : item;
                        ImageView ivUrl = helper.getView(R.id.iv_url);
                        // ListView rows are recycled, so the view is tagged with the url it should
                        // now show, and its old click listener is cleared until this image loads.
                        ivUrl.setTag(R.id.iv_url, url);
                        ivUrl.setOnClickListener(null);
                        GlideUtil.getInstance().getImageDisplayer().downloadBitmap(mActivity, url, new DownloadListener() {
                            @Override
                            public void onDownload(Bitmap bitmap) {
                                // Drops a bitmap that arrives after the view was reused for
                                // another url, so a late download cannot overwrite the newer
                                // image.
                                if (!url.equals(ivUrl.getTag(R.id.iv_url))) {
                                    return;
                                }
                                ivUrl.setImageBitmap(bitmap);
                                // The click handler captures this exact bitmap, so the watermark
                                // is drawn onto the image already loaded, without a second
                                // download.
                                ivUrl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bitmap bg = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.merchant_watermark_bg);//水印
                                        drawWatermarkToImage(bitmap, bg);
                                    }

                                });
                            }
                        });

                    }
                });
            }
        });
        // The fetch starts only after the adapter exists, because filterData writes into
        // mAdapter's data.
        getData(mBusinessId, mLogin.memberId);
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.tv_cancel_collection:
                showWarningDialog();
                break;
        }
    }

    private void showWarningDialog() {
        // A positive answer only sends the cancel request; the result comes back later through the
        // CANCEL_FAVORITE_BUSINESS event, not here.
        MDialog.getInstance().showWarningDialog(mActivity, "提示", "你确认要取消收藏该店铺吗？", "确定", "取消", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                //取消收藏店铺
                QRManager.getInstance().cancelFavoriteShop(mActivity, mLogin.memberId, mBusinessId);
            }

            @Override
            public void onNegative() {

            }
        }, false);
    }

    private void getData(String businessId, String docUserId) {
        showLoadingDialog("请稍后...");
        // Both ids are appended as query parameters exactly as given, e.g.
        // BusinessId=42&DocUserId=7, and nothing else is added to the POST.
        String url = "https://api.sample-host.example/api/services/app/business/GetAppBusinessInfo"
                + "?BusinessId=" + businessId
                + "&DocUserId=" + docUserId;

        PostRequest<LzyResponse<Merchant>> request = OkGo.post(url);
        // Tagging with the class name groups this request under that tag in OkGo, so it can be
        // cancelled by tag.
        request.tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<Merchant>>() {

            @Override
            public void onStart(Request<LzyResponse<Merchant>, ? extends Request> request) {
                showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<Merchant>> response) {
                // An empty result leaves the page as laid out, with no header data and an empty
                // certificate list; onFinish still closes the dialogs.
                if (StringUtil.isEmpty(response.body().result)) {
                    return;
                }
                Merchant model = response.body().result;
                refreshData(model);
            }

            @Override
            public void onError(Response<LzyResponse<Merchant>> response) {
                super.onError(response);
                ErrRecorder er = ErrRecorder.getInstance();
                // The message shown is whatever ErrRecorder holds after super.onError has run.
                String msg = er.getErrorMsg();
                showMessage(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on both success and error, so both indicators are always closed.
                closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    private void refreshData(Merchant item) {
        Merchant.OutShopInfo outShopInfo = item.outShopInfo;
        // The logo view is hidden when there is no shop info or no logo url; otherwise it is
        // loaded with def_img passed along.
        if (StringUtil.isEmpty(outShopInfo) || StringUtil.isEmpty(outShopInfo.logo)) {
            ivShopLogo.setVisibility(View.GONE);
        } else {
            String shopLogoUrl = outShopInfo.logo;
            GlideUtil.getInstance().getImageDisplayer().display(mActivity, ivShopLogo, shopLogoUrl, R.mipmap.def_img);
        }
        String shopZh = null;
        // shopZh stays null without shop info and becomes "" for an empty value, so in both cases
        // the cover displayer receives an empty string.
        if (!StringUtil.isEmpty(item) && !StringUtil.isEmpty(item.outShopInfo)) {
            shopZh = StringUtil.isEmpty(item.outShopInfo.shopZh) ? "" : item.outShopInfo.shopZh;
        }
        String shopCoverUrl = StringUtil.isEmpty(shopZh) ? "" : shopZh;
        GlideUtil.getInstance().getImageDisplayer().display(mActivity, ivShopCover, shopCoverUrl, R.mipmap.def_img);
        // The store-type label is visible only when shopManagementType is 1.
        if (item.shopManagementType == 1) {
            tvStoreType.setVisibility(View.VISIBLE);
        } else {
            tvStoreType.setVisibility(View.GONE);
        }
        // The cancel button is shown only when the response sets isCanCancel.
        tvCancelCollection.setVisibility(item.isCanCancel ? View.VISIBLE : View.GONE);
        String shopName = StringUtil.isEmpty(item.shopName) ? "" : item.shopName;
        tvShopName.setText(shopName);
        // Without shop info, the description view keeps whatever text the layout gave it.
        if (!StringUtil.isEmpty(outShopInfo)) {
            String profile = StringUtil.isEmpty(outShopInfo.profile) ? "" : outShopInfo.profile;
            tvShopDescribe.setText(profile);
        }
        String companyName = StringUtil.isEmpty(item.companyName) ? "" : item.companyName;
        String shopAddress = StringUtil.isEmpty(item.shopAddress) ? "" : item.shopAddress;
        tvCompanyName.setText(companyName);
        tvCompanyAddress.setText(shopAddress);

        // The phone number follows the same pattern as the cover: missing shop info and an empty
        // ywtel both end up as an empty string.
        String ywTel = null;
        if (!StringUtil.isEmpty(item.outShopInfo)) {
            ywTel = StringUtil.isEmpty(item.outShopInfo.ywtel) ? "" : item.outShopInfo.ywtel;
        }
        String tel = StringUtil.isEmpty(ywTel) ? "" : ywTel;
        tvCompanyTel.setText(tel);

        //筛选过滤数据
        filterData(item);
    }

    private void filterData(Merchant item) {
        // A new list each time, so repeated refreshes never add to the previous certificates.
        mCertificateList = new ArrayList<>();
        Merchant.BusinessLicenseType businessLicenseType = item.businessLicenseType;
        if (!StringUtil.isEmpty(businessLicenseType)) {
            mCertificateList.add(crateModel(businessLicenseType));
        }

        // For example, a main license plus two sale types carrying 1 and 2 licenses gives 4 rows
        // in that order; null sale types and empty license lists add nothing.
        List<Merchant.BusinessSaleType> businessSaleType = item.businessSaleType;
        if (!StringUtil.isEmpty(businessSaleType)) {
            for (Merchant.BusinessSaleType type : businessSaleType) {
                if (!StringUtil.isEmpty(type)) {
                    List<Merchant.BusinessLicenseType> businessLicenseTypeList = type.businessLicenseType;
                    if (!StringUtil.isEmpty(businessLicenseTypeList)) {
                        for (Merchant.BusinessLicenseType licenseType : businessLicenseTypeList) {
                            mCertificateList.add(crateModel(licenseType));
                        }
                    }
                }
            }
        }
        // The adapter's own list is cleared, refilled and then notified, so the outer ListView
        // redraws with the new rows.
        mAdapter.getData().clear();
        mAdapter.getData().addAll(mCertificateList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one outer row from the license name and its non-empty image urls; e.g. images [a, "",
     * b] give urls [a, b], and a license with no images gets an empty urls list.
     */
    private Merchant.CustomModel crateModel(Merchant.BusinessLicenseType businessLicenseType) {
        Merchant.CustomModel item = new Merchant.CustomModel();
        item.name = businessLicenseType.businessLicenseName;
        item.urls = new ArrayList();
        List<Merchant.BusinessLicenseImg> businessLicenseImg = businessLicenseType.businessLicenseImg;
        if (!StringUtil.isEmpty(businessLicenseImg)) {
            for (Merchant.BusinessLicenseImg img : businessLicenseImg) {
                if (!StringUtil.isEmpty(img.businessLicenseUrl)) {
                    item.urls.add(img.businessLicenseUrl);
                }
            }
        }
        return item;
    }

    private void drawWatermarkToImage(final Bitmap img, final Bitmap mark) {
        showLoadingDialog("请稍后...");
        // Merging and writing the file run off the main thread, and the loading dialog opened
        // above stays up until the UI-thread step closes it.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {

                //重新绘制图片
                Bitmap bitmap = PhotoUtil.mergeThumbnailBitmap(img, mark);
                final File file = ImagePickerUtil.getInstance().bitmapToFile(bitmap);
                // Closing the dialog and launching the viewer are view work, so they go back to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        ArrayList<ImageItem> list = new ArrayList();
                        ImageItem item = new ImageItem();
                        item.path = file.getAbsolutePath();
                        list.add(item);
                        // The viewer reads from ImagePickerUtil's shared curSelImages, so that
                        // list is replaced with this single image and the viewer opens at index 0.
                        ImagePickerUtil.getInstance().curSelImages = list;
                        ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                    }
                });
            }
        });
    }
}
