/*
 * Shows the recent projects in a ProjectLocationsTable and exposes its selection through the
 * RecentProjectsViewer interface. The constructor runs the inner Builder once. The Builder makes a
 * new table model from the store's existing locations, creates the table on first use and swaps
 * the model in on later updates. Actions handed to setActions are given this viewer, bound to the
 * table by accelerator key and offered in its popup menu. A selection listener posts the selected
 * project's path and modification date as an information message.
 */
package org.alrania.integration.client.ui.project.recent;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.ui.project.location.ProjectLocationsTable;
import org.alrania.integration.client.ui.project.location.ProjectLocationsTableModel;
import org.alrania.ui.EnabledStateGate;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;

public final class RecentProjectsTableViewer implements RecentProjectsViewer {

    private final RecentProjects recentProjects;
    /**
     * Null until the first Builder.update, which the constructor runs, so the other methods can
     * rely on a table being present.
     */
    private ProjectLocationsTable table;
    private ProjectLocationsTableModel model;
    private final Builder builder;

    /**
     * Starts empty, so the controller installed when the table is created has no key bindings and
     * an empty popup until setActions is called.
     */
    private List<RecentProjectsViewerAction> actions = Collections.emptyList();

    public RecentProjectsTableViewer(final RecentProjects recentProjects) {
        this.recentProjects = recentProjects;
        builder = new Builder();
        update();
    }

    public void update() {
        builder.update();
    }

    public RecentProjects getRecentProjects() {
        return recentProjects;
    }

    public void setActions(final Iterable<RecentProjectsViewerAction> newActions) {
        // Each non-null action is pointed at this viewer before it is bound, so it can read this
        // viewer's selection and recent-projects store.
        for (final RecentProjectsViewerAction action : newActions)
            if (action != null)
                action.setViewer(this);
        // The stored list keeps any null entries, and installTableController skips them.
        actions = Lists.newArrayList(newActions);
        installTableController();
    }

    private void installTableController() {
        for (final Action action : actions) {
            if (action != null) {
                // An action without an accelerator yields null here, which isActionKeyInstallable
                // rejects.
                final KeyStroke stroke = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
                if (isActionKeyInstallable(action, stroke))
                    table.installKeyBinding(action);
            }
        }
        table.setPopupMenuRequestHandler(getTablePopupMenuHandler());
    }

    private boolean isActionKeyInstallable(final Action action, final KeyStroke stroke) {
        // Enter is not bound when the action is the table's default action; every other action
        // that has an accelerator is bound.
        return stroke != null && !(action == table.getDefaultAction() && KeyUtils.ENTER.equals(stroke));
    }

    private PopupMenuRequestHandler getTablePopupMenuHandler() {
        // Popup items are enabled only while a project is selected.
        final EnabledStateGate gate = new EnabledStateGate() {
            public boolean isEnabled() {
                return table.getSelectedProject() != null;
            }
        };
        return PopupMenuRequestHandlers.fromActions(actions, gate);
    }

    public void decorate(final UiCanvas canvas) {
        CaptionLayout.of(layoutNorthPart(), table).deeplyNonOpaque().decorate(canvas);
    }

    private Object layoutNorthPart() {
        return null;
    }

    public void requestFocus() {
        table.requestFocus();

        // The initial selection is posted here, and setInitialSelection posts again, so
        // table.setInitialSelection runs two event-queue turns after focus is requested.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setInitialSelection();
            }
        });
    }

    private void setInitialSelection() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                table.setInitialSelection();
            }
        });
    }

    public ProjectLocation getSelectedProject() {
        return table.getSelectedProject();
    }

    public OrderedSelection getSelection() {
        return (OrderedSelection)table.asSelectionSource().getSelection();
    }

    public void setDefaultAction(final SelectionAction action) {
        table.setDefaultAction(action);
    }

    public void addSelectionListener(final SelectionListener listener) {
        table.asSelectionSource().addSelectionListener(listener);
    }

    public void removeSelectionListener(final SelectionListener listener) {
        table.asSelectionSource().removeSelectionListener(listener);
    }


    private class Builder {

        public void update() {
            removeAll();
            addLocations();
            publish();
        }

        private void removeAll() {
            // A fresh model on each update, so rows from the previous update are dropped instead
            // of merged.
            model = new ProjectLocationsTableModel();
        }

        private void addLocations() {
            for (final ProjectLocation location : recentProjects.getExistingLocations())
                addRecentProject(location);
        }

        private void addRecentProject(final ProjectLocation location) {
            // A row that fails is logged with the project's name and path and then skipped, so one
            // bad location does not stop the rest from being listed.
            try {
                model.addRow(location);
            }
            catch (final Exception e) {
                ErrorLog.log(RecentProjectsTableViewer.class, "An unexpected error occurred when adding the"
                        + " project " + location.getProjectName() + " at " + location.getLocationPath()
                        + " to the list of recent projects: " + e.getMessage(), e);
            }
        }

        private void publish() {
            // The first call creates the table with its selection listener and controller. Later
            // calls only replace the model, leaving the key bindings and the listener in place.
            if (table == null)
                createTable(model);
            else
                table.setModel(model);
        }

        private void createTable(final ProjectLocationsTableModel model) {
            table = new ProjectLocationsTable(model);
            table.asSelectionSource().addSelectionListener(new TableListener());
            installTableController();
        }

    }

    private class TableListener implements SelectionListener {

        public void selectionChanged(final SelectionChangedEvent event) {
            // Reads the table's current selection rather than anything carried by the event.
            final ProjectLocation selectedProject = table.getSelectedProject();
            if (selectedProject == null)
                onNothingSelected();
            else
                onProjectSelected(selectedProject);
        }

        private void onProjectSelected(final ProjectLocation location) {
            final String locationPath = location.getLocationPath();
            final String base = locationPath + " - Last Modified: ";
            // The date pattern comes from the resource key "Recent.Table.DateFormat", and a new
            // SimpleDateFormat is made for each selection.
            final String message = base
                    + new SimpleDateFormat(Strings.get("Recent.Table.DateFormat")).format(location.getLastModified());
            ApplicationMessageEvent.postInformationMessage(RecentProjectsTableViewer.this, message);
        }

        private void onNothingSelected() {
            // A one-space message replaces the path line when nothing is selected.
            ApplicationMessageEvent.postInformationMessage(RecentProjectsTableViewer.this, " ");
        }

    }

}
