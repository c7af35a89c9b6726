/*
 * Runs a real-name check for a bound bank card from two photos, one for each side of the card,
 * before the user can go on. The user picks each side through an image picker; the shared isFront
 * flag decides which side the compressed result fills. Each side has a PublishSubject, and
 * combining the two keeps the confirm button in step with whether both paths exist. Confirm runs
 * one RxJava chain in order: upload front, recognize front, compare the recognized name, upload
 * back, recognize back, verify. The result then either finishes the activity or, in the add-card
 * flow, runs a further bank check and goes on to the withdrawal screen.
 */
package com.selnovio.doctor.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.imagepicker.view.ImageGridActivity;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.luban.OnCompressListener;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.WithdrawalCashActivity;
import com.selnovio.doctor.beans.BankCar;
import com.selnovio.doctor.beans.CommonStringBean;
import com.selnovio.doctor.beans.pay.PayCartListBean;
import com.selnovio.doctor.beans.pay.PayIdentifyPicBean;
import com.selnovio.doctor.events.IdentifyPicEvent;
import com.selnovio.doctor.manager.PayManager;
import com.selnovio.doctor.manager.repository.PublicRepository;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;

public class PayIdentifyActivity extends BaseActivity {

    /**
     * Bundle keys shared by open and beforeInitUI; the two must match or the card bean and flag
     * arrive as null and false.
     */
    private static final String EXTRAS_BIND_CARD_LIST_BEAN = "EXTRAS_BIND_CARD_LIST_BEAN";
    private static final String EXTRAS_IS_ADD = "EXTRAS_IS_ADD";
    private TextView tv_name;
    private ImageView iv_head_placeholder;
    private RelativeLayout rl_head;
    private ImageView iv_head;
    private ImageView iv_back_placeholder;
    private RelativeLayout rl_back;
    private ImageView iv_back;
    private TextView tv_confirm;

    /**
     * Each emits a compressed photo path from onActivityResult and feeds the combineLatest that
     * drives tv_confirm's enabled state.
     */
    PublishSubject<String> mHeadPathSubject;
    PublishSubject<String> mBackPathSubject;
    /**
     * Held only so onDestroy can stop the button-state subscription.
     */
    private Disposable mConfirmDisposable;
    /**
     * Set by the click that launches the picker and read later in the compress callback; both
     * sides use request code 1001, so this flag alone tells which side a result belongs to.
     */
    private boolean isFront;
    /**
     * Read only when confirm is pressed, so they must hold the latest compressed files by then.
     */
    private String mHeadPath;
    private String mBackPath;
    /**
     * Supplies the name shown and compared against the recognized name, and the id sent with every
     * server call in the confirm chain.
     */
    private PayCartListBean.ModelsBean.BindCardListBean mBindCardListBean;
    private boolean mIsAdd;

    /**
     * Builds the intent from the card bean and the add-card flag, so callers don't need to know
     * the extra keys.
     */
    public static void open(Context context,PayCartListBean.ModelsBean.BindCardListBean bindCardListBean,boolean isAdd){
        Intent intent = new Intent(context,PayIdentifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRAS_BIND_CARD_LIST_BEAN,bindCardListBean);
        bundle.putBoolean(EXTRAS_IS_ADD,isAdd);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_identify;
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        // getParcelable needs the Parcelable that open stored under the same key.
        mBindCardListBean = bundle.getParcelable(EXTRAS_BIND_CARD_LIST_BEAN);
        mIsAdd = bundle.getBoolean(EXTRAS_IS_ADD);
    }

    @Override
    protected void initUI() {
        setTitle("实名认证");
        tv_name = (TextView) findView(R.id.tv_name);
        iv_head_placeholder = (ImageView) findView(R.id.iv_head_placeholder);
        rl_head = (RelativeLayout) findView(R.id.rl_head);
        iv_head = (ImageView) findView(R.id.iv_head);
        iv_back_placeholder = (ImageView) findView(R.id.iv_back_placeholder);
        rl_back = (RelativeLayout) findView(R.id.rl_back);
        iv_back = (ImageView) findView(R.id.iv_back);
        tv_confirm = (TextView) findView(R.id.tv_confirm);
        // The placeholder and the photo container both reopen the picker, so a side can be picked
        // first and retaken later.
        addClick(R.id.iv_head_placeholder);
        addClick(R.id.rl_head);
        addClick(R.id.iv_back_placeholder);
        addClick(R.id.rl_back);
        addClick(R.id.tv_confirm);
    }

    @Override
    protected void initData() {
        // Reads tv_name, so it depends on initUI having run first.
        tv_name.setText(mBindCardListBean.getName());
        // The returned instance is discarded; only the call itself happens here.
        ImagePickerUtil.getInstance();
        mHeadPathSubject = PublishSubject.create();
        mBackPathSubject = PublishSubject.create();

        // combineLatest emits nothing until both subjects have emitted once, so tv_confirm keeps
        // its layout state until both sides are picked. Each later path re-evaluates the pair:
        // front picked gives no emission, back picked gives true and enables the button.
        mConfirmDisposable = Observable.combineLatest(mHeadPathSubject,mBackPathSubject,(headPath,backPath)-> !StringUtil.isEmpty(headPath) && !StringUtil.isEmpty(backPath))
                .subscribe(enabled->tv_confirm.setEnabled(enabled));
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops further writes to tv_confirm after the activity is gone.
        mConfirmDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onClick(int viewId, View view) {
        // Drops rapid repeat taps, so confirm can't start two upload chains or open two pickers at
        // once.
        if (isFastDoubleClick()) {
            return;
        }
        switch (viewId){
            case R.id.iv_head_placeholder:
            case R.id.rl_head:
                isFront = true;
                Intent intent = new Intent(this, ImageGridActivity.class);
                intent.putExtra("TAKE", true);
                // Request code 1001 is the one onActivityResult checks before handling the result.
                startActivityForResult(intent, 1001);
                break;
            case R.id.iv_back_placeholder:
            case R.id.rl_back:
                isFront = false;
                Intent intent1 = new Intent(this, ImageGridActivity.class);
                intent1.putExtra("TAKE", true);
                startActivityForResult(intent1, 1001);
                break;
            case R.id.tv_confirm:
                // Each flatMap waits for the previous server step, so a failure anywhere skips
                // every later step and goes to the observer's onError below.
                PublicRepository.INSTANCE.uploadFile(mHeadPath, IMEnum.MsgType.IMAGE.code)
                        .flatMap((bean)-> PayManager.payIdentifyPick(mBindCardListBean.getId(),"1",bean.getResult()))
                        .flatMap(new Function<PayIdentifyPicBean, Observable<CommonStringBean>>() {
                            @Override
                            public Observable<CommonStringBean> apply(PayIdentifyPicBean bean) {
                                if (bean.isSuccess()){
                                    // The back photo is uploaded only if the recognized name
                                    // equals the bound card's name exactly; any difference ends
                                    // the chain with an error.
                                    if (bean.getModels().getBindCardVO().getName().equals(mBindCardListBean.getName())){
                                        return PublicRepository.INSTANCE.uploadFile(mBackPath, IMEnum.MsgType.IMAGE.code);
                                    }else {
                                        // An error from Observable.create ends the chain; per the
                                        // emitter contract, the onComplete after onError is
                                        // ignored.
                                        return Observable.create(emitter -> {
                                            emitter.onError(new RxStateException("抱歉，可能照片有反光或拍摄内容不正确，无法识别到卡中姓名为"+mBindCardListBean.getName()+"，请重新上传！","99998"));
                                            emitter.onComplete();
                                        });
                                    }
                                }else {
                                    return Observable.create(emitter -> {
                                        emitter.onError(new RxStateException("抱歉，可能照片有反光或拍摄内容不正确，无法识别到卡中姓名为"+mBindCardListBean.getName()+"，请重新上传！","99998"));
                                        emitter.onComplete();
                                    });
                                }
                            }
                        })
                        .flatMap((bean)-> PayManager.payIdentifyPick(mBindCardListBean.getId(),"2",bean.getResult()))
                        .flatMap(new Function<PayIdentifyPicBean, Observable<PayIdentifyPicBean>>() {
                            @Override
                            public Observable<PayIdentifyPicBean> apply(PayIdentifyPicBean bean) throws Exception {
                                if (bean.isSuccess()){
                                    // Verification runs only after both sides were recognized, and
                                    // its bean is what onNext receives.
                                    return PayManager.payIdentifyVerify(mBindCardListBean.getId());
                                }else {
                                    return Observable.create(emitter -> {
                                        emitter.onError(new RxStateException("抱歉，可能照片有反光或拍摄内容不正确，请重新上传！","99998"));
                                        emitter.onComplete();
                                    });
                                }
                            }
                        })
                        .subscribe(new TagObserver<PayIdentifyPicBean>(mActivity) {

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                super.onSubscribe(disposable);
                                // The loading dialog opens when the chain is subscribed, and each
                                // terminal callback closes it.
                                showLoadingDialog("");
                            }

                            @Override
                            public void onNext(PayIdentifyPicBean bean) {
                                closeLoadingDialog();
                                if (bean.isSuccess()) {
                                    // 发送实名认证成功事件
                                    EventBusHelper.getInstance().post(new IdentifyPicEvent(mIsAdd));
                                    if (mIsAdd){//添加银行卡流程的
                                        // In the add-card flow a further bank check follows; the
                                        // withdrawal screen opens on its success and, after a
                                        // dialog, on an error code containing "T0".
                                        PayManager.checkFourBank(mBindCardListBean.getId()).subscribe(new TagObserver<BaseResponeBean>(mActivity) {
                                            @Override
                                            public void onNext(BaseResponeBean bean) {
                                                closeLoadingDialog();
                                                Bundle bundle = new Bundle();
                                                // The BankCar carries the card's id, number, bank
                                                // and holder name, passed as "bankInfo" to
                                                // WithdrawalCashActivity.
                                                BankCar car = new BankCar();
                                                car.id = mBindCardListBean.getId();
                                                car.cardNo = mBindCardListBean.getCardNo();
                                                car.bankName = mBindCardListBean.getBankName();
                                                car.cardUser = mBindCardListBean.getName();
                                                bundle.putParcelable("bankInfo", car);
                                                openActivity(WithdrawalCashActivity.class, bundle);
                                                finish();
                                            }

                                            @Override
                                            public void onComplete() {
                                                closeLoadingDialog();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                closeLoadingDialog();
                                                if (e instanceof RxStateException){
                                                    RxStateException e1 = (RxStateException)e;
                                                    // Matched by contains, so any error code holding
                                                    // "T0" takes this branch; confirming its dialog
                                                    // still goes on to withdrawal.
                                                    if(e1.getErrorCode().contains("T0")){
                                                        MDialog.getInstance().showCardPicDialog(mActivity, false, "提示", e.getMessage(), "知道了", null, new MDialog.ResultBack() {
                                                            @Override
                                                            public void onPositive() {
                                                                Bundle bundle = new Bundle();
                                                                BankCar car = new BankCar();
                                                                car.id = mBindCardListBean.getId();
                                                                car.cardNo = mBindCardListBean.getCardNo();
                                                                car.bankName = mBindCardListBean.getBankName();
                                                                car.cardUser = mBindCardListBean.getName();
                                                                bundle.putParcelable("bankInfo", car);
                                                                openActivity(WithdrawalCashActivity.class, bundle);
                                                                finish();

                                                            }

                                                            @Override
                                                            public void onNegative() {

                                                            }
                                                        }, false);
                                                    }else if (e1.getErrorCode().contains("T1")){
                                                        MDialog.getInstance().showCardPicDialog(mActivity, false, "提示", e.getMessage(), "知道了", null, new MDialog.ResultBack() {
                                                            @Override
                                                            public void onPositive() {
                                                                finish();
                                                            }

                                                            @Override
                                                            public void onNegative() {

                                                            }
                                                        }, false);
                                                    }else {
                                                        // Any other code falls back to TagObserver's default
                                                        // error handling, and the screen closes.
                                                        super.onError(e);
                                                        finish();
                                                    }
                                                }else {
                                                    super.onError(e);
                                                    finish();
                                                }
                                            }
                                        });
                                    }else {
                                        showMessage("实名认证成功");
                                        finish();
                                    }

                                } else {
                                    // A verification bean without success shows a fixed dialog and
                                    // keeps the screen open so the photos can be retaken.
                                    MDialog.getInstance().showCardPicDialog(mActivity, false, null, "抱歉，可能照片有反光或拍摄内容不正确，无法识别到卡中姓名为{持卡人姓名}，请重新上传！", "知道了", null, null, false);

                                }
                            }

                            @Override
                            public void onComplete() {
                                closeLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                closeLoadingDialog();
                                // Every error in the chain lands here, including the
                                // RxStateException messages built above, and its message is shown
                                // as is.
                                MDialog.getInstance().showCardPicDialog(mActivity, false, null, e.getMessage(), "知道了", null, null, false);

                            }
                        });

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result is handled only with request code 1001, result code 1004 and a non-null intent;
        // anything else, such as a cancelled picker, leaves the photos unchanged.
        if (resultCode == 1004 && intent != null && requestCode == 1001) {
            // The selection is kept on the picker singleton as well as read here.
            ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>)intent.getSerializableExtra("extra_result_items");
            if (ImagePickerUtil.getInstance().curSelImages == null) {
                return;
            }
            // Only the first selected image is used for the side being filled.
            ImageItem item = ImagePickerUtil.getInstance().curSelImages.get(0);
            ImagePickerUtil.getInstance().compressImage(mActivity, item, new OnCompressListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    // isFront still holds the value set by the click that opened the picker, which
                    // picks the side for this file.
                    if (isFront){
                        mHeadPath = file.getAbsolutePath();
                        // Emitting the path makes combineLatest re-check whether both sides are
                        // now present.
                        mHeadPathSubject.onNext(mHeadPath);
                        // INVISIBLE keeps the placeholder's layout space while the photo container
                        // shows the picked image.
                        iv_head_placeholder.setVisibility(View.INVISIBLE);
                        rl_head.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, iv_head, file.getAbsolutePath(),0);
                    }else {
                        mBackPath = file.getAbsolutePath();
                        mBackPathSubject.onNext(mBackPath);
                        iv_back_placeholder.setVisibility(View.INVISIBLE);
                        rl_back.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, iv_back, file.getAbsolutePath(),0);
                    }
                }

                // On a compression failure nothing changes: the path, the preview and the button
                // state stay as before.
                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

}
