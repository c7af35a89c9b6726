/*
 * Drives a level-by-level pick over at most deep levels. mTabIndex is the current level, mLevels
 * holds each loaded list and mSelected each chosen item. setDataProvider starts at level 0. select
 * stores the pick, clears all deeper levels, then either requests the next level or calls finish.
 * request shows the level at once and fills it when the provider's receiver answers. showLevel
 * redraws tabs and list from these arrays.
 */
package com.app.library.widget.adress;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多级地址选择：上面一排页签显示已选的各级，下面列出当前级的选项。选中一项就向 DataProvider
 * 要下一级；选满 deep 级或下一级为空时，把各级选中项（没选到的级为 null）交给 SelectedListener。
 * 点前面的页签可以回到那一级重选。
 */
public class Selector {

    public interface SelectedListener {
        void onAddressSelected(ArrayList<ISelectAble> selectAbles);
    }

    private final Context mContext;
    private final int mDeep;
    private final View mView;
    private final LinearLayout mLayTabs;
    private final ListView mListView;
    private final ProgressBar mProgressBar;
    private final TextView[] mTabs;
    /**
     * Indexed by level. null means the level was never loaded, or was discarded after an earlier
     * level was picked again.
     */
    private final List<ISelectAble>[] mLevels;
    private final ISelectAble[] mSelected;
    private int mTabIndex;
    private DataProvider mDataProvider;
    private SelectedListener mSelectedListener;

    @SuppressWarnings("unchecked")
    public Selector(Context context, int deep) {
        mContext = context;
        mDeep = deep;
        mTabs = new TextView[deep];
        mLevels = new List[deep];
        mSelected = new ISelectAble[deep];
        // Inflated without a parent; the dialog or caller attaches it.
        mView = LayoutInflater.from(context).inflate(R.layout.library_address_selector, null);
        mLayTabs = (LinearLayout) mView.findViewById(R.id.lay_selector_tabs);
        mListView = (ListView) mView.findViewById(R.id.lv_selector);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_selector);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < deep; i++) {
            final int tab = i;
            TextView tv = new TextView(context);
            tv.setPadding(padding, padding, padding, padding);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only loaded levels can be reopened. Picking again there resets every deeper
                    // level through select.
                    if (mLevels[tab] != null) showLevel(tab);
                }
            });
            mLayTabs.addView(tv);
            mTabs[i] = tv;
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current level's list because showLevel built the adapter
                // from that list in the same order.
                select(mLevels[mTabIndex].get(position));
            }
        });
    }

    public View getView() {
        return mView;
    }

    public void setDataProvider(DataProvider dataProvider) {
        mDataProvider = dataProvider;
        request(0, null);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        mSelectedListener = selectedListener;
    }

    private void select(ISelectAble item) {
        mSelected[mTabIndex] = item;
        // Clearing deeper levels keeps earlier picks out of the result and out of the tab titles.
        for (int i = mTabIndex + 1; i < mDeep; i++) {
            mSelected[i] = null;
            mLevels[i] = null;
        }
        // Example: with deep 3, a pick at level 2 calls finish, while a pick at level 0 requests
        // level 1 with that item's code.
        if (mTabIndex + 1 < mDeep) {
            request(mTabIndex + 1, item.getCode());
        } else {
            finish();
        }
    }

    private void request(final int tab, String code) {
        mTabIndex = tab;
        // Shows the new tab with an empty list right away. showLevel hides the progress bar, so it
        // is shown again only after this call.
        showLevel(tab);
        // Without a provider the level stays empty. setDataProvider is what starts level 0.
        if (mDataProvider == null) return;
        mProgressBar.setVisibility(View.VISIBLE);
        mDataProvider.provideData(tab, code, new DataProvider.DataReceiver() {
            @Override
            public void send(List<ISelectAble> data) {
                // 用户已经回到别的级，这份数据作废
                if (tab != mTabIndex) return;
                mProgressBar.setVisibility(View.GONE);
                if (data == null || data.isEmpty()) {
                    // An empty answer past level 0 ends the selection with the deeper entries
                    // still null, so with deep 3 an empty level 2 gives [a, b, null]. An empty
                    // level 0 just leaves the list empty.
                    if (tab > 0) finish();
                    return;
                }
                // Cached so the tab can be reopened without asking the provider again.
                mLevels[tab] = data;
                showLevel(tab);
            }
        });
    }

    private void showLevel(int tab) {
        mTabIndex = tab;
        mProgressBar.setVisibility(View.GONE);
        for (int i = 0; i < mDeep; i++) {
            mTabs[i].setVisibility(i <= tab ? View.VISIBLE : View.GONE);
            // Tabs before the current one show their picked name. The current tab shows the choose
            // prompt, and deeper tabs are hidden.
            mTabs[i].setText(i < tab && mSelected[i] != null ? mSelected[i].getName()
                    : mContext.getString(R.string.library_selector_choose));
            mTabs[i].setTextColor(ContextCompat.getColor(mContext,
                    i == tab ? R.color.library_widget_primary : R.color.library_widget_text));
        }
        List<String> names = new ArrayList<>();
        if (mLevels[tab] != null) {
            for (ISelectAble item : mLevels[tab]) names.add(item.getName());
        }
        // A new adapter each time. The names keep the list order, so click positions map back to
        // mLevels[tab].
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
    }

    private void finish() {
        if (mSelectedListener != null) {
            // Copies the array into a fresh ArrayList, so later picks do not change a list already
            // handed over.
            mSelectedListener.onAddressSelected(new ArrayList<>(Arrays.asList(mSelected)));
        }
    }
}
