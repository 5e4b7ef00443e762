/*
 * Text field for a project name: it checks input with ProjectNameInputFieldValidator, is 30
 * columns wide and selects all its text on focus.
 */
package org.alrania.integration.client.ui.project;

import org.alrania.application.ui.widget.TextFieldInput;

public final class ProjectNameInput extends TextFieldInput {

    public ProjectNameInput(String label, String value) {
        super(label, value);
        setValidator(new ProjectNameInputFieldValidator());
        setFieldWidth(30);
        setSelectAllWhenFocused(true);
    }

}
