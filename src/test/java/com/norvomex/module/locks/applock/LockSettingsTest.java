package com.norvomex.module.locks.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocksTestSupport.freshManager();
    }

    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesFlipSettingAndIcon() {
        SettingsStore.setRandomEnabled(true);
        SettingPasswordActivity a = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        int open = R.drawable.ivy_module_popup_new_menu_open, close = R.drawable.ivy_module_popup_new_menu_close;
        // icons follow the stored settings on resume: vibrate defaults to on, path hiding to off
        assertEquals(open, icon(a, R.id.ivy_module_popup_random_key_img));
        assertEquals(open, icon(a, R.id.ivy_module_popup_input_feedback_img));
        assertEquals(close, icon(a, R.id.ivy_module_popup_hide_path_img));

        a.findViewById(R.id.ivy_module_popup_hide_path).performClick();
        assertTrue(SettingsStore.isPathHidden());
        assertEquals(open, icon(a, R.id.ivy_module_popup_hide_path_img));
        a.findViewById(R.id.ivy_module_popup_hide_path2).performClick();
        assertFalse(SettingsStore.isPathHidden());
        assertEquals(close, icon(a, R.id.ivy_module_popup_hide_path_img));

        a.findViewById(R.id.ivy_module_popup_random_keydom).performClick();
        assertFalse(SettingsStore.isRandomEnabled());
        assertEquals(close, icon(a, R.id.ivy_module_popup_random_key_img));
        a.findViewById(R.id.ivy_module_popup_random_keydom2).performClick();
        assertTrue(SettingsStore.isRandomEnabled());
        assertEquals(open, icon(a, R.id.ivy_module_popup_random_key_img));

        a.findViewById(R.id.ivy_module_popup_input_feedback).performClick();
        assertFalse(SettingsStore.isVibrateEnabled());
        assertEquals(close, icon(a, R.id.ivy_module_popup_input_feedback_img));
        a.findViewById(R.id.ivy_module_popup_input_feedback2).performClick();
        assertTrue(SettingsStore.isVibrateEnabled());
        assertEquals(open, icon(a, R.id.ivy_module_popup_input_feedback_img));

        a.findViewById(R.id.ivy_module_popup_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetDialogStartsSetupWithChosenMode() {
        SettingPasswordActivity a = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        int[] choices = {R.id.ivy_module_popup_pattern, R.id.ivy_module_popup_digital};
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.ivy_module_popup_reset_password).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(choices[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(SetupPattern.class.getName(), started.getComponent().getClassName());
            assertEquals("admin", started.getStringExtra("accountName"));
            assertEquals(1 - i, started.getByteExtra("set", (byte) 9));
        }
    }

    @Test
    public void questionSavedAfterAnswerConfirmed() {
        SettingPasswordActivity settings = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        // no answer saved yet: nothing to confirm, the question screen opens at once
        settings.findViewById(R.id.ivy_module_popup_set_question).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), started.getComponent().getClassName());

        SecurityQuestionActivity q = Robolectric.buildActivity(SecurityQuestionActivity.class, started).setup().get();
        Spinner spinner = (Spinner) q.findViewById(R.id.ivy_module_popup_spinnerque);
        assertEquals(app.getResources().getStringArray(R.array.ivy_module_popup_quespinner).length, spinner.getCount());
        spinner.setSelection(2);
        shadowOf(q.getMainLooper()).idle();
        ((EditText) q.findViewById(R.id.ivy_module_popup_set_aswer)).setText("rex");
        q.findViewById(R.id.ivy_module_popup_question_save).performClick();
        assertEquals(2, SettingsStore.getQuizIndex());
        assertEquals("rex", SettingsStore.getQuizAnswer());
        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        assertTrue(q.isFinishing());

        // with an answer saved, the question screen waits for the right answer
        settings.findViewById(R.id.ivy_module_popup_set_question).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        ((EditText) shadowOf(dialog).getView()).setText("rex");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void emptyAnswerOnlyToasts() {
        SecurityQuestionActivity q = Robolectric.buildActivity(SecurityQuestionActivity.class).setup().get();
        q.findViewById(R.id.ivy_module_popup_question_save).performClick();
        assertEquals(app.getString(R.string.ivy_module_popup_question_set_ans_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(q.isFinishing());
        assertEquals("", SettingsStore.getQuizAnswer());
    }

    @Test
    public void wrongAnswerDoesNotConfirm() {
        SettingsStore.setQuizAnswer("rex");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] calls = new int[2];
        DialogHelper.show(a, new DialogHelper.ForgotPasswordListener() {
            @Override
            public void onConfirm() {
                calls[0]++;
            }

            @Override
            public void onCancel() {
                calls[1]++;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getResources().getStringArray(R.array.ivy_module_popup_quespinner)[0],
                shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("max");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(app.getString(R.string.ivy_module_popup_answer_wrong), ShadowToast.getTextOfLatestToast());
    }
}
