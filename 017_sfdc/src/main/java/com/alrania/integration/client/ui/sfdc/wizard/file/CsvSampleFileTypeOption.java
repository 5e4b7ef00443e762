/*
 * Sample file option for comma-separated files, with or without a header row. It needs no extra
 * input, so it is always valid, shows no extra UI and yields a comma-delimited file type.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Optional;

import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.resources.UiResourceBundle;

final class CsvSampleFileTypeOption implements SampleFileTypeOption {

    private final boolean withHeader;

    public CsvSampleFileTypeOption(boolean withHeader) {
        this.withHeader = withHeader;
    }

    @Override
    public MnemonicString getText() {
        // The two labels mark different letters, C and V, so both variants can sit in one list
        // with keys of their own.
        String text = withHeader ? "&CSV file, with header" : "CS&V file, without header";
        return UiResourceBundle.MNEMONIC_FACTORY.fromString(text);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Optional<UiProvider> getUi() {
        return Optional.absent();
    }

    @Override
    public SampleFileType getFileType() {
        return new DelimitedSampleFileType(FieldDelimiter.COMMA, withHeader);
    }

    @Override
    public boolean isGeneratedAutomatically() {
        return true;
    }
}
