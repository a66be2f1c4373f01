package com.norvomex.module.locks.applock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvomex.module.locks.keyguard.DismissListener;

/**
 * Shows UnlockActivity's lock: a LockPopupView built on the activity, which picks the keypad or
 * the pattern by the stored mode and runs the check. Unlocking closes the activity.
 */
public class KeypadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LockPopupView lockView = new LockPopupView(getActivity());
        lockView.setCallback(new DismissListener() {
            @Override
            public void onDismissed() {
                getActivity().finish();
            }
        });
        return lockView.getContainer();
    }
}
