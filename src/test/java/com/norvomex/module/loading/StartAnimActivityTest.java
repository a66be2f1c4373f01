package com.norvomex.module.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.norvomex.module.locks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAnimActivityTest {

    private final List<Boolean> reports = new ArrayList<>();

    private Activity start(LoadingMaster.AnimType type, int delay) {
        // Frames come only as the test moves the clock, not all at once while idle.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        LoadingMaster.start(app, type, Color.GREEN, delay, new LoadingMaster.LoadingListener() {
            @Override
            public void onFinished(boolean finished) {
                reports.add(finished);
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(StartAnimActivity.class, intent).setup().get();
    }

    /** Moves the clock in frame-sized steps, one frame per step. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static int backColor(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.ivy_module_loading_main_back).getBackground()).getColor();
    }

    @Test
    public void boxPlaysToTheFlingAndClosesAfterTheDelay() {
        Activity activity = start(LoadingMaster.AnimType.BOX, 5000);
        assertEquals(Color.GREEN, backColor(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivy_module_loading_box_anim_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivy_midule_loading_windmill_anim_view).getVisibility());
        View light = activity.findViewById(R.id.wc_light);
        // Scale 500ms, sway 500+800ms, slide 1000+500+1000ms: the fling and the light start at 4300ms.
        idle(4200);
        assertEquals(View.GONE, light.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertFalse(activity.isFinishing());
        idle(600);
        assertTrue(activity.isFinishing());
        assertEquals(1, reports.size());
        assertTrue(reports.get(0));
    }

    @Test
    public void windMillSpinsAndClosesAfterTheDelay() {
        Activity activity = start(LoadingMaster.AnimType.WIND_MILL, 2000);
        assertEquals(Color.GREEN, backColor(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ivy_module_loading_box_anim_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivy_midule_loading_windmill_anim_view).getVisibility());
        View blades = activity.findViewById(R.id.ivy_module_loading_windmill_blades);
        idle(250);
        assertNotEquals(0f, blades.getRotation(), 0.001f);
        assertTrue(reports.isEmpty());
        idle(1750);
        assertTrue(activity.isFinishing());
        assertEquals(1, reports.size());
        assertTrue(reports.get(0));
        assertNull(blades.getParent().getParent());
    }

    @Test
    public void missingColourTakesTheResourceColour() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAnimActivity.class).putExtra("animType", "BOX");
        Activity activity = Robolectric.buildActivity(StartAnimActivity.class, intent).setup().get();
        assertEquals(activity.getResources().getColor(R.color.ivy_module_loading_default_back_color), backColor(activity));
    }

    @Test
    public void aDraggedContainerFollowsTheFinger() {
        Application app = RuntimeEnvironment.getApplication();
        WidgetContainer container = new WidgetContainer(app) {
        };
        container.touchEnabled = true;
        container.screenHeight = 1920;
        container.layoutParams = new WindowManager.LayoutParams();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(container, container.layoutParams);
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 1500, 0));
        assertEquals(150 - container.getWidth() / 2, container.layoutParams.x);
        assertEquals(420 - container.getHeight() / 2, container.layoutParams.y);
    }
}
