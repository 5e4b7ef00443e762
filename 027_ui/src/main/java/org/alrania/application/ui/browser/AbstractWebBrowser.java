/*
 * Base for browsers started as an external process. open(WebPage) forwards the page's URL, and
 * open(String) asks the subclass for a command array and runs it with Runtime.exec. A launch
 * IOException is logged with a localized message, not thrown.
 */
package org.alrania.application.ui.browser;

import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.resources.ApplicationResources;

abstract class AbstractWebBrowser implements WebBrowser
{

	public void open( WebPage webPage )
	{
		open( webPage.getUrl() );
	}

	public void open( String url )
	{
		final String[] execArguments = getExecArguments( url );
		try
		{
			Runtime.getRuntime().exec( execArguments );
		}
		catch ( final IOException e )
		{
			final String message = ApplicationResources.STRINGS.getString( "Browser.LaunchError" );
			ErrorLog.attention( getClass(), message, e );
		}
	}

	protected abstract String[] getExecArguments( String url );
}
