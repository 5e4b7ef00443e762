/*
 * Immutable description of a packed project: its name, version info, folder name, creation time,
 * comment, and encrypted and read-only flags. The project and folder names are required, and a
 * null comment becomes empty. The creation Date is copied both on the way in and on the way out,
 * so callers cannot change the stored time. toString renders every field except the comment, for
 * logging.
 */
package org.alrania.integration.client.project.jitterpack;

import java.util.Date;

public final class DefaultJitterPackDescriptor implements JitterPackDescriptor {

    private final String projectName;
    private final VersionInfo versionInfo;
    private final String folderName;
    private final Date createdAt;
    private final String comment;
    private final boolean encrypted;
    private final boolean readOnly;

    public DefaultJitterPackDescriptor(String projectName, VersionInfo versionInfo,
                                       String folderName, Date createdAt) {
        // Short form: empty comment, not encrypted, not read-only.
        this(projectName, versionInfo, folderName, createdAt, "", false, false);
    }

    public DefaultJitterPackDescriptor(String projectName, VersionInfo versionInfo,
                                       String folderName, Date createdAt,
                                       String comment, boolean encrypted, boolean readOnly) {
        // Only these two are checked. versionInfo and createdAt may be null, and an empty string
        // passes, as in JitterPackDescriptor.UNKNOWN.
        checkArgument(projectName, "projectName");
        checkArgument(folderName, "folderName");

        this.projectName = projectName;
        this.versionInfo = versionInfo;
        this.folderName = folderName;
        // Date is mutable, so keeping the caller's instance would let a later setTime call change
        // this descriptor.
        this.createdAt = createdAt != null ? new Date(createdAt.getTime()) : null;
        this.comment = comment != null ? comment : "";
        this.encrypted = encrypted;
        this.readOnly = readOnly;
    }

    @Override
    public Date createdAt() {
        return createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getFolderName() {
        return folderName;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public boolean isPackedProjectReadOnly() {
        return readOnly;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("JitterPackDescriptor[");
        b.append("Project=").append(projectName).append(";");
        b.append("Version=").append(versionInfo).append(";");
        b.append("Folder=").append(folderName).append(";");
        b.append("Created=").append(createdAt).append(";");
        b.append("ReadOnly=").append(readOnly).append(";");
        // Encrypted prints Yes or No, while ReadOnly prints true or false.
        b.append("Encrypted=").append(encrypted ? "Yes" : "No").append(";");
        return b.append("]").toString();
    }

    private static void checkArgument(Object o, String name) {
        if (o == null)
            throw new NullPointerException(name);
    }
}
