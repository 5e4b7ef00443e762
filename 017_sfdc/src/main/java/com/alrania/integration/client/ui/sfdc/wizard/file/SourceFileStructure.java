/*
 * Pairs a text document with a flag for whether its source file has a header; markAsTransient sets
 * the held document transient.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.TextDocument;

public final class SourceFileStructure {

    private final TextDocument document;
    private final boolean hasHeader;

    public SourceFileStructure(TextDocument document, boolean hasHeader) {
        // Guava's checkNotNull throws NullPointerException for a null document, so getDocument
        // never returns null.
        this.document = Preconditions.checkNotNull(document);
        this.hasHeader = hasHeader;
    }

    public TextDocument getDocument() {
        return document;
    }

    public void markAsTransient() {
        document.setTransient(true);
    }

    public boolean hasHeader() {
        return hasHeader;
    }
}
