/*
 * Assembles the project search panel: a root folder chooser and an optional name filter at the
 * top, start and stop buttons and a status line above the results table, and the table's default
 * action below it. Pressing Enter in either input, or clicking start, checks that the chosen root
 * is an existing folder and then passes the folder and the filter predicate to the controller,
 * which fills the shared table model. The controller reports back through setSearching, showStatus
 * and searchIsDone, which is why the view registers itself with the controller in its constructor.
 */
package org.alrania.integration.client.ui.project.search;

import com.google.common.base.Predicate;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.search.string.SearchRuleOption;
import org.alrania.application.ui.search.string.StringFilterField;
import org.alrania.application.ui.widget.FolderSelectorPanelBuilder;
import org.alrania.integration.client.ui.project.location.ProjectLocationsTable;
import org.alrania.integration.client.ui.project.location.ProjectLocationsTableModel;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.io.FileUtils;
import org.alrania.io.Folder;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.table.SortStatusPreferencesMemento;
import org.alrania.util.preference.PreferencesKey;

public class ProjectSearchUi implements UiProvider {

    private final ProjectSearchController controller;

    private FileSelectorPanel rootSelector;

    private final StringFilterField nameFilterField;

    private final ProjectLocationsTableModel resultModel;

    private final ProjectLocationsTable resultTable;

    private final StartSearchAction startAction;

    private final StopSearchAction stopAction;

    private final StatusPanel statusPanel;


    private File defaultSearchFolder;


    public ProjectSearchUi(ProjectLocationsTableModel tableModel, ProjectSearchController controller) {
        this.resultModel = tableModel;
        this.controller = controller;
        // The view must be registered before any search can start, because startSearch calls back
        // into the view.
        this.controller.setView(this);

        // defaultSearchFolder is still null here, so no default folder reaches this first
        // selector.
        rootSelector = createRootSelector();
        nameFilterField = createNameFilterField();
        resultTable = createResultTable();
        
        startAction = new StartSearchAction();
        // Enter in the folder selector or in the name filter starts a search, just as the start
        // button does.
        rootSelector.addActionListener(startAction);
        nameFilterField.addActionListener(startAction);
        
        stopAction = new StopSearchAction();
        
        statusPanel = new StatusPanel();
    }

    private FileSelectorPanel createRootSelector() {
        FolderSelectorPanelBuilder builder = new FolderSelectorPanelBuilder();
        // The selector stores its folder under a preference key made from this class and the name
        // Root.
        builder.setPreferenceKey(new PreferencesKey(ProjectSearchUi.class, "Root"))
        .setDefaultFolder(defaultSearchFolder)
        .setTitle(ProjectUiResources.getString("Search.RootSelector"));

        return builder.buildPanel(null);
    }

    private StringFilterField createNameFilterField() {
        // Offers three case-insensitive rules for names: substring, prefix and wildcard.
        StringFilterField field = new StringFilterField(
            SearchRuleOption.CONTAINS_IGNORE_CASE, SearchRuleOption.STARTS_WITH_IGNORE_CASE,
            SearchRuleOption.WILDCARD_IGNORE_CASE);
        field.setLabel("(Optional) &Name filter:");
        field.setLabelLayout(StringFilterField.LabelLayout.VERTICAL);
        field.setColumns(20);
        return field;
    }

    private ProjectLocationsTable createResultTable() {
        ProjectLocationsTable table = new ProjectLocationsTable(resultModel);
        table.setVisibleRows(6);
        // Sort state is kept in preferences keyed by this class.
        table.setSortStatusMemento(new SortStatusPreferencesMemento(getClass()));
        return table;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        rootSelector.requestFocus();
    }

    /**
     * Rebuilds the selector so that the new default folder applies, and attaches the start action
     * again. The layout places whichever selector rootSelector holds at the moment decorate runs.
     */
    public void setDefaultSearchFolder(File folder) {
        this.defaultSearchFolder = folder;
        rootSelector = createRootSelector();
        rootSelector.addActionListener(startAction);
    }

    public void setDefaultAction(SelectionAction action) {
        resultTable.setDefaultAction(action);
    }

    public void showStatus(File folder) {
        statusPanel.setCurrentFolder(folder);
    }

    public void setSearching(boolean searching) {
        // Exactly one of start and stop is enabled at a time. Stop starts out disabled in its
        // constructor, so at first only start can be used.
        startAction.setEnabled(!searching);
        stopAction.setEnabled(searching);
    }

    /**
     * Selects the first result and moves focus to the table so a result can be opened from the
     * keyboard. It also replaces the scanning path in the status line with a count of the results.
     */
    public void searchIsDone() {
        resultTable.selectFirst();
        resultTable.requestFocus();

        statusPanel.publishProjectCount();

        resultTable.selectFirst();
        resultTable.requestFocus();
    }


    private class StartSearchAction extends AbstractAction {

        public StartSearchAction() {
            super(ProjectUiResources.getString("Search.Start"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getSelectedFile may return null when no folder is chosen, and isLocationOk handles
            // that case.
            File rootLocation = rootSelector.getSelectedFile();
            if (isLocationOk(rootLocation)) {
                Predicate<String> filter = nameFilterField.getFilter();
                controller.startSearch(new Folder(rootLocation), filter);
            }
        }

        private boolean isLocationOk(File location) {
            // With no selection the request is silently ignored. A path that is not an existing
            // directory shows an error naming its absolute path. In either case no search starts.
            if (location == null) {
                return false;
            }
            if (!location.isDirectory()) {
                Alert.error(ProjectUiResources.formatMessage("Search.InvalidRoot", location.getAbsolutePath()),
                    ProjectUiResources.getString("Search.InvalidRoot.Title"));
                return false;
            }
            return true;
        }
    }


    private class StopSearchAction extends AbstractAction {

        public StopSearchAction() {
            super(ProjectUiResources.getString("Search.Stop"));
            // Disabled until setSearching(true), because there is no search to stop yet.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.stopSearch();
        }
    }


    private class StatusPanel implements UiProvider {

        /**
         * Length limit passed to FileUtils.leftTrimPath when the scanned folder is shown in the
         * status line.
         */
        private static final int MAX_PATH_LEN = 100;

        private final JLabel label;

        public StatusPanel() {
            // A single space instead of empty text keeps the label at its text height before any
            // status appears.
            label = new JLabel(" ");
        }

        @Override
        public void decorate(UiCanvas canvas) {
            canvas.display(label);
        }

        @Override
        public void requestFocus() {
            // Nothing to do.
        }

        public void setCurrentFolder(File location) {
            if (location != null) {
                String leftTrimmedPath = FileUtils.leftTrimPath(location, MAX_PATH_LEN);
                label.setText(ProjectUiResources.formatMessage("Search.Status", leftTrimmedPath));
            } else {
                // A null folder clears the status line back to a single space.
                label.setText(" ");
            }
        }

        public void publishProjectCount() {
            // For example, three rows in the model give the text "3 project(s) found".
            String text = resultModel.getRowCount() + " project(s) found";
            label.setText(text);
        }
    }


    /**
     * Built fresh on each decorate call from the view's current widgets and actions, including
     * whichever root selector exists at that moment.
     */
    private class Layout {

        private final BorderLayoutBuilder layout;

        public Layout() {
            layout = new BorderLayoutBuilder(0, 10);
            layoutNorth();
            layoutTable();
            layoutSouth();
        }

        private void layoutNorth() {
            // The root selector and the name filter are stacked at the top with a gap of 10
            // between them.
            layout.north(Vertical.grid().of(
                rootSelector,
                InvisiblePanel.of(nameFilterField)
                    ).withVGap(10));
        }

        private void layoutTable() {
            BoxBuilder searchStatus = BoxBuilder.horizontal();
            // The start and stop actions become buttons next to the status line, which sits above
            // the results table as its caption.
            searchStatus.addAllWithSpace(10, startAction, stopAction, statusPanel);

            CaptionLayout search = CaptionLayout.of(searchStatus, resultTable);
            layout.center(search);
        }

        private void layoutSouth() {
            BoxBuilder builder = BoxBuilder.horizontal();
            // The table's default action comes first, then the switch, and glue takes up the
            // remaining width.
            builder.addAllWithSpace(20,
                resultTable.getDefaultAction(),
                createHideIncompatibleProjectsSwitch()).glue();
            layout.south(builder);
        }

        private UiProvider createHideIncompatibleProjectsSwitch() {
            return null;
        }

        public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }
    }
}
