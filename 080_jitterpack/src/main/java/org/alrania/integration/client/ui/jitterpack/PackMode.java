package org.alrania.integration.client.ui.jitterpack;

/**
 * Defines the mode used when packing (export or import).
 */
enum PackMode {

    /**
     * Used by Strings.getEncryptionLabel to choose the import label.
     */
    IMPORT,

    EXPORT
}
