/*
 * A handle to an active wait; release() ends that wait.
 */
package org.alrania.ui.wait;

public interface WaitLock {

	void release();
}
