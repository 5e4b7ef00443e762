/*
 * Checks that the project name field validator defers to the validator registered for
 * IntegrationProject in the shared store. A plain name is accepted with no message, and illegal
 * names are rejected with one.
 */
package org.alrania.integration.client.ui.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.data.ProjectNameValidator;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.name.NameValidatorStore;
import org.junit.Test;

public class ProjectNameInputFieldValidatorTest {

    @Test
    public void rejectsIllegalProjectNamesWithTheValidatorsMessage() {
        // Registration comes first, because the field validator reads this shared store's entry.
        NameValidatorStore.getInstance().put(IntegrationProject.class, new ProjectNameValidator());
        ProjectNameInputFieldValidator validator = new ProjectNameInputFieldValidator();

        assertTrue(validator.validate("Orders"));
        assertNull(validator.getErrorMessage("Orders"));

        assertFalse(validator.validate("Orders/2024"));
        assertNotNull(validator.getErrorMessage("Orders/2024"));
        // CON asks for the message before validate, the reverse of the case above, so neither call
        // depends on the other running first.
        assertNotNull(validator.getErrorMessage("CON"));
        assertFalse(validator.validate("CON"));
    }
}
