/*
 * Supplies drag data for the field list. When a drag starts, the list's selected values become a
 * DraggedFields tied to the SObject given at construction, wrapped in a FieldTransferable.
 */
package com.alrania.integration.client.ui.sfdc.soql.v4;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.soql.FieldTransferable;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.alrania.integration.salesforce.SObject;

/**
 * Enables the {@link FieldList} to be a drag source and provides the data that is transferred
 * during a drag and drop.
 */
final class FieldListTransferHandler extends TransferHandler {

    private final SObject object;

    public FieldListTransferHandler(SObject object) {
        this.object = object;
    }

    @Override
    protected final Transferable createTransferable(JComponent c) {

        JList source = (JList)c;

        List<SObject.Field> selectedFields = getSelectedFields(source);

        // Returning null means Swing starts no transfer, so a drag with nothing selected does
        // nothing.
        if (selectedFields.isEmpty()) {
            return null;
        }

        DraggedFields draggedFields = new DraggedFields(object, selectedFields);

        return new FieldTransferable(draggedFields);
    }

    private List<SObject.Field> getSelectedFields(JList source) {

        List<SObject.Field> fields = Lists.newArrayList();

        for (Object value : source.getSelectedValues()) {
            // Each selected value is cast to SObject.Field; the list that FieldList builds holds
            // only fields.
            fields.add((SObject.Field)value);
        }

        return fields;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Only copying is offered, so the fields stay in the source list after a drop.
        return COPY;
    }
}
