package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.jitterpack.IllegalDataFormatException;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.client.project.jitterpack.UnpackException;
import org.alrania.util.version.UnsupportedVersionException;

/**
 * One implementation per supported Jitterpak version range. JitterPackFormatFactory picks it.
 */
interface JitterPackFormat {

    // ~ Methods ---------------------------------------------------------------------------------

    ProjectDescriptor unpack(File jitterPack, File destinationFolder)
            throws IllegalDataFormatException, UnpackException, UnsupportedVersionException;

    /**
     * Reads only the descriptor, without unpacking the project. InvalidPasswordException is
     * unchecked but listed so callers handle it.
     */
    JitterPackDescriptor extractDescriptor(File project)
            throws IllegalDataFormatException, IOException, InvalidPasswordException;

    /**
     * Packs the given project.
     *
     * @param   project         the project to pack.
     * @param   jitterPackName  the name of the Jitterpak to be generated upon packing the given
     *                          project.
     * @param   packFolder      the folder where the Jitterpak is to be generated.
     *
     * @return  a JitterPack instance related to the ones found in the Jitterpak.
     */
    JitterPack pack(ManagedProject project, String jitterPackName, File packFolder)
            throws JitterPackException;

}
