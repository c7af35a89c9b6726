/*
 * Adapter that inflates the layout for a view type and lets the subclass wrap it in a
 * BaseHolderRV. Binding passes the item at the position, or null past the end, to the holder's
 * setData. Items live in mList, which refreshDatas replaces and removeByPosition shrinks with
 * matching change notifications.
 */
package com.app.base.mvp.base;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：子类给出布局与BaseHolderRV，数据保存在mList中
 */
public abstract class BaseAdapterRV<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getDatas returns this list itself, so outside changes to it need their own notify calls.
     */
    protected List<T> mList = new ArrayList<>();
    protected Fragment mFragment;

    protected abstract int getLayoutResID(int viewType);

    protected abstract BaseHolderRV createViewHolder(View view, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResID(viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not BaseHolderRV are left for the subclass to bind.
        if (holder instanceof BaseHolderRV) {
            ((BaseHolderRV<Object>) holder).setData(getHolderData(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected Object getHolderData(int position) {
        // Returns null for positions past the end, so holders must handle a null item.
        return position < mList.size() ? mList.get(position) : null;
    }

    public void refreshDatas(List<T> datas) {
        // 先复制，传入的可能就是getDatas()返回的mList
        List<T> newList = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        mList.clear();
        mList.addAll(newList);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mList;
    }

    public int getItemPosition(T data) {
        // Matches by equals and returns -1 when the item is absent.
        return mList.indexOf(data);
    }

    public void removeByPosition(int position) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        mList.remove(position);
        notifyItemRemoved(position);
        // The rest are marked changed so their holders rebind with their new positions: with 5
        // items, removing position 1 leaves 4 and refreshes positions 1 to 3.
        notifyItemRangeChanged(position, mList.size() - position);
    }
}
