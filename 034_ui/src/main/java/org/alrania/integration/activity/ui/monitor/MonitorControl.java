/*
 * Builds the header bar shown above an operation monitor's view. The header holds a title, a busy
 * bar, the monitor's delete-from-queue button and a close button whose listeners callers attach.
 * It follows the monitor's running property and shows the bar only while polling. start, stop and
 * reset pass straight through to the monitor.
 */
package org.alrania.integration.activity.ui.monitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.ButtonUtils;

final class MonitorControl implements UiProvider {

    private static final String TITLE = "Operation monitor";
    private final OperationMonitor monitor;
    private final JButton close;
    private final JButton delete;
    private final JProgressBar progressBar;
    private final JLabel titleLabel;

    public MonitorControl(OperationMonitor monitor) {
        this.monitor = monitor;
        titleLabel = new JLabel(TITLE);
        // The delete button is driven by the monitor's own action, so the monitor controls its
        // enabled state.
        delete = new JButton(monitor.getDeleteQueueAction());
        close = new JButton(CommonIcons.CLOSE_16);
        ButtonUtils.configureButtonsForToolBar(new AbstractButton[] { delete, close });
        progressBar = new JProgressBar();
        // Hidden until the first running event arrives.
        progressBar.setVisible(false);
        listenToMonitor(monitor);
    }

    private void listenToMonitor(OperationMonitor monitor) {
        monitor.addRunningListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The monitor fires this property with Boolean values, true when polling starts
                // and false when it stops.
                final Boolean running = (Boolean) evt.getNewValue();
                // Stop can be fired from the monitor's polling timer thread, so the bar update is
                // moved to the event thread.
                UiUtils.runOnEventThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressBar(running);
                    }
                });
            }
        });
    }

    private void updateProgressBar(boolean running) {
        // The bar is indeterminate and visible only while running, and hidden otherwise.
        progressBar.setIndeterminate(running);
        progressBar.setVisible(running);
    }

    public void start(long opInstanceId) {
        monitor.start(opInstanceId);
    }

    public void stop() {
        monitor.stop();
    }

    public void reset(long opInstanceId) {
        monitor.reset(opInstanceId);
    }

    public void addCloseListener(ActionListener listener) {
        close.addActionListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Title on the left and buttons on the right, with the bar centred between two glues; the
        // buttons are spaced 10 apart.
        BoxBuilder topPanel = BoxBuilder.horizontal()
                .withBorder(new BorderBuilder().etched().empty(3))
                .add(titleLabel)
                .glue()
                .add(progressBar)
                .glue()
                .addAllWithSpace(10, new Component[] { delete, close });
        // The header sits above the monitor's own view, and both are framed by a black line
        // border.
        Vertical.borderLayout()
                .of(new Object[] { topPanel, monitor })
                .withBorder(new LineBorder(Color.BLACK))
                .decorate(canvas);
    }

    /**
     * Has nothing to focus.
     */
    @Override
    public void requestFocus() {}
}
