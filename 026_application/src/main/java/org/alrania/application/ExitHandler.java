package org.alrania.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;

/**
 * This class handles exit requests. It will ask the registered
 * exit listeners for exit permission and then perform all exit-related
 * work if all listeners will allow an exit.
 */
final class ExitHandler {

	/**
	 * Copy-on-write lets listeners be added or removed during iteration, even from inside a
	 * callback, without ConcurrentModificationException; each loop sees a snapshot.
	 */
	private static final List<ExitListener> exitListeners =
		new CopyOnWriteArrayList<ExitListener>();
	private static final Logger logger = ApplicationLog.getMainLogger();

	private ExitHandler(){}

	/**
	 * Checks for exit permission from all registered listeners.
	 * If exit is allowed, this means that exit work will also be performed.
	 */
	public static synchronized void handleExitRequest() {
		// Synchronized, so concurrent exit requests are handled one at a time.
		if(isExitAllowed())
			exit();
	}

	private static boolean isExitAllowed() {
		// The first denial stops the loop, and later listeners are not asked. With no listeners,
		// exit is always allowed.
		for(ExitListener l : exitListeners) {
			log("Now asking permission to exit: " + l.getClass());
			long startTime = System.currentTimeMillis();
			if(!l.isExitAllowed()) {
				logTimeElapsed("Request denied!", startTime);
				return false;
			}
			logTimeElapsed("Request granted.", startTime);
		}
		return true;
	}

	private static void log(String msg) {
		// Logging failures are swallowed so they cannot abort the exit.
		try {
			logger.info(msg);
		} catch(Throwable ignore){}
	}

	private static void logTimeElapsed(String msg, long startMillis) {
		log(msg + " Time elapsed (ms): " + (System.currentTimeMillis() - startMillis));
	}
	
	private static void exit() {
		try {
			performExitWork();
		} finally { // make sure we exit regardless of what happens in performExitWork
			log("Good-bye!");
			// Never returns; the finally block ends the JVM even if exit work threw an Error.
			System.exit(0);
		}
	}

	private static void performExitWork() {
		for(ExitListener l : exitListeners) {
			try {
				log("Now performing exit work: " + l.getClass());
				long startTime = System.currentTimeMillis();
				l.performExitWork();
				logTimeElapsed("Exit work completed.", startTime);
			} catch(Exception ex) {
				ErrorLog.log(Application.class, "An unexpected error occurred "
						+ "in a registered ExitListener", ex);
			}
		}
	}

	public static void addListener(ExitListener l) {
		exitListeners.add(l);
	}

	public static void removeListener(ExitListener l) {
		exitListeners.remove(l);
	}
}
