/*
 * Base class for ListView adapters whose rows all inflate the same layout. getView inflates a row
 * only when no recycled row is given, calls newView once for each new row so it can look up its
 * controls, and calls holderView every time to bind the item at that position. The adapter works
 * on the list it was given, so changes to that list appear after notifyDataSetChanged.
 */
package com.app.sharesdk.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的父类：每行用同一个布局，新建时调 newView，每次显示时调 holderView
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;
    private final int layoutId;

    public MBaseAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout's own layout params without
            // adding the view twice.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            newView(convertView, position);
        }
        // Also runs for recycled rows, so it must reset every field it may have set for an earlier
        // item.
        holderView(convertView, getItem(position), position);
        return convertView;
    }

    /**
     * 新建一行时查找控件
     */
    protected abstract void newView(View view, int position);

    /**
     * 显示一行的数据
     */
    protected abstract void holderView(View view, T bean, int position);
}
