package org.alrania.integration.filetransfer.client;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.server.ServerInfo;

/**
 * Mutable holder for the outcome of uploading one file to one server.
 */
public final class ServerFileUploadResult {

    private final ServerInfo server;
    private ServerFile file;
    private List<String> missingFiles;
    private List<ServerFile> existingDependencies;

    public ServerFileUploadResult(ServerInfo server, ServerFile file) {
        this.file = file;
        this.server = server;
        // Starts with empty lists, so this form never reports missing files or dependencies.
        this.missingFiles = Lists.newArrayList();
        this.existingDependencies = Lists.newArrayList();
    }

    public ServerFileUploadResult(ServerInfo server, ServerFile file,
            String[] missingFiles, List<ServerFile> dependencies) {
        this.server = server;
        this.file = file;

        List<String> missing = Lists.newArrayList();
        // A null array becomes an empty list.
        if (missingFiles != null) {
            for (String missingFile : missingFiles) {
                missing.add(missingFile);
            }
        }
        this.missingFiles = missing;
        // The dependency list is stored as passed in, so it may be null and is shared with the
        // caller.
        this.existingDependencies = dependencies;
    }

    public ServerInfo getServer() {
        return server;
    }

    public ServerFile getServerFile() {
        return file;
    }

    /**
     * Returns a list of the files missing for the uploaded file
     *
     * @return the list of the missing files
     */
    public List<String> getMissingFiles() {
        // This is the internal list, so changes made by the caller alter this result.
        return missingFiles;
    }

    /**
     * Returns the list of the existing file dependencies for the uploaded file
     *
     * @return the list of the {@link ServerFile} dependencies for the uploaded file
     */
    public List<ServerFile> getExistingDependencies() {
        return existingDependencies;
    }

}
