/*
 * Holds the shared enum preference for the graph undo/redo mode, defaulting to ALL.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.UndoRedoMode;

public final class UndoRedoModePreference {

    public static final EnumPreference<UndoRedoMode> INSTANCE = create();

    public static UndoRedoMode get() {
        return INSTANCE.get();
    }

    private static EnumPreference<UndoRedoMode> create() {
        // Unlike the other graph preferences this one sits under "Operations" alone with key
        // "Graph.UndoRedoMode", not under the page's Operations/Graph path.
        String[] path = {"Operations"};
        return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(path, "Graph.UndoRedoMode", UndoRedoMode.ALL, UndoRedoMode.class);
    }

    private UndoRedoModePreference() {}
}
