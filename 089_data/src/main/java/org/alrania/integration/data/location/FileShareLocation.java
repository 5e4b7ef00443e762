/*
 * Describes a file share location: it adds a path property, stored under the "locator" key, and
 * reuses the inherited login and password keys. Validation runs the file-location checks first,
 * then share-specific checks for path, login and file filter. It also lists the properties offered
 * for export and names the path and login as the values to cache.
 */
package org.alrania.integration.data.location;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.ExportableStringProperty;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.lang.Arrays2;

public final class FileShareLocation extends FileLocation implements LoginProtectedResource {
    
    public static final String PROPERTY_PATH = "locator";

    /**
     * Returns the inherited keys with the path key appended at the end.
     */
    public static String[] getPropertyKeys() {
        return Arrays2.append(FileLocation.getPropertyKeys(), PROPERTY_PATH);
    }

    public FileShareLocation() {
        super(DataLocationType.FileShare);
    }

    /**
     * Returns the name of the file share
     * @return name of the file share
     */
    public String getPath() {
        return getProperty(PROPERTY_PATH);
    }

    /**
     * Sets the name and path of the file share
     * @param path to the file share
     */
    public void setPath(String path) {
        setStringProperty(PROPERTY_PATH, path);
    }
    
    @Override
    public void collectValidationMessages(ValidationMessageCollector collector) {
        super.collectValidationMessages(collector);
        new FileShareLocationValidator(this, collector).validate();
    }
    
    @Override
    public ImmutableList<? extends ExportableProperty> getExportableProperties() {
        // The fourth argument is false for the path and file name and true for the login and
        // password.
        return ImmutableList.of(
                new ExportableStringProperty(this, PROPERTY_PATH, LocationMessages.getString("FileShareLocation.Property.Path"), false),
                new ExportableStringProperty(this, PROPERTY_FILE_FILTER, LocationMessages.getString("FileLocation.Property.File"), false),
                new ExportableStringProperty(this, FileShareLocation.PROPERTY_LOGIN, LocationMessages.getString("Property.Login"), true),
                new ExportableStringProperty(this, FileShareLocation.PROPERTY_PASSWORD, LocationMessages.getString("Property.Password"), true));
    }

    public String getLogin() {
        return getProperty(PROPERTY_LOGIN);
    }
    
    /**
     * Returns the property key, not the password; the value itself is read through the inherited
     * getPassword.
     */
    public String getPasswordPropertyName() {
        return PROPERTY_PASSWORD;
    }
    
    @Override
    public ImmutableSet<String> getNamesOfPropertiesToCache() {
        return ImmutableSet.of(PROPERTY_PATH, FileShareLocation.PROPERTY_LOGIN);
    }
}
