package com.norvomex.module.locks.view;

import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.view.LockPatternView.PatternCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    @Test
    public void dragAddsCrossedCellsOnceInOrder() throws Exception {
        LocksTestSupport.freshManager();
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        final List<String> added = new ArrayList<>();
        final List<List<PatternCell>> detected = new ArrayList<>();
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<PatternCell> pattern) {
                added.add(PatternUtils.patternToString(pattern));
            }

            public void onPatternDetected(List<PatternCell> pattern) {
                detected.add(pattern);
            }
        });
        // top-left straight to top-right crosses the top middle; back over the top middle adds
        // nothing; then down the right column to the bottom right, crossing the middle right
        LocksTestSupport.draw(view, 0, 2, 1, 8);
        assertEquals("[0, 01, 012, 0125, 01258]", added.toString());
        assertEquals(1, detected.size());
        assertEquals("01258", PatternUtils.patternToString(detected.get(0)));

        List<PatternCell> first = detected.get(0);
        LocksTestSupport.draw(view, 0, 1, 2, 5, 8);
        assertTrue(PatternUtils.patternsEqual(first, detected.get(1)));
        LocksTestSupport.draw(view, 8, 5, 2, 1, 0);
        assertFalse(PatternUtils.patternsEqual(first, detected.get(2)));
    }
}
