/*
 * Decides whether an import may proceed into a chosen location. The target folder is the location
 * plus the new project name, or the descriptor's folder name when no new name is given. An
 * existing target is accepted only after the user answers yes to an overwrite prompt; a missing
 * one is accepted at once.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.io.File;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;

final class DestinationChecker {
    public boolean isLocationOk(
            ImportParameters parameters, JitterPackDescriptor descriptor, File location) {

        String folderName = getFolderName(parameters, descriptor);
        File destinationFolder = new File(location, folderName);

        if (destinationFolder.exists()) {
            return canDestinationBeOverwritten(destinationFolder);
        }
        else {
            return true;
        }
    }

    private String getFolderName(
            ImportParameters parameters, JitterPackDescriptor descriptor) {

        String folderName = parameters.getNewProjectName();

        // A null new name means the name stored in the pack's descriptor is kept.
        if (folderName == null) {
            folderName = descriptor.getFolderName();
        }
        return folderName;
    }

    private boolean canDestinationBeOverwritten(File file) {
        // No is the default button, so the default answer keeps the existing target, and the
        // prompt text names it as a folder or a file depending on what is on disk.
        return Ask.yesOrNo(
                null,                   // owner component
                getOverwritePrompt(file),
                Strings.get("Prompt.Overwrite.Title"),
                Alert.Option.NO,        // default button
                Alert.Type.WARNING).isYes();
    }

    private static String getOverwritePrompt(File file) {
        String path = file.getAbsolutePath();
        String type = file.isDirectory()
                ? Strings.get("Folder.LowerCase")
                : Strings.get("File.LowerCase");

        return Strings.format("Prompt.Overwrite", path, type);
    }
}
