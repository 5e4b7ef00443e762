/*
 * Edits a Message's name in a single field that sits at the left of a flow layout. The constructor
 * loads the name, registers the field and lays it out. setMessage accepts null and then clears the
 * field. applyTo writes the trimmed name back. setInitialFocus puts the cursor in the field.
 */
package org.alrania.integration.client.ui.interchange.entity.message.page;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.Message;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.util.name.IllegalNameException;

public class MessageTopPanel extends InputPanel {

    private final TextInputField2 nameField;

    public MessageTopPanel(Message message) {
        nameField = createNameField(message);
        setMessage(message);
        addInputFields();
        layoutComponents();
    }

    private TextInputField2 createNameField(Message message) {
        String label = Strings.get("MessagePage.Label.Name");
        // The field is built through InterchangeViewUtils from the message itself, with a width
        // argument of 30.
        return InterchangeViewUtils.getIntegrationEntityNameInputField(message, label, new JLabel(label), 30);
    }

    BoundProperty[] getBoundPropertyControls() {
        return new BoundProperty[] {
                BoundPropertyFactory.nameProperty(nameField)
        };
    }

    private void addInputFields() {
        // Registered with the field in all three positions, as the recipient field is in
        // MessageDetailsPanel.
        addInputField(nameField, nameField, nameField);
    }

    private void layoutComponents() {
        JPanel fieldPanel = new JPanel();
        nameField.layoutVertically(fieldPanel);
        // Leading alignment with a 5-pixel horizontal gap and no vertical gap.
        setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));
        getUi().add(fieldPanel);
    }

    public void setMessage(Message message) {
        if (message != null) {
            nameField.setValue(message.getName());
            // Moves the caret to the start so a long name shows its beginning.
            nameField.getInputComponent().setCaretPosition(0);
        } else {
            nameField.setValue("");
        }
    }

    /**
     * The trimmed name goes to setName, which may throw IllegalNameException; it propagates to the
     * caller unchanged.
     */
    public void applyTo(Message message) throws IllegalNameException {
        message.setName(getMessageName());
    }

    private String getMessageName() {
        return nameField.getValue().trim();
    }

    void setInitialFocus() {
        nameField.requestFocus();
    }
}
