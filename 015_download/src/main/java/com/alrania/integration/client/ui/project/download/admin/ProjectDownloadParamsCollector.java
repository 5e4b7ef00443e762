/*
 * Builds and shows the dialog that asks where to download a project and whether to open it
 * afterwards. getParams shows a continue/cancel wizard-style dialog whose content comes from
 * decorate, and turns an accepted dialog into ProjectDownloadParams. isOpenWhenDownloadedSelected
 * reads the checkbox afterwards. The folder selector and checkbox are created once in the
 * constructor, so repeated getParams calls on one collector reuse them and keep their previous
 * values.
 */
package com.alrania.integration.client.ui.project.download.admin;

import com.alrania.integration.client.ui.project.download.ProjectDownloadParams;
import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import javax.swing.JCheckBox;

import org.alrania.application.ui.widget.FolderSelectorPanelBuilder;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.project.ProjectDirectory;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.util.preference.PreferencesKey;

final class ProjectDownloadParamsCollector implements UiProvider {

	private final ProjectDirectory applicationProjectDir;
	private final IntegrationProject project;
	private final FileSelectorPanel destinationSelector;
	private final JCheckBox openWhenDownloadedChoice;

	public ProjectDownloadParamsCollector(ProjectDirectory applicationProjectDir,
										  IntegrationProject project) {
		this.applicationProjectDir = applicationProjectDir;
		this.project = project;
		// applicationProjectDir must be assigned first because createDestinationSelector reads it
		// for the default folder.
		destinationSelector = createDestinationSelector();
		openWhenDownloadedChoice = createOpenProjectChoice();
	}

	public ProjectDownloadParams getParams() {
		KongaDialog dialog = new WizardStyleDialog(UiUtils.getActiveWindow(), ProjectDownloadResources
				.getString("Admin.Params.Title"), this, KongaDialog.CONTINUE_CANCEL, true);
		dialog.setContinueButtonAsDefault();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// Null tells the caller's retry loop that the user cancelled; otherwise the params pair
		// the fixed project with the folder selected at that moment.
		return dialog.wasOkPressed() ? new ProjectDownloadParams(project,
				destinationSelector.getSelectedFile()) : null;
	}

	public boolean isOpenWhenDownloadedSelected() {
		return openWhenDownloadedChoice.isSelected();
	}

	@Override
	public void decorate(UiCanvas c) {
		String caption = ProjectDownloadResources.getString("Admin.Params.Caption");
		// Caption, folder selector and checkbox are stacked in one column that takes the full
		// width.
		new OneColumnPanel().setWeightX(1.0).of(caption, destinationSelector, openWhenDownloadedChoice)
				.withInsets(0, 0, 3, 0).decorate(c);
	}

	@Override
	public void requestFocus() {
		// Initial focus goes to the folder field rather than to the checkbox.
		destinationSelector.requestFocus();
	}

	private FileSelectorPanel createDestinationSelector() {
		FolderSelectorPanelBuilder builder = new FolderSelectorPanelBuilder();
		// This key is separate from the console's own key, so the dialog remembers its own
		// destination; the default folder is the application's project directory.
		builder.setPreferenceKey(new PreferencesKey(
				ProjectDownloadParamsCollector.class, "Destination"));
		builder.setDefaultFolder(applicationProjectDir.getLocation());
		return builder.buildPanel(null);
	}

	private JCheckBox createOpenProjectChoice() {
		JCheckBox openProjectChoice = new KongaCheckBox(ProjectDownloadResources.getString("Admin.Params.Open"));
		// The empty border spaces the checkbox from the selector.
		openProjectChoice.setBorder(Empty.border(10, 0, 0, 0));
		return openProjectChoice;
	}
}
