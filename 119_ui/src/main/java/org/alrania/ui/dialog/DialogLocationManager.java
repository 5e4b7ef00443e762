/*
 * Keeps two maps. managed links each live dialog to its key; being weak, it drops dialogs that are
 * no longer referenced. locations holds the last position for each key. The order of calls is
 * manageDialog, then setInitialLocation before the dialog is shown, then removeDialog when it
 * closes; only removeDialog records a position.
 */
package org.alrania.ui.dialog;

import java.awt.Point;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers where dialogs were last placed: a dialog managed under a key (its class) opens again
 * where the last dialog with that key was when it was removed. A dialog without a key, or whose
 * key has no remembered location yet, is centered on its owner.
 */
public final class DialogLocationManager {

    private final Map<String, Point> locations = new HashMap<String, Point>();
    private final Map<Window, String> managed = new WeakHashMap<Window, String>();

    public void manageDialog(Window dialog, Class<?> key) {
        // Keys by class name, so all dialogs of one class share a remembered position; a null
        // class becomes a null key, which is never remembered.
        manageDialog(dialog, key == null ? null : key.getName());
    }

    public void manageDialog(Window dialog, String key) {
        managed.put(dialog, key);
    }

    public void setInitialLocation(Window dialog) {
        String key = managed.get(dialog);
        Point location = key == null ? null : locations.get(key);
        if (location != null) {
            dialog.setLocation(location);
        } else {
            // The owner may be null, and setLocationRelativeTo(null) centres the dialog on the
            // screen.
            dialog.setLocationRelativeTo(dialog.getOwner());
        }
    }

    /**
     * Stops managing the dialog, remembering its location for the next dialog with its key.
     */
    public void removeDialog(Window dialog) {
        if (!managed.containsKey(dialog)) {
            return;
        }
        String key = managed.remove(dialog);
        if (key != null) {
            // The saved position outlives the dialog, so the next dialog with this key opens here.
            locations.put(key, dialog.getLocation());
        }
    }
}
