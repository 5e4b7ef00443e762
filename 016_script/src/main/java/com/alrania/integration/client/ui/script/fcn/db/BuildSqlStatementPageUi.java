/*
 * Builds the SQL editing UI. It combines a SQL text area with a reserved-words bar for WHERE, AND
 * and OR, a tree of the database's tables beneath it, and a variable selector on the right. The
 * tree's default action and both variable receivers all insert into the same text area. The layout
 * is built only in decorate and reads testConsole and testAction at that moment. With a console,
 * the bottom becomes Tables and Test tabs; with an action, a test button joins the control bar.
 * Validity is simply a non-empty SQL string.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.alrania.integration.client.ui.script.fcn.TestAction;
import com.alrania.integration.client.ui.script.fcn.TestConsole;
import com.alrania.integration.client.ui.script.fcn.VariableSelector;
import com.alrania.integration.client.ui.script.fcn.db.sql.ReservedWordsControlPanel;
import com.alrania.integration.client.ui.script.fcn.db.sql.SqlStringArea;
import com.alrania.integration.client.ui.script.fcn.db.sql.Template;

import java.awt.Color;

import javax.swing.border.LineBorder;
import javax.swing.event.DocumentListener;

import org.alrania.integration.client.database.ui.TableIcon;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsController;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsModel;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsView;
import org.alrania.integration.client.database.ui.sqlbuilder.NameGeneratorInstaller;
import org.alrania.integration.client.database.ui.sqlbuilder.TransferSelectedNodesAction;
import org.alrania.integration.client.database.ui.sqlbuilder.tree.DbObjectsTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.SplitPaneCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

final class BuildSqlStatementPageUi implements UiProvider {

    
    /**
     * The single text area that the reserved-words panel, the table tree and the variable selector
     * all write into.
     */
    private final SqlStringArea textArea = new SqlStringArea();
    private final UiProvider reservedWordsControlPanel =
        new ReservedWordsControlPanel(textArea, "WHERE", "AND", "OR");
    private final DbObjectsView dbObjectsView;
    private final VariableSelector variableSelector;
    private TestConsole testConsole;
    private TestAction testAction;
    private Layout layout;

    public BuildSqlStatementPageUi(Locatable db, GlobalDataElements deStore, FormulaBuilderSourceTree sourceTree,
        DbObjectsController controller) {

        this.dbObjectsView = createDbObjectsView(db, controller);
        this.variableSelector = createVariableSelector(deStore, sourceTree);
    }

    private DbObjectsView createDbObjectsView(Locatable db, DbObjectsController controller) {
        DbObjectsModel model = new DbObjectsModel(db);
        model.addModelListener(new NameGeneratorInstaller(textArea));
        DbObjectsTree tree = new DbObjectsTree(model);
        tree.setController(controller);
        // Four visible rows, since the tree shares the left side with the SQL area.
        tree.setVisibleRowCount(4);
        // The tree's default action transfers the selected nodes into the text area.
        tree.setDefaultAction(new TransferSelectedNodesAction(textArea));

        return tree;
    }

    private VariableSelector createVariableSelector(GlobalDataElements deStore, FormulaBuilderSourceTree sourceTree) {
        VariableSelector selector = new VariableSelector(deStore, sourceTree); 

        // These receivers write straight into the text area, using its separate insert methods for
        // global and source names.
        selector.setGlobalDataElementReceiver(new Receiver<String>() {
            @Override
            public void handle(String name) {
                textArea.insertGlobalDataElement(name);
            }
        });

        
        selector.setSourceDataElementReceiver(new Receiver<String>() {
            @Override
            public void handle(String name) {
                textArea.insertSourceDataElement(name);
            }
        });

        return selector;
    }

    public String getSql() {
        return textArea.getSql();
    }

    public void setTemplate(Template sql) {
        textArea.setTemplate(sql);
    }

    public boolean isValid() {
        // Only emptiness is checked; the SQL is not parsed.
        return !getSql().isEmpty();
    }

    public void addChangeListener(DocumentListener l) {
        textArea.addChangeListener(l);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Each call builds a fresh Layout and replaces the previous one, so showTestSection acts
        // on the latest.
        layout = new Layout();
        layout.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        textArea.requestFocus();
    }

    public void installTestConsole(TestConsole console, TestAction action) {
        // Only stored here; they take effect only if this runs before decorate builds the layout.
        testConsole = console;
        testAction = action;
    }

    public final void showTestSection() {
        // Does nothing before decorate or when no test console was installed.
        if (testConsole == null || layout == null) return;
        layout.showTestSection();
    }

    private class Layout {

        private final KongaSplitPane pageSplit;
        private KongaTabbedPane tablesAndTestTabs;

        public Layout() {
            this.pageSplit = new KongaSplitPane(1);
            // Both sides are built in the constructor, so the test console and action must already
            // be set when decorate runs.
            layoutLeftSide();
            layoutRightSide();
            pageSplit.setBorder(new LineBorder(Color.GRAY, 2));
            pageSplit.setResizeWeight(0.75);
        }

        private void layoutLeftSide() {
            UiProvider top = layoutSqlArea();
            UiProvider bottom = layoutBottomView();
            KongaSplitPane vertical = KongaSplitPane.verticalSplit(top, bottom);
            vertical.setResizeWeight(0.5);
            pageSplit.setLeftComponent(vertical);
        }

        private UiProvider layoutSqlArea() {
            BorderLayoutBuilder builder = new BorderLayoutBuilder();
            builder.center(textArea).south(layoutControlPanel());
            return builder;
        }

        private UiProvider layoutBottomView() {
            // With no console the tree stands alone, and tablesAndTestTabs stays null, which makes
            // showTestSection a no-op.
            if (testConsole == null) {
                return dbObjectsView;
            }

            tablesAndTestTabs = new KongaTabbedPane();

            tablesAndTestTabs.addTab("Tables", new TableIcon(), dbObjectsView);
            tablesAndTestTabs.addTab("Test", Icons.TEST_ICON_16, testConsole);
            // Tables is index 0 and Test is index 1, the index that showTestSection selects.
            tablesAndTestTabs.setSelectedIndex(0);

            return tablesAndTestTabs.asUiProvider();
        }

        private UiProvider layoutControlPanel() {

            // With no test action the bar is the reserved-words panel alone; otherwise glue pushes
            // the test action to the far end of a horizontal box.
            if (testAction == null) return reservedWordsControlPanel;
                    
            BoxBuilder builder = BoxBuilder.horizontal();
            builder.add(reservedWordsControlPanel).glue().add(testAction);
            return builder;
        }

        private void layoutRightSide() {
            // The variable selector draws itself into the right side of the page split.
            UiCanvas areaCanvas = SplitPaneCanvas.right(pageSplit);
            variableSelector.decorate(areaCanvas);
        }

        public void decorate(UiCanvas canvas) {
            canvas.display(pageSplit);
        }

        public final void showTestSection() {
            if (tablesAndTestTabs == null) {
                return;
            }
            tablesAndTestTabs.setSelectedIndex(1);
        }
    }
}
