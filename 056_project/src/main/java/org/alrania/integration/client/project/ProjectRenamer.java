/*
 * Renames a project by checking the new name, making a backup, closing the project, copying its
 * folder to a sibling folder with the new name, loading the copy as the current project and
 * deleting the old folder. Validation can stop the rename at several points, showing an alert or
 * asking whether to overwrite an existing path; failures after the backup are logged rather than
 * thrown.
 */
package org.alrania.integration.client.project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidatorStore;

/**
 * Renames a project by copying its folder to a folder with the new name and reloading it from there.
 */
class ProjectRenamer {

  private final ProjectManager manager;
  private final ManagedProjectImpl managedProject;
  private final String newName;

  ProjectRenamer(ProjectManager manager, ManagedProjectImpl managedProject, String newName) {
    this.manager = manager;
    this.managedProject = managedProject;
    this.newName = newName;
  }

  void rename() {
    // Name validity is checked before the target folder, so an invalid name never leads to the
    // overwrite prompt.
    if (!isNewName() || !isRenameAllowed()) {
      return;
    }

    // The backup is made before closing, so it exists even when closing is vetoed and the rename
    // stops.
    createBackup();

    try {
      manager.closeProject(managedProject);
      // The old name and folder are captured after closing, for the recent projects list and the
      // final deletion.
      final ProjectLocation oldLocation = new ProjectLocation(managedProject.getProject().getName(), managedProject.getLocation());

      final File newProjectLocation = getNewFolderName();

      // This runs before the copy, so whatever it changes inside the old folder is carried into
      // the new one.
      managedProject.getProjectFile().setNewName(newName);
      FileUtils.copyDirectory(oldLocation.getLocation(), newProjectLocation);
      // Loading issues are ignored, so a copy with problems still becomes the current project.
      final IntegrationProject renamedProject = manager.loadProject(newName, newProjectLocation, ProjectLoadingIssuesHandler.IGNORE);
      
      manager.getRecentProjects().removeProjectLocation(oldLocation);
      manager.setCurrentProject(renamedProject);

      // The old folder is deleted last, so if any earlier step throws it stays on disk with the
      // project intact.
      deleteOldLocation(oldLocation.getLocation());
    }
    catch (CloseProjectVetoException ignored) {
      // failed to close project, abort
    }
    catch (Exception e) {
      ErrorLog.attention(ProjectRenamer.class, "An error occurred when renaming the project: " + e.getMessage(), e);
    }

  }

  private boolean isNewName() {
    final String oldName = managedProject.getProject().getName();
    final boolean hasDifferentName = !oldName.equals(newName);
    
    if (hasDifferentName && SystemUtils.IS_OS_WINDOWS) {
      // For example "Orders" to "orders" counts as no change on Windows, so rename returns at
      // once; on other systems it continues and validateLocation decides.
      return !oldName.equalsIgnoreCase(newName); // treat a change in the case as no change, since Windows is case-insensitive
    }

    return hasDifferentName;

  }

  private boolean isRenameAllowed() {
    return validateName() && validateLocation();
  }

  private boolean validateName() {
    try {
      NameValidatorStore.getInstance().get(IntegrationProject.class).validateName(newName);
      return true;
    }
    catch (IllegalNameException e) {
      Alert.error(e.getMessage(), "Invalid Name");
      return false;
    }
  }

  private boolean validateLocation() {
    final File newName = getNewFolderName();
    // An existing path is either the project's own folder, reached through a case-only change, or
    // something else the user may choose to overwrite.
    if (newName.exists()) {
      // A case-only change on a case-insensitive filesystem resolves to the project's own folder.
      if (isProjectFolder(newName)) {
        return false;
      }
      return overwriteExisting(newName);
    }
    return true;
  }

  /**
   * The new folder is a sibling of the current one, in the same parent directory.
   */
  private File getNewFolderName() {
    final File parent = managedProject.getLocation().getParentFile();
    return new File(parent, newName);
  }

  private boolean isProjectFolder(File path) {
    try {
      return Files.isSameFile(path.toPath(), managedProject.getLocation().toPath());
    }
    catch (IOException e) {
      // If the comparison fails the path is treated as the project's own folder, so the rename is
      // refused rather than the path deleted.
      return true;
    }
  }

  private boolean overwriteExisting(File newAbsolutePath) {
    // The dialog defaults to Cancel; only an explicit continue leads to deleting the existing file
    // or folder.
    if (Ask.continueOrCancel(null,
        "A file or folder with the path " + newAbsolutePath.getAbsolutePath() + " already exists and will be overwritten.\n\n" + "Do you want to continue?",
        "Overwrite Existing?", Alert.Option.CANCEL, Alert.Type.WARNING).isContinue()) {
      try {
        FileUtils.forceDelete(newAbsolutePath);
        return true;
      }
      catch (IOException e) {
        // A failed delete is reported and the rename stops, since false is returned below.
        ErrorLog.attention(ProjectRenamer.class, "Could not delete the existing path " + newAbsolutePath.getAbsolutePath(), e);
      }
    }

    return false;

  }

  private void createBackup() {
    final File backup = manager.getBackupService().createWorkingBackup(managedProject.getProject());
    // A null backup only skips the message; the rename still goes ahead.
    if (backup != null) {
      final String message = "A backup of the project before it was renamed was stored at:\n\n" + backup.getAbsolutePath();
      ApplicationMessageEvent.postInformationMessage(ProjectRenamer.class, message);
    }
  }

  private void deleteOldLocation(File oldLocation) {
    try {
      FileUtils.forceDelete(oldLocation);
    }
    catch (IOException e) {
      // A failed delete is only logged, so the renamed project stays current and the old folder is
      // left behind.
      final String message = "Failed to delete old project @ " + oldLocation.getAbsolutePath();
      ErrorLog.log(ProjectRenamer.class, message, e);
    }
  }

}
