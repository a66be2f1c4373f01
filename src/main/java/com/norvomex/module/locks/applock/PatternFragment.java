package com.norvomex.module.locks.applock;

/**
 * The pattern mode's fragment. LockPopupView already shows the pattern for that mode.
 */
public class PatternFragment extends KeypadFragment {
}
