package com.norvomex.module.locks.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;

/**
 * Asks the saved security question. With no answer saved there is nothing to check and the
 * listener is confirmed at once.
 */
public class DialogHelper {

    public interface ForgotPasswordListener {
        void onConfirm();

        void onCancel();
    }

    public static void show(final Context context, final ForgotPasswordListener listener) {
        final String answer = SettingsStore.getQuizAnswer();
        if (answer.equals("")) {
            listener.onConfirm();
            return;
        }
        String question = context.getResources().getStringArray(R.array.ivy_module_popup_quespinner)[SettingsStore.getQuizIndex()];
        final EditText input = new EditText(context);
        input.setHint(R.string.ivy_module_popup_setting_answer);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(question)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (answer.equals(input.getText().toString())) {
                            listener.onConfirm();
                        } else {
                            Toast.makeText(context, R.string.ivy_module_popup_answer_wrong, Toast.LENGTH_SHORT).show();
                            listener.onCancel();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .create();
        // The app-lock overlay passes the application context: with no activity window the
        // dialog needs a system window, the type the other overlays use.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        dialog.show();
    }
}
