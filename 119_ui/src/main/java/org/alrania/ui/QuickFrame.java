/*
 * Builds a JFrame around either a UiProvider or a plain JComponent, shows it packed and centered
 * with a 10-pixel empty border, and forwards wait requests to a WindowWaitService tied to the
 * frame. Closing the frame exits the application unless doNotCloseOnExit is called. The static
 * show methods build and publish the frame inside a Supplier passed to UiThreadSupplier.call.
 */
package org.alrania.ui;

import com.google.common.base.Supplier;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.wait.WindowWaitService;

public final class QuickFrame implements WaitService {
    private final JFrame frame;
    private final WaitService waitService;

    /**
     * Every public constructor starts here, so each frame gets EXIT_ON_CLOSE and its wait service
     * before any content is added.
     */
    private QuickFrame(String title) {
        frame = createEmptyFrame(title);
        waitService = new WindowWaitService(frame);
    }

    private static JFrame createEmptyFrame(String title) {
        final JFrame exitFrame = new JFrame(title);
        exitFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        return exitFrame;
    }

    public QuickFrame(UiProvider ui, String title) {
        this(title);
        layout(ui);
    }

    public QuickFrame(JComponent component, String title) {
        this(title);
        layout(component);
    }

    public static QuickFrame show(final UiProvider ui, final String title) {
        return UiThreadSupplier.call(new Supplier<QuickFrame>() {
            @Override
            public QuickFrame get() {
                final QuickFrame coFrame = new QuickFrame(ui, title);
                coFrame.publish();
                return coFrame;
            }
        });
    }

    public static QuickFrame show(final JComponent ui, final String title) {
        return UiThreadSupplier.call(new Supplier<QuickFrame>() {
            @Override
            public QuickFrame get() {
                final QuickFrame coFrame = new QuickFrame(ui, title);
                coFrame.publish();
                return coFrame;
            }
        });
    }

    private void layout(final UiProvider ui) {
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // Deferred to windowOpened so the provider asks for focus only after the window
                // first becomes visible.
                ui.requestFocus();
            }
        });
        ContainerCanvas.decorate(ui, frame.getContentPane(), BorderLayout.CENTER);
    }

    private void layout(JComponent component) {
        frame.getContentPane().add(component, BorderLayout.CENTER);
        // Publishing here makes a JComponent frame visible already during construction, unlike the
        // UiProvider path.
        publish();
    }

    public void addKeyBinding(Object actionKey, Action action) {
        // Takes the keystroke from the action's ACCELERATOR_KEY value.
        addKeyBinding(actionKey, (KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action);
    }

    public void addKeyBinding(Object actionKey, KeyStroke stroke, Action action) {
        // Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the key works
        // wherever focus sits inside the frame.
        frame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, actionKey);
        frame.getRootPane().getActionMap().put(actionKey, action);
    }

    public void publish() {
        ((JComponent) frame.getContentPane()).setBorder(Empty.border(10));
        // Packing after the border is set makes the computed size include it; a null argument to
        // setLocationRelativeTo centers the window on screen.
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public JFrame getFrame() {
        return frame;
    }

    public WaitLock startWait() {
        return waitService.startWait();
    }

    public WaitLock startWait(int delay) {
        return waitService.startWait(delay);
    }

    public void doNotCloseOnExit() {
        // Closing then disposes only this window instead of exiting the application.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}
