/*
 * Builds the manual SQL editor: a SQL text area with a test action, reachable from a toolbar
 * button and a keyboard shortcut, above a section listing the source's database objects. A model
 * listener installs name generation on the text area, and the tree's default action transfers the
 * selected nodes into it. The test action reads the current text through a supplier and reports
 * results to the callback given by the page. The text area, the action and the tree are created
 * once in the constructor, while the split-pane layout is built again on each decorate call.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentListener;

import org.alrania.application.ui.widget.HideableSplitPane;
import org.alrania.application.ui.widget.SectionedSplitPane;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProvider;
import org.alrania.integration.client.database.ui.TableIcon;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsController;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsModel;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsView;
import org.alrania.integration.client.database.ui.sqlbuilder.NameGeneratorInstaller;
import org.alrania.integration.client.database.ui.sqlbuilder.SqlTextArea;
import org.alrania.integration.client.database.ui.sqlbuilder.TransferSelectedNodesAction;
import org.alrania.integration.client.database.ui.sqlbuilder.tree.DbObjectsTree;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;

final class ManualSqlStatementPageUi implements UiProvider {

    private final SqlTextArea textArea;
    private final TestManualSqlStatementAction testAction;
    private final DbObjectsView dbObjectsView;

    /**
     * Replaced with a new instance on every decorate call.
     */
    private Layout layout;

    public ManualSqlStatementPageUi(Source source, DatabaseLocation location, DatabaseInfoProvider dbInfoProvider, Receiver<ManualSqlStatement> testCallback) {
        textArea = new SqlTextArea();
        // Reads the SQL through a supplier, so each test uses the text as it is when the test
        // runs, not as it was at construction.
        testAction = new TestManualSqlStatementAction(location, source.getID(), textArea.asStringSupplier());
        testAction.setCallback(testCallback);
        textArea.installActionShortCut(testAction);
        dbObjectsView = createDbObjectsView(source, dbInfoProvider);
    }

    private DbObjectsView createDbObjectsView(Source source, DatabaseInfoProvider dbInfoProvider) {
        DbObjectsModel dbObjectsModel = new DbObjectsModel(source);
        dbObjectsModel.addModelListener(new NameGeneratorInstaller(textArea));
        DbObjectsTree tree = new DbObjectsTree(dbObjectsModel);
        tree.setController(new DbObjectsController(dbInfoProvider));
        tree.setVisibleRowCount(4);
        // The tree's default action is given the text area, which is where the selected nodes end
        // up.
        tree.setDefaultAction(new TransferSelectedNodesAction((textArea)));
        return tree;
    }

    public void setSql(String sql) {
        textArea.setSql(sql);
    }

    public String getSql() {
        return textArea.getSql();
    }

    public void setTestActionEnabled(boolean enabled) {
        testAction.setEnabled(enabled);
    }

    public void addChangeListener(DocumentListener listener) {
        textArea.addChangeListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Each call builds a new split pane and new sections around the same text area and tree.
        layout = new Layout();
        layout.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        textArea.requestFocus();
    }

    private class Layout {

        private final SectionedSplitPane sections;

        public Layout() {
            HideableSplitPane splitPane = createSplitPane();
            sections = new SectionedSplitPane(splitPane);

            layoutTextArea();
            layoutAvailableTables();

            sections.setControlPanelBorder(null);
        }

        private HideableSplitPane createSplitPane() {
            // A vertical split puts the editor on top and the tables section below it.
            HideableSplitPane splitPane = new HideableSplitPane(JSplitPane.VERTICAL_SPLIT, 1);
            splitPane.setDividerSize(4);
            // A weight of 0.5 splits extra height equally between the editor and the tables.
            splitPane.setResizeWeight(0.5);
            return splitPane;
        }

        private void layoutTextArea() {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 3);
            builder.north(layoutToolbar());
            builder.center(textArea);
            sections.getSplitPane().setTopComponent(builder);
        }

        private UiProvider layoutToolbar() {
            // The glue after the test button keeps the button at the left end of the toolbar.
            return Horizontal.box()
                    .bottomAligned()
                    .add(testAction)
                    .glue();
        }

        private void layoutAvailableTables() {
            JComponent component = BorderLayoutBuilder.fillWith(dbObjectsView);
            // A zero minimum size lets the divider shrink the tables section fully instead of
            // stopping at the tree's own minimum size.
            component.setMinimumSize(new Dimension(0, 0));
            sections.addSection("Available &Tables", new TableIcon(), component);
        }

        public void decorate(UiCanvas canvas) {
            sections.decorate(canvas);
        }

    }

}
