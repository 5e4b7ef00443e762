/*
 * Finish action for a transformation page opened from a Salesforce wizard. It saves and closes the
 * transformation page, then reopens the wizard editor it came from. The wizard is reopened only
 * when the save succeeds and close returns true.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

final class CloseMappingTransformationAction extends AbstractAction {

	private final TransformationPage txPage;
	private final Editor wizardPage;

	public CloseMappingTransformationAction(TransformationPage txPage, Editor wizardPage) {
		super("&Finish", ApplicationResources.ICONS.getIcon("NextEditor.24"));
		this.txPage = txPage;
		this.wizardPage = wizardPage;
		putValue(SHORT_DESCRIPTION, "Close the mapping tree and return to the operation you just created");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Finish later on the event queue rather than directly in this handler.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	private void finish() {
		if (saveAndClose()) {
			goBackToWizard();
		}
	}

	private boolean saveAndClose() {
		try {
			txPage.save();
			// A false result from close, such as a refused close, stops the return to the wizard.
			return txPage.close();
		} catch (SaveEditorException se) {
			// A failed save shows a non-blocking error on the transformation's panel and leaves
			// both editors as they are.
			NonBlockingAlert.error(txPage.getMainPanel(), se.getMessage(), "Error");
			return false;
		}
	}

	private void goBackToWizard() {
		ApplicationWindow window = wizardPage.getWindow();
		// If the wizard editor no longer has a window, nothing is reopened.
		if (window != null) {
			window.getEditorService().openEditor(wizardPage);
		}
	}

}
