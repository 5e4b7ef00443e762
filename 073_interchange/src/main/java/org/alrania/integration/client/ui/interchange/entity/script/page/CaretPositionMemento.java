/*
 * Stores and restores a script editor's caret position in the project's per-entity settings, under
 * one fixed key per script.
 */
package org.alrania.integration.client.ui.interchange.entity.script.page;

import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.data.entity.Script;

final class CaretPositionMemento {

    /**
     * Null settings make store a no-op and make restore return -1, so this instance serves as the
     * default before settings are known.
     */
    public static final CaretPositionMemento NONE = new CaretPositionMemento(
            null, null);

    private static final String KEY = "CaretPosition";

    private final Script script;
    private final EntitySettings settings;

    public CaretPositionMemento(Script script, EntitySettings settings) {
        this.script = script;
        this.settings = settings;
    }

    public void store(int caretPosition) {
        if (settings != null) {
            settings.getEntitySettings(script).putInteger(KEY, caretPosition);
            // Settings are persisted on every store.
            settings.persist();
        }
    }

    public int restore() {
        if (settings != null) {
            Integer caretPosition = settings.getEntitySettings(script)
                    .getInteger(KEY);
            if (caretPosition != null)
                return caretPosition;
        }
        // -1 means no stored position, and callers treat any negative value as absent.
        return -1;
    }

}
