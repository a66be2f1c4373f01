package com.norvomex.module.locks.keyguard;

/**
 * Invoked when the lock screen should be removed, after unlock or an incoming call.
 */
public interface DismissListener {
	
	public void onDismissed();

}
