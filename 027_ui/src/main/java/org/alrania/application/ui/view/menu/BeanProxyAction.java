/*
 * Proxy whose real action is fetched through Application.getBean, using the action ID as the bean
 * name and ApplicationAction as the type, each time the matching view is displayed. The view
 * argument is not used.
 */
package org.alrania.application.ui.view.menu;

import org.alrania.application.Application;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.view.View;
import org.alrania.application.ui.window.ApplicationWindow;

public final class BeanProxyAction extends AbstractProxyAction {
    public BeanProxyAction(ApplicationWindow appWin, String viewId,
                           String actionId, ActionDictionary actionDict) {
        super(appWin, viewId, actionId, actionDict);
    }

    @Override
    protected ApplicationAction createAction(String actionId, View view) {
        return Application.getBean(actionId, ApplicationAction.class);
    }
}
