/*
 * Starts a wait and returns the lock that ends it; NONE is a shared default.
 */
package org.alrania.ui.wait;

public interface WaitService {

	WaitService NONE = new NullWaitService();
	
	WaitLock startWait();
	
	WaitLock startWait(int timeoutInSeconds);
}
