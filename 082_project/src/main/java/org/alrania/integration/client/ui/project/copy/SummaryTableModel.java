/*
 * Table model for the deep copy summary, one row per copied item with the original and its copy
 * side by side. The constructor sorts the result's summary by the original entity's type and name
 * and adds each entry as a row. The column constants are public so SummaryTable can set the entity
 * renderer on both columns.
 */
package org.alrania.integration.client.ui.project.copy;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import org.alrania.integration.client.project.copy.DeepCopyResult;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

final class SummaryTableModel extends
    TypedAbstractKongaTableModel<DeepCopyResult.Copy> {

    public static final TableColumnMetaData ORIGINAL =
        createItemDescriptor("Original");
    public static final TableColumnMetaData COPY = createItemDescriptor("Copy");

    private static TableColumnMetaData createItemDescriptor(String name) {
        return new TableColumnMetaData(
            name, IntegrationEntity.class, false, 250);
    }


    public SummaryTableModel(DeepCopyResult result) {
        super(DeepCopyResult.Copy.class, new TableColumnMetaData[] {ORIGINAL, COPY});
        // Rows are added once here; the model does not follow later changes to the result.
        for (DeepCopyResult.Copy copy : getSummaryInOrder(result)) {
            addRow(copy);
        }
    }

    private static Iterable<DeepCopyResult.Copy> getSummaryInOrder(DeepCopyResult result) {
        // sortedCopy leaves the result's own summary order untouched and orders rows by the
        // original, not by the copy.
        return Ordering.from(new EntityTypeAndNameSorter())
            .onResultOf(new Function<DeepCopyResult.Copy, IntegrationEntity>() {
                @Override
                public IntegrationEntity apply(DeepCopyResult.Copy copy) {
                    return copy.original;
                }
            })
            .sortedCopy(result.getSummary());
    }

    @Override
    protected Object[] getColumnDataForTypedObject(DeepCopyResult.Copy copy) {
        // Order must match the column array given to super: original first, copy second.
        return new Object[] {copy.original, copy.copy};
    }

}
