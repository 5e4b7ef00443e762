/*
 * Builds the option list for the file type page: one radio button per option, each paired with its
 * option in insertion order, plus a review checkbox. The first button starts selected and the
 * buttons are mutually exclusive, so a selection is normally always present. Each button action
 * enables or disables the review checkbox according to whether the chosen option generates its
 * structure automatically. A review counts as requested only when that box is both enabled and
 * checked.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.Border;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class SampleFileTypePageUi implements UiProvider {

    /**
     * Insertion order follows getAllOptions and drives layout order, the default selection and
     * which button gets focus.
     */
    private final LinkedHashMap<KongaRadioButton, SampleFileTypeOption> optionMap =
        Maps.newLinkedHashMap();
    private final KongaCheckBox reviewStructureChoice =
        new KongaCheckBox(
            "I'd like to &review the " +
            EntityType.Document.getDisplayName() +
            " created by Alrania");
    private final JComponent layout;

    public SampleFileTypePageUi() {
        createButtons();
        layout = createLayout();
        listenToUi();
    }

    private void createButtons() {
        // Only the first button is created selected (true is passed once); every later button gets
        // false.
        boolean first = true;
        for (SampleFileTypeOption option : getAllOptions()) {
            KongaRadioButton button = new KongaRadioButton(option.getText(), first);
            WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(button);
            optionMap.put(button, option);
            // Options that are also Focusable are bound to their button through
            // FocusUtils.bindChoiceComponents.
            if (option instanceof Focusable) {
                FocusUtils.bindChoiceComponents(button, (Focusable) option);
            }
            first = false;
        }
        ButtonUtils.makeMutuallyExclusive(optionMap.keySet());
    }

    /**
     * Five options in display order: CSV with true and with false, delimited with true and with
     * false, then the other option.
     */
    private SampleFileTypeOption[] getAllOptions() {
        return new SampleFileTypeOption[] {
            new CsvSampleFileTypeOption(true),
            new CsvSampleFileTypeOption(false),
            new DelimitedSampleFileTypeOption(true),
            new DelimitedSampleFileTypeOption(false),
            new OtherSampleFileTypeOption()
        };
    }

    private JComponent createLayout() {
        return new OneColumnPanel()
            .setWeightX(1.0)
            .withInsets(0, 0, 16, 0)
            .of(
                layoutChoices(),
                layoutReviewChoice()
            )
            .invisible();
    }

    private JComponent layoutChoices() {
        final OneColumnPanel panel = new OneColumnPanel();
        panel.setFill(GridBagLayoutPanel.Fill.HORIZONTAL);

        // A button's bottom inset is 4 when an option UI follows it, keeping that UI close to its
        // button, and 16 otherwise. The UI itself then gets the 16 gap. For example, an option
        // with UI lays out as button, 4, UI, 16; one without lays out as button, 16.
        int gap = 16;
        for (Map.Entry<KongaRadioButton, SampleFileTypeOption> entry : optionMap.entrySet()) {
            Optional<UiProvider> ui = entry.getValue().getUi();
            boolean present = ui.isPresent();
            panel.withInsets(0, 0, (present ? 4 : gap), 0);
            panel.add(entry.getKey());
            if (present) {
                panel.withInsets(0, 0, gap, 0);
                panel.add(ui.get());
            }
        }

        return InvisiblePanel.of(panel);
    }

    private JComponent layoutReviewChoice() {
        Border defaultTitleBorder = StyleSheet.getDefaultTitleBorder(
            "Review " + EntityType.Document.getDisplayName());
        return new BorderLayoutBuilder()
            .withBorder(defaultTitleBorder)
            .north(reviewStructureChoice)
            .container();
    }

    private void listenToUi() {
        // One listener is attached to every radio button. The review box's enabled state is
        // updated only from these action events, not at construction.
        ButtonUtils.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateEnabledStateOfReviewStructureChoice();
            }
        }, optionMap.keySet());
    }

    private void updateEnabledStateOfReviewStructureChoice() {
        boolean generatedAutomatically = getSelectedOption().isGeneratedAutomatically();
        reviewStructureChoice.setEnabled(generatedAutomatically);
    }

    /**
     * Scans buttons in map order and returns the option of the first selected one; it throws
     * RuntimeException if none is selected.
     */
    public SampleFileTypeOption getSelectedOption() {
        for (Map.Entry<KongaRadioButton, SampleFileTypeOption> entry : optionMap.entrySet()) {
            KongaRadioButton button = entry.getKey();
            if (button.isSelected()) {
                return entry.getValue();
            }
        }

        throw new RuntimeException(
                "It should be impossible to unselect all options, " +
                "but somehow it has happened.");
    }

    public boolean isStructureReviewRequested() {
        // A disabled box counts as not requested even if it is still checked.
        return reviewStructureChoice.isEnabled() && reviewStructureChoice.isSelected();
    }

    public void setBorder(Border border) {
        layout.setBorder(border);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(layout);
    }

    @Override
    public void requestFocus() {
        // Focuses the first button in option order; getAllOptions always supplies at least one.
        optionMap.keySet().iterator().next().requestFocus();
    }
}
