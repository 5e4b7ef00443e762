/*
 * Presents the test-all-connections section: toolbar buttons for start, stop, details and open
 * entity, the result table, and a bottom row with a failed-only switch and a retest button. The
 * view registers a listener with the tester at construction and removes it in removeFromWindow.
 * The tester's callbacks feed results into the table and switch which actions are enabled. A
 * retest first narrows the tester with a filter of failed entity IDs, and testStopped restores the
 * accept-all filter, so the narrowing lasts one run. setProject stops any test, clears results and
 * swaps the lookup.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.functors.EntityIdCollectionFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.DottedTextLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class TestAllConnectionsViewImpl extends AbstractWindowSectionContent implements TestAllConnectionsView {

    private final AllEndpointsTester tester;
    private final TestAllConnectionsListener testListener;

    /**
     * Not final because setProject replaces it on the event thread; it may become null, which
     * disables the start action.
     */
    private IntegrationProject project;

    private final TestAllConnectionsResultTable resultTable;

    private final StartTestAction startAction;
    private final RetestFailedConnectionsAction retestAction;
    private final StopTestAction stopAction;
    private final DottedTextLabel statusPanel;

    private final ShowFailedConnectionsOnlySwitch failedConnectionsSwitch;

    public TestAllConnectionsViewImpl(WindowSection section, IntegrationProject project, AllEndpointsTester tester) {
        super(ID, section);
        this.project = project;

        testListener = new TestListener();

        this.tester = tester;
        // Registered here and removed in removeFromWindow; until removal, tester callbacks keep
        // reaching this view.
        this.tester.addTestListener(testListener);

        resultTable = new TestAllConnectionsResultTable(project.getItemLookup());

        startAction = new StartTestAction();
        retestAction = new RetestFailedConnectionsAction();
        stopAction = new StopTestAction();

        statusPanel = new DottedTextLabel();
        // Hidden until testStarted shows it, and hidden again by testStopped.
        statusPanel.setVisible(false);

        failedConnectionsSwitch = new ShowFailedConnectionsOnlySwitch(resultTable);
    }

    @Override
    public void startTest() {
        // Runs the tester against whichever project is current at call time.
        tester.testAllEndpoints(project);
    }

    public void decorate(JComponent component) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 2);
        builder.withBackground(Colors.NEUTRAL_BACKGROUND);
        // Stacks the title panel, the result table and the bottom row from top to bottom.
        builder.northToSouth(
                getTitlePanel(),
                resultTable,
                layoutSouthPart());
        BorderLayoutBuilder.from(component).center(builder);
    }

    private JComponent layoutSouthPart() {
        return Horizontal.box()
                .nonOpaque()
                .addAllWithSpace(10,
                failedConnectionsSwitch,
                retestAction)
                .container();
    }

    public String getTitle() {
        return "Test All Connections";
    }

    protected JComponent getAdditionalTitleComponent() {
        return InvisiblePanel.of(statusPanel);
    }

    public Icon getIcon() {
        return ClientIcons.TEST_CONNECTION_16;
    }

    @Override
    public boolean removeFromWindow(boolean force) {
        // Stops and unregisters only when the superclass accepts the removal; otherwise the view
        // keeps listening.
        if (super.removeFromWindow(force)) {
            stopTest();
            tester.removeTestListener(testListener);
            return true;
        }
        return false;
    }

    @Override
    protected void populateToolBar(JToolBar bar) {
        bar.add(createToolBarButton(startAction));
        bar.add(createToolBarButton(stopAction));
        bar.add(createToolBarButton(resultTable.getViewDetailsAction()));
        bar.add(createToolBarButton(resultTable.getOpenEntityAction()));

        bar.addSeparator();

        super.populateToolBar(bar);
    }

    private void stopTest() {
        tester.stop();
    }

    @Override
    public void setProject(final IntegrationProject project) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // The tester is stopped before the project and lookup change.
                stopTest();

                TestAllConnectionsViewImpl.this.project = project;

                resultTable.removeAll();
                // With a null project the table stays empty, keeps its old lookup, and start is
                // disabled until a project is set.
                if (project != null) {
                    resultTable.setNewEntityLookup(project.getItemLookup());
                    startAction.setEnabled(true);
                } else {
                    startAction.setEnabled(false);
                }
            }
        });
    }

    private class TestListener implements TestAllConnectionsListener {

        @Override
        public void connectionWasTested(TestConnectionResult result) {
            // addResult does its own event-thread hand-off, so this callback passes the result
            // straight through.
            resultTable.addResult(result);
        }

        @Override
        public void testDone() {
            // A finished run gets the same UI reset as a stopped one.
            testStopped();
        }

        @Override
        public void testStarted() {
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    // Every started run begins with an empty table, so after a retest only the
                    // retested entities are listed.
                    resultTable.removeAll();
                    startAction.setEnabled(false);
                    stopAction.setEnabled(true);
                    retestAction.setEnabled(false);
                    statusPanel.setVisible(true);
                    statusPanel.setUpdateAutomatically(150);
                }
            });
        }

        @Override
        public void testStopped() {
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    // Retest is enabled only if the run just ended left at least one ERROR row in
                    // the table.
                    startAction.setEnabled(project != null);
                    stopAction.setEnabled(false);
                    retestAction.setEnabled(resultTable.hasFailedConnections());
                    statusPanel.setText("");
                    statusPanel.setVisible(false);
                    statusPanel.stopAutomaticUpdate();

                    if (tester != null) {
                        // Restores the accept-all filter so a retest's failed-ID filter does not
                        // narrow the next full run.
                        tester.setFilter(EntityFilters.ACCEPTS_ALL);
                    }
                }
            });
        }

        @Override
        public void progressUpdate(final String msg) {
            // Always queued with invokeLater, even when called on the event thread.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    statusPanel.setText(msg);
                }
            });
        }
    }

    /**
     * Toolbar button that runs startTest for the current project.
     */
    private class StartTestAction extends AbstractAction {
        public StartTestAction() {
            super(null, ApplicationResources.ICONS.getIcon("Start.16"));
            putValue(Action.SHORT_DESCRIPTION, "Restart the connection tests");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            startTest();
        }
    }

    /**
     * Bottom-row button that reruns only the entities whose last result was ERROR; it starts
     * disabled until testStopped finds failures.
     */
    private class RetestFailedConnectionsAction extends AbstractAction {
        public RetestFailedConnectionsAction() {
            super("Retest", CommonIcons.ERROR_16);
            putValue(Action.SHORT_DESCRIPTION, "Retest failed connections");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    retest();
                }
            });
        }

        /**
         * The filter must be set before testAllEndpoints is called. For example, ERROR rows for
         * entities A, A and B give the filter {A, B}; with no ERROR rows an info alert is shown
         * and no run starts.
         */
        private void retest() {
            Set<IntegrationEntityId> failedConnections = resultTable.getFailedConnections();
            if (failedConnections.isEmpty()) {
                Alert.info(getWindow().getFrame(), "No failed connections to re-test.");
                return;
            }
            EntityIdCollectionFilter filter = new EntityIdCollectionFilter(failedConnections);
            tester.setFilter(filter);
            tester.testAllEndpoints(project);
        }
    }

    /**
     * Toolbar button that calls stopTest; it starts disabled, testStarted enables it and
     * testStopped disables it again.
     */
    private class StopTestAction extends AbstractAction {
        public StopTestAction() {
            super(null, ApplicationResources.ICONS.getIcon("Stop.16"));
            putValue(Action.SHORT_DESCRIPTION, "Stop the connection tests");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            stopTest();
        }
    }
}
