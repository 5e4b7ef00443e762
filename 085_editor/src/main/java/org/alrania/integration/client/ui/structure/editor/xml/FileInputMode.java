/*
 * Input modes a structure file selection model can offer.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

public enum FileInputMode {

    EXISTING,
    LOCAL,
    FROM_SAMPLE_FILE

}
