/*
 * Defines the drag-and-drop flavor for data element templates, and lets text consumers read such a
 * transfer as the template's name.
 */
package org.alrania.integration.dataelement.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.alrania.integration.dataelement.DataElementTemplate;

public class DeTemplateDataFlavor extends DataFlavor {

    /**
     * Instances compare equal to each other, because DataFlavor equality looks at the MIME type
     * and the representation class, and both are fixed here.
     */
    public DeTemplateDataFlavor() {
        super(DeTemplateTransferable.class, "DataElementTemplate");
    }

    /**
     * Offers the Data Element Template's name.  For example, returns
     * "Date_format" if the Data Element Template's name is "Date_format".
     */
    @Override
    public Reader getReaderForText(Transferable transferable) throws
            UnsupportedFlavorException, IOException {

        if (transferable.isDataFlavorSupported(this)) {
            Object objTemplate = transferable.getTransferData(this);
            if (objTemplate instanceof DataElementTemplate) {
                return new StringReader(((DataElementTemplate)
                        objTemplate).getName());
            }
        }
        // Reached when the flavor isn't offered or the data isn't a template, so the standard
        // DataFlavor handling then decides.
        return super.getReaderForText(transferable);
    }
}
