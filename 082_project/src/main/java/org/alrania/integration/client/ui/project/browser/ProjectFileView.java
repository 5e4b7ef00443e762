/*
 * Chooses file-chooser icons by checking the lower-cased name for .jpk first, then for .jip or a
 * folder the detector reports as a project, and otherwise leaves the choice to FileView's default.
 * isTraversable asks the same detector, so the chooser treats project folders as plain entries and
 * does not open them as directories.
 */
package org.alrania.integration.client.ui.project.browser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

import org.alrania.integration.client.project.ProjectFolderDetector;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;

/**
 * Shows an icon for folders containing Alrania projects, instead of the
 * normal folder icons displayed by default in the file chooser.
 */
public class ProjectFileView extends FileView {

    private static final Icon JITTERPACK = ClientIcons.APPLICATION_16;
    /**
     * Computed once, when the class loads, from the small default icon of the project entity type.
     */
    private static final Icon PROJECT =
            EntityIcons.forType(EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL);

    private final ProjectFolderDetector projectFolderDetector;

    public ProjectFileView(ProjectFolderDetector projectFolderDetector) {
        this.projectFolderDetector = projectFolderDetector;
    }

    @Override
    public Icon getIcon(File file) {
        // Lower-casing makes the suffix checks ignore case, so "Sales.JIP" becomes "sales.jip" and
        // matches.
        String fileName = file.getName().toLowerCase();
        if(isJitterpack(fileName)) {
            return JITTERPACK;
        }
        // The suffix test runs first, so names ending in .jip never reach the folder detector; a
        // .jpk name has already returned above even if it is a project folder.
        if(isZippedProject(fileName) || isProjectFolder(file)) {
            return PROJECT;
        }
        // FileView's default returns null, which lets the chooser use its usual icon.
        return super.getIcon(file);
    }

    private boolean isJitterpack(String fileName) {
        return fileName.endsWith(".jpk");
    }

    private boolean isZippedProject(String fileName) {
        return fileName.endsWith(".jip");
    }

    private boolean isProjectFolder(File file) {
        return projectFolderDetector.isProjectFolder(file);
    }

    @Override
    public Boolean isTraversable(File file) {
        // Only project folders are forced to false; for everything else FileView's default returns
        // null and leaves the decision to the chooser.
        if(isProjectFolder(file)) {
            return false;
        }
        return super.isTraversable(file);
    }

}
