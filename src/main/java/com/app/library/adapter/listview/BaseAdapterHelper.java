/*
 * Inflates one list row and, stored as the row's tag, lets an adapter reuse both the row and its
 * child lookups. get either inflates a fresh row or takes the helper back off a recycled
 * convertView and updates its position. getView(int) finds each child view and caches it by id,
 * and the setX methods build on that cache and return this, so calls can be chained.
 */
package com.app.library.adapter.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView/GridView 的ViewHolder：缓存条目里找过的子View，并提供常用的设置方法
 */
public class BaseAdapterHelper {

    /**
     * Child views keyed by view id, filled lazily by getView(int), so each id is searched with
     * findViewById at most once while the result is non-null.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this helper when the list hands the row back as
        // convertView.
        mConvertView.setTag(this);
    }

    /**
     * convertView为null时新建，否则复用它上面的helper并更新位置
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        // A non-null convertView must have been inflated through this class, otherwise the tag is
        // not a helper and the cast fails.
        BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
        helper.mPosition = position;
        return helper;
    }

    /**
     * 条目的根View
     */
    public View getView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cached null counts as a miss, so an id absent from the layout is searched again on
        // every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned, as setText would for a non-TextView id.
        return (T) view;
    }

    public int getPosition() {
        return mPosition;
    }

    public BaseAdapterHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * true为VISIBLE，false为GONE
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
