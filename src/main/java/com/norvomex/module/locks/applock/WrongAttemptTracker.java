/*
 * Counts failed unlock attempts and shows a lockout countdown in a view inflated from a ViewStub.
 * inflate must run first: until the view exists, onWrongAttempt counts nothing. Every fifth wrong
 * attempt starts a lockout whose length grows by five seconds per round, up to 25 seconds. reset,
 * called after a correct entry, clears all counters. The first wrong attempt after construction or
 * reset fires the intruder listener once.
 */
package com.norvomex.module.locks.applock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.module.locks.R;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;

public class WrongAttemptTracker{
    private int attemptCount;
    private ViewStub stub;
    private View view;
    private LinearLayout.LayoutParams wrongInfoParams;
    /**
     * Cleared after the intruder event fires and set again by reset, so the event fires at most
     * once per reset.
     */
    private boolean intruderPending = true;
    private int lockoutDuration = 0;
    private ValueAnimator animator;

    public WrongAttemptTracker(ViewStub stub) {
        this.stub = stub;
    }

    /**
     * Counts completed groups of five wrong attempts. It selects the lockout length and is cleared
     * only by reset.
     */
    private int failureRound = 0;

    public void reset() {
        attemptCount = 0;
        failureRound = 0;
        lockoutDuration = 0;
        Log.i("sdsd", "----right");
        intruderPending = true;
    }


    public void onWrongAttempt() {
        // Before inflate, view is null, so wrong attempts are not counted at all.
        if (view != null) {
            attemptCount++;

            Log.i("time", "----"+attemptCount);

            if (attemptCount == 1 && intruderPending) {
                IWidgetEvent.IntruderListener listener = (IWidgetEvent.IntruderListener) LockWidgetManager.getInstance().getEvent(IWidgetEvent.EventType.ON_INTRUDER_EVENT);
                if (listener != null) {
                    listener.onIntruder();
                }
                intruderPending = false;
            }
            // Example: on the fifth wrong attempt attemptCount reaches 5, which is above 4, so it
            // goes back to 0 and round 1 gives a 5000 ms lockout. The tenth wrong attempt gives
            // round 2 and 10 s. The sixth round and every later one stay at 25 s.
            if (attemptCount > 4) {
                attemptCount = 0;
                failureRound++;
                // Rounds 1 to 5 give round × 5000 ms. Any later round is capped at 25000 ms.
                switch (failureRound) {
                    case 1:
                        lockoutDuration = 5000;
                        break;
                    case 2:
                        lockoutDuration = 10000;
                        break;
                    case 3:
                        lockoutDuration = 15000;
                        break;
                    case 4:
                        lockoutDuration = 20000;
                        break;
                    case 5:
                        lockoutDuration = 25000;
                        break;
                    default:
                        lockoutDuration = 25000;
                        break;
                }
                // The countdown row sits higher in keypad mode, with a bottom margin of 150 px,
                // than in pattern mode, with 230 px. setMargins takes pixels.
                wrongInfoParams = (LinearLayout.LayoutParams) view.findViewById(R.id.ivy_module_popup_wrong_inf_lin).getLayoutParams();

                if (LockWidgetManager.getInstance().getPasswordMode() == LockWidgetManager.PasswordMode.KEYPAD) {
                    wrongInfoParams.setMargins(0, 0, 0, 150);
                } else {
                    wrongInfoParams.setMargins(0, 0, 0, 230);
                }
                // Ticks every 1000 ms. Each tick shows the remaining seconds truncated, for
                // example 4999 ms shows "(4)".
                CountDownTimer cdt = new CountDownTimer(lockoutDuration, 1000) {//构造CountDownTimer对象
                    @Override
                    public void onTick(long millisUntilFinished) {
                        LinearLayout wrongInfo = (LinearLayout) view.findViewById(R.id.ivy_module_popup_wrong_inf_lin);

                        TextView tvPrompt = (TextView) view.findViewById(R.id.ivy_module_popup_wrong_inf);
                        TextView tvWait = (TextView) view.findViewById(R.id.ivy_module_popup_count_down);

                        // The layout params are applied again on every tick.
                        wrongInfo.setLayoutParams(wrongInfoParams);
                        tvPrompt.setVisibility(View.VISIBLE);
                        tvWait.setText("(" + millisUntilFinished / 1000 + ")");

                    }

                    @Override
                    public void onFinish() {//计时完毕时触发
                        hideWrongInfo();
                    }

                };
                cdt.start();
                // The animator animates the background color from 0 to 0, which leaves the
                // background transparent.
                animator.start();
                // While the countdown runs, the view is clickable, so it consumes taps that reach
                // it.
                showCountDown();
            }
        }
    }

    public void inflate(){
        // A ViewStub leaves its parent once it is inflated, so a second call finds no parent and
        // does nothing.
        if (stub.getParent() != null) {
            view = stub.inflate();
            animator = ObjectAnimator.ofInt(view, "backgroundColor",  0, 0);
            hideWrongInfo();
        }
    }

    public void hideWrongInfo() {
        // Requires inflate to have run, because view must not be null. The timer's onFinish also
        // calls this method.
        TextView tv = (TextView) view.findViewById(R.id.ivy_module_popup_wrong_inf);
        tv.setVisibility(View.GONE);

        view.findViewById(R.id.ivy_module_popup_count_down).setVisibility(View.GONE);
        view.setClickable(false);
        // Clearing the background and clickability lets touches pass through the view again.
        view.setBackgroundDrawable(null);
    }

    public void showCountDown(){
        view.findViewById(R.id.ivy_module_popup_count_down).setVisibility(View.VISIBLE);
        view.setClickable(true);
    }
}
