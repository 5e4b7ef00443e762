/*
 * A base action that opens a web page, chosen by a subclass, in a browser. execute defers the work
 * to the event dispatch thread. There, a browser factory is created on first need and the page
 * from getWebPage is opened in a new browser. If the factory or the page is null, nothing happens.
 */
package org.alrania.integration.client.ui.core.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.UnsupportedPlatformException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.browser.WebBrowserFactory;
import org.alrania.application.ui.browser.WebPage;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractApplicationWindowAction;

public abstract class AbstractWebPageLauncherAction
                                      extends AbstractApplicationWindowAction {

    /**
     * Stays null while the platform is unsupported or creation has failed, so creation is tried
     * again on each later execution.
     */
    private WebBrowserFactory browserFactory;

    public AbstractWebPageLauncherAction(ApplicationWindow window, String id) {
        super(window, id, ClientWindowActionDictionary.DICTIONARY);
        setEnabled(true);
    }

    public void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                executeImpl();
            }
        });
    }

    private void executeImpl() {
        WebBrowserFactory factory = getBrowserFactory();
        if (factory != null) {
            WebPage page = getWebPage();
            if (page != null) {
                factory.createBrowser().open(page);
            }
        }
    }

    protected abstract WebPage getWebPage();

    private WebBrowserFactory getBrowserFactory() {
        if (browserFactory == null) {
            if (WebBrowserFactory.isPlatformSupported()) {
                try {
                    browserFactory = WebBrowserFactory.newInstance();
                } catch (UnsupportedPlatformException e) {
                    // A creation failure is logged, and the action does nothing this time.
                    ErrorLog.attention(
                        AbstractWebPageLauncherAction.class, e.getMessage(), e);
                }
            }
        }
        return browserFactory;
    }
}
