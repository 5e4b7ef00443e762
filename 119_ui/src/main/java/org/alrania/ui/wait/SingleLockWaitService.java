package org.alrania.ui.wait;

import com.google.common.base.Preconditions;

/**
 * Holds at most one lock from the wrappee at a time.
 */
public final class SingleLockWaitService implements WaitService {

	private WaitService wrappee;
	private final Object lock = new Object();
	private WaitLock waitLock;
	
	public SingleLockWaitService() {
		this(WaitService.NONE);
	}
	
	public SingleLockWaitService(WaitService wrappee) {
		setWrappee(wrappee);
	}

	public void setWrappee(WaitService newWrappee) {
		synchronized (lock) {
			// Null is rejected; the default constructor uses WaitService.NONE instead.
			wrappee = Preconditions.checkNotNull(newWrappee);
		}
	}
	
	@Override
	public WaitLock startWait() {
		return startWait(0);
	}
	
	/**
	 * Releases the currently held lock, if any, before starting
	 * a new wait on the wrappee, so that only the latest lock is active.
	 */
	@Override
	public WaitLock startWait(int timeoutInSeconds) {
		synchronized (lock) {
			releaseCurrentLock();
			waitLock = wrappee.startWait(timeoutInSeconds);
			return waitLock;
		}
	}

	private void releaseCurrentLock() {
		if (waitLock != null) {
			waitLock.release();
		}
	}
	
	public void stopWait() {
		synchronized (lock) {
			releaseCurrentLock();
		}
	}
	
	/**
	 * Nested synchronized blocks on the same lock are fine because Java monitors are reentrant.
	 */
	public void setWaiting(boolean isWaiting) {
		synchronized (lock) {
			if (isWaiting)
				startWait();
			else
				stopWait();
		}
	}
}
