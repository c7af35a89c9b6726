/*
 * A search header made of an input field, a search icon and a clear icon, forwarding its events to
 * a single OnSearchListener. Every edit reports the full text through afterTextChanged. Tapping
 * the search icon or pressing the keyboard's search action calls onClickSearch and hides the
 * keyboard. Registering a listener immediately hands it the EditText, and until then no event is
 * forwarded.
 */
package com.app.business.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.R;
import com.app.library.utils.KeyBoardUtil;

public class SearchMedicineView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    public interface OnSearchListener {
        void onEditSearch(EditText editText);

        void onTextChanged(String keyWord);

        void onClickSearch();
    }

    EditText mEditSearch;
    ImageView mIvSearch;
    ImageView mIvDelete;
    View mView;

    /**
     * Holds only one listener; each call to setSearchViewListener replaces it.
     */
    volatile OnSearchListener mOnSearchListener;

    public SearchMedicineView(Context context) {
        super(context);
        initView(context);
    }

    public SearchMedicineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchMedicineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this view as the root, so the layout's widgets become children of this
        // LinearLayout.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_head_search_medicine, this);
        mIvSearch = (ImageView) mView.findViewById(R.id.iv_search);
        mIvSearch.setOnClickListener(this);
        mIvDelete = (ImageView) mView.findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(this);
        mEditSearch = (EditText) mView.findViewById(R.id.edit_search);
        mEditSearch.setOnEditorActionListener(this);
        mEditSearch.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search) {
            if (mOnSearchListener != null) {
                mOnSearchListener.onClickSearch();
                KeyBoardUtil.hideKeyboard(mEditSearch);
            }
        }
        if (id == R.id.iv_delete) {
            // Clearing the field fires afterTextChanged, so the listener receives an empty
            // keyword.
            mEditSearch.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action is consumed even with no listener set; other actions return false and
        // get the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mOnSearchListener != null) {
                mOnSearchListener.onClickSearch();
                KeyBoardUtil.hideKeyboard(mEditSearch);
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mOnSearchListener != null) {
            mOnSearchListener.onTextChanged(s.toString());
        }
    }

    public void setSearchViewListener(OnSearchListener listener) {
        mOnSearchListener = listener;
        // The listener must not be null, since it is used right away to receive the input field.
        mOnSearchListener.onEditSearch(mEditSearch);
    }

}
