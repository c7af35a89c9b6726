/*
 * Draft row holder that binds no data. Its only behaviour is the more button, which opens an
 * OptionsDraftListDialog each time it is clicked.
 */
package com.app.knowledge.holder;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;
import com.app.knowledge.ui.dialog.OptionsDraftListDialog;

public class DraftListHolder extends BaseHolderRV<String> implements View.OnClickListener
{
    public static final int LAYOUT_ID= R.layout.item_draft_rv_veiw;

    private FrameLayout mFlMore;

    public DraftListHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void initUI()
    {
        mFlMore= (FrameLayout) mItemView.findViewById(R.id.fl_more);
        mFlMore.setOnClickListener(this);
    }
    @Override
    protected void bindData()
    {

    }

    @Override
    public void onClick(View view)
    {
        OptionsDraftListDialog optionsDraftListDialog=new OptionsDraftListDialog();
        // The cast to AppCompatActivity is needed to reach the support fragment manager. Any other
        // context throws ClassCastException here. The dialog's simple class name serves as the
        // fragment tag.
        optionsDraftListDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(),optionsDraftListDialog.getClass().getSimpleName());
    }
}
