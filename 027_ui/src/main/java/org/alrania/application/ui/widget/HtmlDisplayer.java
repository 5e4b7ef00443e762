package org.alrania.application.ui.widget;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.alrania.application.UnsupportedPlatformException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.browser.WebBrowser;
import org.alrania.application.ui.browser.WebBrowserFactory;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.widget.text.KongaEditorPane;

/**
 * Displays standards-based html in a JComponent.
 */
public class HtmlDisplayer extends KongaEditorPane implements HyperlinkListener {

    /**
     * Singleton web browser factory to use to create HtmlDisplayer's browsers.
     */
    private static WebBrowserFactory browserFactory;

    /**
     * The browser used by this HtmlDisplayer.
     */
    private WebBrowser browser;

    /**
     * Creates a new instance of html displayer.
     */
    public HtmlDisplayer() {
        super();
        // JEditorPane reports hyperlink events only while it is not editable, so hyperlinkUpdate
        // depends on this.
        setEditable(false);
        setContentType("text/html");
        addHyperlinkListener(this);
    }

    /**
     * Callback method for hyperlink events. Opens activated links in the web
     * browser.
     * 
     * @param e - the event that characterizes the hyperlink change.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only activation opens the browser; ENTERED and EXITED events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            WebBrowser webBrowser = getBrowser();

            if (webBrowser != null) {
                webBrowser.open(e.getURL().toString());
            }
        }
    }

    /**
     * Returns a presumably-functional browser instance.
     * 
     * @return the browser for this HtmlDisplayer
     */
    private WebBrowser getBrowser() {
        // Created once on first use. If no factory is available, it stays null and creation is
        // retried on the next activation.
        if (browser == null) {
            WebBrowserFactory webBrowserFactory = getBrowserFactory();

            if (webBrowserFactory != null) {
                browser = webBrowserFactory.createBrowser();
            }
        }

        return browser;
    }

    /**
     * Gets a reference to a factory that should be able to construct working
     * browsers for the given platform.
     * 
     * @return a non-<code>null</code> WebBrowserFactory instance if was able to
     *         fetch one, or <code>null</code> otherwise.
     */
    private WebBrowserFactory getBrowserFactory() {
        // The factory is shared by all displayers. On an unsupported platform it stays null, so
        // each later attempt repeats the lookup and logs the message again.
        if (browserFactory == null) {
            try {
                browserFactory = WebBrowserFactory.newInstance();
            } catch (UnsupportedPlatformException e) {
                String messageKey = "TextComponentFactory.WebBrowser.NotSupported";
                String message = ApplicationResources.STRINGS
                        .getString(messageKey);

                ErrorLog.attention(HtmlDisplayer.class, message, e);
            }
        }

        return browserFactory;
    }
}
