/*
 * A QuickAdapter on Android's built-in simple_list_item_1 layout whose convert binds nothing, so
 * any items appear as blank rows.
 */
package com.selnovio.doctor.adapter;

import android.content.Context;

import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;

public class EmptyAdapter extends QuickAdapter {
    public EmptyAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object item) {

    }
}
