/*
 * Contact list inflated from a layout: a ListView inside a RefreshLayout, a SliderBarLayout letter
 * index and a letter hint TextView. All of them read one list, mContacts: init swaps it in,
 * refresh redraws it, the adapter builds rows from it, and the slider listener scans it for the
 * first contact with the chosen letter. Pull-to-refresh, row taps and the three swipe buttons are
 * forwarded to one CallBack, which may be null.
 */
package com.app.library.widget.sortList.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.library.R;
import com.app.library.widget.deletelayout.SwipeMenuLayout;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.library.widget.sortList.model.Contact;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的联系人列表：每组第一行上方显示字母，右侧字母条可跳到对应分组，可下拉刷新。
 * 每行左滑露出 备注 / 设置 / 删除，各自回调 CallBack；点行本身回调 onItemClick。
 * 列表已按首字母排好序，由调用方保证。
 */
public class ContactLayout extends FrameLayout {

    public interface CallBack {
        void onItemClick(Contact contact, int position);

        void onDeleteMsgClick(Contact contact, int position);

        void onRemarkClick(Contact contact, int position);

        void onRefresh(RefreshLayout refreshLayout);

        /**
         * Called for the settings button; unlike the other callbacks it gets no position.
         */
        void patienSet(Contact contact);
    }

    private final ListView mListView;
    private final ContactAdapter mAdapter = new ContactAdapter();
    /**
     * Holds the caller's list by reference after init, so changes to that list show after
     * refresh().
     */
    private List<Contact> mContacts = new ArrayList<>();
    private CallBack mCallBack;

    public ContactLayout(Context context) {
        this(context, null);
    }

    public ContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.library_contact_layout, this);
        mListView = (ListView) findViewById(R.id.lv_contact);
        mListView.setAdapter(mAdapter);
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refresh_contact);
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Passes on the same RefreshLayout so the caller can call refreshComplete on it.
                if (mCallBack != null) mCallBack.onRefresh(refreshLayout);
            }
        });
        SliderBarLayout sliderBar = (SliderBarLayout) findViewById(R.id.slider_contact);
        sliderBar.setTextView((TextView) findViewById(R.id.tv_contact_letter));
        sliderBar.setOnLetterChangedListener(new SliderBarLayout.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The first match is the start of the group only because the list is sorted by
                // first letter; a letter with no contacts leaves the list where it is.
                for (int i = 0; i < mContacts.size(); i++) {
                    if (letter.equals(mContacts.get(i).getFirstLetter())) {
                        mListView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Only replaces the data; the ListView shows it after refresh() calls notifyDataSetChanged.
     */
    public void init(List<Contact> contacts) {
        mContacts = contacts == null ? new ArrayList<Contact>() : contacts;
    }

    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Contact getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SwipeMenuLayout row = convertView != null ? (SwipeMenuLayout) convertView
                    : (SwipeMenuLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item_contact, parent, false);
            // A recycled row may still be swiped open from another contact, so it is closed before
            // reuse.
            row.quickClose();
            final Contact contact = getItem(position);
            TextView tvLetter = (TextView) row.findViewById(R.id.tv_contact_group);
            // A letter header shows on the first row and on each row whose letter differs from the
            // row before it. Example: letters A, A, B show headers at positions 0 and 2.
            boolean groupStart = position == 0 || !contact.getFirstLetter().equals(getItem(position - 1).getFirstLetter());
            tvLetter.setVisibility(groupStart ? VISIBLE : GONE);
            tvLetter.setText(contact.getFirstLetter());
            String name = contact.getUserName();
            // A remark is appended in full-width parentheses; for example, name X with remark Y
            // shows as X（Y）.
            if (!TextUtils.isEmpty(contact.getRemark())) name = name + "（" + contact.getRemark() + "）";
            ((TextView) row.findViewById(R.id.tv_contact_name)).setText(name);
            Glide.with(parent.getContext()).load(contact.getAvatar()).into((ImageView) row.findViewById(R.id.iv_contact_avatar));
            // One listener per bind serves all four targets and tells them apart by view id; it
            // captures this bind's contact and position, so it is set again on every getView.
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the swipe menu before forwarding, so the row does not stay open after
                    // an action.
                    row.quickClose();
                    if (mCallBack == null) return;
                    int id = v.getId();
                    if (id == R.id.tv_contact_remark) {
                        mCallBack.onRemarkClick(contact, position);
                    } else if (id == R.id.tv_contact_set) {
                        mCallBack.patienSet(contact);
                    } else if (id == R.id.tv_contact_delete) {
                        mCallBack.onDeleteMsgClick(contact, position);
                    } else {
                        mCallBack.onItemClick(contact, position);
                    }
                }
            };
            // The content area matches none of the button ids and so reports onItemClick.
            row.findViewById(R.id.lay_contact_content).setOnClickListener(click);
            row.findViewById(R.id.tv_contact_remark).setOnClickListener(click);
            row.findViewById(R.id.tv_contact_set).setOnClickListener(click);
            row.findViewById(R.id.tv_contact_delete).setOnClickListener(click);
            return row;
        }
    }
}
