/*
 * Supplies the URL that a WebBrowser opens for a page.
 */
package org.alrania.application.ui.browser;

public interface WebPage {
	String getUrl();
}
