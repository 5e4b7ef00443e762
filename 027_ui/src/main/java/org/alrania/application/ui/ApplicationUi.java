package org.alrania.application.ui;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.Application;
import org.alrania.application.config.ApplicationConfigurationException;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJobManager;
import org.alrania.application.ui.job.UiJobManagerFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.util.focus.KongaFocusManager;

/**
 * Utility methods to access common UI objects.
 */
public abstract class ApplicationUi
{
	/**
	 * Created once in the static initializer and shared by the whole UI.
	 */
	private static final KongaFocusManager focusManager;
	private static UiJobManager uiJobManager;

	private static final GlobalKeyStrokeStore globalKeyStrokeStore;
	/**
	 * volatile so the flag can be written and read from different threads without locking.
	 */
	private static volatile boolean macMenusInstalled;


	/**
	 * Runs on first use of the class. The exception handler property is set first, so it is in
	 * place before the error log listener and focus manager are installed.
	 */
	static
	{
		initializeSunAwtExceptionHandler();
		ErrorLog.addListener( new ErrorLogMonitor() );
		focusManager = new KongaFocusManager();
		focusManager.register();
		globalKeyStrokeStore = new GlobalKeyStrokeStore();
	}


	/**
	 * Returns the application window if running in user-interactive mode, or
	 * null if running in another mode in which no application window is used.
	 * @return the application window
	 */
	public static ApplicationWindow getAppWin()
	{
		final String name = "ui.AppWin";
		// Looked up by name on every call, with nothing cached; null when no window bean is
		// registered.
		return Application.containsBean( name ) ?
			Application.getBean( name, ApplicationWindow.class ) :
			null;
	}

	/**
	 * Returns the Swing frame used internally by the application window, or
	 * null if running in a mode in which no application window is used.
	 * @return the AppWin's frame
	 */
	public static JFrame getAppWinFrame()
	{
		final ApplicationWindow appWin = getAppWin();
		return appWin != null ? appWin.getFrame() : null;
	}

	/**
	 * Returns the UI job manager for the application. This is an activity
	 * manager scoped to the application's user interface. The manager is not
	 * created until this method is called for the first time.
	 * @return the UI job manager
	 */
	public static synchronized UiJobManager getJobManager()
	{
		// Created lazily under the class lock, so concurrent first calls create only one manager.
		if ( uiJobManager == null ) uiJobManager = createUiJobManager();
		return uiJobManager;
	}

	private static UiJobManager createUiJobManager()
	{
		final UiJobManager result;
		try
		{
			result = UiJobManagerFactory.createManager();
		}
		catch ( ApplicationConfigurationException ex )
		{
			FatalConfigurationError.throwError(
				9,
				ApplicationUi.class,
				ex,
				"Failed to create the UI job manager. This is most probably a configuration error. The application will exit."
			);
			return null; // we never reach here
		}
		return result;
	}

	/**
	 * Provides information about the focused component.
	 * @return the focus manager
	 */
	public static KongaFocusManager getFocusManager()
	{
		return focusManager;
	}

	/**
	 * Requests that a key stroke be reserved for the specified owner.
	 * @param keyStroke the requested key stroke
	 * @param owner the object requesting the key stroke
	 * @return the key stroke returned by the global key stroke store
	 */
	public static KeyStroke requestGlobalKeyStroke(
		final KeyStroke keyStroke,
		final Object owner )
	{
		return globalKeyStrokeStore.request( keyStroke, owner );
	}

	public static void releaseGlobalKeyStroke(
		final KeyStroke keyStroke,
		final Object owner )
	{
		globalKeyStrokeStore.release( keyStroke, owner );
	}

	private static void initializeSunAwtExceptionHandler()
	{
		// Older AWT event-dispatching threads read this property and pass exceptions thrown on the
		// EDT to the named class.
		System.setProperty(
			"sun.awt.exception.handler",
			UncaughtExceptionLogger.class.getName()
		);
	}

	/**
	 * Returns the outermost window containing the specified component or the
	 * application window frame if the component is absent.
	 * @param component the optional component
	 * @return the window containing the component or the application frame.
	 */
	public static Window getWindowAncestor(
		final Optional<? extends Component> component )
	{
		final Window window;
		if ( component.isPresent() )
		{
			// Null when the component is not inside a window. The absent case is also null when
			// there is no application window.
			window = SwingUtilities.getWindowAncestor( component.get() );
		}
		else
		{
			window = getAppWinFrame();
		}
		return window;
	}

	public static void macMenusHaveBeenInstalled()
	{
		// Only legal on Mac; elsewhere this throws and the flag stays false.
		if ( !SystemUtils.IS_OS_MAC )
			throw new UnsupportedOperationException(
				"This method can only be called when running on Mac." );

		macMenusInstalled = true;
	}

	public static boolean hasMacMenus()
	{
		return macMenusInstalled;
	}
}
