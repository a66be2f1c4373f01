package com.norvomex.module.locks.keyguard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.norvomex.module.locks.cache.PrefsHelper;

import java.lang.reflect.Field;

/**
 * ViewPager with a scalable scroll duration, whose paging can be switched off by a stored
 * preference.
 */
public class MyViewPager extends ViewPager {
	
	private DurationScroller scroller = null;

	public MyViewPager(Context context) {
		super(context);
		this.initScroller();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initScroller();
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		switch (event.getKeyCode())
		{
			default:
				return super.dispatchKeyEvent(event);

		}
	}

	// Swaps the pager's private scroller for one whose scroll duration can be scaled
	private void initScroller() {
		try {
			// Depends on the private field names mScroller and sInterpolator. If either is
			// missing, the exception is printed and scroller stays null.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
	        mScroller.setAccessible(true);
	        Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
	        sInterpolator.setAccessible(true);
	        scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
	        mScroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires initScroller to have succeeded; otherwise scroller is null.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
        scroller.setDurationFactor(scrollFactor);
    }
	
	/**
	 * While the "screec_lock_pattern" preference is true, the pager neither intercepts nor handles
	 * touches. Children keep those touches and pages cannot be swiped.
	 */
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean screen_lock_pattern = PrefsHelper.getBoolean("screec_lock_pattern", false);
		if (screen_lock_pattern == false) {
			return super.onInterceptTouchEvent(event);  
		}
		return false;
    } 

	/**
	 * Same preference check as onInterceptTouchEvent.
	 */
	@Override  
    public boolean onTouchEvent(MotionEvent event) {
		boolean screen_lock_pattern = PrefsHelper.getBoolean("screec_lock_pattern", false);
		if (screen_lock_pattern == false) {
			return super.onTouchEvent(event);  
		}
		return false;
    }  
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	/**
	 * Stretches every scroll's duration by durationFactor; e.g. 250 ms with factor 2 gives 500 ms,
	 * and the cast truncates fractions.
	 */
	public class DurationScroller extends Scroller {
		private double durationFactor = 1;
	        public DurationScroller(Context context, Interpolator interpolator) {
	            super(context, interpolator);
	        }
	        public void setDurationFactor(double scrollFactor) {
	            durationFactor = scrollFactor;
	        }
	        @Override
	        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
	        }
	    }
	
}
