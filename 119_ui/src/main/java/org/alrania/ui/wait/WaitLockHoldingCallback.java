/*
 * A callback that releases the given wait lock on any outcome, either before or after its hook as
 * configured.
 */
package org.alrania.ui.wait;

import com.google.common.base.Preconditions;

public class WaitLockHoldingCallback extends ResourceReleasingCallback {

	private final WaitLock waitLock;
	
	public WaitLockHoldingCallback(WaitLock waitLock) {
		Preconditions.checkNotNull(waitLock, "waitLock");
		
		this.waitLock = waitLock;
	}

	@Override
	protected final void releaseResource() {
		waitLock.release();
	}
}
