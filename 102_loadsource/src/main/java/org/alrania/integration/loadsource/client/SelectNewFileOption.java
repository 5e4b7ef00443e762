/*
 * Provides the source file option that lets the user browse for a new file, plus a checkbox
 * choosing whether that file is included in the project. The checkbox starts from a stored boolean
 * preference that defaults to true, and every getValue call writes the current checkbox state
 * back, so the choice is remembered whenever a selection is read. setActive enables or disables
 * the file panel and the checkbox together, and the option starts inactive. It never signals a
 * final selection, because setFinalSelectionMonitor ignores its monitor.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import javax.swing.JCheckBox;

import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.loadsource.client.resources.LoadSourceResources;
import org.alrania.system.KeyValue;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class SelectNewFileOption implements SourceFileOption {

	/**
	 * Preference key under which the include-in-project choice is stored and read back.
	 */
	private static final String INCLUDE_EXTERNAL_FILE_IN_PROJECT =
					"IncludeInProject";

	private final RecentFileStore fileStore;
	private final KeyValue<String, Boolean> includeExternalFilesInProjectPreference;

	private final FileSelectorPanel fileSelector;
	private final JCheckBox includeInProjectOption;

	private boolean isActive;

	public SelectNewFileOption(
			ApplicationWindow frame,
			RecentFileStore fileStore,
			KeyValue<String, Boolean> includeExternalFilesInProjectPreference) {
		this.fileStore = fileStore;
		this.includeExternalFilesInProjectPreference = includeExternalFilesInProjectPreference;

		// fileStore must already be assigned because the file panel is built from it, and both
		// widgets must exist before setActive touches them.
		fileSelector = createFileSelector(frame);
		includeInProjectOption = createIncludeInProjectOption();
		setActive(false);
	}

	private FileSelectorPanel createFileSelector(ApplicationWindow frame) {
		// Builds a single-file open panel on the window's shared file chooser, listing recent
		// files from the store given at construction.
		return FileSelectorFactory.getFactory().singleFilePanel(
						ApplicationFileChooser.getInstance(frame),
						FileSelectorPanel.OPEN,
						null,
						fileStore);
	}

	private JCheckBox createIncludeInProjectOption() {
		String text = LoadSourceResources.getString("SourceDataFileProvider.IncludeInProject");
		boolean preference =
				includeExternalFilesInProjectPreference.get(
						INCLUDE_EXTERNAL_FILE_IN_PROJECT,
						true);
		JCheckBox option = new KongaCheckBox(text, preference);
		option.setToolTipText(LoadSourceResources.getString(
					"SourceDataFileProvider.IncludeInProject.ToolTip"));
		return option;
	}

	public boolean includeSelectionInProject() {
		return includeInProjectOption.isSelected();
	}

	public void setFinalSelectionMonitor(Receiver<Void> monitor) {
		// Do nothing
	}

	/**
	 * Reading the value also persists the checkbox state, even when no file has been selected.
	 */
	public File getValue() {
		File value = fileSelector.getSelectedFile();
		updateSettingsPreferences();
		return value;
	}

	public void decorate(UiCanvas canvas) {
		new BorderLayoutBuilder(0, 5)
			.north(fileSelector)
			.south(includeInProjectOption)
			.decorate(canvas);
	}

	public void requestFocus() {
		fileSelector.requestFocus();
	}

	public void decorate(OptionSelector panel) {
		panel.setText(LoadSourceResources.getString("SourceDataFileProvider.SelectNew"));
	}

	public void setActive(boolean active) {
		isActive = active;

		fileSelector.setActive(active);
		includeInProjectOption.setEnabled(active);
	}

	public boolean isActive() {
		return isActive;
	}

	private void updateSettingsPreferences() {
		includeExternalFilesInProjectPreference.set(INCLUDE_EXTERNAL_FILE_IN_PROJECT,
									includeInProjectOption.isSelected());
	}
}
