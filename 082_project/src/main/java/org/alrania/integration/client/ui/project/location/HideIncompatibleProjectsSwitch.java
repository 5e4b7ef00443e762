/*
 * A checkbox that switches a version-compatibility filter on a ProjectLocationsTable and stores
 * the choice under one memento key. The constructor reads the stored choice, builds the checkbox
 * and applies the filter at once. Listener then stores and reapplies every later change. The two
 * public constructors differ only in the KeyValue they pass as memento.
 */
package org.alrania.integration.client.ui.project.location;

import com.google.common.base.Predicate;

import org.alrania.integration.client.project.CompatibleVersionFilter;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.system.EmptyKeyValue;
import org.alrania.system.KeyValue;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.util.preference.BooleanKeyValue;
import org.alrania.util.version.Version;

public final class HideIncompatibleProjectsSwitch implements UiProvider {

    public static final boolean ENABLED = false;

    private static final String MEMENTO_KEY = "HideIncompatibleProjects";

    private final ProjectLocationsTable table;
    private final Version currentVersion;
    private final KongaCheckBox checkBox;
    private final KeyValue<String, Boolean> memento;

    public HideIncompatibleProjectsSwitch(ProjectLocationsTable table, Version currentVersion) {
        this(table, currentVersion, (KeyValue) new EmptyKeyValue());
    }

    public HideIncompatibleProjectsSwitch(
            ProjectLocationsTable table, Version currentVersion, Class<?> cls) {
        this(table, currentVersion, (KeyValue) new BooleanKeyValue((Class) cls));
    }

    private HideIncompatibleProjectsSwitch(
            ProjectLocationsTable table, Version currentVersion, KeyValue<String, Boolean> memento) {
        this.table = table;
        this.currentVersion = currentVersion;
        this.memento = memento;

        // With nothing stored, the default is true, so incompatible projects start hidden.
        boolean hideIncompatible = memento.get(MEMENTO_KEY, true);
        checkBox = new KongaCheckBox(
                ProjectUiResources.getString("ProjectLocationsTable.HideIncompatible"),
                hideIncompatible);
        checkBox.addSelectionChangeListener(new Listener());
        // Applying the state here keeps the table in step with the checkbox before the user
        // touches it.
        setHideIncompatibleProjects(hideIncompatible);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(checkBox);
    }

    @Override
    public void requestFocus() {
        checkBox.requestFocusInWindow();
    }

    /**
     * Each true value installs a new CompatibleVersionFilter built from currentVersion, and false
     * removes any filter.
     */
    private void setHideIncompatibleProjects(boolean value) {
        if (value) {
            CompatibleVersionFilter filter = new CompatibleVersionFilter(currentVersion);
            table.setFilter((Predicate) filter);
        } else {
            table.removeFilter();
        }
    }

    private class Listener implements Receiver<Boolean> {

        @Override
        public void handle(Boolean value) {
            // The value is stored before the filter changes, so the memento is updated even if
            // applying the filter throws.
            memento.set(MEMENTO_KEY, value);
            setHideIncompatibleProjects(value);
        }
    }
}
