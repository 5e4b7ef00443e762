/*
 * Opens URLs in the platform's default browser through java.awt.Desktop. isSupported checks that
 * Desktop exists and supports BROWSE, and a caller should check it before use. A malformed URL or
 * a launch failure is logged through ErrorLog with the URL in the message, and is not thrown.
 */
package org.alrania.application.ui.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.alrania.application.errorlog.ErrorLog;

public class DesktopWebBrowser implements WebBrowser
{
	public static boolean isSupported()
	{
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported( Desktop.Action.BROWSE );
	}

	public void open( final WebPage webPage )
	{
		open( webPage.getUrl() );
	}

	public void open( final String url )
	{
		try
		{
			// new URI throws URISyntaxException for text that is not a valid URI, for example text
			// containing a space.
			Desktop.getDesktop().browse( new URI( url ) );
		}
		catch ( final IOException e )
		{
			handleException( url, e );
		}
		catch ( final URISyntaxException e )
		{
			handleException( url, e );
		}
	}

	private void handleException( final String url, final Exception exception )
	{
		ErrorLog.attention( DesktopWebBrowser.class,
			"Failed to open a web browser pointing to the URL \"" + url + "\"", exception );
	}
}
