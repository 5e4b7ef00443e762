/*
 * Builds a window section that shows one kind of test result of the current project in an
 * EntityTestHistoryTable, with toolbar actions to open the tested entity, view a result's details
 * and choose the outcomes to show. Subclasses pick, through getHistory, which history of the
 * project's test history feeds the table. setProject wires the project's item lookup into the
 * table and both actions and then hands the table that history, while a null project clears them
 * all. The table is registered as a disposable resource, so its history listener is dropped along
 * with the section.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectTestHistory;
import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.integration.data.test.TestResultFilter;
import org.alrania.integration.data.test.TestResultHistory;
import org.alrania.system.Disposable;
import org.alrania.ui.widget.button.KongaButton;

/**
 * A view of one kind of test results of the current project, in a table with actions to open the
 * tested entity and to view a result's details.
 */
public abstract class AbstractTestResultHistoryView<T extends EntityTestResult>
        extends AbstractWindowSectionContent implements TestResultHistoryView {

    /**
     * Passed along with the history so the table can leave out results of other types that the
     * history's listener reports.
     */
    private final Class<T> resultClass;
    private final EntityTestHistoryTable<T> table;
    private final ViewTestResultDetailsAction viewDetailsAction = new ViewTestResultDetailsAction();
    /**
     * Built with a null argument; its entity lookup arrives later through setProject.
     */
    private final OpenTestedEntityAction openEntityAction = new OpenTestedEntityAction(null);
    private final OutcomeFilterUi outcomeFilterUi = new OutcomeFilterUi();

    protected AbstractTestResultHistoryView(String id, Class<T> resultClass, EntityTestHistoryTable<T> table,
            WindowSection section) {
        super(id, section);
        this.resultClass = resultClass;
        this.table = table;
        // The details action also runs as the table's default action, besides being one of its
        // selection actions.
        table.setDefaultAction(viewDetailsAction);
        table.installSelectionAction(viewDetailsAction);
        table.installSelectionAction(openEntityAction);
        // Disposing the section disposes the table, which removes its listener from the history it
        // currently follows.
        addResource(new DisposableWindowElementResource(new Disposable[] { table }));
    }

    /**
     * The history of this view's kind of results.
     */
    protected abstract TestResultHistory<T> getHistory(ProjectTestHistory history);

    @Override
    public void setProject(ManagedProject project) {
        if (project == null) {
            table.setHistory(null, resultClass);
            table.setEntityLookup(null);
            viewDetailsAction.setEntityLookup(null);
            openEntityAction.setEntityLookup(null);
        } else {
            // The lookup is set on the table and on both actions before setHistory, so the rows
            // loaded for the new history can already find their entities.
            table.setEntityLookup(project.getProject().getItemLookup());
            viewDetailsAction.setEntityLookup(project.getProject().getItemLookup());
            openEntityAction.setEntityLookup(project.getProject().getItemLookup());
            table.setHistory(getHistory(project.getTestHistory()), resultClass);
        }
    }

    @Override
    public void setFilter(TestResultFilter filter) {
        table.setFilter(filter);
    }

    @Override
    public void decorate(JComponent canvas) {
        doDefaultDecoration(canvas, table);
    }

    @Override
    protected void populateToolBar(JToolBar toolBar) {
        // This view's buttons come before the ones the base class adds.
        toolBar.add(KongaButton.forToolbar(openEntityAction));
        toolBar.add(KongaButton.forToolbar(viewDetailsAction));
        toolBar.add(KongaButton.forToolbar(new SelectOutcomesAction()));
        super.populateToolBar(toolBar);
    }

    /**
     * Lets the user pick the outcomes to show; a cancelled choice keeps the current filter.
     */
    private final class SelectOutcomesAction extends AbstractAction {

        SelectOutcomesAction() {
            super("Outcomes...");
            putValue(SHORT_DESCRIPTION, "Select the outcomes to display");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A non-null choice replaces the whole filter and reloads the table's rows.
            TestResultFilter filter = outcomeFilterUi.openSelector();
            if (filter != null) {
                setFilter(filter);
            }
        }
    }
}
