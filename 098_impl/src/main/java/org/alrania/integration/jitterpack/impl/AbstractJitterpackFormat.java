/*
 * Implements the unpack and pack steps shared by Jitterpak formats. Subclasses supply only the
 * minimum client version the format needs. Unpacking reads the descriptor through the header and
 * rejects packs that need a newer client. It then checks that the project folder name resolves
 * inside the destination, clears that folder and unzips the pack with the configured password.
 * Packing builds a descriptor and writes the header properties file into the project folder before
 * zipping that folder, so the file is already there when the zip runs. The constructor's
 * parameters are shared by the header and by the zip and unzip steps.
 */
package org.alrania.integration.jitterpack.impl;

import de.schlichtherle.io.ArchiveException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.jitterpack.DefaultJitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.client.project.jitterpack.JitterPackParameters;
import org.alrania.integration.client.project.jitterpack.UnpackException;
import org.alrania.integration.client.project.jitterpack.VersionInfo;
import org.alrania.util.version.UnsupportedVersionException;
import org.alrania.util.version.Version;

/**
 * Base class for JitterPackFormat implementations.
 */
abstract class AbstractJitterpackFormat implements JitterPackFormat {

	/**
	 * Built from the same parameters as this format, so reading the header and unzipping use the
	 * same password.
	 */
	private final JitterPackHeader header;
	private final JitterPackParameters params;

	AbstractJitterpackFormat(JitterPackParameters params) {
		this.params = params;
        header = new DefaultJitterPackHeader(params);
	}

	/**
	 * Reads only the descriptor; no version check and no extraction happen here.
	 */
	@Override
	public JitterPackDescriptor extractDescriptor(File packFile)
            throws IllegalDataFormatException, IOException, InvalidPasswordException {
		return header.extractFromPackedData(packFile);
	}

    @Override
    public ProjectDescriptor unpack(
        File packFile, File destination
    ) throws IllegalDataFormatException, UnpackException, UnsupportedVersionException {
	    logUnpackRequest(packFile, destination);
		final JitterPackDescriptor packDescriptor;
        try {
            // The descriptor is read first so that the version and folder checks below run before
            // any file in the destination is touched.
            packDescriptor = extractDescriptor(packFile);
            // An unsupported pack is rejected here, leaving the destination unchanged.
            checkVersion(packDescriptor);

            // The folder name comes from inside the pack. A name such as ../other that resolves
            // outside the destination is rejected with an IOException before
            // clearDestinationFolder can delete anything.
            checkFolderInsideDestination(destination, packDescriptor.getFolderName());
            final File projectFolder = clearDestinationFolder(destination, packDescriptor.getFolderName());
            // Extraction targets the destination itself, not projectFolder, while the returned
            // descriptor points at destination/folderName.
            createAndUnzipProjectFolder(packFile, destination);

            String projectName = packDescriptor.getProjectName();
            String comment = packDescriptor.getComment();
            return new ProjectDescriptor(projectName, projectFolder, comment);
        } catch (IOException e) {
			UnpackException unpackException = new UnpackException(
			        "An IO error occurred: " + e.getMessage(), e);
            logUnpackException(unpackException);
            throw unpackException;
        } catch (InvalidPasswordException e) {
            UnpackException unpackException = new UnpackException(e.getMessage(), e);
            logUnpackException(unpackException);
            throw unpackException;
		}
	}

    private void logUnpackRequest(File packFile, File destination) {
        JitterPackLog.getLogger().info("Received request to unpack the Jitterpak "
            + packFile.getAbsolutePath() + " to the folder " + destination.getAbsolutePath());
    }

    private void logUnpackException(Exception e) {
        // getClass gives the concrete format subclass, so the log names that class rather than
        // this base class.
        final String sourceClass = getClass().getName();
        JitterPackLog.getLogger().throwing(sourceClass, "unpack", e);
    }

    private void createAndUnzipProjectFolder(
        File packFile, File destination
    ) throws ArchiveException, InvalidPasswordException {
        TrueZipUtils.unzip(packFile, destination, params.getPassword());
    }

    /**
     * Example: the pack requires version 3 and the client is version 2, so isEarlierThan is true
     * and the method throws. Equal versions pass.
     */
    private void checkVersion(JitterPackDescriptor descriptor) throws UnsupportedVersionException {
    	final Version currentVersion = ClientInfo.getCurrentVersion();
    	final Version version = descriptor.getVersionInfo().minimumRequired();
    	
        final boolean greaterVersionRequired = currentVersion.isEarlierThan(version);
        if (greaterVersionRequired) {
            throw new UnsupportedVersionException(currentVersion, "This Jitterpak must be opened in version " + version
                    + " or later. The current version is " + currentVersion + ".");
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The separator suffix
     * stops a sibling such as /data/out2 from passing as inside /data/out. Example: destination
     * /data/out with name ../etc gives target /data/etc, which lacks the prefix /data/out/, so the
     * check throws. A name that resolves to the destination itself is allowed.
     */
    private static void checkFolderInsideDestination(
        File destination, String folderName
    ) throws IOException {
        final String base = destination.getCanonicalPath();
        final String target = new File(destination, folderName).getCanonicalPath();
        final String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(basePrefix)) {
            throw new IOException("The project folder name " + folderName + " is not valid.");
        }
    }

    /**
     * Returns destination/folderName, the folder the unpacked project is loaded from; the clearing
     * is delegated to JitterPackUtils.
     */
    private File clearDestinationFolder(
        File destination, String folderName
    ) throws UnpackException {
        File folder = new File(destination, folderName);
        JitterPackUtils.clearUnpackDestination(folder);
        return folder;
    }

    @Override
    public JitterPack pack(
        ManagedProject project, String comment, File packedProjectFile
    ) throws JitterPackException {
        try {
            final File location = project.getLocation();
            final JitterPackDescriptor descriptor = createDescriptorForWriting(project, comment);

            // The header is written before zipping so the zip step finds it in the project folder;
            // any I/O failure in either step becomes a JitterPackException.
            header.write(descriptor, location);
            zipProject(location, packedProjectFile);
            
            return new JitterPack(packedProjectFile, descriptor);
        } catch (IOException e) {
            throw new JitterPackException("An IO error occurred: " + e.getMessage(), e);
        }
    }

    /**
     * The minimum client version this format needs; getRequiredVersionForProject combines it with
     * the project file's own requirement.
     */
    protected abstract Version getRequiredVersion();

    private JitterPackDescriptor createDescriptorForWriting(
        ManagedProject project, String comment
    ) {
        final VersionInfo versionInfo = createVersionInfo(project);
        // Setting a password marks the descriptor as encrypted. The folder name is the last
        // segment of the project location, and the creation time is the moment of packing.
        final ExportParameters params = ParamsSanityCheck.ensureForPacking(this.params);
        return new DefaultJitterPackDescriptor(project.getProject().getName(), versionInfo,
            project.getLocation().getName(), new Date(), comment, params.getPassword() != null,
            params.isPackedProjectReadOnly());
    }

    private VersionInfo createVersionInfo(ManagedProject project) {
    	final Version requiredVersionForProject = getRequiredVersionForProject(project);
        return new DefaultVersionInfo(ClientInfo.getCurrentVersion(), requiredVersionForProject);
    }

    /**
     * Takes the later of the two requirements. Example: format 5 and project file 7 gives 7. When
     * the two are equal, isLaterThan is false and the project file's value, which is the same
     * version, is returned.
     */
    private Version getRequiredVersionForProject(ManagedProject project) {
    	final Version requiredByFormat = getRequiredVersion();
    	final Version requiredByProjectFile = project.getProjectFile().getMinimumVersionRequired();
		return requiredByFormat.isLaterThan(requiredByProjectFile)
    			? requiredByFormat : requiredByProjectFile;
	}

    private void zipProject(
        File projectLocation, File packedProjectFile
    ) throws ArchiveException,IOException {
        // Zips with the checked export parameters, which carry the password used for encryption.
        final ExportParameters params = ParamsSanityCheck.ensureForPacking(this.params);
        TrueZipUtils.zip(projectLocation, packedProjectFile, params);
    }

}
