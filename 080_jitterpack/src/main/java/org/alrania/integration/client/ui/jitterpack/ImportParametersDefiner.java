/*
 * Builds the collapsible options section of the import form: an encryption checkbox that enables a
 * password field, and a new-GUIDs checkbox that enables a new project name field. getParameters
 * reads the widgets into an ImportParameters, using the password only while encryption is checked
 * and the name only while new GUIDs is checked. Each decorate call wraps the same component
 * instances in a new dropdown container.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

final class ImportParametersDefiner
    implements UiProvider {

    private final KongaCheckBox encryptionBox;
    private final PasswordField pwdField;

    private final KongaCheckBox createNewGUIDsBox;
    private final KongaTextField newProjectNameField;
    private final JComponent newProjectNameFieldCapsule;

    public ImportParametersDefiner() {

        // The encryption listener reads pwdField, assigned on the next line, so it depends on no
        // selection change firing before then.
        encryptionBox = createEncryptionCheckBox();
        pwdField = createPasswordField();

        createNewGUIDsBox = createNewGUIDsBox();
        newProjectNameField = createNewProjectNameField();
        // Needs newProjectNameField already created, because the capsule's label is bound to it.
        newProjectNameFieldCapsule = createNewProjectNameFieldCapsule();

        createNewGUIDsBox.addSelectionChangeListener(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean isSelected) {
                updateNewProjectNameField(isSelected);
            }
        });
        // Starts disabled with its explanatory tooltip, to match the unchecked new-GUIDs box.
        updateNewProjectNameField(false);
    }

    private void updateNewProjectNameField(boolean enabled) {
        // The whole capsule is toggled, so the label greys out along with the text field.
        UiUtils.setEnabledRecursively(newProjectNameFieldCapsule, enabled);

        // A null tooltip removes the hint while the field is enabled.
        String toolTip = enabled ? null : Strings.get("Import.NewName.Disabled");
        newProjectNameFieldCapsule.setToolTipText(toolTip);
    }

    private KongaCheckBox createEncryptionCheckBox() {

        String text = Strings.getEncryptionLabel(PackMode.IMPORT);
        KongaCheckBox box = new KongaCheckBox(text);
        box.addSelectionChangeListener(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean isSelected) {
                // The password field takes focus when it is enabled.
                pwdField.setEnabled(isSelected);
            }
        });
        return box;
    }

    private PasswordField createPasswordField() {

        PasswordField pwdField = new PasswordField();
        pwdField.setEnabled(false);
        return pwdField;
    }

    private KongaCheckBox createNewGUIDsBox() {

        KongaCheckBox box = new KongaCheckBox(Strings.get("Import.NewGuids"));
        box.setToolTipText(Strings.get("Import.NewGuids.ToolTip"));
        return box;
    }

    private KongaTextField createNewProjectNameField() {
        KongaTextField tf = new KongaTextField(20);
        tf.setToolTipText(Strings.get("Import.NewName.ToolTip"));
        return tf;
    }

    private JComponent createNewProjectNameFieldCapsule() {

        BoxBuilder box = BoxBuilder.horizontal();
        JLabel label = KongaLabel.withMnemonic(Strings.get("Import.NewName"));
        label.setLabelFor(newProjectNameField);
        return box.addAllWithSpace(5, new Component[] {label, newProjectNameField}).container();
    }

    public ImportParameters getParameters() {

        // With encryption unchecked, the result is null even if a password was typed; with it
        // checked and the field empty, the result is an empty array rather than null.
        char[] pwd = encryptionBox.isSelected() ? pwdField.getPassword() : null;

        boolean newGuids = createNewGUIDsBox.isSelected();
        // For example "  Demo " becomes "Demo", while a blank field gives "" rather than null, so
        // ImportParametersValidator still validates it.
        String newProjectName = newGuids ? newProjectNameField.getText().trim() : null;

        return new ImportParameters(pwd, newGuids, newProjectName);
    }

    /**
     * The password text is not cleared, but getParameters ignores it while encryption is
     * unchecked.
     */
    public void reset() {
        encryptionBox.setSelected(false);
        createNewGUIDsBox.setSelected(false);
        newProjectNameField.setText("");
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(createDisplayer());
    }

    public void requestFocus() {
        encryptionBox.requestFocusInWindow();
    }

    private JComponent createDisplayer() {

        BoxBuilder box = BoxBuilder.vertical()
                .leftAligned()
                .withBorder(new BorderBuilder().empty(8, 32, 0, 0).titled(null));
        box.addAllWithSpace(10, new Object[] {
                layoutEncryptionSection(),
                layoutOptionsSection()});
        DropDownPanel ddPanel = new DropDownPanel(box.container(), Strings.get("Options"), false);
        ddPanel.decorateTitle(WizardStyleSheet.MEDIUM_CAPTION_STYLE);
        return ddPanel.getDisplayer();
    }

    private UiProvider layoutEncryptionSection() {

        OneColumnPanel encryptionSection = new OneColumnPanel();
        encryptionSection.setWeightX(1);
        // A bottom inset of 5 is used only under the checkbox; it is set back to 0 before the
        // password row.
        encryptionSection.withInsets(0, 0, 5, 0);
        encryptionSection.add(encryptionBox);
        encryptionSection.withInsets(0, 0, 0, 0);
        pwdField.addTo(encryptionSection);
        return encryptionSection;
    }

    private UiProvider layoutOptionsSection() {

        OneColumnPanel optionsSection = new OneColumnPanel();
        optionsSection.setWeightX(1);
        optionsSection.withInsets(0, 0, 5, 0);
        // The same pattern as the encryption section: 5 below the checkbox, nothing below the name
        // capsule.
        optionsSection.add(createNewGUIDsBox);
        optionsSection.withInsets(0, 0, 0, 0);
        optionsSection.add(newProjectNameFieldCapsule);
        return optionsSection;
    }

    /**
     * Keeps the label and field together so both are enabled, disabled and laid out as one unit.
     */
    private static class PasswordField {

        private final JLabel label;
        private final JPasswordField password;

        public PasswordField() {
            label = KongaLabel.withMnemonic(Strings.get("Password") + ": ");
            password = new JPasswordField(15);
            label.setLabelFor(password);
        }

        public void setEnabled(boolean enable) {

            label.setEnabled(enable);
            password.setEnabled(enable);

            // Focus moves to the field only when it is enabled, so checking encryption lets the
            // user type straight away.
            if (enable) {
                password.requestFocusInWindow();
            }
        }

        public char[] getPassword() {
            return password.getPassword();
        }

        public void addTo(OneColumnPanel panel) {
            panel.addAll(new Component[] {label, password});
        }
    }
}
