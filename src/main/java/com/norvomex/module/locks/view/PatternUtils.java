package com.norvomex.module.locks.view;

import com.norvomex.module.locks.view.LockPatternView.PatternCell;

import java.util.List;

public class PatternUtils {

    /**
     * One digit per cell (row * 3 + column), in drawing order.
     */
    public static String patternToString(List<PatternCell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternCell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public static boolean patternsEqual(List<PatternCell> a, List<PatternCell> b) {
        return a != null && b != null && patternToString(a).equals(patternToString(b));
    }
}
