/*
 * Builds and shows modal KongaDialog windows around a UiProvider's content. Each display overload
 * delegates to a createDialog overload chosen by owner type, then makes the dialog visible; for a
 * modal dialog setVisible blocks until it closes. createDialog constructs the dialog and passes it
 * to completeDialog, which lays out the content and a button row, sets a default button, installs
 * focus handling, packs, and then positions the dialog. The order inside completeDialog matters
 * because the default-button step reads buttons that exist only after layout has created them.
 */
package org.alrania.ui.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * A helper class for displaying dialogs for UiProvider objects, optionally using a DialogTrigger to determine the dialog owner.
 */
public final class UiProviderDialogDisplayer {


	public static void display(final JFrame owner, final UiProvider content, final String title) {
		// Defaults to a single OK button and no managed location.
		display(owner, content, title, KongaDialog.OK_ONLY);
	}
	
	public static void display(final JFrame owner, final UiProvider content, final String title, final KongaDialog.ButtonMode mode) {
		display(owner, content, title, mode, null);
	}
	
	public static void display(final JFrame owner, final UiProvider content, final String title, final KongaDialog.ButtonMode mode, final Class<?> location) {
		KongaDialog owningDialog = createDialog(owner, content, title, mode, location);

		owningDialog.setVisible(true);
	}
	
	public static void display(final Window owner, final UiProvider content, final String title) {
		display(owner, content, title, KongaDialog.OK_ONLY, null);
	}
	
	public static void display(final Window owner, final UiProvider content, final String title, final KongaDialog.ButtonMode mode, final Class<?> location) {
		// Unlike the JFrame overloads, modality is given as an explicit ModalityType, here
		// application-modal.
		KongaDialog owningDialog = createDialog(owner, content, title, Dialog.ModalityType.APPLICATION_MODAL, mode, location);

		owningDialog.setVisible(true);
	}
	
	public static void display(final DialogTrigger trigger, final UiProvider content, final String title) {
		display(trigger, content, title, KongaDialog.OK_ONLY);
	}
	
	public static void display(final DialogTrigger trigger, final UiProvider content, final String title, final KongaDialog.ButtonMode mode) {
		display(trigger, content, title, mode, null);
	}
	
	public static void display(final DialogTrigger trigger, final UiProvider content, final String title, final KongaDialog.ButtonMode mode, final Class<?> location) {
		KongaDialog owningDialog = null;
		Window owner = trigger.getDialogOwner();
		
		// Dispatches on the runtime type of the trigger's owner; any other Window, or null, falls
		// through to a null Frame, for which KongaDialog's constructor substitutes a new JFrame as
		// owner.
		if (owner instanceof Dialog) {
			owningDialog = createDialog((Dialog)owner, content, title, mode, location);
		} else if (owner instanceof Frame) {
			owningDialog = createDialog((Frame)owner, content, title, mode, location);
		} else {
			owningDialog = createDialog((Frame)null, content, title, mode, location);
		}

		owningDialog.setVisible(true);
	}
	
	public static KongaDialog createDialog(final Dialog owner, final UiProvider content, final String title, final KongaDialog.ButtonMode mode, final Class<?> location) {
        KongaDialog dialog = new KongaDialog(owner, title, null, true);
        completeDialog(dialog, owner, content, mode, location);
        return dialog;
	}
	
	public static KongaDialog createDialog(final Frame owner, final UiProvider content, final String title, final KongaDialog.ButtonMode mode, final Class<?> location) {
		KongaDialog dialog = new KongaDialog(owner, title, true);
		completeDialog(dialog, owner, content, mode, location);
		return dialog;
	}
	
	public static KongaDialog createDialog(final Window owner, final UiProvider content, final String title, final Dialog.ModalityType modalType, final KongaDialog.ButtonMode mode, final Class<?> location) {
	    KongaDialog dialog = new KongaDialog(owner, title, modalType);
	    completeDialog(dialog, owner, content, mode, location);
	    return dialog;
	}

	private static void completeDialog(final KongaDialog dialog, final Component owner, final UiProvider content, final KongaDialog.ButtonMode mode, final Class<?> location) {
		layoutDialog(dialog, content, mode);
		// Must follow layoutDialog, because getButtonPanel creates the buttons through the mode;
		// before that, getOKButton and getCloseButton return null.
		setDefaultButton(dialog, mode);
        installFocusHandling(dialog, content);
        // Packing after layout sizes the dialog to the content plus the button row and borders,
        // which setLocationRelativeTo needs in order to centre it correctly.
        dialog.pack();
        
        if (location != null) {
        	// Registers the dialog with the shared location manager under this class key and
        	// applies its initial location; otherwise the dialog is centred on the owner, or on
        	// the screen when the owner is null.
        	dialog.manageLocation(location);
        } else {
        	dialog.setLocationRelativeTo(owner);
        }
	}

	/**
	 * Set the main content and the buttons of the top-level window.
	 */
	private static void layoutDialog(final KongaDialog dialog, final UiProvider content, final KongaDialog.ButtonMode mode) {
        // Content goes in the centre with a 10-pixel empty border; unlike standardLayout, this
        // does not pack, which completeDialog does afterwards.
        final BorderLayoutBuilder layout = new BorderLayoutBuilder(content).withEmptyBorder(10);
        layout.south(createButtonPanel(dialog, mode));
        layout.asContentPaneFor(dialog);		
	}
	
	private static JComponent createButtonPanel(final KongaDialog dialog, final KongaDialog.ButtonMode mode) {

		// padLeft is -1 (glue) and padRight is 0, so the buttons sit flush right with a 10-pixel
		// gap between them; the border then adds 10 pixels above and below.
		final JPanel c = dialog.getButtonPanel(mode, 10);
		c.setBorder(Empty.border(10, 0, 10, 0));
		return c;
	}
	
	/**
	 * Arrange the default button for the root pane
	 * For some default button modes we can expect default buttons to exist,
	 * so we set them as the default button in the root pane.
	 */
	private static void setDefaultButton(final KongaDialog dialog, final KongaDialog.ButtonMode mode) {
		// Identity comparison works because each ButtonMode constant is one shared instance; other
		// modes, such as OK_CANCEL, get no default button, so Enter triggers nothing by default.
		if (mode == KongaDialog.OK_ONLY) {
			dialog.setOkButtonAsDefault();
		} else if (mode == KongaDialog.CLOSE_ONLY) {
			dialog.setCloseButtonAsDefault();
		}
	}
	
	/**
	 * Provide the dialog with default focus handling: when the dialog is opened,
	 * the focus is requested for the content.
	 */
	@SuppressWarnings("serial")
    private static void installFocusHandling(final KongaDialog dialog, final UiProvider content) {
		// KongaDialog's own windowOpened handler focuses only a component set through
		// setFocusedComponent, which nothing sets here, so this extra listener is what moves focus
		// into the content.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(final WindowEvent e) {
				content.requestFocus();
			}
		});
	}
	
	/**
	 * The class has only static methods, and the private constructor prevents instances.
	 */
	private UiProviderDialogDisplayer() {
	}
}
