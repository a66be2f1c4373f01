/*
 * Builds the unlock screen shown over a locked app. The constructor inflates a container, and
 * setup picks a keypad or pattern input view by the manager's password mode, fills in the app
 * label and icon, adds an optional native ad, and wires an overflow button that reveals a
 * forgot-password link. Both input views compare the entry with the stored config of each name in
 * the comma-separated ACCOUNT_NAMES preference. A match calls the DismissListener and the
 * registered unlock-success listener with that account name. In pattern mode a miss goes to a
 * WrongAttemptTracker, and release drops the view references afterwards.
 */
package com.norvomex.module.locks.applock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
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
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.container.SharedPrefs;
import com.norvomex.module.locks.keyguard.DismissListener;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.view.LockPatternView;
import com.norvomex.module.locks.view.MyFrameLayout;
import com.norvomex.module.locks.view.PatternUtils;
import com.norvomex.module.locks.view.RedotImageView;
import com.privacy.common.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockPopupView {

    /**
     * Pairs a digit with the background drawable taken from a keypad button, so shuffling the
     * slots moves a label and its background together onto another button.
     */
    public static class ButtonSlot {
        int number;
        Drawable background;

        public ButtonSlot(int number, Drawable background) {
            this.number = number;
            this.background = background;
        }

        /**
         * Called once the drawable has been set on its new button, so the slot stops holding it.
         */
        public void clearBackground() {
            this.background = null;
        }
    }

    //context
    Context context;
    //inflater
    LayoutInflater inflater;
    //主view
    View inflatedView;
    public View rootView;
    //callback
    public DismissListener callback;
    // 图案密码view
    private View graphView;

    // 密码view
    private View passwdView;
    private PasswdDot passwdDot;

    LockPatternView patternView;//图案密码锁

    Button usePatternButton;//切换图案密码按钮

    LinearLayout errorMessageLayout; //图形密码错误提示

    TextView errorCountdown; //错误提示时间

    private ViewGroup container; //根容器

    RedotImageView dlyImage;//电量锁

    RedotImageView persistentIcon;

    private TextView appNameText;//应用名称text

    ImageButton overflowButton;//溢出菜单按钮

    TextView forgotText;//忘记密码text

    ImageView titleImage;//标题icon

    /**
     * Filled once in the constructor; every unlock attempt looks up getConfig for each entry in
     * turn.
     */
    String[] accountNameList;

    String accountNames;

    //create locker view
    public LockPopupView(Context context) {
        inflater = LayoutInflater.from(context);
        inflatedView = inflater.inflate(R.layout.ivy_module_popup_testviewpager, null);
        this.context = context;
        // Reads through the manager's context, not the constructor argument, with an empty string
        // as the default.
        accountNames = SharedPrefs.getOrPutString(LockWidgetManager.getInstance().getContext(), "ACCOUNT_NAMES", "");
        accountNameList = accountNames.split(",");
        // setup uses inflatedView and accountNameList, so it must run after both are assigned.
        setup();
    }

    public void setCallback(DismissListener cb) {
        callback = cb;
    }

    //get container view
    public View getContainer() {
        return container;
    }

    /**
     * Children are removed before container is nulled; after this getContainer returns null and
     * the instance cannot build its views again.
     */
    public void release() {
        patternView = null;
        container.removeAllViews();
        inflatedView = null;
        container = null;
        dlyImage = null;
        persistentIcon = null;
        graphView = null;
        inflatedView = null;
        System.gc();
    }

    private void setup() {
        // The inflated layout itself is the container; the chosen input view is inflated against
        // it only for layout params and is added explicitly further down.
        container = (ViewGroup) inflatedView;
        // Any mode other than KEYPAD falls back to the pattern view.
        if (LockWidgetManager.getInstance().getPasswordMode() == LockWidgetManager.PasswordMode.KEYPAD) {
            rootView = createPasswdView();
        } else {
            rootView = createPatternView();
        }

        // These tags are looked up on whichever input view was built, so both layouts must carry
        // all of them; a missing tag gives null and the calls below throw.
        dlyImage = (RedotImageView) rootView.findViewWithTag("ivy_module_popup_dly");
        persistentIcon = (RedotImageView) rootView.findViewWithTag("ivy_module_popup_icon_persistent");
        appNameText = (TextView) rootView.findViewWithTag("ivy_module_popup_app_name");
        overflowButton = (ImageButton) rootView.findViewWithTag("ivy_module_popup_overflow_id");
        forgotText = (TextView) rootView.findViewWithTag("ivy_module_popup_tv_forgot");
        titleImage = (ImageView) rootView.findViewWithTag("ivy_module_popup_title");


        dlyImage.setVisibility(View.GONE);
        persistentIcon.setVisibility(View.GONE);

        String appName = "";
        Drawable appIcon = null;
        // Any exception here, including a failed cast of the label, leaves the label empty; the
        // icon stays null unless loadIcon succeeded.
        try {
            appName = (String) context.getApplicationInfo()
                    .loadLabel(context.getPackageManager());
            appIcon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        } catch (Exception e) {
            appName = "";
        }
        appNameText.setText(appName);
        if (appIcon != null) titleImage.setBackgroundDrawable(appIcon);

        // Runs before rootView joins the container; addNativeAd finds the title and app name views
        // by tag inside this same root.
        addNativeAd((ViewGroup) rootView);

        container.addView(rootView);

        // With no quiz answer stored the overflow button is hidden, which keeps the
        // forgot-password link out of reach.
        if (SettingsStore.getQuizAnswer().equals("")) {
            overflowButton.setVisibility(View.GONE);
        } else {
            overflowButton.setVisibility(View.VISIBLE);
        }

        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forgotText.getVisibility() == View.VISIBLE) {
                    forgotText.setVisibility(View.GONE);
                } else {
                    forgotText.setVisibility(View.VISIBLE);
                }
            }
        });

        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm the popup is dismissed first, then the password settings screen
                // starts; FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
                DialogHelper.show(context, new DialogHelper.ForgotPasswordListener() {

                    @Override
                    public void onConfirm() {

                        if (callback != null) {
                            callback.onDismissed();
                        }
                        Intent intent = new Intent(context, SettingPasswordActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    /**
     * Adds the "unlock" native ad as a scroll view, full width and wrap height, at the top center.
     */
    protected static void addNativeAd(final ViewGroup root) {

        // Nothing is added unless an ad for the "unlock" slot is reported as available.
        if (AndroidSdk.hasNativeAd("unlock", 2)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            // Screens whose reported height is below 854 get a 32 dp top margin and taller ones 48
            // dp; a height of 800 takes the 32 dp branch.
            if (DisplayUtils.getScreenSize(root.getContext()).y < 854) {
                params.topMargin = DisplayUtils.dpToPx(root.getContext(), 32);
            } else {
                params.topMargin = DisplayUtils.dpToPx(root.getContext(), 48);
            }
            final TextView appNameText = (TextView) root.findViewWithTag("ivy_module_popup_app_name");
            final ImageView titleImage = (ImageView) root.findViewWithTag("ivy_module_popup_title");

            // The app name starts invisible; the scroll listener then sets title and name alpha to
            // 1 minus the offset, so an offset of 0.25 gives 0.75 and both fade as the ad scrolls.
            appNameText.setAlpha(0);

            View scrollView = AndroidSdk.peekNativeAdScrollViewWithLayout("unlock",
                    2, 1, R.layout.ivy_module_popup_native_ad_applock, new ClientNativeAd.NativeAdClickListener() {
                        @Override
                        public void onNativeAdClicked(ClientNativeAd nativeAd) {
                        }
                    }, new ClientNativeAd.NativeAdScrollListener() {
                        @Override
                        public void onNativeAdScrolled(float maxOffset) {
                            titleImage.setAlpha(1f - maxOffset);
                            appNameText.setAlpha(1f - maxOffset);
                        }
                    });

            // When no scroll view comes back nothing is added, but the app name keeps the zero
            // alpha set above.
            if (scrollView != null) {

                Log.d("aaa", "----risvscroll_true");
                root.addView(scrollView, params);
            }
            Log.d("aaa", "----risvscroll_false");
        } else {
            Log.d("aaa", "----risvscroll_3");
        }
    }

    /**
     * Inflates the pattern layout, adds the wrong-attempt overlay and installs the listener that
     * checks each finished pattern against every account.
     */
    private View createPatternView() {
        graphView = inflateLayout("ivy_module_popup_graph_view", container);
        final View root = graphView;
        errorMessageLayout = (LinearLayout) root.findViewWithTag("ivy_module_popup_error_message_lin");
        errorCountdown = (TextView) root.findViewById(R.id.ivy_module_popup_error_countdown);

        root.findViewWithTag("ivy_module_popup_passwd_cancel").setVisibility(View.GONE);

        patternView = (LockPatternView) root.findViewWithTag("ivy_module_popup_lpv_lock");
        final LockPatternView pattern = patternView;

        // The stub for the forbidden layout is appended to the root, which must be a MyFrameLayout
        // as inflateLayout's cast ensures, and the tracker inflates it at once.
        final ViewStub vs = new ViewStub(LockWidgetManager.getInstance().getContext(), R.layout.ivy_module_popup_forbidden);
        ((MyFrameLayout) root).addView(vs);
        final WrongAttemptTracker tracker = new WrongAttemptTracker(vs);
        tracker.inflate();
        root.setTag(null);
        // Posted 500 ms after a wrong pattern, so the red pattern stays visible before being
        // wiped.
        final Runnable reset = new Runnable() {
            @Override
            public void run() {
                pattern.clearPattern();
            }
        };

        pattern.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> cells) {
                // The loop does not stop at a match, so accounts sharing one pattern each trigger
                // dismissal and an unlock-success call; correct only records whether any matched.
                boolean correct = false;
                for (String accountName : accountNameList) {
                    String psw = PatternUtils.patternToString(cells);
                    if (psw.equals(LockWidgetManager.getInstance().getConfig(accountName))) {
                        if (callback != null) {
                            callback.onDismissed();
                        }
                        tracker.reset();
                        pattern.clearPattern();
                        IWidgetEvent.UnlockListener listener = (IWidgetEvent.UnlockListener) LockWidgetManager.getInstance().getEvent(IWidgetEvent.EventType.UN_LOCK_SUCCESS);
                        if (listener != null) listener.onUnlockSuccess(accountName);
                        correct = true;
                    }
                }
                // A miss is counted by the tracker, drawn in Wrong mode, then cleared by reset on
                // the main looper half a second later.
                if (!correct) {
                    tracker.onWrongAttempt();
                    pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(reset, 500);
                }
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> cells) {
            }
        });

        // Starts the freshly built view with no pattern drawn.
        pattern.clearPattern();

        return root;
    }

    /**
     * Inflates the keypad layout, attaches the wrong-attempt overlay to the dot view, and wires
     * the backspace and digit buttons to the entry held by PasswdDot.
     */
    private View createPasswdView() {
        passwdView = inflateLayout("ivy_module_popup_passwd", container);
        final View root = passwdView;
        final PasswdDot dot = (PasswdDot) root.findViewWithTag("ivy_module_popup_passwd_dot_id");

        usePatternButton = (Button) root.findViewWithTag("ivy_module_popup_use_pattern");
        usePatternButton.setVisibility(View.GONE);

        passwdDot = dot;
        final ViewStub vs = new ViewStub(LockWidgetManager.getInstance().getContext(), R.layout.ivy_module_popup_forbidden);
        ((MyFrameLayout) root).addView(vs);
        // The tracker is kept on the dot as its stateListener; in this method it is only reset, on
        // a match.
        dot.stateListener = new WrongAttemptTracker(vs);
        dot.stateListener.inflate();

        root.setTag(null);

        dot.setMatchListener(new PasswdDot.MatchListener() {
            @Override
            public void onMatch(String psw) {
                // As in pattern mode, every matching account fires the callbacks; here the tracker
                // and input are reset before the popup is dismissed.
                for (String accountName : accountNameList) {
                    if (psw.equals(LockWidgetManager.getInstance().getConfig(accountName))) {
                        dot.stateListener.reset();
                        dot.resetWithCallback();
                        if (callback != null) {
                            callback.onDismissed();
                        }
                        IWidgetEvent.UnlockListener listener = (IWidgetEvent.UnlockListener) LockWidgetManager.getInstance().getEvent(IWidgetEvent.EventType.UN_LOCK_SUCCESS);
                        if (listener != null) listener.onUnlockSuccess(accountName);
                    }
                }

            }
        });
        // Starts the keypad with an empty entry.
        dot.resetWithCallback();//clear input

        View.OnClickListener backspaceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SettingsStore.isVibrateEnabled()) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
                dot.deleteDigit();
            }
        };
        root.findViewWithTag("ivy_module_popup_backspace").setOnClickListener(backspaceListener);

        String[] btnNames = new String[]{
                "ivy_module_popup_button0",
                "ivy_module_popup_button1",
                "ivy_module_popup_button2",
                "ivy_module_popup_button3",
                "ivy_module_popup_button4",
                "ivy_module_popup_button5",
                "ivy_module_popup_button6",
                "ivy_module_popup_button7",
                "ivy_module_popup_button8",
                "ivy_module_popup_button9"};

        // With random order on, the ten digits and their backgrounds are shuffled across the ten
        // buttons; if the slot for 7 lands at index 0, button0 shows "7" with button7's former
        // background.
        if (SettingsStore.isRandomEnabled()) {
            List<ButtonSlot> slots = new ArrayList<>();
            Button[] buttons = new Button[10];
            for (int i = 0; i < btnNames.length; i++) {
                Button button = (Button) root.findViewWithTag(btnNames[i]);
                Drawable bg = button.getBackground();
                slots.add(new ButtonSlot(i, bg));
                buttons[i] = button;
            }
            Collections.shuffle(slots);
            for (int i = 0; i < buttons.length; i++) {
                Button button = buttons[i];
                // Arrays and slots are emptied as they are consumed so no extra references to
                // buttons or drawables remain.
                buttons[i] = null;
                ButtonSlot slot = slots.get(i);
                button.setText(slot.number + "");
                button.setBackgroundDrawable(slot.background);
                slot.clearBackground();
            }
            slots.clear();
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SettingsStore.isVibrateEnabled()) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
                // The digit comes from the button's label, not its tag, so shuffled keypads still
                // enter what the user sees; each label is a single character.
                Button digit = (Button) view;
                char number = digit.getText().charAt(0);
                dot.setNumber(number);
            }
        };

        for (String btnName : btnNames) {
            root.findViewWithTag(btnName).setOnClickListener(listener);
        }

        return passwdView;
    }

    /**
     * Resolves the layout by name at runtime; an unknown name gives id 0 and inflate throws, and
     * the layout root must be a MyFrameLayout for the cast. It is not attached to container.
     */
    public MyFrameLayout inflateLayout(String layoutId, ViewGroup container) {
        return (MyFrameLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier(layoutId, "layout", context.getPackageName()), container, false);
    }
}
