/*
 * Static helpers for the picker that compare a calendar's leading fields, hide views, and convert
 * between pixels and dp using the screen density.
 */
package com.app.datepicker.utils;

import android.content.Context;
import android.view.View;

import com.app.datepicker.data.WheelCalendar;

public class Utils 
{
	/**
	 * Compares only as many fields as values given, in the order year, month, day, hour, minute;
	 * for example, (2020, 5) matches any day in May 2020.
	 */
	public static boolean isTimeEquals( WheelCalendar curCalendar, int... times)
	{
		switch ( times.length )
		{
			case 1:
				return curCalendar.year == times[0];
			case 2:
				return curCalendar.year == times[0] && curCalendar.month == times[1];
			case 3:
				return (curCalendar.year == times[0] && curCalendar.month == times[1] && curCalendar.day == times[2]);
			case 4:
				return (curCalendar.year == times[0] && curCalendar.month == times[1] && curCalendar.day == times[2] && curCalendar.hour == times[3]);
			case 5:
				return (curCalendar.year == times[0] && curCalendar.month == times[1] && curCalendar.day == times[2] && curCalendar.hour == times[3] && curCalendar.minute == times[4]);
			// Zero values, or more than five, never match.
			default:
				return false;
		}
	}

	public static void hideViews(View... views)
	{
		for ( View view : views )
		{
			// Null entries are skipped instead of failing.
			if ( null != view )
			{
				view.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results, so at density 2.0, 31px gives 15.5
		// + 0.5 and returns 16.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
