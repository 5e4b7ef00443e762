/*
 * Chooses the instance lock from system properties and the platform.
 */
package org.alrania.integration.client.runtime.lock;

import java.io.File;

import org.apache.commons.lang.SystemUtils;
import org.springframework.context.ApplicationContext;

public final class ApplicationInstanceLockFactory {

	public static ApplicationInstanceLock getLock(ApplicationContext appContext, File applicationDirectory) {
		// Set with -DAllowMultipleInstances=true; the returned lock always grants, so any number
		// of instances may start.
		boolean allowMultipleInstances = Boolean.getBoolean("AllowMultipleInstances");
		if (allowMultipleInstances) {
			return new DummyLock();
		}

		// The socket lock is used only on Windows, with -DUseSocketLock=true and a
		// "platform.InstanceLock" bean present. Otherwise a file lock in the application directory
		// is used.
		boolean useSocketLock = SystemUtils.IS_OS_WINDOWS && Boolean.getBoolean("UseSocketLock");
		if (useSocketLock) {
			String beanName = "platform.InstanceLock";
			if (appContext.containsBean(beanName)) {
				return (ApplicationInstanceLock) appContext.getBean(beanName);
			}
		}

		return new FileLock(applicationDirectory);
	}

	private ApplicationInstanceLockFactory() {
		// utility class
	}

	private static final class DummyLock implements ApplicationInstanceLock {

		@Override
		public boolean lock(String[] args) {
			return true;
		}

	}

}
