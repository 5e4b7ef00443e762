package org.alrania.application;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.alrania.application.appdir.ApplicationDirectory;
import org.alrania.application.cache.DataCacheService;
import org.alrania.application.cache.DefaultDataCacheService;
import org.alrania.application.config.ApplicationConfigurationException;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.application.worker.ApplicationWorkerFactory;
import org.alrania.system.annotations.InternalMethod;
import org.springframework.context.ApplicationContext;

/**
 * Process-wide holder for shared services; every field and method is static, so there is one set
 * of state per class loader.
 */
public abstract class Application {

	private volatile static ApplicationDirectory appDir;
	private volatile static ApplicationWorker worker;
	/**
	 * Stays the default service unless setAppContext finds a "platform.DataCacheService" bean.
	 */
	private volatile static DataCacheService cacheService = new DefaultDataCacheService();
	private volatile static ApplicationContext appContext;
	private static final Date startTime = new Date();
	private volatile static boolean exiting;

	@InternalMethod
	public static void setAppContext(ApplicationContext appContext) {
		Application.appContext = appContext;

		// Make sure that dependencies have been set that were to be picked up from
		// the app context. Note: Not ideal.
		String beanName = "platform.DataCacheService";
		// Replaced only when the context defines the bean; otherwise the current service is kept.
		if(appContext.containsBean(beanName)) {
			cacheService = (DataCacheService)appContext.getBean(beanName);
		}
	}

	public static <T> T getBean(String beanName, Class<T> clazz) {
		// Requires setAppContext to have run first, because appContext is dereferenced here.
		// Throws ClassCastException if the bean is not a clazz.
		return clazz.cast(appContext.getBean(beanName)); 
	}

	public static boolean containsBean(String beanName) {
		// Returns false instead of failing when no context has been set yet.
		return appContext != null && appContext.containsBean(beanName);
	}

	public static <T> List<T> getBeansOfType(Class<T> clazz) {
		// Without a context the result is an empty list, never null.
		List<T> beans = Lists.newArrayList();
		if(appContext != null) {
			Map<String, T> m = appContext.getBeansOfType(clazz);
			for(T bean : m.values()) {
				beans.add(clazz.cast(bean));
			}
		}

		return beans;
	}

	@InternalMethod
	public static void setApplicationDirectory(ApplicationDirectory appDir) {
		Preconditions.checkNotNull(appDir, "appDir");
		// May be set only once; a second call throws IllegalStateException.
		Preconditions.checkState(Application.appDir == null,
				"The application director has already been set");

		Application.appDir = appDir;
	}

	public static ApplicationDirectory getApplicationDirectory() {
		return appDir;
	}

	public static DataCacheService getCacheService() {
		return cacheService;
	}

	/**
	 * Returns the application worker, creating it on first use.
	 * If the worker cannot be created, the failure is reported as a fatal
	 * configuration error.
	 * @return The application worker.
	 */
	public static synchronized ApplicationWorker getWorker() {
		// The method is synchronized, so concurrent first calls create only one worker.
		if(worker == null) {
			worker = createWorker();
		}

		return worker;
	}

	private static ApplicationWorker createWorker() {
		try {
			return ApplicationWorkerFactory.createWorker();
		} catch (ApplicationConfigurationException ex) {
			FatalConfigurationError.throwError(
					9,
					Application.class,
					ex,
					"Failed to create the UI worker. " +
							"This is most probably a configuration error. The application will exit.");
		}
		// Reached only if throwError returns; worker then stays null and the next getWorker call
		// tries again.
		return null;
	}

	/**
	 * Requests an exit. This will also perform exit work immediately, <b>if</b>
	 * all registered exit listeners will allow an exit.
	 * @return Should always return false, unless an unexpected error occurs.
	 * See {@link #isExiting} for details about the exit process.
	 */
	public static boolean exit() {
		// True only while the request is handled, so listeners can check isExiting. A granted exit
		// ends the JVM inside handleExitRequest, so the next lines run only after a denial.
		exiting = true;
		ExitHandler.handleExitRequest();
		exiting = false; // if the request was denied we restore back to not exiting
		return false; // alias for "not exiting"
	}

	/**
	 * Indicates whether any exit listener is currently in the process
	 * of responding to an exit request and performing exit work.
	 */
	public static boolean isExiting() {
		return exiting;
	}

	/**
	 * Registers an exit listener. An exit listener will be asked for
	 * permission to exit and be given an opportunity to perform exit work.
	 */
	public static void addExitListener(ExitListener l) {
		ExitHandler.addListener(l);
	}

	/**
	 * Unregisters an exit listener. An exit listener will no longer be asked
	 * for exit permission and given an opportunity to work before the application
	 * exits.
	 */
	public static void removeExitListener(ExitListener l) {
		ExitHandler.removeListener(l);
	}

	/**
	 * Gets the application startup time.
	 */
	public static Date getStartupTime() {
		// Returns a copy, so callers cannot change the stored time, which is set when the class is
		// initialized.
		return new Date(startTime.getTime());
	}
}
