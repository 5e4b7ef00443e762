/*
 * Offers one DraggedFields value under two flavors, FieldDataFlavor and the plain string flavor,
 * and answers with the object itself or its list of field names.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import com.alrania.integration.client.ui.sfdc.soql.v4.DraggedFields;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.apache.commons.lang.ArrayUtils;

/**
 * Carries dragged fields, as {@link DraggedFields} or as their comma-separated names.
 */
public final class FieldTransferable implements Transferable {

    /**
     * Shared by all instances, so it is handed out only as a copy.
     */
    private static final DataFlavor[] FLAVORS = { new FieldDataFlavor(), DataFlavor.stringFlavor };

    private final DraggedFields fields;

    public FieldTransferable(DraggedFields fields) {
        this.fields = fields;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Matching uses equals, so any FieldDataFlavor instance is accepted.
        return ArrayUtils.contains(FLAVORS, flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Checked by type, so every FieldDataFlavor gets the DraggedFields object itself.
        if (flavor instanceof FieldDataFlavor) {
            return fields;
        }
        if (flavor.equals(DataFlavor.stringFlavor)) {
            return fields.getListOfFieldNames();
        }
        // Any flavor other than these two is refused.
        throw new UnsupportedFlavorException(flavor);
    }
}
