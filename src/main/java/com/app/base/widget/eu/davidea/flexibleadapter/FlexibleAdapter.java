package com.app.base.widget.eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.widget.eu.davidea.flexibleadapter.items.IExpandable;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adapter whose items make and bind their own view holders (the item's layout res is its view
 * type). Besides the main items it keeps scrollable headers at the top and scrollable footers at
 * the bottom, shows the sub items of expanded items right below them, and loads more at the bottom:
 * when the last row is bound it shows the progress item and asks the {@link EndlessScrollListener}
 * for the next page, which the caller hands back with {@link #onLoadMoreComplete(List)}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order: scrollable headers, main items (with the sub items of expanded items),
     * scrollable footers.
     */
    private final List<T> mItems = new ArrayList<>();
    private final List<T> mScrollableHeaders = new ArrayList<>();
    private final List<T> mScrollableFooters = new ArrayList<>();
    /**
     * One item per view type, asked to make the view holders of that type.
     */
    private final SparseArray<T> mTypeInstances = new SparseArray<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecyclerView mRecyclerView;

    // Public so the view holders can pass row clicks to it; null means clicks are ignored.
    public OnItemClickListener mItemClickListener;

    private boolean mAutoCollapseOnExpand = false;
    private boolean mAutoScrollOnExpand = false;

    private boolean mAnimateOnForwardScrolling = false;
    private boolean mAnimateOnReverseScrolling = false;
    // Highest position bound so far; -1 before the first bind, so position 0 counts as forward.
    private int mLastAnimatedPosition = -1;

    private EndlessScrollListener mEndlessScrollListener;
    private T mProgressItem;
    private boolean mEndlessScrollEnabled = false;
    // True from the moment a load is queued until onLoadMoreComplete, so binds in between start no
    // second load.
    private boolean mEndlessLoading = false;
    private int mEndlessPageSize = 0;
    /**
     * Pages added through onLoadMoreComplete since the list was last cleared.
     */
    private int mEndlessCurrentPage = 0;

    public FlexibleAdapter(@Nullable List<T> items) {
        this(items, null);
    }

    public FlexibleAdapter(@Nullable List<T> items, @Nullable Object listeners) {
        this(items, listeners, false);
    }

    /**
     * @param listeners an object implementing the listener interfaces of this adapter, or null
     * @param stableIds true to give each row the item's hash code as its stable id
     */
    public FlexibleAdapter(@Nullable List<T> items, @Nullable Object listeners, boolean stableIds) {
        // Items marked expanded bring their sub item rows along. The header and footer lists start
        // empty, so every row here is a main item.
        if (items != null) {
            for (T item : items) {
                addWithSubItems(item, mItems);
            }
        }
        // setHasStableIds must be called before the adapter has observers, which holds inside the
        // constructor.
        setHasStableIds(stableIds);
        addListener(listeners);
    }

    /**
     * Sets the listener(s) the object implements; null or other objects are ignored.
     */
    public FlexibleAdapter<T> addListener(@Nullable Object listener) {
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        return this;
    }

    /*----------------
     * Recycler view
     *----------------*/

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        // Equal items hash alike, so two equal rows get the same id.
        return hasStableIds() && item != null ? item.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        // onCreateViewHolder only gets the view type, so the last item seen with each layout is
        // kept to make its holders.
        mTypeInstances.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // RecyclerView asks getItemViewType for a position before creating a holder of that type,
        // so an instance is registered here.
        return mTypeInstances.get(viewType).createViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        getItem(position).bindViewHolder(this, holder, position, payloads);
        animateView(holder, position);
        onLoadMore(position);
    }

    /*----------------
     * Items
     *----------------*/

    @Nullable
    public T getItem(int position) {
        // Null for any position outside the rows, including -1 (RecyclerView.NO_POSITION).
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * All rows shown, headers and footers included (read only).
     */
    public List<T> getCurrentItems() {
        return Collections.unmodifiableList(mItems);
    }

    /**
     * Position of the first row equal to the item, or -1.
     */
    public int getGlobalPositionOf(IFlexible item) {
        return item == null ? -1 : mItems.indexOf(item);
    }

    /**
     * Rows that are neither scrollable headers nor scrollable footers.
     */
    public int getMainItemCount() {
        // Relies on the header and footer lists holding exactly the rows at the two ends of
        // mItems.
        return mItems.size() - mScrollableHeaders.size() - mScrollableFooters.size();
    }

    /**
     * Rows whose layout (view type) is one of the given ones.
     */
    public int getItemCountOfTypes(Integer... viewTypes) {
        List<Integer> types = Arrays.asList(viewTypes);
        int count = 0;
        for (T item : mItems) {
            if (types.contains(item.getLayoutRes())) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Appends the item after the main items (before the scrollable footers).
     */
    public boolean addItem(@NonNull T item) {
        // Headers plus main items is the index of the first footer, or the end when there are
        // none.
        return addItems(mScrollableHeaders.size() + getMainItemCount(), Collections.singletonList(item));
    }

    private boolean addItems(int position, List<T> items) {
        List<T> rows = new ArrayList<>();
        for (T item : items) {
            // Rows are flattened first so one insert notification covers the item and all its
            // expanded sub items.
            addWithSubItems(item, rows);
        }
        mItems.addAll(position, rows);
        notifyItemRangeInserted(position, rows.size());
        return !rows.isEmpty();
    }

    /**
     * Removes the row at the position (an expanded item takes its sub items with it); an invalid
     * position does nothing.
     */
    public void removeItem(int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        // Collapse first: it removes only rows below the position, so position still points at the
        // item and its sub rows are gone before it is removed.
        collapse(position, false);
        // Header and footer positions are tested before the row is removed; the matching list
        // drops its first equal item.
        if (position < mScrollableHeaders.size()) {
            mScrollableHeaders.remove(item);
        } else if (position >= mItems.size() - mScrollableFooters.size()) {
            mScrollableFooters.remove(item);
        }
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Puts the item in place of the row equal to it and redraws that row.
     */
    public void updateItem(@NonNull T item) {
        int position = getGlobalPositionOf(item);
        if (position >= 0) {
            mItems.set(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * Removes every row, scrollable headers and footers included, and restarts the page count.
     */
    public void clear() {
        // Counted before clearing, since the notification needs the old size.
        int count = mItems.size();
        mItems.clear();
        mScrollableHeaders.clear();
        mScrollableFooters.clear();
        mEndlessCurrentPage = 0;
        // Reset so the next rows bound animate as forward scrolling again.
        mLastAnimatedPosition = -1;
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Removes the main items except those of the given view types; scrollable headers and footers
     * stay. The page count restarts.
     */
    public void clearAllBut(Integer... viewTypes) {
        List<Integer> types = Arrays.asList(viewTypes);
        // Walks backwards over the main rows only, so a removal never shifts an index still to be
        // visited. Sub items are judged by their own type.
        for (int i = mItems.size() - mScrollableFooters.size() - 1; i >= mScrollableHeaders.size(); i--) {
            if (!types.contains(mItems.get(i).getLayoutRes())) {
                mItems.remove(i);
                notifyItemRemoved(i);
            }
        }
        mEndlessCurrentPage = 0;
    }

    /**
     * Adds the item as the top row, unless an equal header is already there.
     */
    public boolean addScrollableHeader(@NonNull T headerItem) {
        if (mScrollableHeaders.contains(headerItem)) {
            return false;
        }
        // The newest header goes on top, above the ones added earlier.
        mScrollableHeaders.add(0, headerItem);
        mItems.add(0, headerItem);
        notifyItemInserted(0);
        return true;
    }

    /**
     * Adds the item as the bottom row, unless an equal footer is already there.
     */
    public boolean addScrollableFooter(@NonNull T footerItem) {
        if (mScrollableFooters.contains(footerItem)) {
            return false;
        }
        mScrollableFooters.add(footerItem);
        mItems.add(footerItem);
        notifyItemInserted(mItems.size() - 1);
        return true;
    }

    /**
     * Adds the item and, if it is an expanded expandable, the rows of its sub items.
     */
    private void addWithSubItems(T item, List<T> rows) {
        rows.add(item);
        if (item instanceof IExpandable && ((IExpandable) item).isExpanded() && ((IExpandable) item).getSubItems() != null) {
            for (Object subItem : ((IExpandable) item).getSubItems()) {
                addWithSubItems((T) subItem, rows);
            }
        }
    }

    /*----------------
     * Expandable items
     *----------------*/

    /**
     * Items already marked expanded show their sub items as soon as they are added (this copy
     * always does so), so there is nothing left to expand here.
     */
    public FlexibleAdapter<T> expandItemsAtStartUp() {
        return this;
    }

    /**
     * When on, expanding an item first collapses the others.
     */
    public FlexibleAdapter<T> setAutoCollapseOnExpand(boolean collapseOnExpand) {
        mAutoCollapseOnExpand = collapseOnExpand;
        return this;
    }

    /**
     * When on, the list scrolls after an expansion so that the new sub items are in view.
     */
    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean scrollOnExpand) {
        mAutoScrollOnExpand = scrollOnExpand;
        return this;
    }

    /**
     * Shows the sub items of the collapsed expandable item at the position below it.
     *
     * @param notifyParent true to also redraw the expanded item
     * @return the number of rows added
     */
    public int expand(int position, boolean notifyParent) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) {
            return 0;
        }
        List subItems = ((IExpandable) item).getSubItems();
        if (subItems == null || subItems.isEmpty()) {
            return 0;
        }
        if (mAutoCollapseOnExpand) {
            collapseAll();
            // Collapsing may remove rows above the item, so its position is looked up again.
            position = mItems.indexOf(item);
        }
        ((IExpandable) item).setExpanded(true);
        List<T> rows = new ArrayList<>();
        // Runs after setExpanded(true): addWithSubItems descends only into expanded items.
        addWithSubItems(item, rows);
        // Drops the item itself; nested sub items already expanded stay in. E.g. an item at 4 with
        // 3 sub items inserts rows 5 to 7.
        rows.remove(0);
        mItems.addAll(position + 1, rows);
        notifyItemRangeInserted(position + 1, rows.size());
        if (notifyParent) {
            notifyItemChanged(position);
        }
        if (mAutoScrollOnExpand && mRecyclerView != null) {
            // Scrolls to the last new row: with the example above, position 7.
            mRecyclerView.smoothScrollToPosition(position + rows.size());
        }
        return rows.size();
    }

    /**
     * Hides the sub items of the expanded item at the position.
     *
     * @param notifyParent true to also redraw the collapsed item
     * @return the number of rows removed
     */
    public int collapse(int position, boolean notifyParent) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        List<T> rows = new ArrayList<>();
        addWithSubItems(item, rows);
        // Counted while still expanded, the same way expand added them, so the sub items must not
        // have changed meanwhile. E.g. 3 sub items, one expanded with 2 of its own: 5 rows.
        int count = rows.size() - 1;
        mItems.subList(position + 1, position + 1 + count).clear();
        ((IExpandable) item).setExpanded(false);
        notifyItemRangeRemoved(position + 1, count);
        if (notifyParent) {
            notifyItemChanged(position);
        }
        return count;
    }

    /**
     * Collapses every expanded item.
     *
     * @return the number of rows removed
     */
    public int collapseAll() {
        int count = 0;
        // Backwards, so each collapse only removes rows already visited and inner expanded items
        // close before their parents.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            count += collapse(i, true);
        }
        return count;
    }

    /*----------------
     * Scroll animations and filter settings
     *----------------*/

    /**
     * When on, rows bound below the lowest row shown so far run their view holder's scroll
     * animators.
     */
    public FlexibleAdapter<T> setAnimationOnForwardScrolling(boolean enabled) {
        mAnimateOnForwardScrolling = enabled;
        return this;
    }

    /**
     * When on, rows bound above the lowest row shown so far (scrolling back) run their scroll
     * animators.
     */
    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        mAnimateOnReverseScrolling = enabled;
        return this;
    }

    /**
     * This copy notifies each change on its own, so there is no item limit to apply.
     */
    public FlexibleAdapter<T> setAnimateToLimit(int limit) {
        return this;
    }

    /**
     * This copy has no filter, so there are no filtered items to notify about.
     */
    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean notifyMove) {
        return this;
    }

    /**
     * This copy has no filter, so there are no unfiltered items to notify about.
     */
    public FlexibleAdapter<T> setNotifyChangeOfUnfilteredItems(boolean notifyChange) {
        return this;
    }

    private void animateView(RecyclerView.ViewHolder holder, int position) {
        // Forward means below the highest row bound so far; rebinding that same row counts as
        // reverse.
        boolean forward = position > mLastAnimatedPosition;
        mLastAnimatedPosition = Math.max(mLastAnimatedPosition, position);
        // The highest position is tracked even when nothing animates.
        if (!(holder instanceof FlexibleViewHolder) || mRecyclerView == null
                || !(forward ? mAnimateOnForwardScrolling : mAnimateOnReverseScrolling)) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        ((FlexibleViewHolder) holder).scrollAnimators(animators, position, forward);
        if (!animators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.start();
        }
    }

    /*----------------
     * Endless scroll
     *----------------*/

    /**
     * Sets the listener asked for more items and the progress item shown while they load (null
     * turns loading more off).
     */
    public FlexibleAdapter<T> setEndlessScrollListener(@Nullable EndlessScrollListener endlessScrollListener, @Nullable T progressItem) {
        mEndlessScrollListener = endlessScrollListener;
        return setEndlessProgressItem(progressItem);
    }

    /**
     * A progress item turns loading more on, null turns it off. A progress row already shown stays
     * until {@link #onLoadMoreComplete(List)} or a clear.
     */
    public FlexibleAdapter<T> setEndlessProgressItem(@Nullable T progressItem) {
        mEndlessScrollEnabled = progressItem != null;
        // The previous progress item is kept on null, so onLoadMoreComplete can still find a
        // progress row already shown.
        if (progressItem != null) {
            mProgressItem = progressItem;
        }
        return this;
    }

    /**
     * Items a full page brings; a page with fewer items is the last one and turns loading more
     * off. 0 means no page size.
     */
    public FlexibleAdapter<T> setEndlessPageSize(int endlessPageSize) {
        mEndlessPageSize = endlessPageSize;
        return this;
    }

    /**
     * This copy loads more only at the bottom, which is what the callers ask for (false).
     */
    public FlexibleAdapter<T> setTopEndless(boolean topEndless) {
        return this;
    }

    /**
     * True to ask the listener for the first page as soon as the set up is done (posted, so it
     * comes after the endless settings that follow this call).
     */
    public FlexibleAdapter<T> setLoadingMoreAtStartUp(boolean enable) {
        if (enable) {
            // Checked again when run, since the settings may have changed by then.
            mHandler.post(() -> {
                if (mEndlessScrollEnabled && !mEndlessLoading) {
                    performLoadMore();
                }
            });
        }
        return this;
    }

    /**
     * Pages loaded since the list was last cleared.
     */
    public int getEndlessCurrentPage() {
        return mEndlessCurrentPage;
    }

    /**
     * Called on every bind: binding the last row while loading more is on (and no load is running)
     * starts loading the next page. The start is posted, since rows can't be added during a bind.
     */
    private void onLoadMore(int position) {
        // The progress footer is the last row while loading, so its own bind must not start
        // another load.
        if (mEndlessScrollEnabled && !mEndlessLoading && position == mItems.size() - 1
                && !mScrollableFooters.contains(mProgressItem)) {
            // Set before posting so binds until the post runs don't queue a second load.
            mEndlessLoading = true;
            // Posted: RecyclerView rejects adding rows while it is binding or laying out.
            mHandler.post(this::performLoadMore);
        }
    }

    private void performLoadMore() {
        // Loading may have been turned off between posting and running; the flag is cleared so a
        // later enable can load again.
        if (!mEndlessScrollEnabled || mEndlessScrollListener == null) {
            mEndlessLoading = false;
            return;
        }
        mEndlessLoading = true;
        // The footer makes the progress row the last one and blocks new triggers until it is
        // removed.
        addScrollableFooter(mProgressItem);
        // The main item count excludes the progress footer just added.
        mEndlessScrollListener.onLoadMore(getMainItemCount(), getEndlessCurrentPage());
    }

    /**
     * Ends a load: removes the progress row, adds the new items after the main items and counts
     * the page. A page shorter than the page size turns loading more off; then (or for an empty
     * page) the listener's noMoreLoad is called.
     */
    public void onLoadMoreComplete(@Nullable List<T> newItems) {
        int newItemsSize = newItems == null ? 0 : newItems.size();
        // Removed first, so the new items go right after the main items and the progress row isn't
        // counted.
        if (mProgressItem != null && mScrollableFooters.remove(mProgressItem)) {
            int position = mItems.lastIndexOf(mProgressItem);
            mItems.remove(position);
            notifyItemRemoved(position);
        }
        if (newItemsSize > 0) {
            addItems(mScrollableHeaders.size() + getMainItemCount(), newItems);
            mEndlessCurrentPage++;
        }
        mEndlessLoading = false;
        // E.g. page size 20 and 12 items: loading more turns off and noMoreLoad(12) is called.
        // With page size 0 only an empty page reports, and loading stays on.
        if (mEndlessPageSize > 0 && newItemsSize < mEndlessPageSize) {
            mEndlessScrollEnabled = false;
        }
        if ((newItemsSize == 0 || !mEndlessScrollEnabled) && mEndlessScrollListener != null) {
            mEndlessScrollListener.noMoreLoad(newItemsSize);
        }
    }

    /*----------------
     * Listeners
     *----------------*/

    public interface OnItemClickListener {
        /**
         * @return true if the click was handled
         */
        boolean onItemClick(View view, int position);
    }

    public interface EndlessScrollListener {
        /**
         * No more items will be loaded: the last page had newItemsSize items.
         */
        void noMoreLoad(int newItemsSize);

        /**
         * Load the page after currentPage (the pages loaded so far) and pass it to
         * onLoadMoreComplete; lastPosition is the number of main items.
         */
        void onLoadMore(int lastPosition, int currentPage);
    }
}
