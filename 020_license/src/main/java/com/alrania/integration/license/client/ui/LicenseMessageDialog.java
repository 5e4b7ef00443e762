/*
 * Shows a LicenseMessage in a non-resizable dialog with a Close button and a small hint about
 * copying. open hands creation to the Swing event thread, and each call builds a fresh dialog
 * around the same message. The close action is given to the message before it is laid out so it
 * can appear in its button row. The optional request-new-license action is told which dialog to
 * dispose before it runs. Ctrl-C copies the message text, and a listener keeps Close as the
 * default button.
 */
package com.alrania.integration.license.client.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;

public final class LicenseMessageDialog {

    private final LicenseMessage message;
    /**
     * When set, the dialog position is managed under this key; otherwise the dialog is centered on
     * screen.
     */
    private Class<?> preferenceKey;
    private RequestNewLicenseAction requestNewLicenseAction;
    
    public LicenseMessageDialog(LicenseMessage message) {
        this.message = message;
    }
    
    public void setRequestNewLicenseAction(RequestNewLicenseAction requestNewLicenseAction) {
        this.requestNewLicenseAction = requestNewLicenseAction;
    }

    public void setPreferenceKey(Class<?> preferenceKey) {
        this.preferenceKey = preferenceKey;
    }
    
    public void open() {
        // Swing components must be built and shown on the event dispatch thread, so this method
        // returns before the dialog appears.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                createDialog().setVisible(true);
            }
        });
    }
    
    private KongaDialog createDialog() {
        KongaDialog dialog = new KongaDialog(UiUtils.getActiveFrame(), message.getTitle(), true);
        Action closeAction = new CloseAction(dialog);
        // Must come before the message is placed in the layout, because the message reads the
        // close action when it builds its button row.
        message.setCloseAction(closeAction);
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
        layout.center(message).south(getCopyMessageInstructions());
        layout.withEmptyBorder(10).asContentPaneFor(dialog);
        if (requestNewLicenseAction != null) {
            requestNewLicenseAction.setDialogToClose(dialog);
        }
        // Packing before resizing is disabled fixes the dialog at its preferred size.
        dialog.pack();
        dialog.setResizable(false);
        if (preferenceKey != null) {
            dialog.manageLocation(preferenceKey);
        } else {
            // A null argument centers the dialog on the screen.
            dialog.setLocationRelativeTo(null);
        }
        UiUtils.makeDefaultButton(dialog.getRootPane(), closeAction);
        installCopyAction(dialog);
        installCloseButtonAsDefaultHack(dialog.getRootPane(), closeAction);
        return dialog;
    }
    
    private Object getCopyMessageInstructions() {
        JLabel label = TextStyles.DefaultTextSmall.makeLabel("Use CTRL-C to copy this message");
        label.setBorder(new BorderBuilder().etched().empty(2));
        return label;
    }
    
    private void installCopyAction(final KongaDialog dialog) {
        // Bound in the window-wide input map so the copy key works whichever component inside the
        // dialog has focus.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyUtils.COPY, "copy");
        dialog.getRootPane().getActionMap().put("copy", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                message.copyInformationToClipboard();
            }
        });
    }
    
    // Hack: whenever the default button changes, the Close action is made the default button again.
    private void installCloseButtonAsDefaultHack(final JRootPane rootPane,
			final Action closeAction) {
	    rootPane.addPropertyChangeListener("defaultButton", new PropertyChangeListener() {
	    	@Override
	    	public void propertyChange(PropertyChangeEvent arg0) {
				JButton defaultButton = rootPane.getDefaultButton();
	    		// If restoring Close fires this listener again, the action check ends the cycle
	    		// once Close is the default.
	    		if (defaultButton != null && defaultButton.getAction() != closeAction) {
	    			UiUtils.makeDefaultButton(rootPane, closeAction);
	    		}
	    	};
	    });
	}
    
    private static class CloseAction extends AbstractAction {

        private final KongaDialog dialog;
        
        public CloseAction(KongaDialog dialog) {
            super("Close");
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Disposing frees the window; a later open call builds a new dialog.
            dialog.dispose();
        }
    }
}
