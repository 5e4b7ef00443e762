/*
 * Checks which thread a call runs on and, when the caller's thread rule is broken, logs an
 * internal error naming the source class and method. A fresh UiThreadViolationException is created
 * at that point so its stack trace shows the offending call path; the call itself still proceeds.
 */
package org.alrania.application.ui;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.ui.UiThreadViolationException;

public final class ApplicationUiUtils
{
	public static void logIfNotOnEDT( final Class< ? > source, final String method )
	{
		if ( !EventQueue.isDispatchThread() )
		{
			ErrorLog.internal(
				source,
				method + " should be called on the event-dispatching thread.",
				new UiThreadViolationException()
			);
		}
	}

	public static void logIfOnEDT( final Class< ? > source, final String method )
	{
		if ( EventQueue.isDispatchThread() )
		{
			ErrorLog.internal(
				source,
				method + " should not be called on the event-dispatching thread.",
				new UiThreadViolationException()
			);
		}
	}

	private ApplicationUiUtils()
	{
	}
}
