/*
 * Names a pack file to upload for one project with an optional tag; the file is only read, and
 * base64 encoded, when getBase64EncodedData is called, so it must still exist then.
 */
package org.alrania.integration.client.deploy.serverapi;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.io.FileUtils;

public class
JitterPackServerBackup {
    private final IntegrationProjectId projectId;
    private final File jitterPack;
    private final String tag;

    public JitterPackServerBackup(
        final IntegrationProjectId projectId,
        final File jitterPack,
        final String tag) {
        // projectId and jitterPack are rejected with NullPointerException, while tag may be null.
        Preconditions.checkNotNull(projectId, "projectId");
        Preconditions.checkNotNull(jitterPack, "jitterPack");
        this.projectId = projectId;
        this.jitterPack = jitterPack;
        this.tag = tag;
    }

    public IntegrationProjectId getProjectId() {
        return projectId;
    }

    public String getBase64EncodedData() throws IOException {
        // Reads the whole file on every call and passes on any IOException from reading it.
        return FileUtils.base64EncodeFile(jitterPack);
    }

    public String getTag() {
        return tag;
    }
}
