package com.norvomex.module.locks.applock;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TogglePanel {
    protected ImageButton toggleButton;
    protected LinearLayout panel;

    /**
     * Closes an open panel by simulating a click on the toggle button. Does nothing when closed.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOpen()) {
                toggle();
            }
        }
    };

    public void toggle() {
        if (toggleButton != null)
            toggleButton.performClick();
        return;

    }

    /**
     * Open means the panel exists and is VISIBLE. INVISIBLE and GONE both count as closed.
     */
    public boolean isOpen() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }
}
