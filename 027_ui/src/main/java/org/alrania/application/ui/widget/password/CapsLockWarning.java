/*
 * Shows a warning label with an icon that fades in while Caps Lock is on and fades out when it
 * goes off. The constructor reads the starting state from the toolkit. After activate, a key
 * binding on the detector component re-reads the state on each Caps Lock press and passes it to
 * capsLockOn. The panel appears only once addToParent has placed it, and dispose removes the key
 * binding.
 */
package org.alrania.application.ui.widget.password;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.widget.panel.KongaPanel;
import org.alrania.ui.widget.panel.KongaPanelAlphaAnimator;

public class CapsLockWarning {

    private JComponent detector;
    private KeyBindingInstaller keyBindings;

    private KongaPanel ui;
    private KongaPanelAlphaAnimator animator;
    /**
     * Compared in capsLockOn, so a press that reports the unchanged state starts no new animation.
     */
    private boolean isDisplayed; // is the warning currently visible


    public CapsLockWarning() {
        createUi();
        initializeCapsLockWarning();
    }

    private void createUi() {
        JLabel label = new JLabel(PackageResources.CAPS_LOCK_WARNING);
        label.setIcon(PackageResources.CAPS_LOCK_ICON);
        ui = new KongaPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        ui.add(label);
    }

    public void activate(JComponent detector) {
        this.detector = detector;

        keyBindings = new KeyBindingInstaller(detector, 2);
        keyBindings.addBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CAPS_LOCK, 0), "caps_lock",
                new CapsLockAction());
        keyBindings.install();
    }

    public void dispose() {
        if (keyBindings != null) {
            keyBindings.remove();
            keyBindings = null;
        }
    }

    public void addToParent(Container parent, Object constraints) {
        parent.add(ui, constraints);
    }

    private void initializeCapsLockWarning() {
        boolean on;
        try {
            // Platforms that cannot report the key state throw UnsupportedOperationException, and
            // the warning then starts hidden.
            on = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        } catch (UnsupportedOperationException e) {
            on = false;
        }

        if (on) {
            showCapsLockWarning();
        } else {
            ui.setVisible(false);
        }
        isDisplayed = on;
    }

    @SuppressWarnings("synthetic-access")
    private void showCapsLockWarning() {
        // A running fade is stopped first so that it does not keep changing the alpha.
        if (animator != null) {
            animator.stop();
        }

        // Starts fully transparent but visible, then fades in over a duration of 100.
        ui.setAlpha(0);
        ui.setVisible(true);
        animator = new KongaPanelAlphaAnimator(ui);
        animator.setDuration(100);
        animator.show();
    }

    @SuppressWarnings("synthetic-access")
    private void hideCapsLockWarning() {
        if (animator != null) {
            animator.stop();
        }

        // The panel is made invisible only when the fade-out ends, so it stays in the layout until
        // then.
        animator = new KongaPanelAlphaAnimator(ui, new TimingTargetAdapter() {
            @Override
            public void end() {
                ui.setVisible(false);
            }
        });
        animator.setDuration(100);
        animator.hide();
    }

    @SuppressWarnings("synthetic-access")
    private void capsLockOn(boolean on) {
        if (on == isDisplayed) {
            return;
        }

        isDisplayed = on;
        if (on) {
            showCapsLockWarning();
        } else {
            hideCapsLockWarning();
        }

        // Revalidates the detector because showing or hiding the panel can change the layout
        // around it.
        if (detector != null) {
            detector.revalidate();
            detector.repaint();
        }
    }

    @SuppressWarnings("serial")
    private class CapsLockAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            boolean on;
            try {
                // Reads the actual state rather than flipping the flag, so the warning follows the
                // key even if a press was missed.
                on = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
            } catch (UnsupportedOperationException ex) {
                on = false;
            }
            capsLockOn(on);
        }
    }
}
