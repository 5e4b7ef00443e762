/*
 * Shows an operation monitor inside a given panel at a given layout position. On the first open it
 * builds a MonitorControl around the monitor, starts polling for the operation instance, and adds
 * a wrapper panel holding the control. Later opens reuse the same control and point it at the new
 * instance. Closing stops polling and removes the wrapper but keeps the control, so the next open
 * rebuilds only the wrapper.
 */
package org.alrania.integration.activity.ui.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.system.Disposable;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

public final class DefaultOperationMonitorSite implements OperationMonitorSite, Disposable {

    private final OperationMonitor monitor;
    private final JPanel container;
    private final Object layoutPosition;
    private MonitorControl activityMonitorControl;
    private JComponent activityMonitorUi;

    public DefaultOperationMonitorSite(OperationMonitor monitor, JPanel container, Object layoutPosition) {
        this.monitor = monitor;
        this.container = container;
        this.layoutPosition = layoutPosition;
    }

    @Override
    public final void dispose() {
        // Does nothing if no monitor was ever opened.
        if (activityMonitorControl != null)
            activityMonitorControl.stop();
    }

    @Override
    public final void openActivityMonitor(long opInstanceId) {
        // The control is built once and then kept; after that, reset stops the current poll,
        // clears the log and progress views, and starts polling the given instance.
        if (activityMonitorControl == null)
            createAndStartActivityMonitor(opInstanceId);
        else
            activityMonitorControl.reset(opInstanceId);
        // The wrapper is null on the first open and after each close, so the view is added to the
        // container only then.
        if (activityMonitorUi == null)
            displayActivityMonitor(opInstanceId);
    }

    private void createAndStartActivityMonitor(long opInstanceId) {
        activityMonitorControl = new MonitorControl(monitor);
        activityMonitorControl.addCloseListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The close button on the control runs the same path as an outside close, so
                // polling stops and the view is removed.
                closeActivityMonitor();
            }
        });
        activityMonitorControl.start(opInstanceId);
    }

    private void displayActivityMonitor(long opInstanceId) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        builder.north(activityMonitorControl);
        activityMonitorUi = builder.container();
        addToUi(activityMonitorUi);
        activityMonitorControl.start(opInstanceId);
    }

    private void addToUi(JComponent component) {
        container.add(component, layoutPosition);
        // Revalidation makes the container lay out again after a child is added.
        UiUtils.revalidate(container);
    }

    @Override
    public final void closeActivityMonitor() {
        // Returns early when nothing is shown, so repeated closes do nothing.
        if (activityMonitorUi == null)
            return;
        activityMonitorControl.stop();
        removeFromUi(activityMonitorUi);
        activityMonitorUi = null;
    }

    private void removeFromUi(JComponent component) {
        container.remove(component);
        UiUtils.revalidate(container);
    }
}
