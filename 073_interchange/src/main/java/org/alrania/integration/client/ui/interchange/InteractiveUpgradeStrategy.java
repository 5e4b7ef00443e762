/*
 * Drives a project upgrade through dialogs. getInstruction first asks permission to update the
 * named project and, only if granted, asks about a backup, mapping the answer to an Instruction.
 * doBackup asks for a target file through a chooser run via UiThreadSupplier and, if one is
 * returned, writes a Jitterpak of the project directory through the ProjectManager. A null file or
 * any exception from createJitterPack makes doBackup return false.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Supplier;

import java.io.File;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.integration.client.info.ProductNames;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.UpgradeStrategy;
import org.alrania.integration.client.ui.jitterpack.JitterPackerUi;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.util.version.Version;

public final class InteractiveUpgradeStrategy implements UpgradeStrategy {

	private final ProjectManager projectManager;

	public InteractiveUpgradeStrategy(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	@Override
	public Instruction getInstruction(String projectName) {
		// Declining the first dialog returns CANCEL without showing the backup question.
		if (isPermissionGranted(projectName)) {
			return askAboutBackup();
		}
		return Instruction.CANCEL;
	}

	private boolean isPermissionGranted(String projectName) {
		String message =
			"The project \""
			+ projectName
			+ "\" was saved in an earlier version of the "
			+ ProductNames.CLIENT
			+ ". In order to open it with the current version, some of the project data must be updated.\n\n"
			+ "Do you want to update the project?";

		Answer answer = Ask.yesOrNo(message, "Upgrade project?");
		return answer.isYes();
	}

	private Instruction askAboutBackup() {
		String message = "Do you want to create a Jitterpak backup of the project before upgrading it?";
		// Yes maps to BACKUP_AND_UPGRADE, No to UPGRADE, and any other answer, such as cancel, to
		// CANCEL.
		Answer answer = Ask.yesNoOrCancel(message, "Create backup?");
		if (answer.isYes()) {
			return Instruction.BACKUP_AND_UPGRADE;
		} else if (answer.isNo()) {
			return Instruction.UPGRADE;
		} else {
			return Instruction.CANCEL;
		}
	}

	@Override
	public boolean doBackup(String projectName, File projectDirectory, Version versionSavedIn) {
		File targetFile = getTargetFile(projectName, versionSavedIn);
		// A null file from the chooser counts as a failed backup, and createJitterPack is not
		// called.
		if (targetFile == null) {
			return false;
		}
		try {
			projectManager.createJitterPack(projectName, projectDirectory, targetFile,
					true);
		} catch (Exception e) {
			ErrorLog.attention(getClass(), "Failed to create the project backup.", e);
			return false;
		}
		return true;
	}

	private File getTargetFile(String projectName, Version versionSavedIn) {
		// The dialog code lives in TargetFileSupplier, which is handed to UiThreadSupplier.call;
		// that call's result is returned as the chosen file.
		return UiThreadSupplier.call(new TargetFileSupplier(projectName, versionSavedIn));
	}

	private static class TargetFileSupplier implements Supplier<File> {

		private final String projectName;
		private final Version versionSavedIn;

		public TargetFileSupplier(String projectName, Version versionSavedIn) {
			this.projectName = projectName;
			this.versionSavedIn = versionSavedIn;
		}

		@Override
		public File get() {
			System.out.println(Thread.currentThread().getName());
			FileChooser fileChooser =
				ApplicationFileChooser.getInstance(null);
			// The suggested file is placed in the chooser's current directory, so only its name is
			// built from the project and version.
			File suggestedTargetFile = getSuggestedTargetFile(
				fileChooser.getCurrentDirectory());
			return fileChooser.getFileToSave(null, JitterPackerUi.FILE_FILTER, null,
				"Backup to file", suggestedTargetFile);
		}

		private File getSuggestedTargetFile(File directory) {
			// Example: project "Orders" with a version whose getPatchLevelString() returns "2.1.3"
			// gives "Orders - 2.1.3.jpk"; with a null version it gives "Orders - backup.jpk".
			String prefix = projectName + " - ";

			String baseName;
			if (versionSavedIn != null) {
				baseName = prefix + versionSavedIn.getPatchLevelString();
			} else {
				baseName = prefix + "backup";
			}

			String fileName = baseName + ".jpk";
			return new File(directory, fileName);
		}
	}
}
