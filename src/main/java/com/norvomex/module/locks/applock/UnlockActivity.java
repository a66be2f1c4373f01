/*
 * Lock screen shown before a locked app, built on the setup activity. Its super.onCreate first
 * builds a setup layout from the intent, and setContentView then replaces that layout with a
 * fragment container. On every start it calls LockScreenHelper.show and places the keypad or
 * pattern fragment that matches the stored password mode. Back sends the user to the home screen
 * instead of leaving to the locked app.
 */
package com.norvomex.module.locks.applock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.client.AndroidSdk;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.manager.LockWidgetManager;

public class UnlockActivity extends SetupPattern{

    PatternFragment patternFragment;
    KeypadFragment keypadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSdk.onCreate(this);
        // Replaces the layout that SetupPattern.onCreate installed through initFromIntent.
        setContentView(R.layout.ivy_module_popup_passwd_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onStart() {
        // The returned value is discarded. The static accountName keeps whatever SetupPattern read
        // in onCreate.
        getIntent().getStringExtra("accountName");
        super.onStart();
        showLockScreen();
        // Mode 0 shows the keypad fragment and mode 1 shows the pattern fragment. Any other mode
        // leaves the container unchanged.
        showFragmentForMode(LockWidgetManager.getInstance().getPasswordMode().getMode());
    }

    public void showFragmentForMode(int mode){
        switch (mode){
            case 0: {
                // Each fragment is created once per activity instance and reused on later starts.
                if (keypadFragment == null) {
                    keypadFragment = new KeypadFragment();
                }
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.ivy_module_popup_fragment_container, keypadFragment).
                        commitAllowingStateLoss();
            }
            break;
            case 1: {
                if (patternFragment == null) {
                    patternFragment = new PatternFragment();
                }
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.ivy_module_popup_fragment_container, patternFragment).
                        commitAllowingStateLoss();
            }
            break;
            default:
                break;
        }
    }

    protected void showLockScreen(){
        LockScreenHelper.show(LockWidgetManager.getInstance().getContext(), false, true,"");
    }


    @Override
    protected void onResume() {
        AndroidSdk.onResume(this);
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // Starts the home screen. This activity is not finished, so it stays in its task behind
        // home.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_FROM_BACKGROUND);
        startActivity(i);

    }



}
