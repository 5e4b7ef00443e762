/*
 * Opens a result-history dialog for the active Salesforce wizard entity. runOnObject builds a
 * StatusHistoryModel keyed by the entity's implementing operation id. It then builds a
 * StatusHistoryController over that model and the shared StatusHistoryApi, and a view over both,
 * and wraps the view in a close-only WizardStyleDialog. Remote file support is enabled on the
 * controller only when a downloader factory was set before the run. The history download starts
 * before the dialog is made visible.
 */
package com.alrania.integration.client.ui.sfdc.status;

import com.google.common.base.Optional;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.activity.client.files.StatusFileDownloaderFactory;
import org.alrania.integration.activity.client.files.StatusHistoryApi;
import org.alrania.integration.activity.ui.files.StatusHistoryController;
import org.alrania.integration.activity.ui.files.StatusHistoryModel;
import org.alrania.integration.activity.ui.files.StatusHistoryView;
import org.alrania.integration.activity.ui.resources.ActivityIcons;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.util.string.StringLimiter;

public final class ShowStatusHistoryAction extends AbstractSingleActiveObjectAction<SalesforceWizardEntity> {

	private final StatusHistoryApi api;
	/**
	 * Absent until setStatusFileDownloaderFactory is called, and read on each run, so setting it
	 * affects only later invocations.
	 */
	private Optional<StatusFileDownloaderFactory> statusFileDownloaderFactory = Optional.absent();

	public ShowStatusHistoryAction(ActiveObjectService activeObjectService, StatusHistoryApi api) {
		super("Sfdc.StatusHistory", activeObjectService, "Result History", ActivityIcons.HISTORY_16,
				SalesforceWizardEntity.class);
		// Medium and large variants next to the 16-pixel icon given to the superclass.
		putValue("KongaMediumIconKey", ActivityIcons.HISTORY_24);
		putValue("SwingLargeIconKey", ActivityIcons.HISTORY_32);
		this.api = api;
	}

	public void setStatusFileDownloaderFactory(StatusFileDownloaderFactory statusFileDownloaderFactory) {
		this.statusFileDownloaderFactory = Optional.of(statusFileDownloaderFactory);
	}

	@Override
	protected void runOnObject(SalesforceWizardEntity operation) {
		StatusHistoryModel model = createModel(operation);
		StatusHistoryController controller = new StatusHistoryController(model, api);

		if (statusFileDownloaderFactory.isPresent()) {
			controller.enableRemoteFileSupport(statusFileDownloaderFactory.get());
		}

		StatusHistoryView view = new StatusHistoryView(model, controller);

		// The dialog is built before downloadHistory because createDialog registers it as the
		// view's wait service.
		WizardStyleDialog dialog = createDialog(operation, view);
		controller.downloadHistory();
		dialog.setVisible(true);
	}

	private StatusHistoryModel createModel(SalesforceWizardEntity operation) {
		return new StatusHistoryModel(operation.getImplementingOperationId());
	}

	private WizardStyleDialog createDialog(SalesforceWizardEntity operation, StatusHistoryView view) {
		JComponent panel = WizardStyleDialog.wrapUi(view);
		String caption = "Result History";
		JFrame parent = ApplicationUi.getAppWinFrame();
		// For an operation named "Accounts" the title is "Result History: Accounts"; longer names
		// go through StringLimiter with a limit of 50.
		String title = caption + ": " + StringLimiter.limit(operation.getName(), 50);
		WizardStyleDialog dialog = new WizardStyleDialog(parent, title, panel, KongaDialog.CLOSE_ONLY, true) {
			@Override
			protected String getCaptionTitle() {
				return "Result History";
			}
		};
		// Location handling is keyed by the view class, so every history dialog from this action
		// uses the same key.
		dialog.manageLocation(StatusHistoryView.class);
		dialog.setCloseButtonAsDefault();
		view.setWaitService(dialog);
		return dialog;
	}

}
