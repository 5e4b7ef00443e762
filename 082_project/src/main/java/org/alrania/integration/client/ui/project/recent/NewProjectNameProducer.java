/*
 * Asks the user for a new project name in a dialog prefilled with the current name. The entered
 * name is returned only when it really differs from the current one. Otherwise the result is null:
 * when the dialog gives null, when the name is unchanged, or on Windows when only the letter case
 * changed, in which case the user is told first.
 */
package org.alrania.integration.client.ui.project.recent;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.widget.TextFieldInput;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.ui.project.ProjectNameInput;

final class NewProjectNameProducer {

    private NewProjectNameProducer() {
        // non-instantiable
    }

    public static String askForNewName(ProjectLocation projectToRename) {
        final TextFieldInput nameInput = new ProjectNameInput(Strings
                .get("Recent.Rename.Title"), Strings.get("Recent.Rename.Caption"));

        nameInput.setInitialValue(projectToRename.getProjectName());

        // Passing null means the dialog has no parent component.
        final String enteredName = nameInput.showInDialog(null);

        if (isNewName(projectToRename, enteredName)) {
            return enteredName;
        }

        return null;
    }

    private static boolean isNewName(ProjectLocation projectToRename,
            String enteredName) {
        // A null entry from the dialog counts as no rename.
        if (enteredName == null) {
            return false;
        }

        final boolean differentName = !enteredName.equals(projectToRename
                .getProjectName());

        // Windows file names ignore case by default, so changing "Demo" to "demo" there is refused
        // with an info alert instead of being treated as a rename.
        if (differentName && SystemUtils.IS_OS_WINDOWS
                && enteredName
                        .equalsIgnoreCase(projectToRename.getProjectName())) {
            Alert
                    .info(Strings.get("Recent.Rename.CaseOnly.Message"), Strings
                            .get("Recent.Rename.CaseOnly.Title"));
            return false;
        }

        // On other systems a case-only change such as "Demo" to "demo" is a valid new name.
        return differentName;
    }
}
