/*
 * A launcher action with id action.core.Forum that, when executed, opens the forums page supplied
 * by the Alrania web page factory.
 */
package org.alrania.integration.client.ui.core.window.action;

import org.alrania.application.ui.browser.WebPage;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.util.AlraniaWebPageFactory;

public final class GotoSupportForumAction extends AlraniaWebPageLauncherAction {

    public static final String ID = "action.core.Forum";

    public GotoSupportForumAction(ApplicationWindow window) {
        super(window, ID);
    }

    /**
     * Whatever page is returned here goes to the launcher to be opened.
     */
    protected WebPage getWebPage(AlraniaWebPageFactory factory) {
        return factory.getForumsPage();
    }
}
