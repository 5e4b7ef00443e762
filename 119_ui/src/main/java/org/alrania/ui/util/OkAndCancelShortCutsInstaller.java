/*
 * Binds the ENTER key stroke from KeyUtils to an OK action and ESCAPE to a cancel action on one
 * component, through a KeyBindingInstaller set up with the input-map condition given at
 * construction.
 */
package org.alrania.ui.util;

import com.google.common.base.Preconditions;

import javax.swing.Action;
import javax.swing.JComponent;

public final class OkAndCancelShortCutsInstaller {

    private final KeyBindingInstaller bindings;
    private Object okKey = "OK";
    private Object cancelKey = "Cancel";

    public OkAndCancelShortCutsInstaller(JComponent root, int condition) {
        bindings = new KeyBindingInstaller(root, condition);
    }

    /**
     * Change the identifiers before calling install, because they are read here. A null action
     * skips only its own binding, and bindings.install still runs.
     */
    public void install(Action okAction, Action cancelAction) {
        if (okAction != null) {
            bindings.addBinding(KeyUtils.ENTER, okKey, okAction);
        }

        if (cancelAction != null) {
            bindings.addBinding(KeyUtils.ESCAPE, cancelKey, cancelAction);
        }

        bindings.install();
    }

    public void setOkIdentifier(Object id) {
        Preconditions.checkNotNull(id, "key");
        okKey = id;
    }

    public void setCancelIdentifier(Object id) {
        Preconditions.checkNotNull(id, "key");
        cancelKey = id;
    }

}
