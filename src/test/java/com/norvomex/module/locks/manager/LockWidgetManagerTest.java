package com.norvomex.module.locks.manager;

import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.manager.LockWidgetManager.PasswordMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LockWidgetManagerTest {

    @Test
    public void passwordAndEventRoundTrip() throws Exception {
        LockWidgetManager m = LocksTestSupport.freshManager();
        assertEquals(PasswordMode.PATTERN, m.getPasswordMode());
        m.setConfig("admin", "0125").setConfig("guest", "345");
        assertEquals("0125", m.getConfig("admin"));

        // the same mode again keeps the accounts, a change of mode clears every one
        m.setPasswordMode(PasswordMode.PATTERN);
        assertEquals("345", m.getConfig("guest"));
        m.setPasswordMode(PasswordMode.KEYPAD);
        assertEquals(PasswordMode.KEYPAD, m.getPasswordMode());
        assertEquals("", m.getConfig("admin"));
        assertEquals("", m.getConfig("guest"));
        m.setConfig("admin", "1234");
        assertEquals("1234", m.getConfig("admin"));
        // loading the accounts logs no password
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("0125"));
        }

        IWidgetEvent.IntruderListener intruder = new IWidgetEvent.IntruderListener() {
            public void onIntruder() {
            }
        };
        m.registerEvent(IWidgetEvent.EventType.UN_LOCK_SUCCESS, intruder);
        assertNull(m.getEvent(IWidgetEvent.EventType.UN_LOCK_SUCCESS));
        m.registerEvent(IWidgetEvent.EventType.ON_INTRUDER_EVENT, intruder);
        assertSame(intruder, m.getEvent(IWidgetEvent.EventType.ON_INTRUDER_EVENT));
    }
}
