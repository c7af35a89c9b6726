/*
 * Bottom tab bar. addItem appends a title, an icon and an equal-width item view to three
 * index-aligned lists, and refreshItems redraws every item from those lists plus mCurrentItem.
 * Each setter changes a field and then calls refreshItems. Item clicks go through setCurrentItem,
 * which always notifies the listener. Badges are set on the item views directly, and refreshItems
 * leaves them as they are.
 */
package com.app.library.widget.tabbar.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：一排等宽的 图标+标题，当前项用主色，其余灰色；可以在某项右上角显示角标。
 * 点某项或 setCurrentItem 都会回调 OnTabSelectedListener，wasSelected 表示它原本就是当前项。
 */
public class AHBottomNavigation extends FrameLayout {

    /**
     * SHOW_WHEN_ACTIVE hides the titles of unselected items; ALWAYS_SHOW keeps every title
     * visible.
     */
    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final LinearLayout mLayItems;
    private final List<CharSequence> mTitles = new ArrayList<>();
    private final List<Drawable> mIcons = new ArrayList<>();
    private final List<View> mItemViews = new ArrayList<>();
    /**
     * Starts at 0, so the first added item shows as selected without any call.
     */
    private int mCurrentItem;
    private TitleState mTitleState = TitleState.SHOW_WHEN_ACTIVE;
    /**
     * Title sizes in sp for the current item and for the others.
     */
    private float mActiveTextSize = 14, mInactiveTextSize = 12;
    private OnTabSelectedListener mOnTabSelectedListener;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayItems = new LinearLayout(context);
        addView(mLayItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void addItem(CharSequence title, Drawable icon) {
        // The index is taken before adding, so each click listener selects its own item.
        final int position = mTitles.size();
        mTitles.add(title);
        mIcons.add(icon);
        View item = LayoutInflater.from(getContext()).inflate(R.layout.library_ahbn_item, mLayItems, false);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the bar evenly between the items.
        mLayItems.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mItemViews.add(item);
        refreshItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int position) {
        // Reselecting the current tab still notifies, with wasSelected true; the position is not
        // range-checked, and a value out of range leaves no item highlighted.
        boolean wasSelected = position == mCurrentItem;
        mCurrentItem = position;
        refreshItems();
        if (mOnTabSelectedListener != null) mOnTabSelectedListener.onTabSelected(position, wasSelected);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public void setTitleState(TitleState titleState) {
        mTitleState = titleState;
        refreshItems();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleTextSizeInSp(float activeSize, float inactiveSize) {
        mActiveTextSize = activeSize;
        mInactiveTextSize = inactiveSize;
        refreshItems();
    }

    /**
     * 角标文字，空串隐藏角标。
     */
    public void setNotification(String title, int itemPosition) {
        // Positions out of range are ignored; the badge state lives only in the item view.
        if (itemPosition < 0 || itemPosition >= mItemViews.size()) return;
        TextView badge = (TextView) mItemViews.get(itemPosition).findViewById(R.id.tv_ahbn_badge);
        badge.setText(title);
        badge.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    private void refreshItems() {
        int active = ContextCompat.getColor(getContext(), R.color.library_widget_primary);
        int inactive = ContextCompat.getColor(getContext(), R.color.library_widget_text_light);
        for (int i = 0; i < mItemViews.size(); i++) {
            View item = mItemViews.get(i);
            boolean selected = i == mCurrentItem;
            item.setSelected(selected);
            ImageView icon = (ImageView) item.findViewById(R.id.iv_ahbn_icon);
            icon.setImageDrawable(mIcons.get(i));
            icon.setColorFilter(selected ? active : inactive);
            TextView title = (TextView) item.findViewById(R.id.tv_ahbn_title);
            title.setText(mTitles.get(i));
            title.setTextColor(selected ? active : inactive);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mActiveTextSize : mInactiveTextSize);
            // Reads as (ALWAYS_SHOW or selected), because || binds tighter than ?:.
            title.setVisibility(mTitleState == TitleState.ALWAYS_SHOW || selected ? VISIBLE : GONE);
        }
    }
}
