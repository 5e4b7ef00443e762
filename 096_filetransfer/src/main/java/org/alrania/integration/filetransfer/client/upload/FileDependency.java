/*
 * Immutable value that pairs a main server file with a server file it requires. Both files must be
 * non-null, and equality and hashing use the pair in order, so (a, b) and (b, a) are different
 * dependencies.
 */
package org.alrania.integration.filetransfer.client.upload;

import com.google.common.base.Preconditions;

import org.alrania.integration.filetransfer.client.ServerFile;

/**
 * A {@code FileDependency} is a data structure defining the relationship between a main file ({@code mainFile}) and a file that it requires ({@code requiredFile}).
 *
 */

public final class FileDependency {

    private final ServerFile mainFile;
    private final ServerFile requiredFile;

    public FileDependency(ServerFile mainFile, ServerFile requiredFile) {
        // Null is rejected here so that equals and hashCode can use both fields without checks.
        Preconditions.checkNotNull(mainFile, "mainFile");
        Preconditions.checkNotNull(requiredFile, "requiredFile");

        this.mainFile = mainFile;
        this.requiredFile = requiredFile;
    }

    public ServerFile getMainFile() {
        return mainFile;
    }

    public ServerFile getRequiredFile() {
        return requiredFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FileDependency) {
            // Hands off to the private overload, which compares both fields with their own equals.
            return equals((FileDependency) obj);
        }
        return false;
    }

    private boolean equals(FileDependency depObject) {
        return mainFile.equals(depObject.mainFile) && requiredFile.equals(depObject.requiredFile);
    }

    @Override
    public int hashCode() {
        // Uses the usual 17/31 combination; the order of the two fields matters, which matches the
        // ordered equality.
        int result = 17;
        result = 31 * result + mainFile.hashCode();
        result = 31 * result + requiredFile.hashCode();
        return result;
    }
}
