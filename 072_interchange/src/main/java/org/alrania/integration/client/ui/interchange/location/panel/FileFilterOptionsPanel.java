/*
 * Shows an ignore-case check box and a regular-expression check box, both initialised from the
 * given options, and builds a new options value from their state whenever asked. Ignore case stays
 * enabled only while regular expression is unselected, kept in step by a listener on the regex box
 * and one direct call at construction.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.data.location.FileFilterOptions;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Panel for editing file pattern matching options. Used by {@link FileFilterOptionsEditor}.
 */
public class FileFilterOptionsPanel extends InputPanel {
    private final CheckBoxInputField ignoreCaseChoice;
    private final CheckBoxInputField regExChoice;

    public FileFilterOptionsPanel(final FileFilterOptions options) {
        ignoreCaseChoice = createChoice(
                "ignoreCase", Strings.get("File.FilterOptions.IgnoreCase"), options.isIgnoreCase());
        regExChoice = createChoice(
                "regEx", Strings.get("File.FilterOptions.RegEx"), options.isRegularExpression());
        // Every toggle of the regex box re-evaluates whether ignore case may be edited.
        regExChoice.addInputChangeListener(new InputChangeListener() {
            @Override
            public void inputChanged(final InputChangeEvent event) {
                updateIgnoreCaseEnabled();
            }
        });
        // Applies the rule once for the initial values, since the listener reacts only to later
        // changes.
        updateIgnoreCaseEnabled();
        // Input-change and undo events are switched on only after both fields exist and the
        // initial enabled state has been set.
        setSendInputChangeEvents(true);
        setSendUndoEvents(true);
        doLayout();
    }

    /**
     * A disabled ignore-case box counts as false even if ticked; for example, both boxes selected
     * yields ignoreCase false and regularExpression true.
     */
    public FileFilterOptions getOptions() {
        return new FileFilterOptions(
                ignoreCaseChoice.isEnabled() && ignoreCaseChoice.isSelected(),
                regExChoice.isSelected());
    }

    private CheckBoxInputField createChoice(
            final String name, final String label, final boolean initiallySelected) {
        final KongaCheckBox checkBox = new KongaCheckBox(initiallySelected);
        final KongaLabel checkBoxLabel = new KongaLabel(ApplicationResources.MNEMONIC_FACTORY.fromString(label));
        final CheckBoxInputField choiceField = new CheckBoxInputField(name, checkBox, checkBoxLabel);
        // Registering the field with the panel ties it into the panel's input-change and undo
        // events.
        addInputField(choiceField);
        return choiceField;
    }

    private void updateIgnoreCaseEnabled() {
        ignoreCaseChoice.setEnabled(!regExChoice.isSelected());
    }

    private void doLayout() {
        final TwoColumnPanel content = new TwoColumnPanel();
        content.withInsets(0, 0, 10, 5);
        ignoreCaseChoice.layoutIn(content);
        regExChoice.layoutIn(content);
        wrap(content);
    }
}
