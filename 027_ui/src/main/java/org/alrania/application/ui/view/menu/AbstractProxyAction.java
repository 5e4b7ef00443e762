/*
 * Swing action that stands in for an ApplicationAction belonging to one view, so a menu item can
 * exist before that view does. It starts disabled and registers a listener with the window's view
 * manager. When a view with the matching ID is displayed, the subclass creates the real action,
 * its enabled state and three other properties are copied over, and a property change listener
 * forwards later changes. When that view is removed, the listener is detached, the real action is
 * dropped and the proxy becomes disabled again. Clicks reach the real action only while one
 * exists.
 */
package org.alrania.application.ui.view.menu;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.view.View;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.view.ViewManagerAdapter;
import org.alrania.application.ui.view.ViewManagerEvent;
import org.alrania.application.ui.window.ApplicationWindow;

public abstract class AbstractProxyAction extends AbstractAction {
    private final String viewId;
    private final String actionId;

    /**
     * Null whenever no matching view is displayed; only the inner listener sets or clears it.
     */
    private ApplicationAction encapsulatedAction;
    /**
     * Created once and reused for every encapsulated action, so the same instance can later be
     * passed to removePropertyChangeListener.
     */
    private PropertyChangeListener changeDispatcher;

    public AbstractProxyAction(ApplicationWindow appWin, String viewId,
                               String actionId, ActionDictionary actionDict) {
        this.viewId = viewId;
        this.actionId = actionId;

        // Dictionary entries for actionId are applied to this proxy itself, so the menu item shows
        // them even while no real action exists.
        ActionDecorators.decorateFromDictionary(this, actionDict, actionId);

        // Starts disabled until a view with the matching ID is displayed.
        super.setEnabled(false);

        ViewManager viewMgr = appWin.getViewManager();
        viewMgr.addViewManagerListener(new Listener());
    }

    /**
     * With no real action, any request is forced to false. Otherwise the value is pushed into the
     * real action first, then applied to the proxy.
     */
    @Override
    public final void setEnabled(boolean newValue) {
        if (encapsulatedAction == null) {
            super.setEnabled(false);
            return;
        }

        encapsulatedAction.setEnabled(newValue);
        super.setEnabled(newValue);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (encapsulatedAction != null) {
            encapsulatedAction.actionPerformed(ev);
        }
    }

    protected abstract ApplicationAction createAction(String actionId,
                                                      View view);

    private final class Listener extends ViewManagerAdapter {
        @Override
        public void viewIsDisplayed(ViewManagerEvent ev) {
            View view = ev.getView();
            if (!view.getID().equals(viewId)) {
                return;
            }
            // A new action is created each time the matching view is displayed, not reused from an
            // earlier display.
            encapsulatedAction = createAction(actionId, view);

            transferActionProperties();
            listenToActionChanges();
        }

        @Override
        public void viewWasRemoved(ViewManagerEvent ev) {
            if (!ev.getView().getID().equals(viewId)) {
                return;
            }
            stopListeningToActionChanges();

            encapsulatedAction = null;
            setEnabled(false);
        }

        private void transferActionProperties() {
            // The real action is already set here, so this setEnabled also writes the value back
            // into it.
            setEnabled(encapsulatedAction.isEnabled());
            // Only these three keys are copied; name, icon and other values keep what the
            // dictionary gave the proxy.
            for (String key: Lists.newArrayList(Action.DEFAULT,
                    Action.ACTION_COMMAND_KEY, Action.SELECTED_KEY)) {
                putValue(key, encapsulatedAction.getValue(key));
            }
        }

        private void listenToActionChanges() {
            if (changeDispatcher == null) {
                changeDispatcher = new ChangeDispatcher();
            }
            encapsulatedAction.addPropertyChangeListener(changeDispatcher);
        }

        private void stopListeningToActionChanges() {
            if (encapsulatedAction != null) {
                encapsulatedAction
                        .removePropertyChangeListener(changeDispatcher);
            }
        }
    }

    private final class ChangeDispatcher implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent ev) {
            // Calls the superclass directly, because the overriding setEnabled would push the
            // value back into the real action that just fired it.
            if ("enabled".equals(ev.getPropertyName())) {
                AbstractProxyAction.super.setEnabled((Boolean) ev.getNewValue());
            }
            // Every property change, enabled included, is re-fired from the proxy so components
            // bound to it see the change.
            firePropertyChange(ev.getPropertyName(), ev.getOldValue(),
                    ev.getNewValue());
        }
    }
}
