package org.alrania.ui.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.alrania.system.Disposable;
import org.alrania.ui.EnabledStateGate;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Utility methods for creating and installing
 * {@link PopupMenuRequestHandler}s.
 * 
 * 
 */
public final class PopupMenuRequestHandlers {

    /**
     * Installs the given handler onto the source so that every popup request by
     * the user is sent to the handler.
     * <p>
     * This method installs a {@link PopupMenuRequestListener} behind the scenes
     * on the given source.
     * 
     * @param source
     *            the source for which all menu requests should be sent to the
     *            handler automatically
     * @param handler
     *            the handler that will be invoked on every popup request
     * @return A disposable that, when disposed, removes the internal listener
     *         used to install the handler.
     */
    public static Disposable install(Component source, PopupMenuRequestHandler handler) {
        return PopupMenuRequestListener.install(source, handler);
    }

    /**
     * Creates a new handler for the specified actions and installs it onto the
     * given source.
     * 
     * @param source
     *            the source for which requests must be handled automatically
     * @param actions
     *            the actions to put in a popup menu when a request is
     *            intercepted
     * @return A disposable that, when disposed, removes the internal listener
     *         used to install the handler.
     * 
     * @see #install(Component, PopupMenuRequestHandler)
     */
    public static Disposable install(Component source, final Action... actions) {
        return install(source, with(actions));
    }

    /**
     * Builds a new menu from the actions on every request and always reports the request handled.
     * The array is held by reference, so later changes to it show up in later menus.
     */
    public static PopupMenuRequestHandler with(final Action... actions) {
        return new PopupMenuRequestHandler() {
            public boolean popupMenuRequested(Component source, MouseEvent e) {
                KongaPopupMenu popup = KongaPopupMenu.fromItems((Object[]) actions);
                popup.show(source, e.getX(), e.getY());
                return true;
            }
        };
    }

    /**
     * Creates a new handler for the specified actions and installs it onto the
     * given source.
     * 
     * @param source
     *            the source for which requests must be handled automatically
     * @param actions
     *            the actions to put in a popup menu when a request is
     *            intercepted
     * @return A disposable that, when disposed, removes the internal listener
     *         used to install the handler.
     * 
     * @see #install(Component, PopupMenuRequestHandler)
     */
    public static Disposable install(Component source, Collection<? extends Action> actions) {
        // The collection is copied into an array now; a null collection throws
        // NullPointerException.
        return install(source, actions.toArray(new Action[actions.size()]));
    }

    public static PopupMenuRequestHandler fromActions(Iterable<? extends Action> actions, EnabledStateGate enabledGate) {
        Preconditions.checkNotNull(actions, "actions");
        Preconditions.checkNotNull(enabledGate, "enabledGate");

        // The actions are copied here, so changes to the given iterable after this call are not
        // seen.
        return new HandlerUsingActions(Lists.newArrayList(actions), enabledGate);
    }

    /**
     * Builds its menu once, on the first enabled request, and reuses it for every later request
     * and every source it is installed on.
     */
    private static final class HandlerUsingActions implements PopupMenuRequestHandler {

        private final List<Action> actions;
        private final EnabledStateGate enabledStateGate;
        private JPopupMenu popup;

        public HandlerUsingActions(List<Action> actions, EnabledStateGate enabledStateGate) {
            this.actions = actions;
            this.enabledStateGate = enabledStateGate;
        }

        public boolean popupMenuRequested(Component source, MouseEvent e) {
            // When the gate is closed, nothing is shown and false is returned.
            // PopupMenuRequestListener ignores the result either way.
            if (enabledStateGate.isEnabled()) {
                getPopupMenu().show(source, e.getX(), e.getY());
                return true;
            }
            return false;
        }

        private JPopupMenu getPopupMenu() {
            if (popup == null) {
                popup = createPopupMenu();
            }
            return popup;
        }

        private JPopupMenu createPopupMenu() {
            KongaPopupMenu menu = new KongaPopupMenu();
            menu.addActions(actions);
            return menu;
        }

    }

    private PopupMenuRequestHandlers() {
        // Prevent instantiation.
    }

}
