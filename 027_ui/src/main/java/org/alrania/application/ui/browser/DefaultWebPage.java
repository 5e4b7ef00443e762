/*
 * Immutable WebPage; the constructor rejects a null or blank URL and stores it trimmed, so " a "
 * is kept as "a".
 */
package org.alrania.application.ui.browser;

public class DefaultWebPage implements WebPage
{

	private final String url;

	public DefaultWebPage( String url )
	{
		if ( url == null || url.trim().length() == 0 )
		{
			throw new IllegalArgumentException( "url cannot be null or empty." );
		}
		this.url = url.trim();
	}

	public String getUrl()
	{
		return url;
	}
}
