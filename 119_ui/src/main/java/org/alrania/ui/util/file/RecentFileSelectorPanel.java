/*
 * Lets the user pick a file from an editable combo box that is filled with the RecentFileStore's
 * files. The combo and its input field are built in createTextField, and that text field is the
 * combo's editor. When the selected item is a listed FileUi, getSelectedFile returns its File and
 * records it as recent; any other value falls back to the superclass. Each programmatic selection
 * turns auto-completion off and restores it in a finally block.
 */
package org.alrania.ui.util.file;

import com.google.common.base.Preconditions;

import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.widget.ComponentCustomizer;
import org.alrania.ui.widget.text.KongaTextComponent;
import org.alrania.ui.widget.text.KongaTextComponentCustomizer;

/**
 * {@link AbstractFileSelectorPanel} that displays recently
 * selected files in an editable combo box.
 * <p/>
 * The combo box is populated with the files of the
 * {@link RecentFileStore} given upon creation.
 *
 * @see FileSelectorPanel
 */
public final class RecentFileSelectorPanel extends AbstractFileSelectorPanel {

    /**
     * Stays null until createTextField runs, so every method that uses it depends on that having
     * happened first.
     */
    private ComboBoxInputField comboInputField;

    /**
     * Creates a new instance.
     */
    public RecentFileSelectorPanel(FileChooser fileChooser, FileSelectorPanel.Mode mode, String dialogTitle, RecentFileStore recentFiles) {
        super(fileChooser, mode, dialogTitle, recentFiles);
        // The null check can only come after super(...), so the superclass receives recentFiles
        // before it is validated.
        Preconditions.checkNotNull(recentFiles, "recentFiles");
    }

    /**
     * Customizes the combo box used to select a file.
     */
    public void customizeComboBox(ComponentCustomizer<JComboBox> customizer) {
        customizer.customize(comboInputField.getInputComponent());
    }

    @Override
    public void displayLastFile() {
        FileUi fileToDisplay = getRecentFiles().latestFile();
        if (fileToDisplay == null) {
            return;
        }
        // Auto-completion is off during the programmatic selection and is turned back on in
        // finally, even if the selection throws.
        setAutoCompletionEnabled(false);
        try {
            JComboBox combo = comboInputField.getInputComponent();
            combo.setSelectedItem(fileToDisplay);
            // This compares references, so the fallback also runs when the combo holds an object
            // other than this exact FileUi.
            if (combo.getSelectedItem() != fileToDisplay) {
                // The file could not be selected in the combo box,
                // so display its text in the editor instead.
                JTextField textField = (JTextField)combo.getEditor().getEditorComponent();
                textField.setText(fileToDisplay.toString());
            }
        } finally {
            setAutoCompletionEnabled(true);
        }
    }

    @Override
    public File getSelectedFile() {
        Object item = comboInputField.getSelectedItem();
        // Only FileUi items are recorded in the store; any other editor value is resolved by the
        // superclass.
        if (item instanceof FileUi) {
            File file = ((FileUi)item).getFile();
            updateFileStore(file);
            return file;
        }
        return super.getSelectedFile();
    }

    @Override
    public void setSelectedFile(File file) {
        setAutoCompletionEnabled(false);
        try {
            super.setSelectedFile(file);
            // Wraps the file so the selected item has the same type as the model's entries; null
            // clears the selection.
            comboInputField.setSelectedItem(file != null ? new FileUi(file) : null);
        } finally {
            setAutoCompletionEnabled(true);
        }
    }

    @Override
    protected JComponent getFileInputFieldForLayout() {
        return comboInputField.getInputComponent();
    }

    @Override
    protected JTextField createTextField() {
        createComboInputField();
        // The combo's editor component serves as the panel's text field and is customized only if
        // it is not already a KongaTextComponent.
        JTextField textField = (JTextField)comboInputField.getInputComponent().getEditor().getEditorComponent();
        if (!(textField instanceof KongaTextComponent)) {
            KongaTextComponentCustomizer.customize(textField);
        }
        return textField;
    }

    private void createComboInputField() {
        ComboBoxModel model = createComboBoxModel();
        JComboBox comboBox = new ComboBoxImpl(model);
        comboBox.setEditable(true);
        // DefaultComboBoxModel built from a non-empty array selects its first item, so this resets
        // the selection and the editor starts empty.
        comboBox.setSelectedIndex(-1);
        comboBox.setRenderer(new DefaultListDecorRenderer());

        comboInputField = new ComboBoxInputField("Recent files", comboBox);
        getInputPanel().addInputField(comboInputField);
    }

    private ComboBoxModel createComboBoxModel() {
        RecentFileStore recentFiles = getRecentFiles();
        return new DefaultComboBoxModel<>(recentFiles.recentFiles());
    }

    /**
     * Routes selections made through the combo's own API, including picks from its list, through
     * the same auto-completion off/on wrapping.
     */
    private class ComboBoxImpl extends JComboBox {

        public ComboBoxImpl(ComboBoxModel model) {
            super(model);
        }

        @Override
        public void setSelectedIndex(int index) {
            setAutoCompletionEnabled(false);
            try {
                super.setSelectedIndex(index);
            } finally {
                setAutoCompletionEnabled(true);
            }
        }

        @Override
        public void setSelectedItem(Object item) {
            setAutoCompletionEnabled(false);
            try {
                super.setSelectedItem(item);
            } finally {
                setAutoCompletionEnabled(true);
            }
        }
    }
}
