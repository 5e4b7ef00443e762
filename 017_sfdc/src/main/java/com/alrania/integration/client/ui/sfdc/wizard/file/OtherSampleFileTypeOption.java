/*
 * Option to pick an existing document or build one by hand. It needs no input, so it is always
 * valid and has no extra UI.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.resources.UiResourceBundle;

final class OtherSampleFileTypeOption implements SampleFileTypeOption {

    @Override
    public MnemonicString getText() {
        // The label uses the display name of the document entity type rather than a fixed word.
        String text = "Select from e&xisting " + EntityType.Document.getDisplayName() + ", or create by hand";
        return UiResourceBundle.MNEMONIC_FACTORY.fromString(text);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public SampleFileType getFileType() {
        return new OtherSampleFileType();
    }

    /**
     * The only option here that reports false, because its structure does not come from the sample
     * file.
     */
    @Override
    public boolean isGeneratedAutomatically() {
        return false;
    }

    @Override
    public Optional<UiProvider> getUi() {
        return Optional.absent();
    }
}
