/*
 * Shows a confirmation screen for a list of chosen goods and one machine, both passed in as JSON,
 * and submits them with a numeric user card as a single request. The card field is persisted on
 * every edit and can be filled by typing, a camera scan or a barcode decoded from a picked image.
 * Scan steps travel as EventBus messages: a request opens the scanner or picker, and a result is
 * checked against a 1 to 20 digit pattern. On a valid result the field is filled; otherwise a
 * dialog sends the user to manual entry. Submission errors are split by server error code into
 * machine, stock or retry dialogs.
 */
package com.selnovio.doctor.activity.cardpick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.GsonUtils;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.imagepicker.view.ImageGridActivity;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.RuntimeRationale;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.app.qrcode.QrCodeHelper;
import com.app.qrcode.events.ScanCodeCountdownEvent;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.NetworkSettingActivity;
import com.selnovio.doctor.activity.adapter.cardpick.CardPickChoiceConfirmGoodsAdapter;
import com.selnovio.doctor.activity.event.CardPickChangeGoodsNumberEvent;
import com.selnovio.doctor.activity.event.CardPickFinishEvent;
import com.selnovio.doctor.activity.event.CardPickMachineChangeEvent;
import com.selnovio.doctor.activity.event.CardPickScanBarCodeEvent;
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListDetailBean;
import com.selnovio.doctor.beans.cardpick.CardPickMachineResult;
import com.selnovio.doctor.beans.cardpick.recipe.CardPickAddRecomRequestBean;
import com.selnovio.doctor.beans.cardpick.recipe.CardPickAddRecomResultBean;
import com.selnovio.doctor.manager.repository.CardPickRepository;
import com.selnovio.doctor.utils.cardpick.CardPickGoodsUtil;
import com.selnovio.doctor.widget.NumberInputFilter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardPickRecipeConfirmActivity extends BaseActivity {
    private EditText edtSearch;
    private static final String CHOICE_GOODS = "CHOICE_GOODS";
    /**
     * Deserialized once in beforeInitUI and read by initData, the clear dialog, the location click
     * and both requests; none of them check it for null.
     */
    private CardPickMachineResult choiceMachine;
    private static final String CHOICE_MACHINE = "CHOICE_MACHINE";
    private CardPickChoiceConfirmGoodsAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in initUI. Every later update clears and
     * refills this list in place instead of reassigning it, so the adapter keeps showing the
     * current contents after notifyDataSetChanged.
     */
    private List<CardPickGoodsListDetailBean> mChoiceGoods = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tv_name;
    private TextView tv_hospital;
    private TextView tv_location;

    /**
     * Both arguments are JSON strings: machine must parse as CardPickMachineResult and list as a
     * JSON array of CardPickGoodsListDetailBean, matching how beforeInitUI reads them back under
     * the same keys.
     */
    public static void openActivity(Context from, String machine, String list) {
        Intent intent = new Intent(from, CardPickRecipeConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CHOICE_GOODS, list);
        bundle.putString(CHOICE_MACHINE, machine);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * Reads the two JSON strings from the bundle it is given. The goods list is parsed only when
     * the string is non-empty, so an empty or missing list leaves mChoiceGoods empty. The machine
     * is parsed unconditionally.
     */
    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        String goodsJson = savedInstanceState.getString(CHOICE_GOODS);
        choiceMachine = GsonUtils.fromJson(savedInstanceState.getString(CHOICE_MACHINE), CardPickMachineResult.class);
        if (!StringUtil.isEmpty(goodsJson)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds CardPickGoodsListDetailBean objects rather than generic maps.
            Type listType = new TypeToken<List<CardPickGoodsListDetailBean>>() {
            }.getType();
            List<CardPickGoodsListDetailBean> list = gson.fromJson(goodsJson, listType);
            mChoiceGoods.addAll(list);
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pick_recipe_confirm;
    }

    @Override
    protected boolean isToolBarHaveDivide() {
        return false;
    }

    @Override
    protected void initUI() {
        setTitle("处方确认");
        edtSearch = (EditText) findView(R.id.edt_search);
        // The filter is built with 20, the same upper bound as the 1 to 20 digit pattern that
        // onEventComing applies to scanned results.
        InputFilter[] filters = {new NumberInputFilter(20)};
        edtSearch.setFilters(filters);
        // Prefills the field with the card saved by earlier edits, so a value typed or scanned
        // before survives leaving and reopening this screen.
        String userCard = CardPickGoodsUtil.INSTANCE.getUserCard(mActivity);
        if (!StringUtil.isEmpty(userCard)) {
            edtSearch.setText(userCard);
        }
        recyclerView = (RecyclerView) findView(R.id.rcv);
        mAdapter = new CardPickChoiceConfirmGoodsAdapter(mChoiceGoods);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
        // Called by the adapter when an item's quantity is raised or lowered. mChoiceGoods is
        // copied first because it is cleared before the util's result is added back, and the util
        // needs the old contents as its input. The change is then posted to other listeners. When
        // the resulting list is empty, for example after the last item drops to nothing, the
        // screen closes.
        mAdapter.setCallBack((result, isAdd) -> {
            List<CardPickGoodsListDetailBean> lockList = new ArrayList<>();
            lockList.addAll(mChoiceGoods);
            mChoiceGoods.clear();
            mChoiceGoods.addAll(CardPickGoodsUtil.INSTANCE.controlGoodsAddOrMinus(lockList, result));
            mAdapter.notifyDataSetChanged();
            CardPickChangeGoodsNumberEvent.post(result);
            if (StringUtil.isEmpty(mChoiceGoods)) finish();
        });

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_location = (TextView) findViewById(R.id.tv_location);
        addClick(R.id.iv_scan_icon);
        addClick(R.id.sb_add_medicine);
        addClick(R.id.tv_clear);
        addClick(R.id.tv_confirm);
        addClick(R.id.rl_location_container);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_name.setText(choiceMachine.getMachineSerialNumber());
        tv_hospital.setText(choiceMachine.getHosArea());
        tv_location.setText(choiceMachine.getDetaileAddress());
        // textChanges emits the current text as soon as it is subscribed, and skip(1) drops that
        // first emission, so only real edits are saved. A scan that calls setText also passes
        // through here and saves the same value.
        RxTextView.textChanges(edtSearch).skip(1)
                .subscribe((newText) -> {
                    CardPickGoodsUtil.INSTANCE.saveUserCard(mActivity, newText.toString());
                });
    }

    /**
     * Handles three event codes from the scan flow. A scan request opens the scanner, a
     * local-picture request opens a single-image picker, and a scan-complete event carries a Map
     * whose "scanResult" entry is checked here.
     */
    @Override
    protected void onEventComing(EventBusContent eventBus) {
        int eventCode = eventBus.getEventCode();
        if (eventCode == EventBusConstant.CARD_PICK_SCAN_REQUEST) {  //发起扫码
            QrCodeHelper.goToQrCodeScanActivity(mActivity, false);
        } else if (eventCode == EventBusConstant.CARD_PICK_SCAN_LOCAL_PICTURE) { //相册选择条形码
            ImagePickerUtil.getInstance().selectSingleImage(mActivity, // 选择图片
                    false);
        } else if (eventCode == EventBusConstant.CARD_PICK_SCAN_COMPLETE) {  //扫描结果返回
            // Without a connection the result is not read at all; the user is sent to the network
            // settings screen instead.
            if (NetworkUtil.isConnected(mActivity)) {
                Map data = (Map) eventBus.getData();
                String scanResult = (String) data.get("scanResult");
                if (StringUtil.isEmpty(scanResult)) {
                    // An empty result, for example when no barcode was decoded from a picture,
                    // gets the same manual-entry dialog as an invalid one. Its button posts a
                    // failed barcode event, which receiveBarCodeEvent turns into a visible
                    // keyboard.
                    MDialog.getInstance().showCardPicDialog(mActivity, false,
                            null, "抱歉，该条形码可能包含英文或其他符号，系统无法识别！请转由手动填写，仅填数字部分即可"
                            , "确定", null, new MDialog.ResultBack() {
                                @Override
                                public void onPositive() {
                                    CardPickScanBarCodeEvent.post(null, false);
                                }

                                @Override
                                public void onNegative() {

                                }
                            }, false);
                } else if (!Pattern.compile("^[0-9]{1,20}$").
                        matcher(scanResult).matches()) {
                    MDialog.getInstance().showCardPicDialog(mActivity, false,
                            null, "抱歉，该条形码可能包含英文或其他符号，系统无法识别！请转由手动填写，仅填数字部分即可"
                            , "确定", null, new MDialog.ResultBack() {
                                @Override
                                public void onPositive() {
                                    CardPickScanBarCodeEvent.post(null, false);
                                }

                                @Override
                                public void onNegative() {

                                }
                            }, false);
                } else {
                    // A valid code fills the field, is saved, and is posted as a successful
                    // barcode event, which hides the keyboard in receiveBarCodeEvent.
                    edtSearch.setText(scanResult);
                    CardPickGoodsUtil.INSTANCE.saveUserCard(mActivity, scanResult);
                    CardPickScanBarCodeEvent.post(scanResult, true);
                }
            } else {
                mActivity.openActivity(NetworkSettingActivity.class);
            }
        }
    }

    /**
     * A machine change elsewhere closes this screen, because its goods list belongs to the
     * previous machine. The clear dialog below posts this event itself before finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMachineChangeEvent(CardPickMachineChangeEvent event) {
        finish();
    }

    /**
     * Both outcomes move focus to the card field. Success keeps the soft keyboard hidden, because
     * the field is already filled. Failure forces it visible so the user can type the digits by
     * hand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBarCodeEvent(CardPickScanBarCodeEvent event) {
        if (event.isSuccess()) {
            edtSearch.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            edtSearch.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFinishEvent(CardPickFinishEvent event) {
        finish();
    }

    /**
     * Only non-QR scans get this dialog. The positive button restarts the camera scan through
     * scan(), including the permission check. The negative button posts a failed barcode event to
     * switch to manual entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveScanCountdownEvent(ScanCodeCountdownEvent event) {
        if (!event.isQrCode()) {
            MDialog.getInstance().showCardPicDialog(mActivity, false,
                    null, "抱歉，镜头无法识别！您可选择重新扫描或转为手动输入..."
                    , "重新扫描", "手动输入", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            scan();
                        }

                        @Override
                        public void onNegative() {
                            CardPickScanBarCodeEvent.post(null, false);
                        }
                    }, false);
        }
    }


    @Override
    protected void onClick(int viewId, View v) {
        // Drops taps that isFastDoubleClick reports as too quick, so a double tap cannot open two
        // dialogs or screens.
        if (isFastDoubleClick()) {
            return;
        }

        switch (viewId) {
            case R.id.iv_scan_icon:
                //扫一扫
                scan();
                break;
            case R.id.rl_location_container:
                // Opens the machine chooser with the current machine id. Choosing a machine there
                // can post a change event, which closes this screen through
                // receiveMachineChangeEvent.
                CardPickChoiseMachineActivity.openActivity(mActivity, choiceMachine.getMachineId());
                break;
            case R.id.sb_add_medicine:
                finish();
                break;
            case R.id.tv_clear:
                // The label order here is reversed from the confirm dialog below: the positive
                // callback belongs to the "取消" button and does nothing. The clearing work sits in
                // onNegative, behind the "确定" button.
                MDialog.getInstance().showCardPicDialog(mActivity, false,
                        null, "您确定要清除所选内容么？"
                        , "取消", "确定", new MDialog.ResultBack() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                                // Clearing wipes the saved card and posts a machine change event
                                // flagged true for the same machine id before closing, so
                                // listeners for that event can reset their state too.
                                CardPickGoodsUtil.INSTANCE.saveUserCard(mActivity, "");
                                CardPickMachineChangeEvent.post(choiceMachine.getMachineId(),
                                        true);
                                finish();
                            }
                        }, false);

                break;
            case R.id.tv_confirm:
                // The card is trimmed before checking, so a field holding only spaces counts as
                // empty and gets an info dialog with no callback instead of a request.
                if (StringUtil.isEmpty(edtSearch.getText().toString().trim())) {
                    MDialog.getInstance().showCardPicDialog(mActivity, false,
                            null, "请完善内容后再进行该操作", "确定"
                            , null, null, false);
                } else {
                    MDialog.getInstance().showCardPicDialog(mActivity, false,
                            null, "顾客即将根据该处方购买使用，您已经检查无误了么？"
                            , "确定", "取消", new MDialog.ResultBack() {
                                @Override
                                public void onPositive() {
                                    confirmRequest();
                                }

                                @Override
                                public void onNegative() {
                                }
                            }, false);
                }

                break;
        }
    }

    /**
     * Builds the request from the machine id, the trimmed card text and one entry per chosen item
     * carrying only its business goods id and quantity. It is also called again from the retry
     * buttons in onError, each time rebuilding the request from the current list and field.
     */
    private void confirmRequest() {
        CardPickAddRecomRequestBean requestBean = new CardPickAddRecomRequestBean();
        requestBean.setMachineId(choiceMachine.getMachineId());
        requestBean.setUserCard(edtSearch.getText().toString().trim());
        List<CardPickAddRecomRequestBean.RecomGoodsRequestBean> recomGoods = new ArrayList<>();
        for (CardPickGoodsListDetailBean goodsDto :
                mChoiceGoods) {
            CardPickAddRecomRequestBean.RecomGoodsRequestBean recomGood = new CardPickAddRecomRequestBean.RecomGoodsRequestBean();
            recomGood.setBizGoodsId(goodsDto.getBizGoodsId());
            recomGood.setNumber(goodsDto.getNumber());
            recomGoods.add(recomGood);
        }
        requestBean.setRecomGoods(recomGoods);

        CardPickRepository.INSTANCE.addShortcutRecom(requestBean).
                subscribe(new TagObserver<CardPickAddRecomResultBean>(mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading dialog and request message are shown on subscribe and closed
                        // in both onComplete and onError, so they are dismissed whichever way the
                        // request ends.
                        showLoadingDialog("");
                        showRequestMessage();
                    }

                    @Override
                    public void onNext(CardPickAddRecomResultBean resultBean) {
                        // A successful result opens the generated prescription screen with the
                        // machine re-serialized to JSON and the returned recomId. This screen
                        // stays open underneath.
                        CardPickRecipeGenerateActivity.openActivity(mActivity,
                                new Gson().toJson(choiceMachine), resultBean.getRecomId());
                    }

                    @Override
                    public void onComplete() {
                        closeRequestMessage();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeRequestMessage();
                        closeLoadingDialog();
                        // Only RxStateException carries a server error code. Any other throwable,
                        // or a code that is empty or not listed, falls through to the generic
                        // retry dialog at the end, which shows the exception message. Each listed
                        // code returns early so that only one dialog appears.
                        if (e instanceof RxStateException) {
                            RxStateException exception = (RxStateException) e;
                            if (!StringUtil.isEmpty(exception.getErrorCode())) {
                                // Codes 510 and 511 both send the user to the machine chooser for
                                // the current machine, differing only in the dialog title.
                                if (exception.getErrorCode().equals("510")) {
                                    MDialog.getInstance().showCardPicDialog(
                                            mActivity, false,
                                            "停机异常", e.getMessage(),
                                            "前往修改",
                                            null, new MDialog.ResultBack() {
                                                @Override
                                                public void onPositive() {
                                                    CardPickChoiseMachineActivity.openActivity(mActivity,
                                                            choiceMachine.getMachineId());
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }, false);
                                    return;
                                } else if (exception.getErrorCode().equals("511")) {
                                    MDialog.getInstance().showCardPicDialog(
                                            mActivity, false,
                                            "模式异常",
                                            e.getMessage(),
                                            "前往修改",
                                            null, new MDialog.ResultBack() {
                                                @Override
                                                public void onPositive() {
                                                    CardPickChoiseMachineActivity.openActivity(mActivity,
                                                            choiceMachine.getMachineId());
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }, false);
                                    return;
                                } else if (exception.getErrorCode().equals("512")) {
                                    MDialog.getInstance().showCardPicDialog(
                                            mActivity, false,
                                            "缺货异常",
                                            e.getMessage(),
                                            "修改产品",
                                            null, new MDialog.ResultBack() {
                                                @Override
                                                public void onPositive() {
                                                    stockoutRequest();
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }, false);
                                    return;
                                } else if (exception.getErrorCode().equals("60000")) {
                                    MDialog.getInstance().showCardPicDialog(
                                            mActivity, false,
                                            "其他异常",
                                            "由于信号异常或系统延误，处方生成失败，请重新尝试",
                                            "重新生成",
                                            "返回", new MDialog.ResultBack() {
                                                @Override
                                                public void onPositive() {
                                                    confirmRequest();
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }, false);
                                    return;
                                }
                            }
                        }
                        MDialog.getInstance().showCardPicDialog(mActivity, false,
                                "其他异常", e.getMessage(),
                                "重新生成",
                                "返回", new MDialog.ResultBack() {
                                    @Override
                                    public void onPositive() {
                                        confirmRequest();
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                }, false);
                    }
                });
    }

    /**
     * Fetches the goods list for the current machine and reconciles it with the chosen goods by
     * bizGoodsId. lockList copies only the references, so setCount changes the very beans in
     * mChoiceGoods that the adapter shows.
     */
    private void stockoutRequest() {
        CardPickRepository.INSTANCE.fetchDocAllMacGoodsListByMachineId(choiceMachine.getMachineId())
                .map(new Function<List<CardPickGoodsListDetailBean>, List<CardPickGoodsListDetailBean>>() {
                    @Override
                    public List<CardPickGoodsListDetailBean> apply(List<CardPickGoodsListDetailBean> t) throws Exception {
                        List<CardPickGoodsListDetailBean> lockList = new ArrayList<>();
                        lockList.addAll(mChoiceGoods);
                        for (CardPickGoodsListDetailBean cardPickGoodsListDetailBean : lockList) {
                            for (CardPickGoodsListDetailBean fetchedBean : t) {
                                if (cardPickGoodsListDetailBean.getBizGoodsId().
                                        equals(fetchedBean.getBizGoodsId())) {
                                    // The net effect of both branches is that the chosen item's
                                    // count becomes the fetched count whenever the two differ,
                                    // including when the fetched count is 0.
                                    if (fetchedBean.getCount() == 0) {
                                        cardPickGoodsListDetailBean.setCount(fetchedBean.getCount());
                                    } else if (cardPickGoodsListDetailBean.getCount() !=
                                            fetchedBean.getCount()) {
                                        cardPickGoodsListDetailBean.setCount(fetchedBean.getCount());
                                    }
                                    // The quantity cap is applied to a clone, and only the clone
                                    // is posted. For example, a chosen number of 5 with a fetched
                                    // count of 2 posts a clone with number 2, while the listed
                                    // bean keeps number 5 and count 2.
                                    CardPickGoodsListDetailBean clone = cardPickGoodsListDetailBean.clone();
                                    if (clone.getNumber() > clone.getCount() ) {
                                        clone.setNumber(clone.getCount());
                                    }
                                    CardPickChangeGoodsNumberEvent.post(clone);
                                }
                            }
                        }
                        return lockList;
                    }
                }).subscribe(new TagObserver<List<CardPickGoodsListDetailBean>>(mActivity) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                showLoadingDialog("");
                showRequestMessage();
            }

            @Override
            public void onNext(List<CardPickGoodsListDetailBean> list) {
                // The reconciled list is put back in place so the adapter, which holds this same
                // list, redraws with the updated counts.
                mChoiceGoods.clear();
                mChoiceGoods.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                closeRequestMessage();
                closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Unlike confirmRequest, this error path also runs the base TagObserver handling
                // before dismissing the loading dialog and request message.
                super.onError(e);
                closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three result paths: picked images come back with RESULT_CODE_ITEMS, a result code of 222
        // reopens the picker, and RESULT_OK with request code 333 carries scanner text under
        // "qrContent".
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            if (requestCode == ImagePickerUtil.REQUEST_CODE_SELECT) { // 相册获取扫码图片并解析
                // The picked items are stored on the shared ImagePickerUtil instance. A null list
                // means nothing usable came back, and the method returns without scanning.
                ImagePickerUtil.getInstance().curSelImages =
                        (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (ImagePickerUtil.getInstance().curSelImages == null) {
                    return;
                }
                ImageItem imageItem = ImagePickerUtil.getInstance().curSelImages.get(0);
                showLoadingDialog("扫描中...");
                // Decoding runs on a new thread so the UI thread stays free, and the result is
                // handed back with runOnUiThread. The loading dialog shown just before is closed
                // there.
                new Thread(new Runnable() {
                    public void run() {
                        final Result result = QrCodeHelper.parseBarCode(imageItem.path);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // A failed decode returns a null Result, which is passed on as an
                                // empty string.
                                ChatNotifyEmitter.cardPickScanComplete(result != null ? result.getText() : "");
                                closeLoadingDialog();
                            }
                        });
                    }
                }).start();
            }
        } else if (resultCode == 222) {
            ImagePickerUtil.getInstance().selectSingleImage(mActivity, false);
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 333) {
                ChatNotifyEmitter.cardPickScanComplete(data.getExtras().getString("qrContent"));
            }
        }
    }

    /**
     * Asks for the camera permission group and starts the scan request only once it is granted. On
     * denial, the settings dialog appears only if the permission is always denied; an ordinary
     * denial does nothing, and the next tap asks again.
     */
    private void scan() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ChatNotifyEmitter.cardPickScanRequest();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                            RuntimeRationale.showSettingDialog(mActivity, permissions);
                        }
                    }
                })
                .start();
    }
}
