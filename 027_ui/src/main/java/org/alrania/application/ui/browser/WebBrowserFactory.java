/*
 * Picks a browser implementation for the running platform. It prefers Desktop browse support, then
 * Windows, then Linux. newInstance returns a factory whose createBrowser builds a new browser of
 * that kind on each call. isPlatformSupported tests the same three conditions, so when it returns
 * true, newInstance does not throw.
 */
package org.alrania.application.ui.browser;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.UnsupportedPlatformException;

public abstract class WebBrowserFactory {

	public static boolean isPlatformSupported() {
		return DesktopWebBrowser.isSupported() || SystemUtils.IS_OS_WINDOWS
				|| SystemUtils.IS_OS_LINUX;
	}

	public abstract WebBrowser createBrowser();

	public static WebBrowserFactory newInstance()
			throws UnsupportedPlatformException {
		if (DesktopWebBrowser.isSupported()) {
			return new WebBrowserFactory() {
				public WebBrowser createBrowser() {
					return new DesktopWebBrowser();
				}
			};
		} else if (SystemUtils.IS_OS_WINDOWS) {
			return new WebBrowserFactory() {
				public WebBrowser createBrowser() {
					return new WindowsWebBrowser();
				}
			};
		} else if (SystemUtils.IS_OS_LINUX) {
			return new WebBrowserFactory() {
				public WebBrowser createBrowser() {
					return new LinuxWebBrowser();
				}
			};
		}
		// Reached only when none of the three conditions holds.
		throw new UnsupportedPlatformException();
	}
}
