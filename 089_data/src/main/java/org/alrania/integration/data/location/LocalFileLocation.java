/*
 * Describes a file on the local file system as a folder path plus the inherited file filter, and
 * joins the two into one path string. The login and password setters do nothing here, so this
 * location stores no credentials through them. Validation adds LocalFileLocationValidator's checks
 * to the inherited ones, and only the folder is marked for caching.
 */
package org.alrania.integration.data.location;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.File;

import org.apache.axis.utils.StringUtils;
import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.ExportableStringProperty;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.data.location.local.LocalFileLocationValidator;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.lang.Arrays2;

public final class LocalFileLocation extends FileLocation {

	public static final String FOLDER = "locator";

	public LocalFileLocation() {
		super(DataLocationType.LocalFile);
	}
	
	/**
	 * Splits the file into parent folder and name; a bare name such as data.csv has no parent, so
	 * the folder is null and getFullPath() returns only the filter.
	 */
	public LocalFileLocation(File file) {
		super(DataLocationType.LocalFile);
		setFolderPath(file.getParent());
		setFileFilter(new FileFilter(file.getName()));
	}
	
	public static String[] getPropertyKeys() {
		// Adds FOLDER to the keys of FileLocation.
		return Arrays2.append(FileLocation.getPropertyKeys(), new String[] { FOLDER });
	}

	public String getFolderPath() {
		synchronized (getDataLock()) {
			return getProperty(FOLDER);
		}
	}

	public void setFolderPath(String value) {
		setStringProperty(FOLDER, value);
	}

	@Override
	public void setLogin(String value) {
		// noop
	}

	@Override
	public void setPassword(Optional<Password> password) {
		// noop
	}

	public String getFullPath() {
		final String folder = getFolderPath();
		final String filter = getFileFilter().getFilter();
		// A null or empty folder leaves the filter alone as the path.
		if (StringUtils.isEmpty(folder)) {
			return filter;
		}
		if (folder.endsWith("/") || folder.endsWith("\\")) {
			return folder + filter;
		}
		if (folder.contains("\\")) {
			return folder + "\\" + filter;
		}
		else {
			return folder + "/" + filter;
		}
	}

	@Override
	public void collectValidationMessages(ValidationMessageCollector collector) {
		super.collectValidationMessages(collector);
		LocalFileLocationValidator validator = new LocalFileLocationValidator(this, collector);
		validator.validate();
	}

	@Override
	public ImmutableList<? extends ExportableProperty> getExportableProperties() {
		return ImmutableList.of(
				new ExportableStringProperty(this, FOLDER, LocationMessages.getString("FileShareLocation.Property.Path"), false),
				new ExportableStringProperty(this, "file_name", LocationMessages.getString("FileLocation.Property.File"), false)
				);
	}

	@Override
	public ImmutableSet<String> getNamesOfPropertiesToCache() {
		// Only the folder is cached, not the file name.
		return ImmutableSet.of(FOLDER);
	}

}
