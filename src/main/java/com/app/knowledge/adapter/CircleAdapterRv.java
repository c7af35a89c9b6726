/*
 * Recycler adapter for the feed. It picks one of five article layouts and holders from each bean's
 * item type and appends one footer row after the data. The footer shows a hidden, loading or
 * no-more state taken from modeUI. When the view type of the last data row is looked up while the
 * footer is hidden, the adapter switches to loading and calls the load-more listener. The caller
 * then ends that state with finishLoadMore, setNoMore or refreshDatas. Article holders receive the
 * inherited mFragment.
 */
package com.app.knowledge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.mvp.base.BaseAdapterRV;
import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.bean.CircleMainBean;
import com.app.knowledge.holder.FooterHolder;
import com.app.knowledge.holder.circle.CircleDoctorContentHolder;
import com.app.knowledge.holder.circle.CircleDoctorContentMorePicHolder;
import com.app.knowledge.holder.circle.CircleDoctorResendContentHolder;
import com.app.knowledge.holder.circle.CircleDoctorTitleContentHolder;
import com.app.knowledge.holder.circle.CircleDoctorTitleContentSinglePicHolder;

import java.util.List;

/**
 * 描述：发现列表页的适配器
 */

public class CircleAdapterRv extends BaseAdapterRV<CircleMainBean.ModelsBean.ArticleBaseListBean> {
    //正文单张图片
    public static final int VIEWTYPE_DOCTOR_CONTENT_HOLDER = 1;
    //正文多张图片
    public static final int VIEWTYPE_DOCTOR_CONTENT_MORE_PIC_HOLDER = 2;
    //转载
    public static final int VIEWTYPE_DOCTOR_RESEND_CONTENT_HOLDER = 3;
    //带标题的正文无图
    public static final int VIEWTYPE_DOCTOR_TITLE_CONTENT_HOLDER = 4;
    //带标题的正文单图
    public static final int VIEWTYPE_DOCTOR_TITLE_CONTENT_SINGLE_PIC_HOLDER = 5;
    /**
     * 1000 lies apart from the article types 1 to 5, so the footer never shares a view type with
     * data rows.
     */
    private static final int VIEWTYPE_LOAD_HOLDER = 1000;//页脚
    /**
     * Starts hidden so the first time the last row is reached, a load can be triggered.
     */
    private int modeUI = FooterHolder.MODE_HIDE;// 0 完成,1 加载,2 无数据
    private onLoadMoreListener mOnLoadMoreListener;

    @Override
    protected int getLayoutResID( int viewType ) {
        switch (viewType) {
            case VIEWTYPE_DOCTOR_CONTENT_HOLDER:
                return CircleDoctorContentHolder.LAYOUT_ID;
            case VIEWTYPE_DOCTOR_CONTENT_MORE_PIC_HOLDER:
                return CircleDoctorContentMorePicHolder.LAYOUT_ID;
            case VIEWTYPE_DOCTOR_RESEND_CONTENT_HOLDER:
                return CircleDoctorResendContentHolder.LAYOUT_ID;
            case VIEWTYPE_DOCTOR_TITLE_CONTENT_HOLDER:
                return CircleDoctorTitleContentHolder.LAYOUT_ID;
            case VIEWTYPE_DOCTOR_TITLE_CONTENT_SINGLE_PIC_HOLDER:
                return CircleDoctorTitleContentSinglePicHolder.LAYOUT_ID;
            case VIEWTYPE_LOAD_HOLDER:
                return FooterHolder.LAYOUT_ID;
            // Unknown types fall back to the single-picture content layout; createViewHolder has
            // the same fallback, so the layout and the holder stay paired.
            default:
                return CircleDoctorContentHolder.LAYOUT_ID;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The footer is bound here from modeUI; every other row goes to the base adapter's
        // binding.
        if (holder instanceof FooterHolder) {
            switch (modeUI) {
                case FooterHolder.MODE_HIDE:
                    ((FooterHolder) holder).hideAll();
                    break;
                case FooterHolder.MODE_SHOW_PROGRESS:
                    ((FooterHolder) holder).showLoading();
                    break;
                case FooterHolder.MODE_SHOW_NO_MORE:
                    ((FooterHolder) holder).showNoData();
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected BaseHolderRV createViewHolder( View view, int viewType ) {
        switch (viewType) {
            case VIEWTYPE_DOCTOR_CONTENT_HOLDER:
                return new CircleDoctorContentHolder(view, mFragment);
            case VIEWTYPE_DOCTOR_CONTENT_MORE_PIC_HOLDER:
                return new CircleDoctorContentMorePicHolder(view, mFragment);
            case VIEWTYPE_DOCTOR_RESEND_CONTENT_HOLDER:
                return new CircleDoctorResendContentHolder(view, mFragment);
            case VIEWTYPE_DOCTOR_TITLE_CONTENT_HOLDER:
                return new CircleDoctorTitleContentHolder(view, mFragment);
            case VIEWTYPE_DOCTOR_TITLE_CONTENT_SINGLE_PIC_HOLDER:
                return new CircleDoctorTitleContentSinglePicHolder(view, mFragment);
            case VIEWTYPE_LOAD_HOLDER:
                return new FooterHolder(view);
            default:
                return new CircleDoctorContentHolder(view, mFragment);
        }
    }

    @Override
    public int getItemViewType( int position ) {
        // The load-more check runs as a side effect of the type lookup, which RecyclerView
        // performs as rows are about to appear.
        autoLoadMore(position);
        // Positions at or past the data size are the footer; with 3 items, position 3 is the
        // footer.
        if (position >= mList.size()) {
            return VIEWTYPE_LOAD_HOLDER;
        } else {
            return mList.get(position).getItemType();
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;//多加一个页脚holder
    }

    private void autoLoadMore( int position ) {
        //自动触发加载更多
        if (mOnLoadMoreListener != null) {
            // With 10 items, only position 9 triggers a load; the isEmpty check keeps an empty
            // list from ever requesting one.
            if (position == mList.size() - 1) {
                if (!mList.isEmpty() && modeUI == FooterHolder.MODE_HIDE) {
                    // The state becomes loading before the listener is called, so repeated lookups
                    // of the same last row do not request another page.
                    modeUI = FooterHolder.MODE_SHOW_PROGRESS;
                    mOnLoadMoreListener.onLoadMore(CircleAdapterRv.this);
                }
            }
        }
    }

    @Override
    public void refreshDatas( List<CircleMainBean.ModelsBean.ArticleBaseListBean> data ) {
        // Resetting to hidden lets a refreshed list auto-load again, even after setNoMore.
        modeUI = FooterHolder.MODE_HIDE;
        super.refreshDatas(data);
    }

    @Override
    protected Object getHolderData( int position ) {
        if (position == getItemCount()) {
            return null;
        }
        return super.getHolderData(position);
    }

    /**
     * 加载更多的接口
     */
    public interface onLoadMoreListener {
        void onLoadMore( CircleAdapterRv adapterRv );
    }

    public void setOnLoadMoreListener( onLoadMoreListener onLoadMoreListener ) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Only the mode changes and nothing is notified here; the footer shows hidden at its next
     * bind, and the next arrival at the last row may load again.
     */
    public void finishLoadMore() {
        modeUI = FooterHolder.MODE_HIDE;
    }

    /**
     * Keeps the footer in no-more state and blocks further auto-loads until refreshDatas or
     * finishLoadMore resets modeUI.
     */
    public void setNoMore() {
        modeUI = FooterHolder.MODE_SHOW_NO_MORE;
    }
}
