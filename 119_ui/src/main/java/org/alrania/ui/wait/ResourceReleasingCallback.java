/*
 * Maps the three CallbackResult outcomes to overridable hooks and releases a resource around each
 * hook, either before it runs or after it finishes.
 */
package org.alrania.ui.wait;

import org.alrania.system.callback.CallbackResult;

public abstract class ResourceReleasingCallback implements CallbackResult {

	/**
	 * Volatile so that a value set from another thread is seen when a result arrives; false by
	 * default, so the release happens after the hook.
	 */
	private volatile boolean releaseResourceFirst;
	
	public void setReleaseResourceFirst(boolean value) {
		releaseResourceFirst = value;
	}
	
	@Override
	public final void succeeded(final Object result) {
		process(new Runnable() {
			@Override
			public void run() {
				ResourceReleasingCallback.this.onSuccess(result);
			}	
		});
	}

	protected void onSuccess(final Object result) {
		// to be overridden
	}

	@Override
	public final void cancelled(final Object result) {
		process(new Runnable() {
			@Override
			public void run() {
				ResourceReleasingCallback.this.onCancel(result);
			}	
		});
	}

	protected void onCancel(final Object result) {
		// to be overridden
	}

	@Override
	public final void failed(final Object result) {
		process(new Runnable() {
			@Override
			public void run() {
				ResourceReleasingCallback.this.onFailure(result);
			}	
		});
	}

	protected void onFailure(final Object result) {
		// to be overridden
	}
	
	private void process(Runnable task) {
		// When releaseResourceFirst is set, the resource is freed before the hook. Otherwise the
		// finally block frees it after the hook, even if the hook throws.
		if (releaseResourceFirst) {
			releaseResource();
		}
		try {
			task.run();
		} finally {
			if (!releaseResourceFirst) {
				releaseResource();
			}
		}
	}
	
	protected abstract void releaseResource();
}
