/*
 * Edits two per-file limits for batch files, the record count and the character count, as a pair
 * of optional integer fields filled from the given parameters or from the defaults. The panel
 * shows a hint, the two fields and a restore-defaults button. getBatchParams reads the fields back
 * into a new parameter object. addToParent registers the same fields with an input panel so that
 * another container can track their edits.
 */
package com.alrania.integration.client.ui.sfdc.bulkload;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.border.Border;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.salesforce.bulkload.BatchFileParams;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class BatchFileOptionsUi implements UiProvider {

    private final IntegerInputField recordsPerFile;
    private final IntegerInputField charactersPerFile;

    /**
     * Cleared by withoutBorder, so that call must come before decorate to take effect.
     */
    private Border border = StyleSheet.getDefaultTitleBorder("Batch File Settings");

    public BatchFileOptionsUi() {
        this(BatchFileParams.DEFAULT);
    }

    public BatchFileOptionsUi(BatchFileParams params) {
        recordsPerFile = createField("&Records per file:", params.recordsPerFile);
        charactersPerFile = createField("&Characters per file:", params.charactersPerFile);
    }

    private static IntegerInputField createField(String labelText, int value) {
        KongaLabel label = KongaLabel.withMnemonic(labelText);
        // Accepts values from 0 to Integer.MAX_VALUE, and because the field is not required it may
        // be left blank.
        IntegerInputField field = new IntegerInputField(
                label.getText(), new KongaTextField(16), 0, Integer.MAX_VALUE, label);
        field.setRequired(false);
        field.setValue(value);
        field.setSelectAllWhenFocused(true);
        // A blank field shows this text, which matches the hint that no value means no limit.
        field.setTextWhenEmpty("Unlimited");
        return field;
    }

    public void addToParent(InputPanel panel) {
        panel.addInputField(recordsPerFile, recordsPerFile, recordsPerFile);
        panel.addInputField(charactersPerFile, charactersPerFile, charactersPerFile);
    }

    public BatchFileParams getBatchParams() {
        // Passes 0 as the fallback, so a blank field gives the same result as an explicit 0, which
        // the hint treats as unlimited.
        return new BatchFileParams(
                recordsPerFile.getIntValue(0),
                charactersPerFile.getIntValue(0));
    }

    public void decorate(UiCanvas canvas) {
        TwoColumnPanel panel = layoutControls();

        Vertical.borderLayout()
                .of(
                        "Use '0' or leave the field blank if there is no limitation on the value",
                        InvisiblePanel.of(panel))
                .withGap(5)
                .withBorder(border)
                .decorate(canvas);
    }

    private TwoColumnPanel layoutControls() {
        TwoColumnPanel panel = new TwoColumnPanel();
        panel.withLeftFill(GridBagLayoutPanel.Fill.NONE).withRightFill(GridBagLayoutPanel.Fill.NONE);
        panel.withLeftWeights(0, 0).withRightWeights(1, 0);

        recordsPerFile.layoutIn(panel);
        charactersPerFile.layoutIn(panel);

        panel.withRightAnchor(GridBagLayoutPanel.Anchor.EAST);
        // A row with no label whose only control resets both fields to their defaults.
        panel.addRow(null, new KongaButton(new RestoreDefaultsAction()));

        panel.setOpaque(false, false);
        return panel;
    }

    public void requestFocus() {
        recordsPerFile.requestFocus();
    }

    public BatchFileOptionsUi withoutBorder() {
        this.border = null;
        return this;
    }

    private class RestoreDefaultsAction extends AbstractAction {

        public RestoreDefaultsAction() {
            super("Restore &defaults");
        }

        /**
         * Only the field values change; the caller sees the defaults the next time it calls
         * getBatchParams.
         */
        public void actionPerformed(ActionEvent e) {
            BatchFileParams defaults = BatchFileParams.DEFAULT;
            recordsPerFile.setValue(defaults.recordsPerFile);
            charactersPerFile.setValue(defaults.charactersPerFile);
        }

    }

}
