package org.alrania.application.ui.widget.password;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Adds a caps lock listener onto the password Ui. Used when password UI needs
 * to display a caps lock message.
 */
final class WindowsPasswordDefinitionUi extends StandardPasswordDefinitionUi {

    /**
     * Has no initializer because the superclass constructor assigns it through createInputPanel;
     * an initializer would run afterward and overwrite it.
     */
    private CapsLockWarning capsLockWarning;

    public WindowsPasswordDefinitionUi(String label) {
        super(label);
    }

    @Override
    public void addCapsLockListener(JComponent listenOn) {
        capsLockWarning.activate(listenOn);
    }

    @Override
    protected JPanel createInputPanel() {
        // Created here because this method runs during the superclass constructor, before
        // addCapsLockListener can be called.
        capsLockWarning = new CapsLockWarning();
        return super.createInputPanel();
    }

    @Override
    protected void layoutInputPanel(JPanel inputPanel, String label) {
        super.layoutInputPanel(inputPanel, label);
        inputPanel.add(new JLabel(" ")); // Add blank row
        capsLockWarning.addToParent(inputPanel, null);
    }

    @Override
    public void removeCapsLockListener(JComponent listenOn) {
        // Disposes the warning whatever component is passed in.
        capsLockWarning.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Disposed after the superclass has released the undo/redo controller.
        capsLockWarning.dispose();
    }

}
