/*
 * Asks the user, through a dialog, whether they accept a license agreement given as RTF text, and
 * answers true only for an explicit acceptance confirmed with Continue. doYouAgree stores the text
 * in a volatile field and hands this object to UiThreadSupplier.call, whose result becomes the
 * answer; get then builds the dialog, shows it and reads the radio buttons. The dialog keeps
 * Continue disabled until one of the two choices is picked, and lets the text be saved to an .rtf
 * file at any time.
 */
package com.alrania.integration.license.client.ui.actions;

import static com.google.common.base.Charsets.UTF_8;
import static com.google.common.io.Files.write;
import static java.awt.EventQueue.invokeLater;
import static java.lang.Boolean.FALSE;
import static org.apache.commons.lang.SystemUtils.USER_HOME;
import static org.alrania.application.ui.look.TextStyles.BigAdminHintBold;
import static org.alrania.ui.util.UiUtils.getActiveFrame;
import static org.alrania.ui.util.UiUtils.makeDefaultButton;
import static org.alrania.ui.widget.button.ButtonUtils.makeMutuallyExclusive;

import com.google.common.base.Supplier;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.widget.DefaultFileChooserFactory;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.RtfViewer;

class LicenseAgreementDialogQuestion implements LicenseAgreementQuestion, Supplier<Boolean> {

	/**
	 * Volatile because it is written by the thread calling doYouAgree and read again by get and by
	 * the save action, which may run on another thread.
	 */
	private volatile String agreement;
	private JRadioButton accept;
	private JRadioButton doNotAccept;
	/**
	 * Assigned in get only after createDialog returns; CheckListener reads this field, which is
	 * already set before the dialog is shown and a radio button can be clicked.
	 */
	private KongaDialog dialog;

	@Override
	public boolean doYouAgree(String agreement) {
		this.agreement = agreement;
		return UiThreadSupplier.call(this);
	}

	@Override
	public Boolean get() {
		dialog = createDialog();
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// Any close other than OK yields FALSE whatever is selected; with OK, a selected
		// doNotAccept gives false and a selected accept gives true.
		return dialog.wasOkPressed() ? accept.isSelected() : FALSE;
	}

	private KongaDialog createDialog() {
		KongaDialog dialog = new KongaDialog(getActiveFrame(), "Alrania License Agreement", true);
		// Builds the layout first, which creates the Continue and Cancel buttons through
		// createButtons; the Continue button is looked up only after that.
		createDialogLayout(dialog).asContentPaneFor(dialog);
		// Continue starts disabled so the dialog cannot be confirmed until CheckListener sees one
		// of the radio buttons selected.
		dialog.getContinueButton().setEnabled(false);
		makeDefaultButton(dialog.getContinueButton());
		return dialog;
	}

	private BorderLayoutBuilder createDialogLayout(KongaDialog dialog) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
		builder.center(createMessageLayout());
		builder.south(createButtons(dialog));
		builder.withBorder(Empty.border(10));
		return builder;
	}

	private UiProvider createMessageLayout() {
		// Must run before the grid below is filled, since it creates the accept and doNotAccept
		// buttons that the grid adds.
		createOptions();
		KongaLabel label = BigAdminHintBold.makeLabel("License Agreement");
		RtfViewer viewer = new RtfViewer(agreement);
		viewer.setPreferredSize(new Dimension(600, 400));
		Grid grid = Grid.oneColumn(5);
		grid.addAll(accept, doNotAccept);
		return Vertical.borderLayout(10).of(label, viewer, grid);
	}

	private void createOptions() {
		CheckListener listener = new CheckListener();
		accept = new KongaRadioButton("I &accept the terms in the license agreement");
		doNotAccept = new KongaRadioButton("I &do not accept the terms in the license agreement");
		// Both buttons share one listener, so every click re-evaluates whether Continue may be
		// enabled.
		makeMutuallyExclusive(accept, doNotAccept);
		accept.addActionListener(listener);
		doNotAccept.addActionListener(listener);
	}

	private JComponent createButtons(KongaDialog dialog) {
		// The save button sits at the left; glue pushes Continue and Cancel to the right, 10
		// apart.
		KongaButton button = new KongaButton(new SaveToFileAction(dialog));
		JButton button1 = dialog.createContinueButton();
		JButton button2 = dialog.createCancelButton();
		return BoxBuilder.horizontal().add(button).glue().addAllWithSpace(10, button1, button2).container();
	}

	private class CheckListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Either choice enables Continue, so declining must also be confirmed with Continue;
			// get then turns that into false.
			dialog.getContinueButton().setEnabled(accept.isSelected() || doNotAccept.isSelected());
		}
	}

	private class SaveToFileAction extends AbstractAction {
		private final Component owner;

		public SaveToFileAction(Component owner) {
			super("&Save...", ApplicationResources.ICONS.getIcon("Save.16"));
			putValue(SHORT_DESCRIPTION, "Save the license agreement to a file");
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Defers the file chooser until after the current event has been processed, so the
			// click finishes before the chooser opens.
			invokeLater(new Runnable() {
				@Override
				public void run() {
					runAction();
				}
			});
		}

		private void runAction() {
			FileChooser chooser = new DefaultFileChooser(new DefaultFileChooserFactory());
			// Suggests a default file in the user's home directory; the chooser filters on the rtf
			// extension.
			chooser.setSelectedFile(new File(USER_HOME, "Alrania_License_Agreement.rtf"));
			File fileToSave = chooser.getFileToSave(owner, new FileNameExtensionFilter("Rich Text Format", "rtf"), "Save License Agreement");
			// When no file comes back, nothing is written.
			if (fileToSave != null) {
				try {
					// Writes the agreement text as given, encoded as UTF-8, replacing the file's
					// content; a failed write is only logged and leaves the dialog untouched.
					write(agreement, fileToSave, UTF_8);
				} catch (IOException e) {
					ErrorLog.attention(getClass(), "The license agreement could not be saved to file.", e);
				}
			}
		}
	}
}
