/*
 * Full-screen activity that shows one of two loading animations on a colored background, then
 * finishes itself after a delay and tells LoadingMaster. The chosen view is started in onCreate
 * and a delayed runnable ends it. releaseAnimations stops both views and removes the pending
 * runnable, whether the activity ends by the timer or by being destroyed.
 */
package com.norvomex.module.loading;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvomex.module.locks.R;

public class StartAnimActivity extends Activity {
    private FrameLayout backgroundLayout;
    private BoxAnimView boxAnimView;
    private WindMillAnimView windMillAnimView;
    private Handler handler = new Handler();
    private Runnable finishRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ivy_module_loading_activity_start_anim);
        backgroundLayout = (FrameLayout) findViewById(R.id.ivy_module_loading_main_back);
        boxAnimView = (BoxAnimView) findViewById(R.id.ivy_module_loading_box_anim_view);
        windMillAnimView = (WindMillAnimView) findViewById(R.id.ivy_midule_loading_windmill_anim_view);
        String animType = getIntent().getStringExtra("animType");
        int backColor = getIntent().getIntExtra("bgColor",getResources().getColor(R.color.ivy_module_loading_default_back_color));
        // The defaults apply only when an extra is absent. LoadingMaster.start always supplies all
        // three, with the delay in milliseconds.
        int delay = getIntent().getIntExtra("delay",6000);
        backgroundLayout.setBackgroundColor(backColor);
        // Any type other than WIND_MILL, including BOX, shows the box animation, which then chains
        // through its own stages.
        if (animType.equals(LoadingMaster.AnimType.WIND_MILL.toString())) {
            windMillAnimView.setVisibility(View.VISIBLE);
            boxAnimView.setVisibility(View.GONE);
            windMillAnimView.startAnimations();
        } else {
            windMillAnimView.setVisibility(View.GONE);
            boxAnimView.setVisibility(View.VISIBLE);
            boxAnimView.startScaleAnimation();
        }

        finishRunnable = new Runnable() {
            @Override
            public void run() {
                releaseAnimations();
                finish();
                LoadingMaster.notifyFinished(true);
            }
        };
        handler.postDelayed(finishRunnable,delay);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseAnimations();

        super.onDestroy();
    }

    private void releaseAnimations() {
        // Fields are nulled after stopping. So on the second call, from onDestroy after the timer
        // path, the views are skipped and only the already-run callback is removed.
        if (boxAnimView != null) {
            boxAnimView.stopAnimations();
            boxAnimView = null;
        }
        if (windMillAnimView!=null) {
            windMillAnimView.stopAnimations();
            windMillAnimView=null;
        }
        if(finishRunnable!=null)
        {
            handler.removeCallbacks(finishRunnable);
        }
    }
}
