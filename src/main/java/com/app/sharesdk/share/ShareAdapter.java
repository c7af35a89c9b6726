/*
 * Fills the share grid with ShareDto entries using the item_share layout. newView caches the icon
 * and label views in a ViewHolder stored as the view's tag, and holderView reads that tag back to
 * show the entry's name and icon. newView must therefore have run on a view before holderView
 * binds it.
 */
package com.app.sharesdk.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.sharesdk.R;
import com.app.sharesdk.model.ShareDto;

import java.util.List;

public class ShareAdapter extends MBaseAdapter<ShareDto> {

    public ShareAdapter(Context context, List<ShareDto> dataList) {
        super(context, dataList, R.layout.item_share);
    }

    @Override
    protected void newView(View view, int position) {
        ViewHolder holder = new ViewHolder();

        holder.icon = (ImageView) view.findViewById(R.id.image);
        holder.textView = (TextView) view.findViewById(R.id.share_text);

        view.setTag(holder);
    }

    @Override
    protected void holderView(View view, ShareDto bean, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.textView.setText(bean.name);
        holder.icon.setImageResource(bean.icon);
    }

    class ViewHolder {
        ImageView icon;

        TextView textView;
    }
}
