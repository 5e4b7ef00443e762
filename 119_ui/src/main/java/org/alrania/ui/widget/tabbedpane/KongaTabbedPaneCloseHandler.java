/*
 * A listener with separate callbacks for closing the current tab, the other tabs, or all tabs.
 */
package org.alrania.ui.widget.tabbedpane;

import java.util.EventListener;

public interface KongaTabbedPaneCloseHandler extends EventListener {

    void closeCurrentTabRequested(KongaTabbedPaneCloseEvent event);

    void closeOtherTabsRequested(KongaTabbedPaneCloseEvent event);

    void closeAllTabsRequested(KongaTabbedPaneCloseEvent event);

}
