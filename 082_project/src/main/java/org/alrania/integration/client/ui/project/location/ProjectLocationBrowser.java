package org.alrania.integration.client.ui.project.location;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.integration.client.project.ProjectLocation;

/**
 * Browses for project locations.
 */
public final class ProjectLocationBrowser {

    /**
     * All state is static and shared by every caller. The directory chooser is created once and
     * reused.
     */
    private static File defaultLocation;
    private static File newProjectLocation;
    private static JFileChooser fileChooser;

    static {
        // defaultLocation must be set first, because newProjectLocation falls back to it when no
        // preference is stored.
        setDefaultProjectLocation(null);
        File location = ProjectLocationPreference.getNewProjectLocation();
        if (location == null) {
            location = defaultLocation;
        }
        newProjectLocation = location;
    }

    public static void setDefaultProjectLocation(File location) {
        // A null location resets the default to the user's home directory. A newProjectLocation
        // that is already set is not changed.
        if (location == null) {
            location = new File(SystemUtils.USER_HOME);
        }
        ProjectLocationBrowser.defaultLocation = location;
    }
    
    public static File getNewProjectLocation() {
        return newProjectLocation;
    }

    public static void setNewProjectLocation(File location) {
        // A null location falls back to defaultLocation. The result is also written to
        // ProjectLocationPreference.
        if (location == null) {
            newProjectLocation = defaultLocation;
        } else {
            newProjectLocation = location;
        }
        ProjectLocationPreference.setNewProjectLocation(newProjectLocation);
    }

    /**
     * Browses for a new project location.
     * 
     * @param parent File Dialog base of the file chooser
     * @return the path to a new project's location or {@code null}
     */
    public static File browseNewProjectLocation(Component parent) {
        // A stored preference takes priority over the in-memory newProjectLocation. Only a
        // directory chosen through this overload is saved back.
        File initialLocation = ProjectLocationPreference.getNewProjectLocation();
        if (initialLocation == null) {
            initialLocation = newProjectLocation;
        }
        File selectedDirectory = browseNewProjectLocation(initialLocation, parent);
        if (selectedDirectory != null) {
            setNewProjectLocation(selectedDirectory);
        }
        return selectedDirectory;
    }

    /**
     * Browses for a new project location.
     * 
     * @param initialLocation the directory to start with
     * @param parent File Dialog base of the file chooser
     * @return the path to a new project's location or {@code null}
     */
    public static File browseNewProjectLocation(
            File initialLocation, Component parent) {
        File selectedDirectory = null;
        // The shared chooser keeps its directory from the previous call when initialLocation is
        // null.
        JFileChooser fileChooser = getFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (initialLocation != null) {
            fileChooser.setCurrentDirectory(initialLocation);
        }
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            selectedDirectory = fileChooser.getSelectedFile();
        }
        return selectedDirectory;
    }

    /**
     * Browses for an existing project location.
     * 
     * @param currentProjectLocation if not {@code null} this parameter's
     *   parent directory will be used as the browser's initial location
     * @param parent File Dialog base of the file chooser
     * @return the location of an existing project or {@code null}
     */
    public static ProjectLocation browseExistingProjectLocation(
            File currentProjectLocation, Component parent) {
        File initialLocation;
        if (currentProjectLocation == null) {
            initialLocation = ProjectLocationPreference.getExistingProjectLocation();
            if (initialLocation == null) {
                initialLocation = newProjectLocation;
            }
        } else {
            // When a current project location is given, its parent directory is used and the
            // stored preference is ignored.
            initialLocation = currentProjectLocation.getParentFile();
        }
        File selectedDirectory = browseExistingProject(initialLocation, parent);
        if (selectedDirectory == null) {
            return null;
        }
        // The selection is the project file, so its parent is the project directory. For
        // /work/Orders/Orders.JIP the name is "Orders" and the directory is /work/Orders, and
        // /work is remembered as the next starting folder. The ".jip" suffix is removed whatever
        // its case.
        File parentDirectory = selectedDirectory.getParentFile();
        ProjectLocationPreference.setExistingProjectLocation(
                parentDirectory.getParentFile());
        String projectName = StringUtils.removeEndIgnoreCase(
                selectedDirectory.getName(), ".jip");
        return new ProjectLocation(projectName, parentDirectory);
    }

    public static ProjectBrowserLocationDisplayer getNewProjectBrowser(
            String projectName, File location) {
        // A null location falls back to the current new-project location.
        if (location == null) {
            location = getNewProjectLocation();
        }
        return new ProjectBrowserLocationDisplayer(projectName, location);
    }

    /**
     * Shows the browse dialog and retrieves a user-specified project file.
     * 
     * @param location the directory to start with
     * @param parent File Dialog base of the file chooser
     * @return the project file selected by the user or <code>null</code>
     */
    private static File browseExistingProject(File location, Component parent) {
        return new ExistingProjectLocationBrowser().selectExistingProject(location, parent);
    }

    private static JFileChooser getFileChooser() {
        // The chooser starts at newProjectLocation as it is when first created. Later calls reuse
        // it and set the selection mode again each time.
        if (fileChooser == null) {
            fileChooser = ApplicationFileChooserFactory.getFactory()
                    .newFileChooser(newProjectLocation);
            fileChooser.setMultiSelectionEnabled(false);
        }
        return fileChooser;
    }

    private ProjectLocationBrowser() {
    }
}
