package com.norvomex.module.locks.keyguard;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.norvomex.module.locks.R;

import java.util.Calendar;

/**
 * Shows the time at full size, followed by a smaller month, day and weekday line. It refreshes
 * every second while attached.
 */
public class MyDigitalClock extends DigitalClock {
	
	Calendar mCalendar;
	private final static String m12 = "h:mm aa";
	private final static String m24 = "k:mm";
	private SettingsObserver observer;
	String format;
	private Handler handler;
	private Runnable ticker;
	private boolean detached = false;
	private Context context = null;
	
	/**
	 * Registered for all Settings.System descendants, so any system setting change re-reads the
	 * time format.
	 */
	private class SettingsObserver extends ContentObserver {
		SettingsObserver() {
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			updateFormat();
		}
	}
	
	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		observer = new SettingsObserver();
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);

		updateFormat();
	}

	@Override
    protected void onAttachedToWindow() {
    	detached = false;
    	super.onAttachedToWindow();
    	handler = new Handler();

    	ticker = new Runnable() {
			StringBuilder sb = new StringBuilder();
    		public void run() {
    			// Ends the repost chain once detached, so a pending tick that fires after detach
    			// does nothing.
    			if (detached) {
    				return;
    			}

    			mCalendar.setTimeInMillis(System.currentTimeMillis());
    			sb.setLength(0);
    			String timeStr = DateFormat.format(format, mCalendar).toString();
    			sb.append(timeStr);
    			
    			// Calendar.MONTH is zero-based, hence the +1.
    			String monthDay = "\n" + (mCalendar.get(Calendar.MONTH) + 1) 
    					+ context.getString(R.string.ivy_module_popup_month) 
    					+ mCalendar.get(Calendar.DAY_OF_MONTH)
    					+ context.getString(R.string.ivy_module_popup_day);
    			sb.append(monthDay);
    			
    			String weekDayStr = getWeekdayName(mCalendar);
    			sb.append(weekDayStr);
    			
    			SpannableString out = new SpannableString(sb.toString());
    			out.setSpan(new AbsoluteSizeSpan((int)getTextSize()), 0,
    					timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			// The date part uses 40% of the text size, e.g. 50 px becomes 20 px after
    			// truncation.
    			out.setSpan(new AbsoluteSizeSpan((int)(0.4f * getTextSize())), 
    					timeStr.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			
    			if (!get24HourMode()) {
    				// When the device is not in 24-hour mode, the last three characters of the
    				// time also get the small size.
    				out.setSpan(new AbsoluteSizeSpan((int)(0.4f * getTextSize())), 
        					timeStr.length()-3, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}

    			setText(out);
    			invalidate();
                // Schedule the next tick at the start of the next second
                long now = SystemClock.uptimeMillis();
                // Uses the uptime clock because postAtTime does; e.g. now 12345 gives next 13000.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
    		}
    	};
    	ticker.run();
    }
	
	/**
	 * DAY_OF_WEEK is always one of the seven cases, so the result is not null.
	 */
	private String getWeekdayName(Calendar calendar) {
		String result = null;
		
		switch(calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			result = context.getString(R.string.ivy_module_popup_sunday);
			break;
		case Calendar.MONDAY:
			result = context.getString(R.string.ivy_module_popup_monday);
			break;
		case Calendar.TUESDAY:
			result = context.getString(R.string.ivy_module_popup_tuesday);
			break;
		case Calendar.WEDNESDAY:
			result = context.getString(R.string.ivy_module_popup_wednesday);
			break;
		case Calendar.THURSDAY:
			result = context.getString(R.string.ivy_module_popup_thursday);
			break;
		case Calendar.FRIDAY:
			result = context.getString(R.string.ivy_module_popup_friday);
			break;
		case Calendar.SATURDAY:
			result = context.getString(R.string.ivy_module_popup_saturday);
			break;
		}
		
		return result;
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
    
    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void updateFormat() {
        if (get24HourMode()) {
            format = m24;
        } else {
            format = m12;
        }
    }
}
