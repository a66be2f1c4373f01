/*
 * Builds a two-page swipeable lock screen. Page 0 is an unlock page: a pattern grid or keypad, or
 * a plain page when no account names are stored. Page 1 is shown first and is either a battery
 * panel or a clock view with an optional crop picture and a native ad. Scrolling toward page 0
 * darkens a mask in step with the scroll, and in no-password mode selecting page 0 dismisses at
 * once; otherwise a matching pattern or PIN calls the dismiss listener and fires the
 * unlock-success event. A settings action queued from page 1 runs after the next successful
 * unlock, and release recycles bitmaps and detaches the static pager.
 */
package com.norvomex.module.locks.keyguard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import com.norvomex.module.cropview.main.PictureFileFinder;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.applock.PasswdDot;
import com.norvomex.module.locks.applock.WrongAttemptTracker;
import com.norvomex.module.locks.battery.BatteryStatus;
import com.norvomex.module.locks.cache.CacheManager;
import com.norvomex.module.locks.cache.PrefsHelper;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.container.SharedPrefs;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.view.LockPatternView;
import com.norvomex.module.locks.view.MyFrameLayout;
import com.norvomex.module.locks.view.PatternUtils;
import com.norvomex.module.locks.view.RedotImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockScreenPopup implements ViewPager.OnPageChangeListener {
	private PopupPagerAdapter adapter;
	private ViewGroup root;
	private View lockView;
	private List<View> pageViews;
	private View popupView;
	private FrameLayout bgFrame;
	/**
	 * Static, so all instances share one pager reference; each setup call overwrites it, and the
	 * settings click handler and release act on whichever was set last.
	 */
	public static MyViewPager viewPager;
	/**
	 * Its alpha runs from 150 when settled on page 0 down to 0 on page 1, set in onPageScrolled.
	 */
	private ImageView blackMask;// when switching screen, dim image will need
								// this.
	private View unlockPage;// page 0, the pattern or keypad page.

	private TextView timeText, dateText, appNameText;// current time, and date
														// text-view, on lock
														// screen.
	LockPatternView patternView;
	View graphView;
	private View nativeAdView;
	LinearLayout errorLayout;
	TextView countdownText;
	Bitmap bgBitmap;
	private Bitmap cropBitmap;
	RedotImageView dlyView, persistentIcon;
	ImageButton overflowButton;
	MyFrameLayout frame;
	Button usePatternButton;
	private View plainPage;// for no-security mode.
	CacheManager maskBitmapHolder;
	Bitmap cachedBitmap;
	private PasswdDot dotView;
	BatteryStatus batteryMonitor;
	BatteryPopupView batteryPanel;
	LinearLayout adParent, adContainer;
	private ImageView iconView;
	ImageView settingsIcon;
	private ImageView cropImage;
	public Context context;
	String[] accountList;// we'll test matched rules with this one by one.
	private LayoutInflater inflater;
	/**
	 * Comma-separated account names from the ACCOUNT_NAMES preference; an empty value means
	 * no-password mode everywhere in this class.
	 */
	String accountNames;
	public DismissListener unlockListener;
	DismissListener noopUnlockListener = new DismissListener() {

		@Override
		public void onDismissed() {
		}
	};

	public View getRoot() {
		return root;
	}

	/**
	 * Account names are read before setup because setup picks the page set from them, and context
	 * is assigned before setup since setup and its helpers read this.context.
	 */
	public LockScreenPopup(Context context) {
		inflater = LayoutInflater.from(context);
		accountNames = SharedPrefs.getOrPutString(LockWidgetManager
				.getInstance().getContext(), "ACCOUNT_NAMES", "");
		// An empty string splits into one empty element, but the array is only read by the unlock
		// listeners, which are built only when names are present.
		accountList = accountNames.split(",");
		popupView = inflater
				.inflate(
						R.layout.ivy_module_popup_testviewpager,
						null);
		bgFrame = (FrameLayout) popupView
				.findViewById(R.id.ivy_module_popup_view_bac);
		this.context = context;
		setup();
		applyBackground();
	}

	public void setUnlockListener(DismissListener unlockListener) {
		this.unlockListener = unlockListener;
	}

	// 初始化view
	public void setup() {
		// Root must be set before the unlock page is built, since inflateLayout passes it as the
		// parent for layout parameters.
		root = (ViewGroup) popupView;
		pageViews = new ArrayList<View>();

		// With account names, page 0 is a keypad or pattern page chosen by password mode; its
		// tagged header views are hidden and its background made transparent so the popup
		// background shows through.
		if (accountNames.length() > 0) {

			// the main view;
			if (LockWidgetManager.getInstance().getPasswordMode() == LockWidgetManager.PasswordMode.KEYPAD) {
				unlockPage = createPasswdView();
			}
			else
				unlockPage = createGraphView();
			appNameText = (TextView) unlockPage
					.findViewWithTag("ivy_module_popup_app_name");
			dlyView = (RedotImageView) unlockPage
					.findViewWithTag("ivy_module_popup_dly");
			persistentIcon = (RedotImageView) unlockPage
					.findViewWithTag("ivy_module_popup_icon_persistent");
			overflowButton = (ImageButton) unlockPage
					.findViewWithTag("ivy_module_popup_overflow_id");
			unlockPage
					.setBackgroundColor(context.getResources().getColor(
							R.color.ivy_module_popup_transparent));
			dlyView.setVisibility(View.GONE);
			persistentIcon.setVisibility(View.GONE);
			overflowButton.setVisibility(View.GONE);
			appNameText.setVisibility(View.GONE);
			pageViews.add(unlockPage);
		} else {
			plainPage = inflater.inflate(
					R.layout.ivy_module_popup_nor,
					null);
			pageViews.add(plainPage);
		}

		// lock view
		int storedPercent = PrefsHelper.getInt("battery", 20);
		// The battery panel is always built: its percent comes from the live monitor if a battery
		// broadcast has arrived, else the stored value with default 20; updateClock refreshes it
		// in either mode.
		batteryPanel = new BatteryPopupView(this.context,
				R.layout.ivy_module_popup_battery_view,
				(batteryMonitor != null) ? batteryMonitor.getPercent() : storedPercent,
				false, true);
		// The clock view is inflated even when the battery panel takes page 1, because timeText
		// and dateText are always read from it.
		lockView = inflater.inflate(
				R.layout.ivy_module_popup_screen_lock_view,
				null);

		// Page 1 is either the battery panel with touches blocked, or the clock view with crop
		// picture and ad; adParent and settingsIcon are taken from whichever one is used.
		if (SettingsStore.isScreenLockChEnabled()) {
			batteryPanel.setTouchBlocked(true);

			pageViews.add(batteryPanel.getRootGroup());
			adParent = batteryPanel.getAdParent();
			settingsIcon = batteryPanel.getSettingIcon();

		} else {
			pageViews.add(lockView);
			adParent = (LinearLayout) lockView
					.findViewById(R.id.ivy_module_popup_bv_ad_par);
			adContainer = (LinearLayout) lockView
					.findViewById(R.id.ivy_module_popup_bv_ad_view);
			settingsIcon = (ImageView) lockView
					.findViewById(R.id.ivy_module_popup_iv_setting);
			cropImage = (ImageView) lockView
					.findViewById(R.id.iv_crop);
			// Decodes the saved crop picture for the current account; when decoding yields null
			// the image is hidden, and a decoded bitmap is recycled in release.
			cropBitmap = BitmapFactory.decodeFile(PictureFileFinder
					.getInstance().findFinalPicture(
							LockWidgetManager.getInstance().getAccountName()));
			if (cropBitmap == null) {
				cropImage.setVisibility(View.GONE);
			}
			else {
				cropImage.setImageBitmap(cropBitmap);
			}
			loadNativeAd();
		}
		// With account names, tapping settings scrolls toward the unlock page and queues a
		// callback that opens settings only after a successful unlock; returning to page 1 clears
		// it. Without names it dismisses and opens settings at once.
		settingsIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accountNames.length() > 0) {
					viewPager.arrowScroll(View.FOCUS_LEFT);
					setSettingsCallback(new Callback() {

						@Override
						public void onSettingsClicked() {
							IWidgetEvent.SettingListener listener = (IWidgetEvent.SettingListener) LockWidgetManager
									.getInstance()
									.getEvent(
											IWidgetEvent.EventType.ON_SETTING_EVENT);
							if (listener != null) {
								listener.onSetting();
							}
						}
					});
				} else {
					unlockListener.onDismissed();
					IWidgetEvent.SettingListener listener = (IWidgetEvent.SettingListener) LockWidgetManager
							.getInstance().getEvent(
									IWidgetEvent.EventType.ON_SETTING_EVENT);
					if (listener != null) {
						listener.onSetting();
					}
				}
			}
		});

		timeText = (TextView) lockView
				.findViewById(R.id.ivy_module_popup_bv_time);
		dateText = (TextView) lockView
				.findViewById(R.id.ivy_module_popup_bv_date);

		blackMask = (ImageView) popupView
				.findViewById(R.id.ivy_module_popup_black_mask);
		viewPager = (MyViewPager) popupView
				.findViewById(R.id.ivy_module_popup_myMainDialog_viewpager);
		adapter = new PopupPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		// Paired with setBattFlag(false) in release.
		SettingsStore.setBattFlag(true);
		viewPager.addOnPageChangeListener(this);
		// Opens on the clock or battery page; the unlock page is reached by swiping back to page
		// 0.
		viewPager.setCurrentItem(1);
		updateClock();
	}

	/**
	 * Only one ad view is held: any previous one is destroyed before a new one is peeked. adParent
	 * is VISIBLE only when a view came back and the container exists, otherwise INVISIBLE, which
	 * keeps its space in the layout.
	 */
	private void loadNativeAd() {
		if (AndroidSdk.hasNativeAd("screenlock", 2)) {
			if (nativeAdView != null) {
				AndroidSdk.destroyNativeAdView("screenlock", nativeAdView);
			}
			nativeAdView = AndroidSdk.peekNativeAdViewWithLayout("screenlock",
					2,
					R.layout.ivy_module_popup_native_ad_lockscreen,
					new ClientNativeAd.NativeAdClickListener() {

						@Override
						public void onNativeAdClicked(ClientNativeAd ad) {
						}
					});
			if (nativeAdView != null && adContainer != null) {
				adParent.setVisibility(View.VISIBLE);
				adContainer.addView(nativeAdView);
				Log.d("aaa","----risv1");
			}
			else {
				adParent.setVisibility(View.INVISIBLE);
				Log.d("aaa","----risv2");
			}
		}
		else {
			Log.d("aaa","----risv3");
			adParent.setVisibility(View.INVISIBLE);
		}
	}

	public void applyBackground() {
		popupView
				.setBackgroundResource(R.drawable.ivy_module_popup_beijing);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Position is the left page of the pair on screen. At position 0 the alpha is 150*(1-offset):
	 * settled on page 0 gives 150, a quarter of the way to page 1 (offset 0.25) gives (int)112.5 =
	 * 112. At position 1 it is 150*offset, 0 when settled. A tracking event is sent on every
	 * scroll callback at position 0.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		switch (position) {
		case 0:
			AndroidSdk.track("Screen解锁界面", "锁屏展示_1", "",1);
			blackMask.setBackgroundColor(Color.argb((int) (150 * (1 - positionOffset)), 0, 0,
					0));
			break;

		case 1:
			blackMask.setBackgroundColor(Color.argb((int) (150 * (positionOffset)), 0, 0,
					0));
			break;
		default:
			break;
		}

	}

	/**
	 * Page 0 dismisses immediately only in no-password mode; otherwise the unlock listeners handle
	 * dismissal. Going back to page 1 drops a settings callback that waits for an unlock.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {

		case 0:
			if (!(accountNames.length() > 0)) {
				if (unlockListener != null)
					unlockListener.onDismissed();
			}
			break;
		case 1:
			callback = null;
			break;
		}
	}

	/**
	 * Resolves the layout by resource name at run time; passing root supplies layout params
	 * without attaching, and the cast requires the layout's top view to be a MyFrameLayout.
	 */
	public MyFrameLayout inflateLayout(String name, ViewGroup root) {
		int id = context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
		return (MyFrameLayout) LayoutInflater.from(context).inflate(id, root,
				false);
	}

	/**
	 * Builds the pattern page: hides the cancel control, attaches a wrong-attempt tracker built on
	 * a ViewStub added to the page, and checks each finished pattern against every account.
	 */
	public View createGraphView() {
		graphView = inflateLayout("ivy_module_popup_graph_view", root);
		errorLayout = (LinearLayout) graphView
				.findViewWithTag("ivy_module_popup_error_message_lin");
		countdownText = (TextView) graphView
				.findViewById(R.id.ivy_module_popup_error_countdown);
		graphView.findViewWithTag("ivy_module_popup_passwd_cancel")
				.setVisibility(View.GONE);

		patternView = (LockPatternView) graphView
				.findViewWithTag("ivy_module_popup_lpv_lock");
		final LockPatternView pattern = patternView;
		ViewStub vs = new ViewStub(LockWidgetManager.getInstance()
				.getContext(), R.layout.ivy_module_popup_forbidden);
		((MyFrameLayout) graphView).addView(vs);
		final WrongAttemptTracker tracker = new WrongAttemptTracker(vs);
		tracker.inflate();
		graphView.setTag(null);
		pattern.setOnPatternListener(new LockPatternView.PatternListener() {

			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.PatternCell> list) {

				// The loop does not stop at a match: each account whose stored config equals the
				// pattern string runs the success steps and gets its own unlock-success event. A
				// queued settings callback runs after the dismissal.
				boolean noMatch = true;
				for (String item : accountList) {
					if (PatternUtils.patternToString(list).equals(
							LockWidgetManager.getInstance().getConfig(item))) {
						unlockListener.onDismissed();
						tracker.reset();
						pattern.clearPattern();
						noMatch = false;
						AndroidSdk.track("Screen解锁界面", "锁屏解锁成功_2", "", 1);
						if (callback != null)
							callback.onSettingsClicked();
						IWidgetEvent.UnlockListener listener = (IWidgetEvent.UnlockListener) LockWidgetManager
								.getInstance().getEvent(
										IWidgetEvent.EventType.UN_LOCK_SUCCESS);
						if (listener != null) {
							listener.onUnlockSuccess(item);
						}
					}
				}

				// On no match the attempt is counted, the grid shows the wrong state, and it is
				// cleared 500 ms later on the main thread so the error stays visible briefly.
				if (noMatch) {
					tracker.onWrongAttempt();
					pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							pattern.clearPattern();
						}
					}, 500);

				}
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.PatternCell> list) {
			}
		});
		pattern.clearPattern();
		return graphView;
	}

	/**
	 * Builds the keypad page; the entered digit always comes from a button's current label, so
	 * shuffling labels also changes what each button enters.
	 */
	private View createPasswdView() {
		unlockPage = inflateLayout("ivy_module_popup_passwd", root);
		dotView = (PasswdDot) unlockPage
				.findViewWithTag("ivy_module_popup_passwd_dot_id");
		final PasswdDot dot = dotView;
		usePatternButton = (Button) unlockPage
				.findViewWithTag("ivy_module_popup_use_pattern");
		
		
		usePatternButton.setVisibility(View.GONE);
		
		final String[] numBtnTagArray = {"ivy_module_popup_button0","ivy_module_popup_button1","ivy_module_popup_button2","ivy_module_popup_button3","ivy_module_popup_button4","ivy_module_popup_button5","ivy_module_popup_button6","ivy_module_popup_button7"
				,"ivy_module_popup_button8","ivy_module_popup_button9"};
		
		// shuffle the digits and backgrounds across the keypad buttons
		if (SettingsStore.isRandomEnabled()) {
			// Each button's digit (its tag index) is paired with its background, the pairs are
			// shuffled, then button i takes the label and background of pair i, so a digit keeps
			// its own background. Example: if the button tagged button3 gets the pair with index
			// 7, it shows "7" and enters '7'.
			List<ShuffledButton> buttons = new ArrayList<ShuffledButton>();
			Button buttonArr[] = new Button[10];
			for (int i = 0; i < numBtnTagArray.length; i++) {
				String tag = numBtnTagArray[i];
				Button button = (Button) unlockPage.findViewWithTag(tag);
				Drawable background = button.getBackground();
				ShuffledButton sb = new ShuffledButton(i, background);
				buttons.add(sb);
				buttonArr[i] = button;
			}
			Collections.shuffle(buttons);
			for (int i = 0; i < buttonArr.length; i ++) {
				Button button = buttonArr[i];
				buttonArr[i] = null;
				ShuffledButton shuffledButton = buttons.get(i);
				button.setText(""+shuffledButton.index);
				button.setBackgroundDrawable(shuffledButton.drawable);
				shuffledButton.clearDrawable();
			}
			buttons.clear();
			
		}

		ViewStub vs = new ViewStub(LockWidgetManager.getInstance()
				.getContext(), R.layout.ivy_module_popup_forbidden);
		((MyFrameLayout) unlockPage).addView(vs);
		// The wrong-attempt tracker is stored on the dot view and reset there on a correct PIN.
		dot.stateListener = new WrongAttemptTracker(vs);
		dot.stateListener.inflate();
		unlockPage.setTag(null);
		dot.setMatchListener(new PasswdDot.MatchListener() {

			@Override
			public void onMatch(String pwd) {
				// As with patterns, every account whose stored config equals the PIN runs the
				// success steps; the dot row is reset before the dismissal.
				for (String item : accountList) {
					if (pwd.equals(LockWidgetManager.getInstance().getConfig(
							item))) {
						dot.stateListener.reset();
						dot.resetWithCallback();
						unlockListener.onDismissed();
						AndroidSdk.track("Screen解锁界面", "锁屏解锁成功_2", "", 1);
						if (callback != null)
							callback.onSettingsClicked();
						IWidgetEvent.UnlockListener listener = (IWidgetEvent.UnlockListener) LockWidgetManager
								.getInstance().getEvent(
										IWidgetEvent.EventType.UN_LOCK_SUCCESS);
						if (listener != null)
							listener.onUnlockSuccess(item);

					}
				}
			}
		});
		dot.resetWithCallback();
		View backspace = unlockPage
				.findViewWithTag("ivy_module_popup_backspace");
		backspace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SettingsStore.isVibrateEnabled()) {
					// These flags request feedback regardless of system and view haptic settings,
					// so the app's vibrate setting alone decides.
					v.performHapticFeedback(
							HapticFeedbackConstants.VIRTUAL_KEY,
							HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
									| HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				}
				dot.deleteDigit();
			}
		});
		
		
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SettingsStore.isVibrateEnabled()) {
					v.performHapticFeedback(
							HapticFeedbackConstants.VIRTUAL_KEY,
							HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
									| HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				}
				
				Button btn = (Button) v;
				String text = btn.getText().toString();
				// Sends the label's first character, e.g. '7' for a button labelled 7.
				dot.setNumber(text.charAt(0));
			}
		};
		// One shared listener serves all ten digit buttons.
		for (String tag : numBtnTagArray) {
			unlockPage.findViewWithTag(tag).setOnClickListener(onClickListener);
		}
		return unlockPage;
	}

	/**
	 * Recycles both bitmaps, empties the page list and root, detaches the adapter and this
	 * listener from the static pager, destroys the ad view, clears the battery flag and nulls most
	 * view fields.
	 */
	public void release() {
		// recycle background
		if (null != bgBitmap) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		
		
		if (null != cropBitmap) {
			cropBitmap.recycle();
			cropBitmap = null;
		}
		// just empty page views.
		pageViews.clear();

		// clean up pattern view
		patternView = null;

		// empty root view
		root.removeAllViews();

		popupView.setBackgroundDrawable(null);
		popupView = null;
		root = null;
		pageViews = null;
		dlyView = null;
		persistentIcon = null;
		graphView = null;
		// Because the pager is static, detaching here stops it from holding this instance's pages
		// and listener.
		viewPager.setAdapter(null);
		viewPager.removeOnPageChangeListener(this);
		if (nativeAdView != null)
			AndroidSdk.destroyNativeAdView("screenlock", nativeAdView);
		frame = null;
		iconView = null;
		usePatternButton = null;
		maskBitmapHolder = null;
		cachedBitmap = null;
		popupView = null;
		SettingsStore.setBattFlag(false);
		System.gc();

	}

	/**
	 * Writes the current HH:mm time and localized date into the clock view, then asks the battery
	 * panel to refresh its own time.
	 */
	public void updateClock() {
		String time = TimeFormatter.formatTime();
		String date = TimeFormatter.formatDate(context.getApplicationContext());
		timeText.setText(time);
		dateText.setText(date);
		batteryPanel.updateTime();
	}

	/**
	 * The first battery broadcast creates the monitor; later ones update it and recompute
	 * estimates before the panel is redrawn.
	 */
	public void updateBattery(Intent intent) {
		if (batteryMonitor == null) {
			batteryMonitor = new BatteryStatus(context, intent);
		} else {
			batteryMonitor.update(intent);
			batteryMonitor.adjustEstimates();
		}
		if (batteryPanel != null)
			batteryPanel.updateBattery(batteryMonitor);
	}

	/**
	 * Serves the shared page list directly, so clearing it in release empties the adapter too;
	 * each page view is its own key object.
	 */
	public class PopupPagerAdapter extends PagerAdapter {

		private List<View> views;

		public PopupPagerAdapter(List<View> pageViews) {
			views = pageViews;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A view can have only one parent, so a page still attached elsewhere is detached
			// before it is added.
			if (null != view && null != view.getParent())
				((ViewGroup) view.getParent()).removeView(view);
			container.addView(view);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	/**
	 * Pairs a digit with the background of the button that first showed it, so both move together
	 * when shuffled.
	 */
	public static class ShuffledButton {
		int index;
		Drawable drawable;

		public ShuffledButton(int index, Drawable drawable) {
			this.index = index;
			this.drawable = drawable;
		}
		
		public void clearDrawable() {
			drawable = null;
		}
	}
	
	
	/**
	 * Single pending settings action: set by the settings click, run after each successful unlock,
	 * and cleared when page 1 is selected.
	 */
	Callback callback;

	public void setSettingsCallback(Callback cb) {
		callback = cb;
	}

	public interface Callback {
		void onSettingsClicked();
	}
}
