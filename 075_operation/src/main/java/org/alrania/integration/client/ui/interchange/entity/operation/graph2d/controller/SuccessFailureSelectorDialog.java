/*
 * Shows an on-success/failure selector in an OK/Cancel dialog owned by the application frame and
 * applies the selection when OK is pressed.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.dialog.KongaDialog;

final class SuccessFailureSelectorDialog {

	private final AbstractOnSuccessFailureSelector<?> selector;

	public SuccessFailureSelectorDialog(AbstractOnSuccessFailureSelector<?> selector) {
		this.selector = selector;
	}

	public void open() {
		final KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWin().getFrame(), selector.getTitle()) {

			@Override
			protected void onOk() {
				// selector.apply() runs before super.onOk(), so the choice is applied before the
				// dialog's normal OK handling.
				selector.apply();
				super.onOk();
			}
		};
		// The callback disposes the dialog whenever the selector delivers a result, which lets the
		// selector close it without OK.
		selector.setCallback(new Receiver() {

			@Override
			public void handle(Object result) {
				dialog.dispose();
			}
		});
		dialog.standardLayout(selector, KongaDialog.OK_CANCEL);
		dialog.setOkButtonAsDefault();
		dialog.manageLocation(getClass());
		dialog.setVisible(true);
	}
}
