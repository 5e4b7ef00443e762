/*
 * Describes one choice on the file type page: its label, whether its input is valid, whether its
 * structure is generated automatically, the file type it yields, and optional extra input UI.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Optional;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;

interface SampleFileTypeOption {

    MnemonicString getText();

    boolean isValid();

    boolean isGeneratedAutomatically();

    SampleFileType getFileType();

    Optional<UiProvider> getUi();
}
