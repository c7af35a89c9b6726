/*
 * Shows EdtType options as a single-choice list. A click flags the item with isClick, clears the
 * previously clicked item, records the item's type in mCurType, and rebinds every row. Each row's
 * text and background colours come from the item's pressed or normal colour fields, chosen by
 * isClick.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.TextView;

import com.app.im.db.model.drug.EdtType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

public class DrugBottomSheetAdapter extends BaseQuickAdapter<EdtType, BaseViewHolder> {

    /**
     * Holds the type of the selected row.
     */
    public int mCurType;
    private CallBack mCallBack;
    public DrugBottomSheetAdapter() {
        super(R.layout.item_drug_type);
    }
    public EdtType mOldItem;

    public int getCurType() {
        return mCurType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final EdtType item) {
        // mCurType also follows binding, so an item that arrives already flagged sets the current
        // type without a click. If several items are flagged, the last one bound wins.
        if (item.isClick) mCurType = item.type;
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(item.name);
        if (item.isClick) {
            textView.setTextColor(item.preTxtColor);
            textView.setBackgroundResource(item.preBgColor);
        }else {
            textView.setTextColor(item.norTxtColor);
            textView.setBackgroundResource(item.norBgColor);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the item remembered from the previous click is cleared, and mOldItem is
                // null until the first click.
                if (mOldItem != null) mOldItem.isClick = false;
                item.isClick = true;
                mOldItem = item;
                mCurType = item.type;
                // A full rebind is needed so that both the newly chosen row and the previously
                // chosen row repaint their colours.
                notifyDataSetChanged();
                if (mCallBack != null){
                    mCallBack.onItemClickListener(item);
                }
            }
        });

    }

    public interface CallBack{
        void onItemClickListener(EdtType item);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
