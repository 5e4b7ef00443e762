/*
 * Opens either a WebPage or a raw URL string in a browser.
 */
package org.alrania.application.ui.browser;

public interface WebBrowser {
	void open(WebPage webPage);

	void open(String url);
}
