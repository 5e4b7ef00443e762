/*
 * Edits the delivery details of a Message: servers, recipients, sender, reply-to, subject, text,
 * SSL flag and, through a nested AuthenticationPanel, the account. The constructor creates every
 * field, loads the message with setMessage, then registers the fields and lays them out.
 * setMessage and applyTo move values between a Message and the widgets. applyTo trims every text
 * value before writing it. getBoundPropertyControls maps nine fields to property keys for binding.
 * The authentication values are not among them and reach the message only through applyTo.
 */
package org.alrania.integration.client.ui.interchange.entity.message.page;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Scrollable;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.Message;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DropDownPanel;

/**
 * Panel displaying the detailed information of an email message.
 */
public final class MessageDetailsPanel extends InputPanel {

    private final AuthenticationPanel authenticationPanel;
    private final TextInputField serversField;
    private final TextInputField2 sendToField;
    private final TextInputField ccField;
    private final TextInputField bccField;
    private final TextInputField sentFromField;
    private final TextInputField replyToField;
    private final TextInputField subjectField;
    private final TextInputField textField;
    private final CheckBoxInputField useSslOption;

    public MessageDetailsPanel(Message message) {
        authenticationPanel = createAuthenticationPanel();
        serversField = createServerField();
        sendToField = createSendToField();
        ccField = createCcField();
        bccField = createBccField();
        sentFromField = createSentFromField();
        replyToField = createReplyToField();
        subjectField = createSubjectField();
        textField = createMessageTextField();
        useSslOption = createUseSslOption();

        // Fields are filled before they are registered with addInputFields, so loading the initial
        // values happens before this panel tracks input changes.
        setMessage(message);

        addInputFields();
        layoutComponents();
    }

    private AuthenticationPanel createAuthenticationPanel() {
        AuthenticationPanel panel = new AuthenticationPanel();
        // Attaches the authentication panel's own form as a nested input panel, so its changes and
        // undo events reach this panel.
        panel.registerWithParent(this);
        return panel;
    }

    private static TextInputField createServerField() {
        String label = Strings.get("MessagePage.Label.Server");
        return InputFieldFactory.getTextInputField(label, label, 50, true);
    }

    private static TextInputField2 createSendToField() {
        String label = Strings.get("MessagePage.Label.To");
        // The only field created through the factory's non-empty text area method.
        return InputFieldFactory.getNonEmptyTextAreaInputField(label, label, 2, 50);
    }

    private static TextInputField createCcField() {
        String label = Strings.get("MessagePage.Label.CC");
        return InputFieldFactory.getTextInputArea(label, label, 2, 50);
    }

    private static TextInputField createBccField() {
        String label = Strings.get("MessagePage.Label.BCC");
        return InputFieldFactory.getTextInputArea(label, label, 2, 50);
    }

    private static TextInputField createSentFromField() {
        String label = Strings.get("MessagePage.Label.From");
        return InputFieldFactory.getTextInputField(label, label, 20, true);
    }

    private static TextInputField createReplyToField() {
        String label = Strings.get("MessagePage.Label.ReplyTo");
        return InputFieldFactory.getTextInputField(label, label, 20, true);
    }

    private static TextInputField createSubjectField() {
        String label = Strings.get("MessagePage.Label.Subject");
        return InputFieldFactory.getTextInputField(label, label, 30, true);
    }

    private static TextInputField createMessageTextField() {
        String label = Strings.get("MessagePage.Label.Text");
        return InputFieldFactory.getTextInputArea(label, label, 10, 50);
    }

    private static CheckBoxInputField createUseSslOption() {
        String label = Strings.get("MessagePage.Label.UseSSL");
        return InputFieldFactory.getCheckBoxInputField(label, label);
    }

    private void addInputFields() {
        // The recipient field is registered through the three-argument overload with itself in
        // every position. All other fields use the single-argument form.
        addInputField(sendToField, sendToField, sendToField);
        addInputField(serversField);
        addInputField(sentFromField);
        addInputField(replyToField);
        addInputField(subjectField);
        addInputField(ccField);
        addInputField(bccField);
        addInputField(textField);
        addInputField(useSslOption);
    }

    private void layoutComponents() {
        // The top group gets 5-pixel insets and does not fill. The later 20-pixel top insets open
        // gaps before the authentication section and the subject. fillOut gives the message text
        // the leftover space.
        OneColumnPanel columnPanel = new OneColumnPanel().nonOpaque().withInsets(5, 0, 5, 5);
        columnPanel.noFill(getTopFields());

        columnPanel.withInsets(20, 0, 0, 5);
        columnPanel.add(authenticationPanel);

        columnPanel.add(getOptionalDetailsDropDown());

        columnPanel.withInsets(20, 0, 5, 5);
        columnPanel.add(getInputFieldForLayout(subjectField));

        columnPanel.withInsets(5, 0, 5, 5);
        columnPanel.fillOut(getInputFieldForLayout(textField));

        BorderLayoutBuilder.from(getUi()).center(columnPanel);
    }

    private OneColumnPanel getTopFields() {
        return Vertical
                .column()
                .stretchHorizontally()
                .withInsets(5, 0, 5, 0)
                .of(getInputFieldForLayout(serversField),
                    getInputFieldForLayout(sendToField),
                    getInputFieldForLayout(sentFromField),
                    getInputFieldForLayout(useSslOption));
    }

    private JComponent getOptionalDetailsDropDown() {
        // CC, BCC and reply-to go into a separate section indented 30 pixels. It is made
        // non-opaque like the authentication section, and expanding it focuses the CC field.
        JPanel panel = new OneColumnPanel()
                .withInsets(5, 30, 5, 5)
                .of(getInputFieldForLayout(ccField),
                    getInputFieldForLayout(bccField),
                    getInputFieldForLayout(replyToField))
                .invisible();
        UiUtils.setOpaqueRecursivelySkipDefaults(panel, false);

        DropDownPanel dropDown = new DropDownPanel(panel, Strings.get("MessagePage.Optional"), false);
        dropDown.setFocusWhenExpanded(ccField.getInputComponent());
        return dropDown.getDisplayer();
    }

    private static JComponent getInputFieldForLayout(InputField field) {
        JComponent comp = field.getInputComponent();
        // Text areas are Scrollable, so the second argument is true for them; it is false for
        // JTextField, which is also Scrollable. Unlike the authentication panel's version, this
        // adds no indent border.
        return InputFieldFactory.getCapsule(field,
                comp instanceof Scrollable && !(comp instanceof JTextField));
    }

    /**
     * Each entry pairs a property key with the widget that edits it. The last entry is a toggle
     * for the SSL check box; the others are text properties.
     */
    BoundProperty[] getBoundPropertyControls() {
        return new BoundProperty[] {
                BoundPropertyFactory.textProperty("smtp_servers", serversField),
                BoundPropertyFactory.textProperty("send_to", sendToField),
                BoundPropertyFactory.textProperty("cc", ccField),
                BoundPropertyFactory.textProperty("bcc", bccField),
                BoundPropertyFactory.textProperty("sent_from", sentFromField),
                BoundPropertyFactory.textProperty("reply_to", replyToField),
                BoundPropertyFactory.textProperty("subject", subjectField),
                BoundPropertyFactory.textProperty("message_text", textField),
                BoundPropertyFactory.toggleProperty("use_ssl", useSslOption)
        };
    }

    public void setMessage(Message message) {
        serversField.setValue(message.getSmtpServers());
        // Moves the caret to the start so a long server list shows its beginning, not its end.
        serversField.getInputComponent().setCaretPosition(0);
        sendToField.setValue(message.getSendTo());
        ccField.setValue(message.getCC());
        bccField.setValue(message.getBCC());
        sentFromField.setValue(message.getSentFrom());
        replyToField.setValue(message.getReplyTo());
        subjectField.setValue(message.getSubject());
        textField.setValue(message.getText());
        useSslOption.setSelected(message.getUseSSL());
        // Loaded last, so the authentication check box and drop-down reflect the account name
        // stored in the message.
        authenticationPanel.setMessage(message);
    }

    /**
     * Every text value is trimmed before writing, so " a, b " becomes "a, b". Authentication is
     * applied last, and it may overwrite the account name and password, for example with empty
     * values when authentication is unchecked.
     */
    public void applyTo(Message message) {
        message.setSmtpServers(getSmtpServer());
        message.setSentFrom(getSentFrom());
        message.setReplyTo(getReplyTo());
        message.setSendTo(getTo());
        message.setCC(getCC());
        message.setBCC(getBCC());
        message.setSubject(getSubject());
        message.setText(getMessageText());
        message.setUseSSL(useSslOption.isSelected());
        authenticationPanel.applyTo(message);
    }

    private String getTo() {
        return sendToField.getValue().trim();
    }

    private String getCC() {
        return ccField.getValue().trim();
    }

    private String getBCC() {
        return bccField.getValue().trim();
    }

    private String getSentFrom() {
        return sentFromField.getValue().trim();
    }

    private String getReplyTo() {
        return replyToField.getValue().trim();
    }

    private String getSubject() {
        return subjectField.getValue().trim();
    }

    private String getMessageText() {
        return textField.getValue().trim();
    }

    private String getSmtpServer() {
        return serversField.getValue().trim();
    }
}
