/*
 * Builds the content of the new-operation dialog. It shows a caption, one radio button per
 * selectable operation type (each labelled with its mnemonic text and small icon), and a "Do not
 * show again" check box that appears only if setPreference was called. The dialog owner reads the
 * chosen type through getSelectionAndUpdatePreference, which also writes the check box state into
 * the preference. Call setPreference before the layout is built, because doLayout checks for the
 * check box at that moment.
 */
package org.alrania.integration.client.ui.interchange.entity.operation;

import com.google.common.base.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.operation.OperationTypeIcons;
import org.alrania.integration.client.ui.operation.OperationTypeMnemonics;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;

final class OperationActivitySelector implements UiProvider {

    /**
     * Built once per selector. Transformation is preselected, so getSelection returns a type even
     * if the user changes nothing.
     */
    private final OptionsPanel buttons = createButtons();
    /**
     * Both optionals are filled together by setPreference. That guarantees preference is present
     * whenever the check box is, which getSelectionAndUpdatePreference relies on when it calls
     * preference.get().
     */
    private Optional<BooleanPreference> preference = Optional.absent();
    private Optional<KongaCheckBox> doNotShowAgain = Optional.absent();

    private static OptionsPanel createButtons() {
        OptionsPanel panel = new OptionsPanel();
        for (OperationType type : OperationType.getSelectableTypes()) {
            // No per-option extra is passed; each row's label and icon come from
            // OptionsPanel.getButtonLayout.
            panel.addOption(type, null);
        }
        panel.setSelectedValue(TransformationOperationType.TYPE);
        return panel;
    }

    public void setPreference(BooleanPreference preference) {
        this.preference = Optional.of(preference);

        KongaCheckBox box = new KongaCheckBox("&Do not show again");
        box.setBorder(Empty.border(10, 0, 10, 0));
        doNotShowAgain = Optional.of(box);
    }

    public OperationType getSelectionAndUpdatePreference() {
        if (doNotShowAgain.isPresent()) {
            // The stored value is the inverse of the box: ticking "Do not show again" stores
            // false, and leaving it unticked stores true. Without a check box the preference is
            // not touched.
            preference.get().set(!doNotShowAgain.get().isSelected());
        }
        return buttons.getSelection();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(doLayout());
    }

    private JComponent doLayout() {
        UiProvider provider = layoutCaption();
        UiProvider ui = buttons.getUi(null, RadioButtonGroupPanel.Layout.ONE_COLUMN);

        // With the check box, a vertical border layout with a 5-pixel gap stacks the caption, the
        // buttons, and the west-aligned box. Without it, the plain caption layout holds only the
        // caption and the buttons.
        if (doNotShowAgain.isPresent()) {
            return Vertical.borderLayout(5)
                    .of(provider, ui, Horizontal.Align.west(doNotShowAgain.get()))
                    .container();
        }
        else {
            return CaptionLayout.of(provider, ui).container();
        }
    }

    private UiProvider layoutCaption() {
        return Vertical.column()
                .setWeightX(1)
                .withInsets(0, 0, 5, 0)
                .of(WizardStyleSheet.caption("Operation Activity"),
                        "What do you want this operation to do?");
    }

    /**
     * Sends focus to the radio-button group rather than to the caption or the check box.
     */
    public void requestFocus() {
        buttons.requestFocus();
    }

    private static class OptionsPanel extends RadioButtonGroupPanel<OperationType> {
        @Override
        protected JComponent getButtonLayout(JRadioButton button, OperationType type) {
            // Each row pairs the button with a label carrying the type's mnemonic text and small
            // icon. setLabelForButton ties the label to that button.
            MnemonicString string = OperationTypeMnemonics.get(type);
            Icon icon = OperationTypeIcons.smallIcon(type);
            KongaLabel label = new KongaLabel(string);
            label.setIcon(icon);
            label.setLabelForButton(button);

            return BoxBuilder.horizontal().nonOpaque()
                    .addAllWithSpace(5, button, label)
                    .container();
        }
    }
}
