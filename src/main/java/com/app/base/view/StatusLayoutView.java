/*
 * A FrameLayout that inflates a set of status panels and lets callers show one panel, with an
 * optional message, or hide them. Most show methods first call hideAll, so only the requested
 * panel among those hideAll covers stays visible. showNoUser and showNoMac skip that step and add
 * their panel to whatever is already shown. Three buttons report taps through a single
 * OnStatusClickListener, tagging each tap with one of the STATUS_ constants. initView looks up the
 * panel views once, and later calls reuse them.
 */
package com.app.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.base.R;
import com.app.mylibrary.RxStateException;

public class StatusLayoutView extends FrameLayout {
    private LinearLayout           mLlNoUser;
    private AppCompatImageView     mIvNoUser;
    private AppCompatTextView      mTvNoUserTips;
    private LinearLayout           mLlNoNetwork;
    private LinearLayout           mLlNoChat;
    private LinearLayout           mLlNoMac;
    private LinearLayout           mLlNoHospital;
    private AppCompatImageView     mIvNoNetwork;
    private AppCompatTextView      mTvNoNetworkTips;
    private AppCompatTextView      mBtnNoNetwork;
    private LinearLayout           mLlNoData;
    private LinearLayout           mLlLoadDataError;
    private LinearLayout           mLlNoDrug;
    private AppCompatImageView     mIvNoData;
    private AppCompatTextView      mTvNoDataTips;
    private AppCompatImageView     mIvLoadDataError;
    private AppCompatImageView     mIvNoChat;
    private AppCompatImageView     mIvNoMac;
    private AppCompatImageView     mIvNoDrug;
    private AppCompatTextView      mTvNoChatTips;
    private AppCompatTextView      mTvNoMacTips;
    private AppCompatTextView      mTvNoDrugTips;
    private AppCompatTextView      mTvLoadDataErrorTips;
    private AppCompatTextView      mBtnLoadDataErrorTip;
    private AppCompatTextView      mBtnNoDrugTipsTip;

    /**
     * Result of inflate with this as root, which returns the root itself, so lookups through it
     * search this view's inflated children.
     */
    View mView;
    /**
     * Codes passed to OnStatusClickListener.OnStatus to say which button was tapped: load-error
     * retry, network retry or the no-drug button.
     */
    public static final int STATUS_DATA_RETRY = 100;
    public static final int STATUS_NETWORK_RETRY = 101;
    public static final int STATUS_NO_DRUG = 102;
    public StatusLayoutView(Context context) {
        super(context);
        initView(context, null);
    }

    public StatusLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public StatusLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Called from each constructor; the inflated panels become children of this layout. The layout
     * must contain btn_no_network, btn_load_data_error_tip and btn_no_drug_tips_tip, otherwise
     * setting their click listeners below throws NullPointerException.
     */
    private void initView(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.comm_layout_status_view, this);
        mLlNoUser = (LinearLayout) mView.findViewById(R.id.ll_no_user);

        mIvNoUser = (AppCompatImageView) mView.findViewById(R.id.iv_no_user);
        mTvNoUserTips = (AppCompatTextView) mView.findViewById(R.id.tv_no_user_tips);

        mLlNoChat = (LinearLayout) mView.findViewById(R.id.ll_no_chat);
        mIvNoChat = (AppCompatImageView) mView.findViewById(R.id.iv_no_chat);
        mTvNoChatTips = (AppCompatTextView) mView.findViewById(R.id.tv_no_chat_tips);

        mLlNoDrug = (LinearLayout) mView.findViewById(R.id.ll_no_drug);
        mIvNoDrug = (AppCompatImageView) mView.findViewById(R.id.iv_no_drug);
        mTvNoDrugTips = (AppCompatTextView) mView.findViewById(R.id.tv_no_drug_tips);

        mLlNoMac = (LinearLayout) mView.findViewById(R.id.ll_no_mac);
        mIvNoMac = (AppCompatImageView) mView.findViewById(R.id.iv_no_mac);
        mTvNoMacTips = (AppCompatTextView) mView.findViewById(R.id.tv_no_mac_tips);

        mLlNoNetwork = (LinearLayout) mView.findViewById(R.id.ll_no_network);
        mIvNoNetwork = (AppCompatImageView) mView.findViewById(R.id.iv_no_network);
        mTvNoNetworkTips = (AppCompatTextView) mView.findViewById(R.id.tv_no_network_tips);
        mBtnNoNetwork = (AppCompatTextView) mView.findViewById(R.id.btn_no_network);


        mLlNoData = (LinearLayout) mView.findViewById(R.id.ll_no_data);
        mIvNoData = (AppCompatImageView) mView.findViewById(R.id.iv_no_data);
        mTvNoDataTips = (AppCompatTextView) mView.findViewById(R.id.tv_no_data_tips);

        mLlLoadDataError = (LinearLayout) mView.findViewById(R.id.ll_load_data_error);
        mIvLoadDataError = (AppCompatImageView) mView.findViewById(R.id.iv_load_data_error);
        mTvLoadDataErrorTips = (AppCompatTextView) mView.findViewById(R.id.tv_load_data_error_tips);
        mBtnLoadDataErrorTip = (AppCompatTextView) mView.findViewById(R.id.btn_load_data_error_tip);


        mLlNoHospital = (LinearLayout) mView.findViewById(R.id.ll_no_hospital);
        mBtnNoDrugTipsTip = (AppCompatTextView) mView.findViewById(R.id.btn_no_drug_tips_tip);

        // The listener field is read at click time, so a listener set after construction still
        // gets events; with none set, taps are ignored.
        mBtnNoNetwork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnStatusClickListener!=null){
                    mOnStatusClickListener.OnStatus(v,STATUS_NETWORK_RETRY);
                }
            }
        });

        mBtnLoadDataErrorTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnStatusClickListener!=null){
                    mOnStatusClickListener.OnStatus(v,STATUS_DATA_RETRY);
                }
            }
        });

        mBtnNoDrugTipsTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnStatusClickListener!=null){
                    mOnStatusClickListener.OnStatus(v,STATUS_NO_DRUG);
                }
            }
        });
    }

    /**
     * 设置无数据提示语
     */
    public void setNoDataTips(String tips) {
        // Changes the text only; the panel stays hidden until showNoData or another method makes
        // mLlNoData visible.
        mTvNoDataTips.setText(tips);
    }
    public void setNoUserTips(String tips) {
        mTvNoUserTips.setText(tips);
    }
    /**
     * 设置刷新数据错误信息
     */
    public void setLoadDataErrorTips(String tips) {
        // Only updates the text; the showLoadDataError overloads overwrite it, while showErrorData
        // keeps it.
        mTvLoadDataErrorTips.setText(tips);
    }

    /**
     * 显示无数据布局
     */
    public void showNoData() {
        // hideAll runs first so that, of the panels hideAll covers, only the no-data panel is left
        // visible.
        hideAll();
        mLlNoData.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏无数据布局
     */
    public void hideNoData() {
        mLlNoData.setVisibility(View.GONE);
    }


    /**
     * 显示加载错误布局
     */
    public void showErrorData() {
        hideAll();
        mLlLoadDataError.setVisibility(View.VISIBLE);
    }

  public void hideHaveMac() {
      mLlNoMac.setVisibility(View.GONE);
    }

    public void showHaveMac() {
        hideAll();
        mLlNoMac.setVisibility(View.VISIBLE);
    }


    public void hideHaveHospital() {
        mLlNoHospital.setVisibility(View.GONE);
    }

    public void showHaveHospital() {
        hideAll();
        mLlNoHospital.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载错误布局
     */
    public void hideErrorData() {
        mLlLoadDataError.setVisibility(View.GONE);
    }


    /**
     * 网络错误时显示无数据布局
     */
    public void showNetworkData() {
        // Shows mLlNoData, the same panel as showNoData and showNoChat, so text set through
        // setNoDataTips appears here too.
        hideAll();
        mLlNoData.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏无数据布局
     */
    public void hideNetworkData() {
        mLlNoData.setVisibility(View.GONE);
    }


    /**
     * 显示无用户布局
     */
    public void showNoUser() {
        // Does not call hideAll, so any panel already visible stays visible alongside the no-user
        // panel.
        mLlNoUser.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏无用户布局
     */
    public void hideNoUser() {
        mLlNoUser.setVisibility(View.GONE);
    }
    /**
     * 无聊天时显示无数据布局
     */
    public void showNoChat() {
        hideAll();
        mLlNoData.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏无数据布局
     */
    public void hideNoChat() {
        mLlNoData.setVisibility(View.GONE);
    }

    /**
     * 显示无药布局
     */
    public void showNoDrug() {
        hideAll();
        // This version keeps whatever tip text the drug panel already has, from the layout or from
        // an earlier showNoDrug(String).
        mLlNoDrug.setVisibility(View.VISIBLE);
    }

    public void showNoDrug(String msg) {
        hideAll();
        mLlNoDrug.setVisibility(View.VISIBLE);
        mTvNoDrugTips.setText(msg);
    }

    /**
     * 隐藏无药布局
     */
    public void hideNoDrug() {
        mLlNoDrug.setVisibility(View.GONE);
    }

    /**
     * 显示无数据布局
     */
    public void showNoMac() {
        // Shows the no-data panel without calling hideAll, so other visible panels stay as they
        // are; the mac panel itself is shown by showHaveMac.
        mLlNoData.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏无数据布局
     */
    public void hideNoMac() {
        mLlNoData.setVisibility(View.GONE);
    }
    /**
     * 显示加载错误布局
     */
    public void showLoadDataError(RxStateException e) {
        // getErrorStateMsg() goes to setText(int) and so is read as a string resource id. Unlike
        // the Throwable overload, this version has no fallback to getMessage(), so the id must
        // exist.
        hideAll();
        mTvLoadDataErrorTips.setText(e.getErrorStateMsg());
        mLlLoadDataError.setVisibility(View.VISIBLE);
    }


    /**
     * 显示加载错误布局
     */
    public void showLoadDataError(Throwable e) {
        // e must be non-null: a null fails the instanceof test, and e.getMessage() then throws.
        hideAll();
        if(e instanceof RxStateException ){
            RxStateException e1 = (RxStateException) e;
            // A positive value is taken as a string resource id; 0 or less means there is no id,
            // so the exception's own message is shown instead. For example, getErrorStateMsg()
            // returning 0 leads to getMessage().
            if(e1.getErrorStateMsg()>0){
                mTvLoadDataErrorTips.setText(e1.getErrorStateMsg());
            }else {
                mTvLoadDataErrorTips.setText(e1.getMessage());
            }
        }else {
            // getMessage() may return null, which the TextView shows as empty text.
            mTvLoadDataErrorTips.setText(e.getMessage());
        }
        mLlLoadDataError.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载错误布局
     */
    public void showLoadDataError(String msg) {
        hideAll();
        mTvLoadDataErrorTips.setText(msg);
        mLlLoadDataError.setVisibility(View.VISIBLE);
    }
    /**
     * 显示加载错误布局
     */
    public void showLoadDataError(int msg) {
        // msg is a string resource id, not a number to display.
        hideAll();
        mTvLoadDataErrorTips.setText(msg);
        mLlLoadDataError.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载错误布局(数据加载出错)
     */
    public void hideLoadDataError() {
        mLlLoadDataError.setVisibility(View.GONE);
    }


    /**
     * Hides the no-data, load-error, no-drug, no-user, hospital and mac panels; the no-network and
     * no-chat panels are not touched here.
     */
    public void hideAll(){
        hideNoData();
        hideErrorData();
        hideLoadDataError();
        hideNetworkData();
        hideNoChat();
        hideNoDrug();
        hideNoMac();
        hideNoUser();
        hideHaveHospital();
        hideHaveMac();
    }




    /**
     * A single listener shared by the three button handlers; null means taps do nothing.
     */
    OnStatusClickListener mOnStatusClickListener ;

    /**
     * Replaces any earlier listener; passing null turns tap reporting off.
     */
    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        mOnStatusClickListener = onStatusClickListener;
    }



    /**
     * Callback for the panel buttons; status is STATUS_DATA_RETRY, STATUS_NETWORK_RETRY or
     * STATUS_NO_DRUG, and v is the tapped button.
     */
    public interface OnStatusClickListener{
        void OnStatus( View v, int status);

    }

}
