/*
 * Represents one project on disk by its name and the "<name>.jip" file inside its project
 * directory. It reads the properties of that file once at construction, and again on rename or
 * updateProperties, then answers id, dates, versions and edition from that snapshot. Each getter
 * has a fallback for when the file or a property is missing. Equality and hashing use the .jip
 * path alone.
 */
package org.alrania.integration.client.project;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.alrania.application.VersionFactory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.info.ClientEdition;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.properties.PropertiesReader;
import org.alrania.util.version.Version;

public final class ProjectLocation implements Serializable {

    private final String name;
    /**
     * Not final because a rename replaces it with the file under the new name in the same
     * directory.
     */
    private File file;
    /**
     * Snapshot of the .jip file's properties. It is null when the file did not exist or could not
     * be read at the last load, and it is not reread on its own.
     */
    private Properties properties;

    public ProjectLocation(final String name, final File location) {
        this.name = name;
        // For example, name "Orders" and location /p/Orders give /p/Orders/Orders.jip, so the
        // location passed in is the project directory itself.
        file = new File(location, name + ".jip");
        updateProperties();
    }

    public IntegrationProjectId getProjectId() {
        if (properties != null) {
            // The "project-id" value is passed on as read, which is null if the key is absent.
            return new IntegrationProjectId(properties.getProperty("project-id"));
        } else {
            return null;
        }
    }

    public String getProjectName() {
        return name;
    }

    public File getLocation() {
        return file.getParentFile();
    }

    public String getLocationPath() {
        return getLocation().getAbsolutePath();
    }

    public Date getLastModified() {
        Date modified = readDateProperty("modified");
        if (modified == null) {
            // Uses the .jip file's time, or the directory's time when the file is gone;
            // File.lastModified gives 0 for a path that does not exist.
            final long timestamp = file.exists() ? file.lastModified() : getLocation().lastModified();
            modified = new Date(timestamp);
        }
        return modified;
    }

    public Date getLastAccessed() {
        Date accessed = readDateProperty("accessed");
        if (accessed == null) {
            // With no "accessed" property, the modified date is used, through its own fallbacks.
            accessed = getLastModified();
        }
        return accessed;
    }

    public Version getVersionRequired() {
        return readVersionProperty("requires_version");
    }

    public Version getVersionSavedIn() {
        return readVersionProperty("saved-version");
    }

    private Version readVersionProperty(final String name) {
        if (properties != null) {
            try {
                // Any exception from reading or parsing the value, including for an absent key, is
                // swallowed and UNKNOWN is returned.
                return VersionFactory.fromString(properties.getProperty(name));
            } catch (final Exception ignore) {
                // unknown
            }
        }
        return Version.UNKNOWN;
    }

    public ClientEdition getEditionSavedIn() {
        ClientEdition edition = ClientEdition.UNKNOWN;
        if (properties != null) {
            final String name = properties.getProperty("saved-edition");
            if (name != null) {
                // UNKNOWN is passed as the fallback to lookupOr.
                edition = EnumWithIdLookup.lookupOr(name, edition);
            }
        }
        return edition;
    }

    public void deleteFromDisk() {
        try {
            // Deletes the whole project directory and everything in it, not just the .jip file; an
            // IOException is logged and not rethrown.
            FileUtils.deleteDirectory(file.getParentFile());
        } catch (final IOException e) {
            ErrorLog.log(ProjectLocation.class, "Failed to delete the project: " + e.getMessage(), e);
        }
    }

    public boolean exists() {
        // Checks the project directory, not the .jip file.
        return file.getParentFile().exists();
    }

    public void updateProjectFileWithName(final String projectName) throws IOException {
        final File newFile = new File(file.getParent(), projectName + ".jip");
        // On failure the file field is left pointing at the old name.
        if (!file.renameTo(newFile)) {
            throw new IOException("Failed to rename the project file");
        }
        file = newFile;
        // The project file under the new name is touched. Properties are reloaded only if the
        // renamed file exists; otherwise the old snapshot stays.
        ProjectFile.createForExistingProject(projectName, file.getParentFile(), false).touch();
        if (file.exists()) {
            properties = loadProjectProperties();
        }
    }

    public void updateProperties() {
        // Resets the snapshot to null when the file is missing, so getters use their fallbacks.
        properties = file.exists() ? loadProjectProperties() : null;
    }

    private Date readDateProperty(final String propertyName) {
        if (properties != null) {
            try {
                // The value holds epoch milliseconds. Long.parseLong throws NumberFormatException
                // on null, so an absent key also ends in null.
                final long value = Long.parseLong(properties.getProperty(propertyName));
                return new Date(value);
            } catch (final NumberFormatException ignore) {
                // cannot read, use default instead
            }
        }
        return null;
    }

    private Properties loadProjectProperties() {
        Properties properties = null;
        try {
            properties = PropertiesReader.read(file);
        } catch (final IOException e) {
            // A read failure is only printed and yields null, which the getters treat as having no
            // properties.
            e.printStackTrace();
        }
        return properties;
    }

    @Override
    public String toString() {
        return file.getAbsolutePath();
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof ProjectLocation) {
            final ProjectLocation that = (ProjectLocation) other;
            return file.equals(that.file);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

}
