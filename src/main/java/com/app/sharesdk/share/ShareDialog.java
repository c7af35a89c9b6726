/*
 * Bottom-anchored dialog that lists share targets in a grid and, on a click, shares the public
 * title, content and link fields through the matching ShareSDK platform. The constructor inflates
 * the layout, fills dataList and binds it through ShareAdapter. The item click handler first
 * reports the chosen ShareType to the ShareCallBack and then calls one of the share methods. Each
 * share method builds ShareParams, attaches the shared actionListener, which answers each outcome
 * with a toast, and calls Platform.share. Callers set the fields and the callback before show, as
 * ShareSdkUtil.share does.
 */
package com.app.sharesdk.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.sharesdk.R;
import com.app.sharesdk.model.ShareDto;
import com.app.sharesdk.model.ShareType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialog extends Dialog {

    private NGridView gridView;

    private Context context;

    private List<ShareDto> dataList;

    private ShareAdapter shareAdapter;

    /**
     * Also gates sharing: while it is null, clicking an item does nothing.
     */
    private ShareCallBack callBack;

    /**
     * Read at click time rather than at construction, so later assignments still take effect;
     * imageUrl feeds only the Sina and QZone paths.
     */
    public String title;
    public String content;
    public String link;
    public String imageUrl;


    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        // The content view must be set before findViewById, otherwise the grid and close button
        // lookups return null.
        setContentView(R.layout.dialog_share);
        gridView = (NGridView) findViewById(R.id.gridView);
        dataList = new ArrayList<>();
        initData();
        shareAdapter = new ShareAdapter(context, dataList);

        gridView.setAdapter(shareAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != callBack) {
                    // Position indexes dataList in the order initData added entries, so position 0
                    // is Wechat, 1 is WechatMoment and 2 is QQ.
                    ShareDto dto = dataList.get(position);
                    // The callback fires before the share call, so it learns the choice even if
                    // the share later fails or is cancelled.
                    callBack.callBack(dto.shareType);
                    if (dto.shareType == ShareType.Sina) {
                        shareSina(title, link, content, imageUrl);
                    } else if (dto.shareType == ShareType.QQ) {
                        // QQ, Wechat and Moments send the bundled wx_share drawable, decoded to a
                        // Bitmap on each click, and ignore imageUrl.
                        shareQQ(title, link, content, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wx_share));
                    } else if (dto.shareType == ShareType.QZone) {
                        shareQZone(title, link, content, imageUrl);
                    } else if (dto.shareType == ShareType.Wechat) {
                        shareWechat(title, link, content, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wx_share));
                    } else if (dto.shareType == ShareType.WechatMoment) {
                        shareWechatMoment(title, link, content, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wx_share));
                    }
                }
            }
        });

        // The close button only dismisses; picking a target leaves the dialog open.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds the three grid entries; their order fixes which click position maps to which
     * ShareType.
     */
    private void initData() {
        ShareDto dto = new ShareDto(R.drawable.share_img_wechat, "微信好友", ShareType.Wechat);
        dataList.add(dto);

        dto = new ShareDto(R.drawable.share_img_wechatmoments, "朋友圈", ShareType.WechatMoment);
        dataList.add(dto);

        dto = new ShareDto(R.drawable.share_img_qq, "QQ", ShareType.QQ);
        dataList.add(dto);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 修改弹窗样式
        Window window = getWindow();
        // Applied on every start: anchors the window to the bottom with the share_dialog_animation
        // style, sizes it from the display metrics and clears the background so only the layout
        // draws.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_animation);
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        // Width comes from the display and height is kept: with widthPixels 1080, the window
        // becomes 1080 wide at its existing height value.
        window.setLayout(d.widthPixels, window.getAttributes().height);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * One listener shared by all share methods; it only shows toasts, using the context passed to
     * the constructor.
     */
    private PlatformActionListener actionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // String concatenation turns a null throwable into the text null instead of throwing.
            // The check matches the exception class name within the string form, so a missing
            // WeChat client gets its own toast and every other error gets a generic one.
            if (("" + throwable).contains("WechatClientNotExistException")) {
                Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    public void setShareCall(ShareCallBack shareCall) {
        this.callBack = shareCall;
    }

    /**
     * 新浪分享
     *
     * @param title
     * @param link
     * @param content
     * @param imageUrl 网络图片url
     */
    public void shareSina(String title, String link, String content, String imageUrl) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(title);// 标题
        sp.setTitleUrl(link);// 标题的链接
        // Only Sina appends the link to the body: content A and link B give text A, a newline,
        // then B.
        sp.setText(content + "\n" + link);// 内容
        sp.setImageUrl(imageUrl);// 图标链接
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(actionListener); // 设置分享事件回调
        weibo.share(sp);
    }

    /**
     * qq 分享
     *
     * @param title
     * @param link
     * @param content
     * @param bitmap
     */
    public void shareQQ(String title, String link, String content, Bitmap bitmap) {
        cn.sharesdk.tencent.qq.QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
        sp.setTitle(title);// 标题
        sp.setTitleUrl(link);// 标题的链接
        sp.setText(content);// 内容
        // This overload sends image bytes from the bitmap; the String overload below sends an
        // image URL instead, and the other parameters match.
        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        Platform qq = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
        qq.setPlatformActionListener(actionListener); // 设置分享事件回调
        qq.share(sp);
    }

    /**
     * qq 分享
     *
     * @param title
     * @param link
     * @param content
     * @param imageUrl
     */
    public void shareQQ(String title, String link, String content, String imageUrl) {
        cn.sharesdk.tencent.qq.QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
        sp.setTitle(title);// 标题
        sp.setTitleUrl(link);// 标题的链接
        sp.setText(content);// 内容
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        Platform qq = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
        qq.setPlatformActionListener(actionListener); // 设置分享事件回调
        qq.share(sp);
    }

    /**
     * qq空间
     *
     * @param title
     * @param link
     * @param content
     * @param imageUrl
     */
    public void shareQZone(String title, String link, String content, String imageUrl) {
        cn.sharesdk.tencent.qq.QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
        sp.setTitle(title);// 标题
        sp.setTitleUrl(link);// 标题的链接
        sp.setText(content);// 内容
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        // Same parameters as the URL-based shareQQ; only the target platform name differs.
        Platform qq = ShareSDK.getPlatform(QZone.NAME);
        qq.setPlatformActionListener(actionListener); // 设置分享事件回调
        qq.share(sp);
    }

    /**
     * 微信分享
     *
     * @param title
     * @param link
     * @param content
     * @param imageUrl
     */
    public void shareWechat(String title, String link, String content, String imageUrl) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);// 标题
        sp.setText(content);// 内容
        // WeChat takes the link through setUrl, not setTitleUrl as Sina and QQ do.
        sp.setUrl(link);// 标题的链接
        sp.setImageUrl(imageUrl);// 图标链接
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(actionListener);
        wechat.share(sp);
    }


    /**
     * 微信分享
     *
     * @param title
     * @param link
     * @param content
     * @param bitmap
     */
    public void shareWechat(String title, String link, String content, Bitmap bitmap) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);// 标题
        sp.setText(content);// 内容
        sp.setUrl(link);// 标题的链接
        // Bitmap variant used by the item click handler; the String overload above passes imageUrl
        // instead.
        sp.setImageData(bitmap);// 图标
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(actionListener);
        wechat.share(sp);
    }


    /**
     * 微信朋友圈分享
     *
     * @param title
     * @param link
     * @param content
     * @param imageUrl
     */
    public void shareWechatMoment(String title, String link, String content, String imageUrl) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);// 标题
        sp.setText(content);// 内容
        sp.setUrl(link);// 标题的链接
        sp.setImageUrl(imageUrl);// 图标链接
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        // Parameters are built exactly as in shareWechat; only the platform name selects Moments.
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(actionListener);
        wechat.share(sp);
    }


    /**
     * 微信朋友圈分享
     *
     * @param title
     * @param link
     * @param content
     * @param bitmap
     */
    public void shareWechatMoment(String title, String link, String content, Bitmap bitmap) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);// 标题
        sp.setText(content);// 内容
        sp.setUrl(link);// 标题的链接
        // Bitmap variant chosen by the click handler for the WechatMoment entry.
        sp.setImageData(bitmap);// 图标
        sp.setShareType(Platform.SHARE_WEBPAGE);// 2-图片,4-网页
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(actionListener);
        wechat.share(sp);
    }
}
