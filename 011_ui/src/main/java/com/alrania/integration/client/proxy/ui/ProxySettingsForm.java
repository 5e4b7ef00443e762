/*
 * Builds a Swing form for editing proxy settings: host, port, user, password, NTLM domain and a
 * checkbox that allows unverified certificates. set copies a ProxySettings into the fields, and
 * get assembles a new one from them. A single ValidationListener on the five text fields runs
 * validate on every document change, redraws the host field and passes the result to the current
 * valid-state receiver. The form counts as valid when a host is given with a valid port, or when
 * every text field is blank. decorate lays the fields out in a three-column grid under a button
 * row, and a save button appears only if setSaveAction was called before decorate.
 */
package com.alrania.integration.client.proxy.ui;

import com.google.common.base.Optional;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditListener;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.widget.password.PasswordField;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.text.undo.UndoableEditTimer;
import org.alrania.util.net.Port;
import org.alrania.util.net.ProxySettings;

public final class ProxySettingsForm implements UiProvider {

    private final HostField hostField;
    private final IntegerInputField portField;
    private final TextInputField userField;
    private final PasswordField passwordField;
    private final TextInputField ntlmField;
    private final CheckBoxInputField laxCertPolicySelector;

    private final InputPanel inputPanel;
    /**
     * Starts as NoReceiver.create() rather than null, so ValidationListener can call handle before
     * setValidStateReceiver replaces it.
     */
    private Receiver<Boolean> validStateReceiver = NoReceiver.create();
    private final ClearAction clearAction;

    private Optional<Action> saveAction = Optional.absent();

    public ProxySettingsForm() {
        Size.Columns columns = Size.columns(20);

        hostField = new HostField(columns);

        // setRequired(false) lets the port be left empty; validate decides whether that is
        // acceptable, depending on whether a host is given.
        portField = new IntegerInputField("Port", new KongaTextField(columns), 1, 65536, "P&ort:");
        portField.setRequired(false);

        userField = new TextInputField("User", new KongaTextField(columns), "&User:");

        passwordField = new PasswordField();
        passwordField.setShowPasswordText("Sho&w password");
        // The password field's own validation is turned off because validate and HostField check
        // its emptiness as part of the whole-form rule.
        passwordField.setValidationEnabled(false);

        ntlmField = new TextInputField("NTLM", new KongaTextField(columns), "&NTLM Domain:");

        laxCertPolicySelector = new CheckBoxInputField(
                "Certificate Policy",
                new KongaCheckBox("&Allow unverified certificates used by the proxy"));
        // The checkbox is enabled only while the host text is non-empty, and getCertPolicy reads
        // that enabled state.
        NonEmptyTextEnablerCondition.enableWhenFieldNotEmpty(
                laxCertPolicySelector, hostField.getInputComponent());

        clearAction = new ClearAction();

        inputPanel = createInputPanel();
        addValidationListener();
    }

    private InputPanel createInputPanel() {
        final InputPanel panel = new InputPanel();
        panel.addInputField(hostField, hostField, hostField);
        panel.addInputField(portField, portField, portField);
        panel.addInputField(userField);
        passwordField.addToInputPanel(panel);
        panel.addInputField(ntlmField);
        panel.addInputField(laxCertPolicySelector);

        // These flags make the panel forward change and undo events to listeners added through the
        // add/remove listener methods below.
        panel.setSendInputChangeEvents(true);
        panel.setSendUndoEvents(true);
        return panel;
    }

    private void addValidationListener() {
        final ValidationListener listener = new ValidationListener();
        // The checkbox gets no validation listener, and validate never reads it.
        hostField.addDocumentListener(listener);
        portField.addDocumentListener(listener);
        userField.addDocumentListener(listener);
        passwordField.addDocumentListener(listener);
        ntlmField.addDocumentListener(listener);
    }

    private String getHost() {
        return hostField.getValue();
    }

    public void setSaveAction(Action action) {
        saveAction = Optional.of(action);
    }

    public void set(ProxySettings settings) {
        hostField.setValue(settings.getHost());

        // A port of 0 or below is shown as an empty field instead of a number.
        int port = settings.getPort().getPort();
        if (port > 0) {
            portField.setValue(port);
        }
        else {
            portField.setValue("");
        }

        userField.setValue(settings.getUser());
        passwordField.setPassword(settings.getPassword());
        ntlmField.setValue(settings.getNtlmDomain());
        laxCertPolicySelector.setSelected(settings.getCertPolicy() == ProxySettings.CertificatePolicy.TRUST_ALL);

        // Asks the shared undo-edit timer to send its pending edits now rather than later.
        UndoableEditTimer.getTimer().sendNow();
    }

    public ProxySettings get() {
        return new ProxySettings(
                getHost(),
                getPort(),
                getUser(),
                passwordField.getPassword(),
                getNtlmDomain(),
                getCertPolicy());
    }

    private Port getPort() {
        try {
            // Empty or non-numeric port text makes getIntValue throw NumberFormatException, which
            // is mapped to Port.INVALID.
            return Port.valueOf(portField.getIntValue());
        }
        catch (NumberFormatException e) {
            return Port.INVALID;
        }
    }

    private String getUser() {
        // User and NTLM domain are trimmed, so whitespace-only input counts as empty both in get
        // and in validate.
        return userField.getValue().trim();
    }

    private String getNtlmDomain() {
        return ntlmField.getValue().trim();
    }

    private ProxySettings.CertificatePolicy getCertPolicy() {
        // A checkbox that is selected but disabled, because the host is empty, still yields
        // STRICT.
        return laxCertPolicySelector.isEnabled() && laxCertPolicySelector.isSelected()
                ? ProxySettings.CertificatePolicy.TRUST_ALL
                : ProxySettings.CertificatePolicy.STRICT;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        final NColumnPanel panel = emptyGrid();
        panel.addRow(hostField.getLabel(), hostField.getInputComponent(), null);
        panel.addRow(portField.getLabel(), portField.getInputComponent(), null);
        panel.addRow(userField.getLabel(), userField.getInputComponent(), null);
        final JComponent[] layoutComponents = passwordField.getLayoutComponents();
        // The password field supplies three components and fills all three columns, while the
        // other rows leave the third column null.
        panel.addRow(layoutComponents[0], layoutComponents[1], layoutComponents[2]);
        panel.addRow(ntlmField.getLabel(), ntlmField.getInputComponent(), null);
        panel.addRow(null, laxCertPolicySelector.getInputComponent(), null);
        final JComponent component = layoutButtons();
        panel.addRow(null, component, null);
        panel.decorate(canvas);
    }

    private NColumnPanel emptyGrid() {
        // Only the middle column takes extra width and stretches horizontally, so labels and the
        // password extras keep their natural size.
        return new NColumnPanel(3)
                .setInsets(new Insets(0, 0, 10, 5))
                .setXWeights(0d, 1d, 0d)
                .setYWeights(0d, 0d, 0d)
                .setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE);
    }

    private JComponent layoutButtons() {
        // saveAction is read here, so setSaveAction has no visible effect once decorate has run.
        if (saveAction.isPresent()) {
            return BoxBuilder.horizontal()
                    .centerAligned()
                    .add(new KongaButton(saveAction.get()).withSmallActionIcon())
                    .glue()
                    .add(clearAction)
                    .container();
        }
        else {
            return InvisiblePanel.of(clearAction);
        }
    }

    public void requestFocus() {
        hostField.requestFocus();
    }

    public void setValidStateReceiver(Receiver<Boolean> validStateReceiver) {
        // The new receiver is told the current validity at once, so it starts correct without
        // waiting for an edit. The previous receiver gets no further updates.
        validStateReceiver.handle(validate());
        this.validStateReceiver = validStateReceiver;
    }

    /**
     * With a host, only the port is checked. Without one, every other text field must be blank.
     * Example: host "", user "bob" gives false, and all fields empty gives true.
     */
    private boolean validate() {
        if (getHost().length() > 0) {
            return portField.isFieldValid();
        }
        else {
            return getUser().isEmpty()
                    && passwordField.getPassword().isEmpty()
                    && getNtlmDomain().isEmpty()
                    && portField.getValue().trim().isEmpty();
        }
    }

    /**
     * The certificate checkbox is left alone here because its enabled state follows the host text.
     */
    public void setEnabled(boolean enabled) {
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
        userField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        ntlmField.setEnabled(enabled);
        clearAction.setEnabled(enabled);
    }

    public void addInputChangeListener(InputChangeListener listener) {
        inputPanel.addInputChangeListener(listener);
    }

    public void removeInputChangeListener(InputChangeListener listener) {
        inputPanel.removeInputChangeListener(listener);
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        inputPanel.addUndoableEditListener(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        inputPanel.removeUndoableEditListener(listener);
    }

    private class HostField extends TextInputField2 {

        public HostField(Size.Columns columns) {
            super("Host", new KongaTextField(columns), "&Host:");
            setAutoTrim(true);
        }

        /**
         * Mirrors the blank-host branch of validate, so the host field is marked invalid when, for
         * example, a port of 8080 is typed but no host.
         */
        @Override
        public boolean isInputValid(String input) {
            if (StringUtils.isBlank(input)) {
                return portField.isEmpty()
                    && userField.isEmpty()
                    && passwordField.isEmpty()
                    && ntlmField.isEmpty();
            }
            else {
                return true;
            }
        }

        @Override
        public String getInvalidMessage(String input) {
            // With the name "Host" given in the constructor, this reads "Must provide a Host".
            return "Must provide a " + getName();
        }
    }

    private class ClearAction extends AbstractAction {

        public ClearAction() {
            super("&Clear");
        }

        /**
         * Clearing goes through set, so the document listeners fire and validity is reported again
         * for the emptied form.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            set(ProxySettings.NONE);
        }
    }

    private class ValidationListener extends DocumentContentChangeListener {

        @Override
        public void contentChanged(DocumentEvent e) {
            // The host field's validity depends on the other fields, so it is redrawn after any
            // field changes, not only the host field itself.
            final boolean valid = validate();
            hostField.decorateField();
            validStateReceiver.handle(valid);
        }
    }
}
