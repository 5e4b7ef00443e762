/*
 * Builds the operation graph preferences page under the path Operations/Graph, showing in order
 * the edge type choice, the undo/redo mode choice and the automatic rename toggle. The edge type
 * and rename preferences read the same path through PATH(), so changing the array moves where
 * those two values are stored; undo/redo mode keeps its own path. All labels come from the
 * package's string lookup.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUiWrapper;
import org.alrania.application.ui.prefs.TitledPreferenceUi;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.UndoRedoMode;

public final class OperationGraphPreferencesPage extends AbstractPreferencesPage {

    private static final String[] PATH = { "Operations", "Graph" };

    /**
     * Returns a fresh copy on each call, so callers cannot alter the shared array that decides
     * where preferences are stored.
     */
    public static String[] PATH() {
        return PATH.clone();
    }

    public OperationGraphPreferencesPage() {
        super(PATH);
        addControls(createEdgeTypePref(), new UndoRedoModePreferenceUi(), createRenamePref());
    }

    private BooleanPreferenceUi createRenamePref() {
        return new BooleanPreferenceUi(AutomaticRenamePreference.INSTANCE, Strings.get("Prefs.AutomaticRename"));
    }

    private PreferenceUi createEdgeTypePref() {
        FixedSetPreferenceUi ui = new FixedSetPreferenceUi(EdgeTypePreference.instance(), "", false);
        return new TitledPreferenceUi(ui, Strings.get("Prefs.EdgeType.Title"), Strings.get("Prefs.EdgeType.Caption"));
    }

    private class UndoRedoModePreferenceUi extends PreferenceUiWrapper {

        public UndoRedoModePreferenceUi() {
            // The anonymous subclass turns each mode into a resource key by appending the constant
            // name, e.g. ALL becomes "Prefs.UndoRedoMode.ALL".
            super(new FixedSetPreferenceUi<UndoRedoMode>(UndoRedoModePreference.INSTANCE, "", false) {
                @Override
                protected String getDisplayString(UndoRedoMode mode) {
                    return Strings.get("Prefs.UndoRedoMode." + mode.name());
                }
            });
            getLayout().setTitle(getTitle()).setCaption(getCaption());
        }

        private String getTitle() {
            return Strings.get("Prefs.UndoRedoMode.Title");
        }

        private String getCaption() {
            return appendNotAffectingOpenGraphsMessage(Strings.get("Prefs.UndoRedoMode.Caption"));
        }
    }

    /**
     * The <html> wrapper makes the <br> tags act as markup, putting the open-graphs notice two
     * lines below the caption text.
     */
    private static String appendNotAffectingOpenGraphsMessage(String text) {
        return "<html>" + text + "<br><br>" + Strings.get("Prefs.OpenGraphsNotAffected") + "</html>";
    }
}
