/*
 * Row of up to ten dot images that records entered digit characters and compares them with stored
 * passcodes as each digit arrives. Patterns come from LockWidgetManager's config for each name in
 * the stored account list, or, after setSkipCheck(false), from the digits typed so far. A match
 * disables the matched dots and reports the pattern to the MatchListener. Filling all ten dots
 * without a match selects them, plays the shake animation and tells the WrongAttemptTracker, and
 * the animation's end resets the row. Input is ignored while that animation runs.
 */
package com.norvomex.module.locks.applock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvomex.module.locks.container.SharedPrefs;
import com.norvomex.module.locks.manager.LockWidgetManager;

import java.util.ArrayList;
import java.util.List;

public class PasswdDot extends LinearLayout {

    ImageView[] dots;
    char[] digits;
    byte count = 0;
    public WrongAttemptTracker stateListener; // notified on a match, on reset and on too many digits
    /**
     * Set to 9 by initDots for ten dots; count above it means the row is full.
     */
    byte maxIndex;   // index of the last dot
    boolean animating = false;
    Animation shakeAnimation;
    List<char[]> savedPatterns;
    MatchListener matchListener;
    public boolean skipCheck;

    private int resourceId(String name, String type){
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public PasswdDot(Context context,AttributeSet attrs) {
        super(context, attrs);
        int dot = resourceId("ivy_module_popup_passwd_dot", "drawable");
        initDots(10, attrs == null ? dot : attrs.getAttributeResourceValue(null, "drawable", dot));

        savedPatterns = new ArrayList<>();
        // Each listed name gives one pattern; a pattern of length zero can never match, since
        // count is never -1.
        String[] accounts = SharedPrefs.getOrPutString(LockWidgetManager.getInstance().getContext(), "ACCOUNT_NAMES", "").split(",");
        for (String account : accounts) {
            savedPatterns.add(LockWidgetManager.getInstance().getConfig(account).toCharArray());
        }

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), resourceId("ivy_module_popup_shake_dot","anim"));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the dots before animating is dropped, so input stays blocked until the
                // row is empty again.
                reset();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
        });
    }

    private void initDots(int maxCount, int resource) {
        digits = new char[maxCount];
        dots = new ImageView[maxCount];
        int dotSize = getResources().getDimensionPixelSize(resourceId("ivy_module_popup_passwd_dot_size","dimen"));
        for (int i = 0; i < maxCount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageResource(resource);
            dots[i].setVisibility(View.GONE);   //hide all images

            LayoutParams param = new LayoutParams(dotSize, dotSize);
            param.setMargins(8, 8, 8, 8);
            addView(dots[i], param);
        }
        // INVISIBLE keeps one dot's space in the layout while the row is empty, where GONE would
        // collapse it.
        dots[0].setVisibility(View.INVISIBLE);  // make first image INVISIBLE
        this.maxIndex = (byte) (maxCount - 1);
    }

    public PasswdDot(Context context) {
        this(context, null);
    }
    public boolean isEmpty() {
        return count == 0;
    }
    /**
     * While skipCheck is true, digits are not checked. Setting it false makes the digits entered so far
     * the only pattern, e.g. to confirm a newly entered code.
     */
    public void setSkipCheck(boolean skipCheck) {
        this.skipCheck = skipCheck;
        if(!this.skipCheck){
            this.savedPatterns.clear();
            // Copies only the first count digits, e.g. after entering 5 8 3 the sole pattern is
            // "583".
            this.savedPatterns.add(new char[count]);
            System.arraycopy(this.digits, 0, this.savedPatterns.get(0), 0, this.count);
        }
    }

    public void setMatchListener(MatchListener matchListener) {
        this.matchListener = matchListener;
    }

    public interface MatchListener {
        void onMatch(String pass);
    }

    public void setNumber(char n) {
        if (animating || count > maxIndex) return;// if animation going on or count > maximum index

        if (count <= maxIndex) {// maximum number possible check
            digits[count] = n; // set digit to entered number
            dots[count].setVisibility(View.VISIBLE);
            // do the check of password here

            if (!skipCheck)// if the digits are to be checked
            {




                for (int j = 0; j < savedPatterns.size(); j++)
                {
                    int size = savedPatterns.get(j).length;


                    // A pattern is compared only when the digit just stored is its last one: for
                    // "1234" (size 4) that is when the fourth digit lands at count 3.
                    if (count == size - 1) {


                        boolean match = true;
                        for (int i = 0; i < size; i++) {
                            if (savedPatterns.get(j)[i] != digits[i]) {
                                match = false;
                                break;
                            }
                        }

                        if (match) {
                            //pass check
                            for (int i = 0; i < size; i++) {
                                dots[i].setEnabled(false);
                            }
                            // Returns before count++, leaving count one below the number of
                            // visible dots.
                            matchListener.onMatch(new String(savedPatterns.get(j)));
                            if (stateListener != null) stateListener.reset();

                            return;
                        }
                    }
                }
            }
        }

        count++;
        // Reached on the tenth unmatched digit: count goes from 9 to 10, which exceeds maxIndex.
        if (count > maxIndex) {
            for (ImageView dot : dots) {
                dot.setSelected(true);
            }
            startAnimation(shakeAnimation);
            if (stateListener != null)
                stateListener.onWrongAttempt();
        }
    }

    public void deleteDigit() {
        if (animating) return; // check for animation
        if (count > 0) {//delete only when count >0
            count--; // count decrement
        }
        // After the decrement, count indexes the dot just removed; dot 0 is made INVISIBLE rather
        // than GONE to keep its space. With count already 0 nothing is removed.
        if (count == 0)// if ==0 make it invisible
        {
            dots[count].setVisibility(View.INVISIBLE);
        } else {// else make it gone
            dots[count].setVisibility(View.GONE);
        }
    }

    public void reset() {
        count = 0;
        for (ImageView dot : dots) {
            dot.setEnabled(true);
            dot.setSelected(false);
            dot.setVisibility(View.GONE);
        }
        dots[0].setVisibility(View.INVISIBLE);
    }

    /**
     * Same as reset but also tells the tracker, which plain reset at animation end does not.
     */
    public void resetWithCallback() {
        reset();
        if (stateListener != null)
            stateListener.reset();
    }
}
