/*
 * Shows one WindowSectionContent in its own modeless dialog, parented to the content's application
 * frame. An Attach button and F12 binding hand the content back through a supplied ActionListener.
 * open creates the dialog lazily or brings an existing one to the front; closeDialog tears it down
 * and does nothing when no dialog exists. A DialogCloser resource on the content closes the dialog
 * when disposed, and the content is marked ACTIVE while the dialog has focus. Closing the dialog
 * window directly reattaches content that is still in a window.
 */
package org.alrania.application.ui.window.section;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.ui.Empty;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.KeyUtils;

final class DetachedContentDialog {
	
	private final WindowSectionContent content;
	private final Action attachAction;
	private KongaDialog dialog;
	private DialogListener dialogListener;
	private FocusActivator focusActivator;

	public DetachedContentDialog(WindowSectionContent content, ActionListener attachRequestWorker) {
		// The dialog's parent frame is taken from content.getWindow(), so the content must be
		// added to a window before it can be detached.
		assert content.getWindow() != null : "Cannot detach content that has not been added to the ApplicationWindow";
		this.content = content;
		this.attachAction = new AttachAction(attachRequestWorker);
	}
	
	public WindowSectionContent getContent() {
		return content;
	}

	public void open() {
		if (dialog != null) {
			dialog.toFront();
		} else {
			// Its dispose callback closes the dialog, tying the dialog's lifetime to the content's
			// resources.
			content.addResource(new DialogCloser());
			
			KongaDialog newDialog = createDialog();
			registerDialogListener(newDialog);
			installFocusListener(newDialog);
			
			dialog = newDialog;
			dialog.setVisible(true);
		}
	}
	
	private KongaDialog createDialog() {
		JFrame parent = content.getWindow().getFrame();
		KongaDialog dialog = new KongaDialog(parent, content.getTitle(), Dialog.ModalityType.MODELESS);
		createDialogLayout().asContentPaneFor(dialog);
		
		ActionKeyBinding.install(attachAction, dialog.getRootPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		// do not yet make the dialog visible; if we did, we'd see the window resize
		dialog.pack();
		// A null reference component centers the dialog on the screen.
		dialog.setLocationRelativeTo(null);
		
		return dialog;
	}

	private BorderLayoutBuilder createDialogLayout() {
		BorderLayoutBuilder dialogLayout = new BorderLayoutBuilder(0, 10);
		BoxBuilder buttonBox = BoxBuilder.horizontal();
		
		buttonBox.glue();
		buttonBox.add(attachAction);
		
		dialogLayout.center(createContentView())
		            .south(buttonBox)
		            .withBorder(Empty.border(10));
		return dialogLayout;
	}
	
	private JComponent createContentView() {
		JPanel contentView = new JPanel(new BorderLayout());
		content.decorate(contentView);
		return contentView;
	}

	private void registerDialogListener(KongaDialog dialog) {
		dialogListener = new DialogListener();
		dialog.addWindowListener(dialogListener);
	}
	
	private void installFocusListener(KongaDialog dialog) {
		focusActivator = new FocusActivator();
		ApplicationUi.getFocusManager().addFocusRoot(dialog.getRootPane(), focusActivator);
	}
	
	private void closeDialog() {
		if (dialog != null) {
			// The window listener is removed first, so the dispose below does not run windowClosed
			// and start a second reattach.
			dialog.removeWindowListener(dialogListener);
			dialogListener = null;
			// focusActivator is already null when DialogListener has removed the focus root
			// itself, so the root is not removed twice.
			if (focusActivator != null) {
				ApplicationUi.getFocusManager().removeFocusRoot(dialog.getRootPane());
				focusActivator = null;
			}

			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
	}
	
	public boolean close() {
		// The dialog closes only when the content agrees to leave its window. A refused removal
		// leaves both the dialog and the content open and returns false.
		if (content.removeFromWindow(false)) {
			closeDialog();
			return true;
		}
		return false;
	}
	
	private class DialogCloser extends AbstractWindowElementResource {

		@Override
		public void dispose(WindowElement element) {
			closeDialog();
		}
	}
	
	private class AttachAction extends AbstractAction {

		private final ActionListener worker;

		public AttachAction(ActionListener worker) {
			super("Attach");
			putValue(ACCELERATOR_KEY, KeyUtils.F12);
			this.worker = worker;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is torn down before the worker runs, so the content leaves the dialog
			// before it is placed back into the section.
			closeDialog();
			worker.actionPerformed(e);
		}
	}

	private class DialogListener extends WindowAdapter {

		@Override
		public void windowClosed(WindowEvent e) {
			uninstallFocusListener();
			// This runs only when the dialog closes by some route other than closeDialog. Content
			// already removed from its window is not reattached. Otherwise attachAction runs
			// closeDialog, which skips the focus root because focusActivator is now null.
			if (content.getWindow() != null) {
				attachAction.actionPerformed(null);
			}
		}
		
		private void uninstallFocusListener() {
			ApplicationUi.getFocusManager().removeFocusRoot(dialog.getRootPane());
			focusActivator = null;
		}
	}
	
	private class FocusActivator implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
			content.appendState(WindowElementState.ACTIVE);
		}

		@Override
		public void focusLost(FocusEvent e) {
			content.revokeState(WindowElementState.ACTIVE);
		}
	}
}
