/*
 * Shows a bottom dialog of scroll wheels (year and month for Type.YEAR_MONTH, otherwise hour and
 * minute) configured by a Builder, with an optional second wheel group for an end time. Each
 * TimeGroup turns its min, max and current milliseconds into five-value arrays and keeps the
 * selection in mCur; moving one wheel recomputes the ranges of the wheels after it. On confirm,
 * the callback gets either two formatted strings (when an end group exists) or the start group's
 * milliseconds, and the dialog is dismissed.
 */
package com.app.datepicker;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.datepicker.data.Type;
import com.app.datepicker.data.WheelCalendar;
import com.app.datepicker.listener.OnDateSetListener;
import com.app.datepicker.utils.DateConstants;
import com.app.datepicker.utils.Utils;
import com.app.datepicker.wheel.OnWheelChangedListener;
import com.app.datepicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 底部弹出的时间选择框：按Type显示年月或时分的滚轮，可在最小、最大时间之间选择；
 * setEnableEnd(true)时再显示一组结束时间，确定后以格式化的开始、结束时间回调
 */
public class DateScrollerDialog extends DialogFragment {

    // 各时间单位在WheelCalendar中的顺序
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;
    private static final String[] UNIT_LABELS = {"年", "月", "日", "时", "分"};

    /**
     * Set only by Builder.build(); null after the system recreates the fragment, which
     * onCreateView treats as a reason to close.
     */
    private Builder mBuilder;
    private TimeGroup mStartGroup;
    private TimeGroup mEndGroup;

    /**
     * Returns null when there is no builder, such as after recreation.
     */
    public String getTagStr() {
        return mBuilder == null ? null : mBuilder.mTag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar so the layout's own title view is the only heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Full width and wrap height with bottom gravity make the dialog a bottom sheet; the
            // transparent window background lets the layout's own background show.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mBuilder == null) {
            // 被系统重建时没有Builder中的设置，直接关闭
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.datepicker_dialog_date_scroller, container, false);
        ((TextView) view.findViewById(R.id.tv_date_title)).setText(mBuilder.mTitle);
        mStartGroup = new TimeGroup((LinearLayout) view.findViewById(R.id.ll_date_start),
                mBuilder.mMinMilliseconds, mBuilder.mMaxMilliseconds, mBuilder.mCurMilliseconds);
        // The end group exists only when enabled, and onSure uses its presence to pick which
        // callback overload to call.
        if (mBuilder.mEnableEnd) {
            mEndGroup = new TimeGroup((LinearLayout) view.findViewById(R.id.ll_date_end),
                    mBuilder.mEndMinMilliseconds, mBuilder.mEndMaxMilliseconds, mBuilder.mCurEndMilliseconds);
        } else {
            Utils.hideViews(view.findViewById(R.id.tv_date_to), view.findViewById(R.id.ll_date_end));
        }
        view.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_date_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
        return view;
    }

    private void onSure() {
        OnDateSetListener callback = mBuilder.mCallback;
        if (callback != null) {
            if (mEndGroup != null) {
                // With an end group both values go out as strings from format(); otherwise only
                // the start time as milliseconds.
                callback.onDateSet(this, mStartGroup.format(), mEndGroup.format());
            } else {
                callback.onDateSet(this, mStartGroup.getMilliseconds());
            }
        }
        dismiss();
    }

    private int[] shownUnits() {
        // Indices into the five-value arrays, so a group builds two wheels in either mode.
        return mBuilder.mType == Type.YEAR_MONTH ? new int[]{YEAR, MONTH} : new int[]{HOUR, MINUTE};
    }

    private static int[] toArray(WheelCalendar c) {
        // The order must match the YEAR..MINUTE constants, since every array is indexed by them.
        return new int[]{c.year, c.month, c.day, c.hour, c.minute};
    }

    /**
     * 一组滚轮（开始或结束时间），当前值保存在mCur中，未显示的单位保持初始值
     */
    private class TimeGroup {
        private final int[] mMin;
        private final int[] mMax;
        private final int[] mCur;
        private final int[] mUnits = shownUnits();
        /**
         * One wheel per shown unit, in mUnits order; wheel i edits mCur[mUnits[i]].
         */
        private final WheelView[] mWheels = new WheelView[mUnits.length];
        /**
         * The value each wheel's first entry stands for, so a wheel index converts to a value as
         * start plus index.
         */
        private final int[] mStartValues = new int[mUnits.length];

        TimeGroup(LinearLayout container, long min, long max, long cur) {
            mMin = toArray(new WheelCalendar(min));
            mMax = toArray(new WheelCalendar(max));
            mCur = toArray(new WheelCalendar(cur));
            for (int i = 0; i < mUnits.length; i++) {
                final int position = i;
                WheelView wheel = new WheelView(container.getContext());
                // The year wheel never wraps; the other units wrap only when the builder's cyclic
                // flag is on (true by default).
                wheel.setCyclic(mBuilder.mCyclic && mUnits[i] != YEAR);
                wheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView w, int oldValue, int newValue) {
                        // The new index is converted back to a value, and the later wheels are
                        // rebuilt because their ranges depend on this one.
                        mCur[mUnits[position]] = mStartValues[position] + newValue;
                        updateWheels(position + 1);
                    }
                });
                container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                mWheels[i] = wheel;
            }
            // The first pass builds every wheel, clamping the initial value into range.
            updateWheels(0);
        }

        /**
         * 从第from个滚轮起，按前面各单位的当前值重新计算可选范围，当前值超出时取边界
         */
        private void updateWheels(int from) {
            for (int i = from; i < mUnits.length; i++) {
                int unit = mUnits[i];
                // A unit starts at the minimum's value only when the earlier units of mCur match
                // the minimum's (per Utils.isTimeEquals on the prefix); otherwise the full range
                // applies. Example: min 2020-03, max 2022-05, current 2022-08. The year wheel
                // spans 2020 to 2022; in 2022 the month start is MIN_MONTH but the end is 5, so 8
                // is clamped to 5.
                int start = unit == YEAR || Utils.isTimeEquals(calendarOf(mCur), prefix(mMin, unit)) ? mMin[unit] : lowest(unit);
                int end = unit == YEAR || Utils.isTimeEquals(calendarOf(mCur), prefix(mMax, unit)) ? mMax[unit] : highest(unit);
                // Guards against a minimum after the maximum, which leaves a single entry.
                if (end < start) {
                    end = start;
                }
                mCur[unit] = Math.max(start, Math.min(end, mCur[unit]));
                List<String> items = new ArrayList<>();
                for (int v = start; v <= end; v++) {
                    items.add(unit == YEAR ? v + UNIT_LABELS[unit] : String.format(Locale.CHINA, DateConstants.FORMAT, v) + UNIT_LABELS[unit]);
                }
                // Stored before setItems so the change listener computes values against the new
                // start if it fires during the update.
                mStartValues[i] = start;
                int value = mCur[unit];
                mWheels[i].setItems(items);
                mWheels[i].setCurrentItem(value - start);
                // Restores the clamped value in case the wheel's listener rewrote mCur with
                // another index while items or position were set.
                mCur[unit] = value;
            }
        }

        private int[] prefix(int[] values, int unit) {
            // Keeps the units that come before the given one. For example, prefix(mMin, MONTH) is
            // just the minimum's year, and prefix(mMin, HOUR) is its year, month and day.
            int[] result = new int[unit];
            System.arraycopy(values, 0, result, 0, unit);
            return result;
        }

        private int lowest(int unit) {
            switch (unit) {
                case MONTH:
                    return DateConstants.MIN_MONTH;
                case HOUR:
                    return DateConstants.MIN_HOUR;
                // Also covers MINUTE; YEAR never gets here because updateWheels takes its bounds
                // from mMin and mMax.
                default:
                    return DateConstants.MIN_MINUTE;
            }
        }

        private int highest(int unit) {
            switch (unit) {
                case MONTH:
                    return DateConstants.MAX_MONTH;
                case HOUR:
                    return DateConstants.MAX_HOUR;
                default:
                    return DateConstants.MAX_MINUTE;
            }
        }

        long getMilliseconds() {
            Calendar calendar = Calendar.getInstance();
            // Clearing drops seconds and milliseconds, so the result is on an exact minute.
            calendar.clear();
            // Calendar months are zero-based, hence month minus one. Starting on day 1 makes
            // getActualMaximum read the chosen month. For example, mCur day 31 with February 2023
            // gives day 28.
            calendar.set(mCur[YEAR], mCur[MONTH] - 1, 1, mCur[HOUR], mCur[MINUTE]);
            // 选了天数较少的月份时，日取该月最后一天，避免进位到下个月
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(mCur[DAY], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            return calendar.getTimeInMillis();
        }

        /**
         * 年月为 "yyyy-MM"，时分为 "HH:mm"
         */
        String format() {
            if (mBuilder.mType == Type.YEAR_MONTH) {
                // Only the units shown in this mode are formatted; the hidden units keep their
                // initial values and are left out.
                return mCur[YEAR] + "-" + String.format(Locale.CHINA, DateConstants.FORMAT, mCur[MONTH]);
            }
            return String.format(Locale.CHINA, DateConstants.FORMAT, mCur[HOUR]) + ":" + String.format(Locale.CHINA, DateConstants.FORMAT, mCur[MINUTE]);
        }
    }

    private static WheelCalendar calendarOf(int[] values) {
        // Starts from time 0 and overwrites every field, so only the array values take part in the
        // comparison.
        WheelCalendar calendar = new WheelCalendar(0);
        calendar.year = values[YEAR];
        calendar.month = values[MONTH];
        calendar.day = values[DAY];
        calendar.hour = values[HOUR];
        calendar.minute = values[MINUTE];
        return calendar;
    }

    public static class Builder {
        private final String mTag;
        private Type mType = Type.YEAR_MONTH;
        private String mTitle;
        private boolean mEnableEnd;
        private boolean mCyclic = true;
        private long mMinMilliseconds;
        /**
         * The maximum and the current values default to the builder's creation time, and the
         * minimums default to 0.
         */
        private long mMaxMilliseconds = System.currentTimeMillis();
        private long mCurMilliseconds = System.currentTimeMillis();
        private long mEndMinMilliseconds;
        private long mEndMaxMilliseconds = System.currentTimeMillis();
        private long mCurEndMilliseconds = System.currentTimeMillis();
        private OnDateSetListener mCallback;

        /**
         * @param tag 回调时通过getTagStr()区分是哪个选择框
         */
        public Builder(String tag) {
            mTag = tag;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mTitle = title;
            return this;
        }

        public Builder setEnableEnd(boolean enableEnd) {
            mEnableEnd = enableEnd;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mCyclic = cyclic;
            return this;
        }

        public Builder setMinMilliseconds(long milliseconds) {
            mMinMilliseconds = milliseconds;
            return this;
        }

        public Builder setMaxMilliseconds(long milliseconds) {
            mMaxMilliseconds = milliseconds;
            return this;
        }

        public Builder setCurMilliseconds(long milliseconds) {
            mCurMilliseconds = milliseconds;
            return this;
        }

        public Builder setEndMinMilliseconds(long milliseconds) {
            mEndMinMilliseconds = milliseconds;
            return this;
        }

        public Builder setEndMaxMilliseconds(long milliseconds) {
            mEndMaxMilliseconds = milliseconds;
            return this;
        }

        public Builder setCurEndMilliseconds(long milliseconds) {
            mCurEndMilliseconds = milliseconds;
            return this;
        }

        public Builder setCallback(OnDateSetListener callback) {
            mCallback = callback;
            return this;
        }

        public DateScrollerDialog build() {
            DateScrollerDialog dialog = new DateScrollerDialog();
            // Holds the builder itself, so setters called after build() still affect a dialog
            // whose view is not yet created.
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
