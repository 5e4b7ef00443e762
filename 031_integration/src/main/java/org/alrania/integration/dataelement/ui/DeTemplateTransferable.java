/*
 * Packages one data element template for drag and drop, offering it both as the template object
 * under the template flavor and as its name under the plain string flavor.
 */
package org.alrania.integration.dataelement.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;
import org.alrania.integration.dataelement.DataElementTemplate;

/**
 * Wraps a DataElementTemplate object and returns it as a Transferable object.
 * Also returns the data element template's name as a string.
 */
public class DeTemplateTransferable implements Transferable {

    /**
     * Listed in order of preference, so the template flavor ranks ahead of plain text.
     */
    private static final DataFlavor[] FLAVORS = {
        new DeTemplateDataFlavor(), DataFlavor.stringFlavor };

    private final DataElementTemplate deTemplate;

    public DeTemplateTransferable(DataElementTemplate deTemplate) {
        this.deTemplate = deTemplate;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // The template flavor is matched by type, not by equality, and any flavor other than
        // stringFlavor raises UnsupportedFlavorException.
        if (flavor instanceof DeTemplateDataFlavor) {
            return deTemplate;
        }
        else if (flavor.equals(DataFlavor.stringFlavor)) {
            return deTemplate.getName();
        }
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Returns a copy so that callers can't alter the shared array.
        return FLAVORS.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Matches by equals, so a separately created DeTemplateDataFlavor is accepted too.
        return ArrayUtils.contains(FLAVORS, flavor);
    }
}
