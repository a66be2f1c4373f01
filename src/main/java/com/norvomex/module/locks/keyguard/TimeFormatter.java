/*
 * Formats the current clock for the lock screen: a 24-hour HH:mm time, and a date made of the
 * locale's short weekday, a month string resource, the day number and a day suffix resource. Each
 * call reads the system clock afresh and stores its intermediate values in public static fields,
 * overwritten on every call.
 */
package com.norvomex.module.locks.keyguard;

import android.content.Context;

import com.norvomex.module.locks.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

	public static long timeMillis;
	public static long dateMillis;
	public static Date timeDate;
	public static Date dateValue;
	public static SimpleDateFormat timeFormat;
	public static SimpleDateFormat weekdayFormat;
	public static Calendar calendar;

	public static String formatTime() {
		timeMillis = System.currentTimeMillis();
		timeDate = new Date(timeMillis);
		// HH gives 24-hour time, so 2:05 pm becomes 14:05.
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return timeFormat.format(timeDate);
	}

	public static String formatDate(final Context context) {
		dateMillis = System.currentTimeMillis();
		dateValue = new Date(dateMillis);
		calendar = Calendar.getInstance();
		weekdayFormat = new SimpleDateFormat("E", Locale.getDefault());
		StringBuffer buffer;
		
		int resMonth = 0;
		// Calendar.MONTH is zero-based, so adding 1 maps January to case 1 through December to 12.
		switch (calendar.get(Calendar.MONTH) + 1) {
		case 1:// start from 1.
			resMonth = R.string.ivy_module_popup_Jan;
			break;
		case 2:
			resMonth = R.string.ivy_module_popup_Feb;
			break;
		case 3:
			resMonth = R.string.ivy_module_popup_Mar;
			break;
		case 4:
			resMonth = R.string.ivy_module_popup_Apr;
			break;
		case 5:
			resMonth = R.string.ivy_module_popup_May;
			break;
		case 6:
			resMonth = R.string.ivy_module_popup_Jun;
			break;
		case 7:
			resMonth = R.string.ivy_module_popup_Jul;
			break;
		case 8:
			resMonth = R.string.ivy_module_popup_Aug;
			break;
		case 9:
			resMonth = R.string.ivy_module_popup_Sep;
			break;
		case 10:
			resMonth = R.string.ivy_module_popup_Oct;
			break;
		case 11:
			resMonth = R.string.ivy_module_popup_Nov;
			break;
		case 12:
			resMonth = R.string.ivy_module_popup_Dec;
			break;
		}
		// No separator goes between month and day: for a Monday the 5th in an English locale the
		// result is "Mon ", the month string, "5", then the day suffix string.
		buffer = new StringBuffer().append(weekdayFormat.format(dateValue))
				.append(" ").append(context.getString(resMonth))
				.append(calendar.get(Calendar.DAY_OF_MONTH))
				.append(context.getString(R.string.ivy_module_popup_day));

		return buffer.toString();
	}

}
