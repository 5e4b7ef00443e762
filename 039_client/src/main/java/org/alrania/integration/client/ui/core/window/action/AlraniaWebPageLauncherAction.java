/*
 * Connects the generic launcher's page lookup to an AlraniaWebPageFactory by passing the factory
 * to the subclass's getWebPage overload.
 */
package org.alrania.integration.client.ui.core.window.action;

import org.alrania.application.ui.browser.WebPage;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.util.AlraniaWebPageFactory;

/**
 * Subclasses only choose the page. One AlraniaWebPageFactory is created on first use and reused
 * on every later execute.
 */
public abstract class AlraniaWebPageLauncherAction
                                      extends AbstractWebPageLauncherAction {

    private AlraniaWebPageFactory webPageFactory;

    public AlraniaWebPageLauncherAction(ApplicationWindow window, String id) {
        super(window, id);
    }

    protected WebPage getWebPage() {
        AlraniaWebPageFactory factory = getWebPageFactory();
        // Whatever the subclass returns, including null, goes straight back to the launcher, which
        // skips opening when the page is null.
        return getWebPage(factory);
    }

    protected abstract WebPage getWebPage(AlraniaWebPageFactory factory);

    /**
     * Called from getWebPage, which the launcher invokes on the event dispatch thread, so the
     * factory is created there.
     */
    private AlraniaWebPageFactory getWebPageFactory() {
        if (webPageFactory == null) {
            webPageFactory = AlraniaWebPageFactory.newInstance();
        }
        return webPageFactory;
    }
}
