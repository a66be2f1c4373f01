/*
 * Activity where the user sets the lock secret, either a numeric PIN entered twice on a keypad or
 * a pattern drawn twice. The "set" intent extra chooses the layout, and the "accountName" extra is
 * the key under which the secret is stored. Both flows end the same way: they store the password
 * mode and the secret in LockWidgetManager, notify the SET_LOCK_SUCCESS listener if one is
 * registered, and set result code 1. The keypad flow keeps its state in firstInput, keypadStep and
 * the PasswdDot view. The pattern flow keeps its state in confirmingPattern and savedPattern
 * across the two draws.
 */
package com.norvomex.module.locks.applock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.module.locks.R;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.view.LockPatternView;
import com.norvomex.module.locks.view.LockPatternView.DisplayMode;
import com.norvomex.module.locks.view.LockPatternView.PatternCell;
import com.norvomex.module.locks.view.LockPatternView.PatternListener;
import com.norvomex.module.locks.view.PatternUtils;

import java.util.ArrayList;
import java.util.List;

public class SetupPattern extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the value read from the most recent intent is shared by every instance, including
     * subclasses. It is null when the intent has no "accountName" extra.
     */
    private static String accountName = "";


    /**
     * Assigned in onCreate and used as the Context for toasts, including those shown from inner
     * listeners.
     */
    public SetupPattern activity;
    /**
     * Bound only by setupPatternLayout. In keypad mode it stays null.
     */
    public LockPatternView patternView;

    /**
     * 用于重试的保存密码
     */
    public List<PatternCell> savedPattern;

    /**
     * 是否已显示重试提示
     */
    public boolean confirmingPattern = false;

    /**
     * Nothing in this class sets it to true. When it is true, both layouts hide their back button.
     */
    public boolean hideBackButton = false;

    /**
     * 是否处于首次输入状态（尚未输入数字）
     */
    public boolean firstInput = true;


    /**
     * 当前处于哪一步
     */
    public byte keypadStep = 0;


    /**
     * Bound only by setupKeypadLayout. onClick and the keypad handlers dereference it, so the
     * digit buttons work only in keypad mode.
     */
    PasswdDot passwdDots;
    String appLabel;
    /**
     * tipView and cancelButton are bound only in setupPatternLayout. showDrawPrompt and
     * showConfirmPrompt depend on them.
     */
    TextView tipView;
    Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The self-reference is set before super.onCreate, so it is already available to anything
        // that runs during creation.
        activity = this;
        super.onCreate(savedInstanceState);

        initFromIntent();
    }


    /**
     * 根据Intent中的set值显示加锁界面
     */
    public void initFromIntent() {
        // The default is 0, so an intent without a "set" extra shows the keypad. A value other
        // than 0 or 1 leaves the activity with no content view.
        byte setMode = getIntent().getByteExtra("set", (byte) 0);
        accountName = getIntent().getStringExtra("accountName");
        //显示加锁APP的名字
        try{
            // This is the label of the application that owns LockWidgetManager's context, not of
            // this activity. The cast to String throws if the label is another CharSequence type,
            // and that failure, like any other here, leaves the title blank.
            appLabel = (String) LockWidgetManager.getInstance().getContext().getApplicationInfo().loadLabel(getPackageManager());
        }catch (Exception e){
            appLabel = "";
        }

        switch (setMode) {
            case 0:
                setupKeypadLayout();
                break;

            case 1:
                setupPatternLayout();
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Assumes every view that uses this listener is a Button whose text begins with the digit
        // to enter. A button with empty text would throw.
        Button key = (Button) view;
        passwdDots.setNumber(key.getText().charAt(0));

        // The first digit turns the done button from "use graphic" into "next". Backspacing to
        // empty turns it back.
        if (firstInput) {
            firstInput = false;
            Button doneButton = (Button) findViewById(R.id.ivy_module_popup_ok);
            doneButton.setText(R.string.ivy_module_popup_next);
            doneButton.setTextColor(getResources().getColor(R.color.ivy_module_popup_body_text_1_inverse));
        }
    }


    /**
     * 显示空密码的吐司提示
     */
    public void showEmptyPasswordToast() {
        Toast toast = Toast.makeText(activity, R.string.ivy_module_popup_passwd_empty, Toast
                .LENGTH_SHORT);
        // Centered vertically so the toast is not hidden behind the keypad at the bottom.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }


    public void showDrawPrompt() {
        // Returns to the first-draw state. The tip goes back to its normal color, the cancel
        // button is hidden, and its listener is replaced with a no-op, so the hidden button does
        // nothing.
        confirmingPattern = false;
        tipView.setTextColor(getResources().getColor(R.color.ivy_module_popup_body_text_1_inverse));

        tipView.setText(R.string.ivy_module_popup_draw_graphical_passwd);
        tipView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setText(R.string.ivy_module_popup_use_normal);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }


    public void showConfirmPrompt() {
        // Entered only after a valid first draw. The cancel button becomes a redraw button.
        // Redrawing returns to showDrawPrompt, and the next valid draw overwrites savedPattern.
        confirmingPattern = true;

        tipView.setText(R.string.ivy_module_popup_draw_graphical_passwd_again);

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.ivy_module_popup_reset_passwd_2_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击了重画按钮
                showDrawPrompt();
            }
        });
    }

    /**
     * 绘制界面布局
     */
    void setupPatternLayout() {
        setContentView(R.layout.ivy_module_popup_graph_view_settle);
        cancelButton = (Button) findViewById(R.id.ivy_module_popup_passwd_cancel);
        TextView title = (TextView) findViewById(R.id.ivy_module_popup_title_name);
        title.setText(appLabel);
        tipView = (TextView) findViewById(R.id.ivy_module_popup_tip);
        View backButton = findViewById(R.id.ivy_module_popup_back);
        if (hideBackButton) {
            backButton.setVisibility(View.GONE);
        }

        patternView = (LockPatternView) findViewById(R.id.ivy_module_popup_lpv_lock);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        patternView.setOnPatternListener(new PatternListener() {

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternDetected(List<PatternCell> pattern) {

                // In confirm mode the new draw is checked only against savedPattern. The
                // three-cell minimum is not applied again.
                if (confirmingPattern) {
                    if (!PatternUtils.patternsEqual(pattern, savedPattern)) {
                        // On a mismatch the pattern shows as wrong in red for 700 ms. It is then
                        // cleared and the user is asked again, still in confirm mode with the same
                        // saved pattern.
                        patternView.setDisplayMode(DisplayMode.Wrong);

                        tipView.setTextColor(0xffcc0000);
                        tipView.setText(R.string.ivy_module_popup_passwd_not_match);

                        // The handler is tied to the main looper, so the delayed reset touches the
                        // views on the UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternView.clearPattern();
                                tipView.setTextColor(getResources().getColor(R.color.ivy_module_popup_body_text_1_inverse));
                                tipView.setText(R.string.ivy_module_popup_draw_graphical_passwd_again);
                            }
                        }, 700);

                    } else {  // 2次密码一致
                        try {
                            // The mode is stored before the secret. An exception from either call
                            // or from the listener shows the failure toast, and because it is
                            // thrown before setResult, no result is set.
                            LockWidgetManager.getInstance().setPasswordMode(LockWidgetManager.PasswordMode.PATTERN);
                            LockWidgetManager.getInstance().setConfig(accountName, PatternUtils.patternToString(savedPattern));
                            //回调设置通知
                            IWidgetEvent.SetLockListener setLockListener = (IWidgetEvent.SetLockListener) LockWidgetManager.getInstance().getEvent(IWidgetEvent.EventType.SET_LOCK_SUCCESS);
                            if (setLockListener != null)
                                setLockListener.onSetLockEnd(SetupPattern.this);
                            // The result code is 1, not RESULT_OK, which is -1, so callers must
                            // check for 1. The activity is not finished here.
                            SetupPattern.this.setResult(1);// 加锁成功，返回OK
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, R.string.ivy_module_popup_passwd_is_set_fail, Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {

                    // A draw of fewer than three cells is rejected. For example, a two-cell draw
                    // flashes red, confirm mode is not entered, and after 700 ms the user is asked
                    // to draw again.
                    if (pattern.size() < 3) { // 太短了
                        patternView.setDisplayMode(DisplayMode.Wrong);

                        tipView.setTextColor(0xffcc0000);
                        tipView.setText(R.string.ivy_module_popup_pattern_too_small);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternView.clearPattern();
                                tipView.setTextColor(getResources().getColor(R.color.ivy_module_popup_body_text_1_inverse));

                                tipView.setText(R.string.ivy_module_popup_draw_graphical_passwd_again);
                            }
                        }, 700);
                    } else {
                        // The cells are copied, so the saved pattern is independent of the list
                        // the view passed in.
                        if (savedPattern == null) {
                            savedPattern = new ArrayList<PatternCell>(pattern);
                        } else {
                            // After a redraw the existing list is reused and its contents are
                            // replaced by the new draw.
                            savedPattern.clear();
                            savedPattern.addAll(pattern);
                        }

                        // The first draw is cleared before the confirm prompt, so the second draw
                        // starts from an empty grid.
                        patternView.clearPattern();
                        showConfirmPrompt();
                    }
                }
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternCell> pattern) {
            }

        });

        // The pattern layout always starts in the first-draw state.
        showDrawPrompt();
    }

    /**
     * 绘制密码输入界面
     */

    public void setupKeypadLayout() {
        setContentView(R.layout.ivy_module_popup_passwd_settle);

        //隐藏返回按键
        View backButton = findViewById(R.id.ivy_module_popup_back);
        TextView title = (TextView) findViewById(R.id.ivy_module_popup_title_name);
        title.setText(appLabel);
        if (hideBackButton) {
            backButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.ivy_module_popup_backspace);
        imageView.setColorFilter(getResources().getColor(R.color.ivy_module_popup_numpad_color));

        passwdDots = (PasswdDot) findViewById(R.id.ivy_module_popup_passwd_dot_id);
        // During the first entry the check is skipped. It is turned on only in the confirm step,
        // keypadStep 1, and each handler below switches it in step with keypadStep.
        passwdDots.setSkipCheck(true);
        // PasswdDot calls onMatch with the PIN. It is stored in keypad mode, the listener gets
        // onSetLockEnd, and the result is 1. No exception is caught here.
        passwdDots.setMatchListener(new PasswdDot.MatchListener() {
            @Override
            public void onMatch(String passwd) {
                LockWidgetManager.getInstance().setPasswordMode(LockWidgetManager.PasswordMode.KEYPAD);
                LockWidgetManager.getInstance().setConfig(accountName, passwd);

                //回调设置通知
                IWidgetEvent.SetLockListener setLockListener = (IWidgetEvent.SetLockListener) LockWidgetManager.getInstance().getEvent(IWidgetEvent.EventType.SET_LOCK_SUCCESS);
                if (setLockListener != null)
                    setLockListener.onSetLockEnd(SetupPattern.this);

                SetupPattern.this.setResult(1);// 加锁成功，返回OK
            }
        });
        final Button doneButton = (Button) findViewById(R.id.ivy_module_popup_ok);
        doneButton.setText(R.string.ivy_module_popup_use_graphic);
        doneButton.setVisibility(View.VISIBLE);
        // Removing the background makes the button look like plain text. This is repeated after
        // each label change.
        doneButton.setBackgroundDrawable(null);
        doneButton.setTextColor(getResources().getColor(R.color.ivy_module_popup_body_text_1_inverse));

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Before any digit is entered, the button reads "use graphic" and pressing it does
                // nothing here.
                if (firstInput) {
                    return;
                }

                // In step 0 with digits entered, the flow moves to the confirm step. Checking is
                // turned on and the dots are cleared so the PIN is typed again, and PasswdDot then
                // checks that second entry.
                if (keypadStep == 0) {//第一次进入密码输入，完成按钮用于进入到确认密码状态
                    if (passwdDots.isEmpty()) {
                        showEmptyPasswordToast();
                        return;
                    } else {
                        keypadStep++;
                        passwdDots.setSkipCheck(false);
                        //重置密码点
                        passwdDots.resetWithCallback();
                        doneButton.setText(R.string.ivy_module_popup_reset_passwd_2_btn);
                        doneButton.setTextColor(getResources().getColor(R.color.ivy_module_popup_body_text_1_inverse));
                        doneButton.setBackgroundDrawable(null);
                        TextView title = (TextView) findViewById(R.id.ivy_module_popup_title);
                        title.setText(R.string.ivy_module_popup_confirm_pass);
                        TextView tip = (TextView) findViewById(R.id.ivy_module_popup_tip);
                        tip.setText(R.string.ivy_module_popup_confirm_passwd_tip);
                    }
                    return;
                }

                // In step 1 the button reads "reset". Pressing it returns to the full first-entry
                // state, including firstInput true and the "use graphic" label.
                if (keypadStep == 1) { //第二次，完成按钮用于重设密码，回到第一次输入状态
                    keypadStep = 0;
                    passwdDots.setSkipCheck(true);
                    passwdDots.resetWithCallback();

                    firstInput = true;
                    doneButton.setText(R.string.ivy_module_popup_use_graphic);
                    TextView title = (TextView) findViewById(R.id.ivy_module_popup_title);
                    title.setText(R.string.ivy_module_popup_set_pass);
                    TextView tip = (TextView) findViewById(R.id.ivy_module_popup_tip);
                    tip.setText(R.string.ivy_module_popup_set_passwd_tip);
                    return;
                }
            }
        });

        //退格
        View backSpace = findViewById(R.id.ivy_module_popup_backspace);

        backSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the deletion, an empty field puts the done button back in its first-input
                // form.
                passwdDots.deleteDigit();

                if (passwdDots.isEmpty()) {
                    // This runs only once per emptying, because firstInput is set to true
                    // immediately.
                    if (!firstInput) { //没有密码内容后，让回到第一次输入密码的状态（“下一步”-->"图案密码"）
                        firstInput = true;
                        doneButton.setText(R.string.ivy_module_popup_use_graphic);
                        doneButton.setBackgroundDrawable(null);
                        doneButton.setTextColor(getResources().getColor(R.color.ivy_module_popup_body_text_1_inverse));
                    }
                }
            }
        });

        //取消
        View cancel = findViewById(R.id.ivy_module_popup_passwd_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // keypadStep only ever holds 0 or 1. In step 0 cancel leaves; in step 1 it steps
                // back to 0, where the done button is "next" again.
                if (keypadStep == 0) { // 用户点击了取消
                    onBackPressed();
                } else { //用户点击了重设密码按钮
                    keypadStep--;
                    //重置密码点
                    passwdDots.setSkipCheck(true);
                    // Unlike the done button's reset, this path leaves firstInput false. Pressing
                    // done before typing therefore shows the empty-password toast instead of being
                    // ignored.
                    passwdDots.resetWithCallback();

                    TextView title = (TextView) findViewById(R.id.ivy_module_popup_title);
                    title.setText(R.string.ivy_module_popup_set_pass);
                    doneButton.setText(R.string.ivy_module_popup_next);
                }
            }
        });

    }

}
