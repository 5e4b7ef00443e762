/*
 * Sample file option for files split by a user-chosen delimiter, with or without a header. A
 * delimiter input field that starts at comma is its only state: it decides validity, supplies the
 * extra UI row, receives focus requests, and its value is read when the file type is built.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

import org.alrania.integration.client.ui.structure.editor.text.DelimiterInputField;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class DelimitedSampleFileTypeOption implements SampleFileTypeOption, Focusable {
    private final boolean withHeader;
    private final DelimiterInputField delimiterField;

    public DelimitedSampleFileTypeOption(boolean withHeader) {
        this.withHeader = withHeader;
        delimiterField = new DelimiterInputField(FieldDelimiter.COMMA);
    }

    @Override
    public MnemonicString getText() {
        String text = withHeader ? "&Delimited file, with header" : "D&elimited file, without header";
        return UiResourceBundle.MNEMONIC_FACTORY.fromString(text);
    }

    /**
     * Validity is the field's own check, so the wizard can keep the user from moving on while the
     * typed delimiter is unusable.
     */
    @Override
    public boolean isValid() {
        return delimiterField.isFieldValid();
    }

    /**
     * Each call builds a new row: the field's label and its input, 5 px apart, indented 32 px from
     * the left.
     */
    @Override
    public Optional<UiProvider> getUi() {
        JPanel panel = InvisiblePanel.of(delimiterField.getInputComponent());
        return Optional.<UiProvider>of(BoxBuilder.horizontal()
                .withEmptyBorder(0, 32, 0, 0)
                .addAllWithSpace(5, new Component[]{delimiterField.getLabel(), panel}));
    }

    @Override
    public SampleFileType getFileType() {
        // Callers should check isValid first; an invalid delimiter here ends in a RuntimeException
        // instead of a file type.
        FieldDelimiter delimiter = delimiterField.getDelimiter();
        if (!delimiter.isValid()) {
            throw new RuntimeException("Invalid delimiter.");
        }
        return new DelimitedSampleFileType(delimiter, withHeader);
    }

    /**
     * The focus methods all forward to the delimiter field, the only input this option has.
     */
    public void requestFocus() {
        delimiterField.requestFocus();
    }

    public void addFocusListener(FocusListener listener) {
        delimiterField.addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        delimiterField.removeFocusListener(listener);
    }

    @Override
    public boolean isGeneratedAutomatically() {
        return true;
    }
}
