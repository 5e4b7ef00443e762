/*
 * Read-only view of a jitterpak's metadata, with two preset descriptors for packs whose details
 * are not known.
 */
package org.alrania.integration.client.project.jitterpack;

import java.util.Date;

public interface JitterPackDescriptor {

    JitterPackDescriptor UNKNOWN = new DefaultJitterPackDescriptor("", VersionInfo.UNKNOWN, "", null);

    /**
     * Uses "?" for the name and folder and sets encrypted to true, unlike the empty strings and
     * false flag of UNKNOWN.
     */
    JitterPackDescriptor UNKNOWN_ENCRYPTED = new DefaultJitterPackDescriptor("?", VersionInfo.UNKNOWN, "?", null,
                                                                             "", true, false);

    VersionInfo getVersionInfo();

    String getProjectName();

    Date createdAt();

    String getComment();

    String getFolderName();

    boolean isEncrypted();

    boolean isPackedProjectReadOnly();
}
