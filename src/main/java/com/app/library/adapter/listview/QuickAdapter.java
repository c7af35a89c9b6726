/*
 * Binds a list of items to rows for a ListView or GridView. getView asks BaseAdapterHelper for a
 * new or recycled row of mLayoutResId and passes it, with the item at that position, to the
 * subclass's convert. The adapter works on its own copy of the list, which replaceAll and clear
 * rewrite before refreshing the view.
 */
package com.app.library.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 通用适配器，子类只需实现 convert 绑定一条数据。
 * 传入的列表会被复制，之后通过 getData()/replaceAll()/clear() 修改数据
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int mLayoutResId;
    protected final List<T> mData;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        mLayoutResId = layoutResId;
        // Because of the copy, later changes to the caller's list are not seen; a null list starts
        // empty.
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end yield null instead of throwing, so convert may receive
        // null.
        return position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item once items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, mLayoutResId, position);
        // convert also runs for recycled rows, so it should set every view state it ever changes,
        // such as visibility or color, or values from another row remain.
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * 适配器持有的数据列表，修改后需调用notifyDataSetChanged
     */
    public List<T> getData() {
        return mData;
    }

    public void replaceAll(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
