/*
 * Checks import parameters before an import; only the new project name is checked, and only when
 * one was given. A rejected name shows an error alert with the exception message and returns
 * false.
 */
package org.alrania.integration.client.ui.jitterpack;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.data.ProjectNameValidator;
import org.alrania.util.name.IllegalNameException;

final class ImportParametersValidator {

    private final ImportParameters params;

    public ImportParametersValidator(ImportParameters params) {
        this.params = params;
    }

    public boolean validate() {
        return validateProjectName();
    }

    private boolean validateProjectName() {

        String newProjectName = params.getNewProjectName();
        // A null name means new GUIDs were not chosen, so the check is skipped; an empty string is
        // still passed to ProjectNameValidator.
        if (newProjectName != null) {
            try {
                new ProjectNameValidator().validateName(newProjectName);
            }
            catch (IllegalNameException e) {
                Alert.error(e.getMessage(), "Invalid New Project Name");
                return false;
            }
        }
        return true;
    }
}
