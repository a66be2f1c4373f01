/*
 * Settings screen for the lock: toggles for vibration feedback, random key order and hidden
 * pattern path, a security-question entry, and a password reset. Each toggle reads its flag from
 * SettingsStore, writes the inverse and swaps the matching icon between the open and closed
 * drawables, so open means enabled. Two row ids lead to each toggle and behave alike. onResume
 * redraws all three icons from SettingsStore, and reset offers pattern or keypad setup for the
 * "admin" account in a bottom dialog.
 */
package com.norvomex.module.locks.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.manager.LockWidgetManager;

/** lock settings **/
public class SettingPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the activity
     * itself handles all these clicks in onClick.
     */
    private void bindViews() {
        findViewById(R.id.ivy_module_popup_reset_password).setOnClickListener(this);
        findViewById(R.id.ivy_module_popup_hide_path).setOnClickListener(this);
        findViewById(R.id.ivy_module_popup_random_keydom).setOnClickListener(this);
        findViewById(R.id.ivy_module_popup_input_feedback).setOnClickListener(this);
        findViewById(R.id.ivy_module_popup_hide_path2).setOnClickListener(this);
        findViewById(R.id.ivy_module_popup_random_keydom2).setOnClickListener(this);
        findViewById(R.id.ivy_module_popup_input_feedback2).setOnClickListener(this);
        findViewById(R.id.ivy_module_popup_set_question).setOnClickListener(this);

        // Only these three icons are kept; onClick and refreshIcons change their images.
        hidePathIcon = (ImageView) findViewById(R.id.ivy_module_popup_hide_path_img);  /* button to hide pattern path */
        randomKeyIcon = (ImageView) findViewById(R.id.ivy_module_popup_random_key_img); /* button to enable random key */
        inputFeedbackIcon = (ImageView) findViewById(R.id.ivy_module_popup_input_feedback_img);

        findViewById(R.id.ivy_module_popup_back).setOnClickListener(this);
    }

    ImageView hidePathIcon;

    ImageView randomKeyIcon;
    ImageView inputFeedbackIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivy_module_popup_seting_all);
        bindViews();
    }


    @Override
    protected void onResume() {
        // Runs on every resume, so the icons catch up with settings changed elsewhere while this
        // screen was hidden.
        refreshIcons();
        super.onResume();

    }

    /* new icon to show to enable/disable feature */
    private void refreshIcons() {
        // The open drawable means the feature is on and closed means off; onClick uses the same
        // mapping.
        if (SettingsStore.isVibrateEnabled()) {
            inputFeedbackIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);
        } else {
            inputFeedbackIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);
        }
        if (SettingsStore.isRandomEnabled()) {
            randomKeyIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);
        } else {
            randomKeyIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);
        }
        if (SettingsStore.isPathHidden()) {
            hidePathIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);
        } else {
            hidePathIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared in an if/else chain; an id not listed falls through and does nothing.
        if (id == R.id.ivy_module_popup_reset_password) {

            showResetDialog(SettingPasswordActivity.this);

        } else if (id == R.id.ivy_module_popup_hide_path) {
            // The icon is set to the new state and then the flag is flipped; both follow the value
            // read once here.
            if (SettingsStore.isPathHidden()) {
                hidePathIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);

                SettingsStore.setPathHidden(false);

            } else {
                hidePathIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);

                SettingsStore.setPathHidden(true);


            }
        } else if (id == R.id.ivy_module_popup_random_keydom) {
            // Here the flag is written before the icon changes; the end state is the same.
            if (SettingsStore.isRandomEnabled()) {
                SettingsStore.setRandomEnabled(false);
                randomKeyIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);
            } else {
                SettingsStore.setRandomEnabled(true);
                randomKeyIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);
            }
        } else if (id == R.id.ivy_module_popup_input_feedback) {
            if (SettingsStore.isVibrateEnabled()) {
                inputFeedbackIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);

                SettingsStore.setVibrateEnabled(false);
            } else {
                inputFeedbackIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);

                SettingsStore.setVibrateEnabled(true);

            }
        } else if (id == R.id.ivy_module_popup_set_question) {
            // The question screen opens only after DialogHelper confirms; on cancel nothing
            // happens.
            DialogHelper.show(SettingPasswordActivity.this, new DialogHelper.ForgotPasswordListener() {
                @Override
                public void onConfirm() {
                    Intent i = new Intent();
                    i.setClass(SettingPasswordActivity.this, SecurityQuestionActivity.class);
                    // Started with startActivity, so the RESULT_OK that the question screen sets
                    // is not read here.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SettingPasswordActivity.this.startActivity(i);
                }


                @Override
                public void onCancel() {


                }
            });
        } else if (id == R.id.ivy_module_popup_input_feedback2) {
            // Same toggle as the input_feedback row.
            if (SettingsStore.isVibrateEnabled()) {
                inputFeedbackIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);


                SettingsStore.setVibrateEnabled(false);
            } else {
                inputFeedbackIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);

                SettingsStore.setVibrateEnabled(true);
            }
        } else if (id == R.id.ivy_module_popup_hide_path2) {
            // Same toggle as the hide_path row.
            if (SettingsStore.isPathHidden()) {
                hidePathIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);

                SettingsStore.setPathHidden(false);
            } else {
                hidePathIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);

                SettingsStore.setPathHidden(true);
            }
        } else if (id == R.id.ivy_module_popup_random_keydom2) {
            // Same toggle as the random_keydom row.
            if (SettingsStore.isRandomEnabled()) {
                SettingsStore.setRandomEnabled(false);
                randomKeyIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_close);
            } else {
                SettingsStore.setRandomEnabled(true);
                randomKeyIcon.setImageResource(R.drawable.ivy_module_popup_new_menu_open);
            }
        } else if (id == R.id.ivy_module_popup_back) {

            // Only the back view closes the screen; toggles save at once, so leaving needs no save
            // step.
            finish();
        }
    }

    /**
     * Builds a bottom-anchored dialog from the reset layout; each of its two rows starts a setup
     * flow for the "admin" account and then cancels the dialog.
     */
    public void showResetDialog(final Context context) {
        // inflate the view and change password

        View view = View.inflate(context, R.layout.ivy_module_popup_show_lock_reset_password, null);
        // set on click listeners here for the two buttons

        LinearLayout layoutPattern = (LinearLayout) view.findViewById(R.id.ivy_module_popup_pattern);
        // Both rows are looked up in the inflated dialog view, not the activity, since the dialog
        // holds them.
        LinearLayout layoutDigital = (LinearLayout) view.findViewById(R.id.ivy_module_popup_digital);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Window animation and gravity are set on the created dialog's window before show.
        dialog.getWindow().setWindowAnimations(R.style.ivy_module_popup_dialog_animation); // set dialog animation here

        dialog.getWindow().setGravity(Gravity.BOTTOM); // set dialog location here
        dialog.setView(view);
        // The row listeners are added after show and capture the final dialog so each can close
        // it.
        dialog.show();

        // layout listeners

        layoutPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pattern setup starts before the dialog is cancelled.
                LockWidgetManager.getInstance().startSetupPattern(context, "admin");
                dialog.cancel();
            }
        });

        layoutDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keypad setup for the same account, then the dialog closes.
                LockWidgetManager.getInstance().startSetupKeypad(context, "admin");
                dialog.cancel();

            }
        });


    }


}
