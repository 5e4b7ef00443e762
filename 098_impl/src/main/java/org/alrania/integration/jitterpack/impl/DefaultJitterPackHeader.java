/*
 * Maps a Jitterpak descriptor to and from a properties file named .jitterpak.properties. Writing
 * stores the project name, comment, creation and minimum version numbers, the creation time in
 * milliseconds and the read-only flag into the project folder. Reading takes the properties,
 * project folder name and encryption flag from DescriptorDataFactory, which uses the password from
 * the parameters, and then validates each field. A missing or malformed required field raises
 * IllegalDataFormatException with a shared prefix; the read-only entry is optional.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.project.jitterpack.DefaultJitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackParameters;
import org.alrania.integration.client.project.jitterpack.VersionInfo;
import org.alrania.util.properties.PropertiesWriter;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;

final class DefaultJitterPackHeader implements JitterPackHeader {

	public static final String FILE_NAME = ".jitterpak.properties";

	private static final String PROJECT_NAME = "project_name";
	private static final String COMMENT = "comment";
	private static final String CREATED_AT = "created_at";

	private static final String CREATED_VERSION = "created_with_version";
	private static final String REQUIRED_VERSION = "required_version";

	private static final String READ_ONLY = "read_only";

	private static String getErrorMessageHeader() {
		return "Not a valid Jitterpak: ";
	}
	
	/**
	 * Supplies the password when reading and the export options when writing.
	 */
	private final JitterPackParameters params;

    public DefaultJitterPackHeader(JitterPackParameters params) {
        this.params = params;
    }

	@Override
	public JitterPackDescriptor extractFromPackedData(
		File packedProjectFile
    ) throws IllegalDataFormatException, IOException, InvalidPasswordException {
        final DescriptorData data = DescriptorDataFactory
            .newInstance(packedProjectFile, params.getPassword(), FILE_NAME)
            .create(packedProjectFile);
        // The encryption flag and project folder name come from how the data was read, not from
        // the properties. write never stores them.
        return createDescriptorFromData(data.getProperties(), data.getProjectFolderName(), data.isEncrypted());
	}

    private JitterPackDescriptor createDescriptorFromData(
        Properties properties, String projectFolderName, boolean encrypted
    ) throws IllegalDataFormatException {
        final String name = readProjectName(properties);
        final String comment = readComment(properties);
        final Date createdAt = readCreatedDate(properties);
        final VersionInfo versionInfo = readVersionInfo(properties);
        
        final boolean readOnly = isReadOnly(properties);
        
        return new DefaultJitterPackDescriptor(name, versionInfo, projectFolderName,
            createdAt, comment, encrypted, readOnly);
    }

    @Override
    public void write(JitterPackDescriptor descriptor, File location) throws IOException {
		final Properties properties = new Properties();
		
		// Properties rejects null values, so a null project name or comment makes put throw
		// NullPointerException.
		writeProjectName(descriptor.getProjectName(), properties);
		writeComment(descriptor.getComment(), properties);
		writeVersionInfo(descriptor.getVersionInfo(), properties);
		writeCreatedAt(descriptor.createdAt(), properties);
		// Read-only is taken from the parameters rather than from the descriptor. In the pack
		// flow, both come from the same parameters.
		writeReadOnlyProperty(properties);
		
		persist(location, properties);
	}

    private void persist(File location, Properties properties) throws IOException {
		final File packProperties = new File(location, FILE_NAME);
		PropertiesWriter.write(properties, packProperties);
	}

	private void writeProjectName(String name, Properties properties) {
		properties.put(PROJECT_NAME, name);
	}

	private void writeComment(String comment, Properties properties) {
		properties.put(COMMENT, comment);
	}

	private void writeVersionInfo(VersionInfo versionInfo, Properties properties) {
		// Versions are stored as their numeric form; readVersion reverses this through
		// VersionFactory.fromNumber.
		properties.put(CREATED_VERSION, String.valueOf(versionInfo.createdIn().getVersionNumber()));
		properties.put(REQUIRED_VERSION, String.valueOf(versionInfo.minimumRequired().getVersionNumber()));
	}

	private void writeCreatedAt(Date createdAt, Properties properties) {
		// Stored as epoch milliseconds; for example, new Date(0) is written as 0.
		properties.put(CREATED_AT, String.valueOf(createdAt.getTime()));
	}
	
	private void writeReadOnlyProperty(final Properties properties) {
	    final ExportParameters pParams = ParamsSanityCheck.ensureForPacking(params);
	    properties.put(READ_ONLY, String.valueOf(pParams.isPackedProjectReadOnly()));
	}

	private String readProjectName(Properties properties) throws IllegalDataFormatException {
		final String name = properties.getProperty(PROJECT_NAME);
		if (name == null) {
			throw new IllegalDataFormatException(
                getErrorMessageHeader() + "The name field is missing.");
		}
		return name;
	}

	private String readComment(Properties properties) throws IllegalDataFormatException {
		final String comment = properties.getProperty(COMMENT);
		if (comment == null) {
			throw new IllegalDataFormatException(
			    getErrorMessageHeader() + "The comment field is missing.");
		}
		return comment;
	}
	
	private VersionInfo readVersionInfo(Properties properties) throws IllegalDataFormatException {
		final Version createdInVersion = readVersion(properties, CREATED_VERSION);
		final Version minimumRequiredVersion = readVersion(properties, REQUIRED_VERSION);

        return new DefaultVersionInfo(createdInVersion, minimumRequiredVersion);
	}
	
	/**
	 * A missing entry means false, so older packs load writable. Boolean.parseBoolean treats
	 * anything other than true, in any case, as false.
	 */
	private boolean isReadOnly(Properties properties) {
	    final String readOnlyProp = properties.getProperty(READ_ONLY);
	    if (readOnlyProp != null) {
	        return Boolean.parseBoolean(readOnlyProp);
	    } else {
	        return false;
	    }
	}

	private Date readCreatedDate(Properties properties) throws IllegalDataFormatException {
		final String rawValue = properties.getProperty(CREATED_AT);
		if (rawValue == null) {
			throw new IllegalDataFormatException(
			    getErrorMessageHeader() + "Creation date is missing.");
		}

		// A non-numeric value such as yesterday ends up as IllegalDataFormatException instead of
		// NumberFormatException.
		try {
			final long numericValue = Long.parseLong(rawValue);
			return new Date(numericValue);
		} catch (NumberFormatException e) {
			throw new IllegalDataFormatException(
                getErrorMessageHeader() + "Creation date is invalid.");
		}
	}

	/**
	 * A missing value, a non-numeric value and a number that VersionFactory rejects each give a
	 * generic message that does not name which of the two version entries failed.
	 */
	private Version readVersion(
        Properties properties, String propertyName
    ) throws IllegalDataFormatException {
		final String rawValue = properties.getProperty(propertyName);
		if (rawValue == null) {
			throw new IllegalDataFormatException(
			    getErrorMessageHeader() + "Version information is missing.");
		}

		final Version version;
		try {
			final long numericValue = Long.parseLong(rawValue);
			version = VersionFactory.fromNumber(numericValue);
		} catch (NumberFormatException e) {
			throw new IllegalDataFormatException(
			    getErrorMessageHeader() + "Version information is invalid.");
		}  catch (IllegalVersionException e) {
			throw new IllegalDataFormatException(
			    getErrorMessageHeader() + "Version information is invalid.");
		}

		return version;
	}

}
