/*
 * Checks project names with the NameValidator registered for IntegrationProject and caches the
 * exception message of each rejected name. validate and getErrorMessage share that cache, so a
 * rejection found by either method spares the other a second validation.
 */
package org.alrania.integration.client.ui.project;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.ui.widget.TextFieldInputValidator;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;

public final class ProjectNameInputFieldValidator extends TextFieldInputValidator {

    private final NameValidator validator =
            NameValidatorStore.getInstance().get(IntegrationProject.class);
    /**
     * Maps each rejected input to its message; accepted names are never stored, so they are
     * validated afresh on every call.
     */
    private final Map<String, String> messages = Maps.newHashMap();

    public boolean validate(String input) {
        // A cached rejection returns false at once, without calling NameValidator.
        if(messages.containsKey(input)) {
            return false;
        }
        try {
            validator.validateName(input);
            return true;
        }
        catch(IllegalNameException e) {
            messages.put(input, e.getMessage());
            return false;
        }
    }

    public String getErrorMessage(String input) {
        String message = messages.get(input);
        // No cached message means either a name not yet seen or a valid name; validating again
        // tells them apart, and for a valid name null is returned.
        if(message == null) {
            try {
                validator.validateName(input);
            }
            catch(IllegalNameException e) {
                message = e.getMessage();
                messages.put(input, message);
            }
        }
        return message;
    }

}
