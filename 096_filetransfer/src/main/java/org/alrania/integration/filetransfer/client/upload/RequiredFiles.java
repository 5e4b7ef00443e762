/*
 * Immutable pairing of a parent server file with the local files it needs; it serves as one upload
 * batch. The list is copied, so later changes to the caller's list have no effect here.
 */
package org.alrania.integration.filetransfer.client.upload;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.List;

import org.alrania.integration.filetransfer.client.ServerFile;

/**
 * A {@code RequiredFiles} holds the set of files that a given server file depends on.
 *
 */

public final class RequiredFiles {

    private final ServerFile parentFile;
    private final ImmutableList<File> requiredFiles;

    public RequiredFiles(ServerFile parentFile, List<File> requiredFiles) {
        this.parentFile = Preconditions.checkNotNull(parentFile, "parentFile");
        // ImmutableList.copyOf also throws on null elements.
        this.requiredFiles = ImmutableList.copyOf(requiredFiles);
    }

    public ServerFile getParentFile() {
        return parentFile;
    }

    public ImmutableList<File> getRequiredFiles() {
        return requiredFiles;
    }
}
