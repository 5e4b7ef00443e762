/*
 * Describes a temporary-storage file location whose own property is a path, kept under the
 * "locator" key through the inherited property map. Login and password setters are overridden with
 * empty bodies, so values passed to them are dropped. Validation runs the inherited checks and
 * then a dedicated temporary-storage validator. Export offers the path and a "file_name" property,
 * and only the path is listed for caching.
 */
package org.alrania.integration.data.location;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.ExportableStringProperty;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.location.tempstore.TemporaryStorageLocationValidator;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.lang.Arrays2;

public final class TemporaryStorageLocation extends FileLocation {

    public static String[] getPropertyKeys() {
        // Adds PATH to the inherited key list, so callers enumerating keys also see the locator
        // key.
        return Arrays2.append(FileLocation.getPropertyKeys(), PATH);
    }

    public static final String PATH = "locator";

    public TemporaryStorageLocation() {
        super(DataLocationType.TemporaryStorage);
    }

    public String getPath() {
        return getProperty(PATH);
    }
    public void setPath(String path) {
        setStringProperty(PATH, path);
    }

    @Override
    public void setLogin(String login) {
        // Temp storage never has a login
    }

    @Override
    public void setPassword(Optional<Password> password) {
        // Temp storage never has a password
    }

    @Override
    public void collectValidationMessages(ValidationMessageCollector messageCollector) {
        // Superclass checks run first, so the collector receives the generic file-location
        // messages before the temporary-storage ones.
        super.collectValidationMessages(messageCollector);
        new TemporaryStorageLocationValidator(this, messageCollector).validate();
    }

    @Override
    public ImmutableList<? extends ExportableProperty> getExportableProperties() {
        // The path is labelled with the file-share location's message key rather than a
        // temporary-storage key.
        return ImmutableList.of(
                new ExportableStringProperty(this, PATH,
                    LocationMessages.getString("FileShareLocation.Property.Path"), false), //$NON-NLS-1$
                new ExportableStringProperty(this, "file_name", //$NON-NLS-1$
                            LocationMessages.getString("FileLocation.Property.File"), false) //$NON-NLS-1$
            );
    }

    @Override
    public ImmutableSet<String> getNamesOfPropertiesToCache() {
        // Only the path is cached; the exported file name is not in this set.
        return ImmutableSet.of(PATH);
    }
}
