/*
 * Turns each EntityTestResult into one table row, with a date column only when the constructor
 * asks for it. getColumnDataForTypedObject computes the column values for each result, so whatever
 * entity lookup is set at that moment decides what the entity cell shows. getEntityColumnIndex
 * finds the position the entity column ended up at, which callers need in order to attach a
 * comparator.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import java.util.Arrays;
import java.util.Date;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.integration.data.test.TestResult;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

/**
 * Rows of entity test results: the date (when included), the tested entity, the outcome and the
 * details. The entity is looked up by the result's subject id, and is null when the lookup does
 * not know it.
 */
public final class EntityTestHistoryTableModel extends TypedAbstractKongaTableModel<EntityTestResult> {

    /**
     * The cell class of each column decides which renderer EntityTestHistoryTableRenderers
     * installs for it: DateCell, IntegrationEntity and Outcome get their own renderers, while
     * DETAILS keeps the table's default renderer for String.
     */
    public static final TableColumnMetaData DATE = new TableColumnMetaData("Date", DateCell.class, false, 150);
    public static final TableColumnMetaData ENTITY = new TableColumnMetaData("Item", IntegrationEntity.class, false, 200);
    public static final TableColumnMetaData OUTCOME = new TableColumnMetaData("Outcome", TestResult.Outcome.class, false, 100);
    public static final TableColumnMetaData DETAILS = new TableColumnMetaData("Details", String.class, false, 400);

    private final boolean includeDate;
    private IntegrationEntityLookup entityLookup;

    public EntityTestHistoryTableModel(boolean includeDate) {
        super(EntityTestResult.class, includeDate
                ? new TableColumnMetaData[] { DATE, ENTITY, OUTCOME, DETAILS }
                : new TableColumnMetaData[] { ENTITY, OUTCOME, DETAILS });
        this.includeDate = includeDate;
    }

    public void setEntityLookup(IntegrationEntityLookup entityLookup) {
        this.entityLookup = entityLookup;
    }

    public int getEntityColumnIndex() {
        // indexOf relies on the very ENTITY instance being among the descriptors; it gives 1 with
        // the date column and 0 without it, as the model test checks.
        return Arrays.asList(getColumnDescriptors()).indexOf(ENTITY);
    }

    @Override
    protected Object[] getColumnDataForTypedObject(EntityTestResult result) {
        // With no lookup, or with an id the lookup does not know (such as the id of a deleted
        // entity), the entity cell is null.
        IntegrationEntity entity = entityLookup != null ? entityLookup.getEntity(result.getSubjectId()) : null;
        // Null details become empty text. The timestamp is taken as milliseconds, as
        // java.util.Date expects.
        String details = result.getDetails() != null ? result.getDetails() : "";
        return includeDate
                ? new Object[] { new DateCell(new Date(result.getTimestamp())), entity, result.getOutcome(), details }
                : new Object[] { entity, result.getOutcome(), details };
    }
}
