/*
 * Immutable, version-neutral record of an unpacked project's name, folder and comment, filled by
 * the constructor and read through package-private accessors.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;

/** Unpacking implementations return this as convenient and version agnostic result. */
class ProjectDescriptor {

    // ~ Instance fields -------------------------------------------------------------------------

    private final String projectName;
    private final File projectFolder;

    private final String comment;

    // ~ Constructors ----------------------------------------------------------------------------

    ProjectDescriptor(String projectName, File projectFolder, String comment) {
        this.projectName = projectName;
        this.projectFolder = projectFolder;
        this.comment = comment;
    }

    // ~ Methods ---------------------------------------------------------------------------------

    String projectName() {
        return projectName;
    }

    File projectFolder() {
        return projectFolder;
    }

    String comment() {
        return comment;
    }

    @Override
    public String toString() {
        // Produces "[Name=...;Folder=...;Comment=...;]"; a null field prints as "null", so a
        // project named Orders with no comment shows as "Comment=null;" at the end.
        StringBuilder sb = new StringBuilder("[");
        sb.append("Name=").append(projectName).append(";");

        sb.append("Folder=").append(projectFolder).append(";");

        sb.append("Comment=").append(comment).append(";");

        sb.append("]");
        return sb.toString();
    }
}
