/*
 * Builds a two-page swipeable popup. Page 0 is a plain layout and page 1, where it opens, is the
 * battery page: a level picture animated up to the starting percent, a clock, charge-stage icons
 * and a native ad slot. updateStatus switches the battery page between its charging and unplugged
 * looks and moves the level drawable. Reaching page 0, by swipe or by the settings button, calls
 * the Refreshable listener, which BatteryService uses to close the popup. The pager field is
 * static, so every instance shares the one most recently set up.
 */
package com.norvomex.module.locks.battery;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.keyguard.MyViewPager;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BatteryPopupView implements ViewPager.OnPageChangeListener {

    /**
     * Static, so a newer setupPager call replaces it for all instances, including the one the
     * settings click scrolls.
     */
    public static MyViewPager pager;
    private View root;
    private View normalView;
    View batteryView;
    private LayoutInflater inflater;

    private PopupPagerAdapter adapter;

    private List<View> pages;

    private BatteryLevelDrawable levelDrawable;



    TextView noPlugTip;
    ImageView batteryImage;
    ViewGroup batteryStatus;
    ImageView continueButton;
    ImageView speedIcon;
    ImageView trickleIcon;
    TextView timeText;
    TextView dateText;

    TextView viewText;
    ImageView settingButton;

    FrameLayout background;

    Refreshable listener;

    LinearLayout adParent;
    LinearLayout adView;

    ViewGroup animateView;

    private ViewGroup rootGroup;

    private final Context context;

    /**
     * When false, the settings button does nothing, and under SettingsStore.isScreenLockChEnabled() unplugging
     * also hides the battery picture.
     */
    boolean keepVisible;
    /**
     * The ad view now attached. Before a new ad is fetched, any earlier one is handed to
     * AndroidSdk.destroyNativeAdView, and destroyAd releases it on an ad click or a settings tap.
     */
    private View nativeAdView;


    /**
     * Shorthand with keepVisible and swipeEnabled both true.
     */
    public BatteryPopupView(Context context, @LayoutRes int layoutRes, final int level) {
        this(context, layoutRes, level, true, true);
    }

    /**
     * bindViews must run before the click handler, updateClock and the posted ad code, since they
     * all read the bound fields. The views come from batteryView, which setupPager places on page
     * 1.
     */
    public BatteryPopupView(Context context, @LayoutRes int layoutRes, final int level, final boolean isShowWhenNotCharging, boolean swipeEnabled) {
        this.context = context;
        this.keepVisible = isShowWhenNotCharging;
        inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.ivy_module_popup_testviewpager, null);
        batteryView = inflater.inflate(layoutRes, null);
        bindViews(batteryView);
        //setup ViewPager.
        setupPager();
        rootGroup = (ViewGroup) root;
        applyBackground();

        // Kept in levelDrawable so that updateStatus and the start animation change the same
        // instance the image shows.
        BatteryLevelDrawable drawable = new BatteryLevelDrawable(context);
        batteryImage.setImageDrawable(drawable);
        levelDrawable = drawable;

        //Get the width of screen
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int adViewWidth = (int) (screenWidth / 1.5F);


        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only when keepVisible is true. It releases the ad, then moves the pager
                // one page left from the battery page to page 0, whose selection asks the listener
                // to refresh. Last, it tells the registered settings listener, if there is one.
                if (isShowWhenNotCharging) {
                    destroyAd();
                    pager.arrowScroll(View.FOCUS_LEFT);
                    IWidgetEvent.SettingListener listener = (IWidgetEvent.SettingListener) LockWidgetManager.getInstance().getEvent(IWidgetEvent.EventType.ON_SETTING_EVENT);
                    if (listener != null) {
                        listener.onSetting();
                    }
                }
            }
        });

        updateClock();


        // Posting defers the animation and the ad fetch until the view is attached and its queue
        // runs the task, after the constructor has returned.
        batteryImage.post(new Runnable() {
            @Override
            public void run() {

                // ObjectAnimator finds setPercent through the "percent" name and feeds it values
                // from 0 up to level over one second, so the fill and label count up.
                ObjectAnimator anim = ObjectAnimator.ofInt(levelDrawable, "percent", 0, level);
                anim.setDuration(1000);
                anim.start();
                // Shows an ad only when the SDK reports one for the "battery" slot. Any earlier
                // view is destroyed first, so only one is held.
                if (AndroidSdk.hasNativeAd("battery", 2)) {
                    if (nativeAdView != null) {
                        AndroidSdk.destroyNativeAdView("battery", nativeAdView);
                    }

                    nativeAdView = AndroidSdk.peekNativeAdViewWithLayout("battery", 2,
                            R.layout.ivy_module_popup_native_ad_lockscreen, new ClientNativeAd.NativeAdClickListener() {
                                @Override
                                public void onNativeAdClicked(ClientNativeAd clientNativeAd) {
                                    destroyAd();
                                    Log.d("aaa", "----risv1" + "onNativeAdClicked" + 1);
                                }
                            });

                    // Both the peeked view and its container must exist. Otherwise the slot is
                    // hidden with INVISIBLE, which keeps its layout space.
                    if (nativeAdView != null && adView != null) {
                        adParent.setVisibility(View.VISIBLE);
                        // The touch listener returns false, so the ad area does not consume
                        // touches and they fall through to default handling.
                        adParent.setOnTouchListener(noopTouch);
                        adView.addView(nativeAdView);
                        Log.d("aaa", "----risv1" + 1);
                    } else {
                        adParent.setVisibility(View.INVISIBLE);
                        Log.d("aaa", "----risv2" + 1 + (nativeAdView == null));
                    }
                } else {
                    adParent.setVisibility(View.INVISIBLE);
                    Log.d("aaa", "----risv3" + 1);
                }
            }
        });

    }


    /**
     * Page order matters: index 0 is the plain page and index 1 the battery page. onPageSelected
     * and the settings button's leftward scroll both rely on it.
     */
    public void setupPager() {
        rootGroup = (ViewGroup) root;
        pages = new ArrayList<>();
        normalView = inflater.inflate(R.layout.ivy_module_popup_nor, null);
        pages.add(normalView);
        pages.add(batteryView);

        String stringData = AndroidSdk.getExtraData();
        try {
            JSONObject jsonObject = new JSONObject(stringData);
            int cacheDuration = jsonObject.optInt("cacheDuration", 6);
            int nativeAdInterval = jsonObject.optInt("nativeAdInterval", 6);

        } catch (Exception e) {
        }

        pager = (MyViewPager) root.findViewById(R.id.ivy_module_popup_myMainDialog_viewpager);

        adapter = new PopupPagerAdapter(pages);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(this);
        // Opens on the battery page. onPageSelected does nothing for index 1, so no refresh fires
        // here.
        pager.setCurrentItem(1);
    }


    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    /**
     * Formats one timestamp twice so the time and date agree: 24-hour "HH:mm" such as 09:05, and
     * "E d/M", a short weekday followed by day 5 of month 3 as 5/3, both in the device locale.
     */
    public void updateClock() {
        //Get current time and date.
        long time = System.currentTimeMillis();
        final Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String formatted = sdf.format(date);
        timeText.setText(formatted);
        sdf = new SimpleDateFormat("E d/M", Locale.getDefault());
        formatted = sdf.format(date);
        dateText.setText(formatted);
    }

    /**
     * Looks up every widget in the battery layout passed in, not in root. An id missing from that
     * layout leaves its field null.
     */
    public void bindViews(View batteryView) {
        noPlugTip = (TextView) batteryView.findViewById(R.id.ivy_module_popup_bv_no_plug_tip);
        batteryImage = (ImageView) batteryView.findViewById(R.id.ivy_module_popup_bv_battery);
        batteryStatus = (ViewGroup) batteryView.findViewById(R.id.ivy_module_popup_bv_battery_status);
        continueButton = (ImageView) batteryView.findViewById(R.id.ivy_module_popup_bv_continue);
        speedIcon = (ImageView) batteryView.findViewById(R.id.ivy_module_popup_bv_speed);
        background = (FrameLayout) batteryView.findViewById(R.id.ivy_module_popup_battery_bac);
        trickleIcon = (ImageView) batteryView.findViewById(R.id.ivy_module_popup_bv_trickle);

        dateText = (TextView) batteryView.findViewById(R.id.ivy_module_popup_bv_date);
        timeText = (TextView) batteryView.findViewById(R.id.ivy_module_popup_bv_time);

        viewText = (TextView) batteryView.findViewById(R.id.ivy_module_popup_tv_view);
        settingButton = (ImageView) batteryView.findViewById(R.id.ivy_module_popup_iv_setting);

        adView = (LinearLayout) batteryView.findViewById(R.id.ivy_module_popup_bv_ad_view);
        adParent = (LinearLayout) batteryView.findViewById(R.id.ivy_module_popup_bv_ad_par);

        animateView = (ViewGroup) batteryView.findViewById(R.id.ivy_module_popup_bv_animate_view);

    }


    /**
     * Returns the root layout that BatteryService adds to its window container; it is null after
     * removeViews.
     */
    public View getView() {
        return rootGroup;
    }

    /**
     * A null status, as before the first battery broadcast, changes nothing. The percent bands
     * match the drawable: 20 or less, 21 to 99, and above 99.
     */
    public void updateStatus(BatteryStatus status) {
        if (status != null) {
            int percent = status.getPercent();
            // Charging: shows the picture and the status group and hides the no-plug tip.
            if (status.isCharging()) {//charging
                batteryImage.setVisibility(View.VISIBLE);
                if (batteryStatus.getVisibility() != View.VISIBLE) {
                    batteryStatus.setVisibility(View.VISIBLE);
                }
                if (noPlugTip.getVisibility() == View.VISIBLE) {
                    noPlugTip.setVisibility(View.INVISIBLE);
                }
                // Tints by band. 21 to 99 marks speed and continue with the yellow shape. 20 or
                // less marks only speed, in red. Above 99 marks all three steps green.
                if (percent > 20 && percent <= 99) {
                    speedIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_yellow);
                    continueButton.setBackgroundResource(R.drawable.ivy_module_popup_shape_yellow);
                    trickleIcon.setBackgroundDrawable(null);
                } else if (percent <= 20) {
                    trickleIcon.setBackgroundDrawable(null);
                    continueButton.setBackgroundDrawable(null);
                    speedIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_red);
                } else {
                    speedIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_green);
                    continueButton.setBackgroundResource(R.drawable.ivy_module_popup_shape_green);
                    trickleIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_green);
                }
            } else {
                // Unplugged: the tip background follows the same three bands.
                if (percent > 20 && percent <= 99) {
                    noPlugTip.setBackgroundResource(R.drawable.ivy_module_popup_bv_text_bg_yellow);
                } else if (percent <= 20) {
                    noPlugTip.setBackgroundResource(R.drawable.ivy_module_popup_bv_text_bg_red);
                } else {
                    noPlugTip.setBackgroundResource(R.drawable.ivy_module_popup_bv_text_bg);
                }
                // Visibility changes only on the first unplugged update after charging, while the
                // status group still shows. Later unplugged updates only retint the tip.
                if (batteryStatus.getVisibility() == View.VISIBLE) {
                    //disconnect cord
                    if (SettingsStore.isScreenLockChEnabled() && !keepVisible) {
                        batteryStatus.setVisibility(View.GONE);
                        noPlugTip.setVisibility(View.GONE);
                        batteryImage.setVisibility(View.INVISIBLE);
                    } else {
                        batteryStatus.setVisibility(View.GONE);
                        noPlugTip.setVisibility(View.VISIBLE);
                    }
                }

            }
            // Applied in both states; setPercent also redraws the drawable.
            levelDrawable.setPercent(percent);
        }

    }

    /**
     * Releases the current ad view, if any, through the SDK under the "battery" slot.
     */
    public void destroyAd() {
        if (nativeAdView != null) {
            AndroidSdk.destroyNativeAdView("battery", nativeAdView);
        }
    }

    /**
     * Empties the root layout and drops it, so getView then returns null. BatteryService calls
     * this when it closes the popup.
     */
    public void removeViews() {
        rootGroup.removeAllViews();
        rootGroup = null;
    }

    public void applyBackground() {
        root.setBackgroundResource(R.drawable.ivy_module_popup_background);
    }

    private View.OnTouchListener noopTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;
        }
    };


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching page 0 calls the listener, whose refresh in BatteryService closes the popup.
        // Page 1 needs no action.
        switch (position) {
            case 0:
                if (listener != null) {
                    listener.refresh();
                }
                break;
            case 1:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves a fixed list of prebuilt page views instead of inflating one per position, so the
     * same View objects come back each time a page is instantiated.
     */
    public class PopupPagerAdapter extends PagerAdapter {

        private List<View> views;

        public PopupPagerAdapter(List<View> list) {
            views = list;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the key, so an identity check matches
            // pages.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // A View can have only one parent, so a page still attached from an earlier
            // instantiation is detached before it is added again.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Implemented by BatteryService; called when the pager lands on page 0.
     */
    public interface Refreshable {
        void refresh();
    }
}
