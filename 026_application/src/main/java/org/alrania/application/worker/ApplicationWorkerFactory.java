package org.alrania.application.worker;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.config.ApplicationConfigurationException;

/**
 * Creates an application worker instance. If a worker
 * implementation class is not configured in the
 * application configuration, the {@link DefaultApplicationWorker}
 * is created.
 */
public final class ApplicationWorkerFactory {
	
	public static ApplicationWorker createWorker() throws ApplicationConfigurationException {
		try {
			// A configured class must implement ApplicationWorker and be instantiable with a
			// no-argument constructor. Otherwise the failure is rethrown as
			// ApplicationConfigurationException.
			Class<?> workerClass = ApplicationConfiguration.getClass("ApplicationWorker.Implementation", ApplicationWorker.class);
			if (workerClass != null) {
				return (ApplicationWorker) workerClass.newInstance();
			}
		} catch (ClassCastException e) {
			throw new ApplicationConfigurationException(e);
		} catch (InstantiationException e) {
			throw new ApplicationConfigurationException(e);
		} catch (IllegalAccessException e) {
			throw new ApplicationConfigurationException(e);
		}

		// Reached only when no implementation class is configured.
		return new DefaultApplicationWorker();
	}

	private ApplicationWorkerFactory() {
		// nothing to initialize
	}
}
