/*
 * Maps Field objects to table rows with index, name, type, begin, length, end, default and format
 * columns, plus an optional validation column, and writes cell edits back into the Field. An edit
 * to begin, length or end goes through the Field setter, and then all three width cells are
 * rewritten from the Field while updates are blocked. This stops those writes from re-entering the
 * edit path. New rows are chained to the current last field, recalculate lays the fields end to
 * end starting at position 1, and validateModel runs the base checks followed by the fixed-width
 * warnings.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentDefinitionException;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.ui.widget.table.TableColumnMetaData;

/**
 * A table model for {@link Field} objects.
 */
public class FixedWidthFieldTableModel
        extends FieldTableModel {

    /**
     * Decides whether each row array carries a ninth value; it has to agree with the columns
     * passed to super, or rows and columns differ in length.
     */
    private final boolean withValidation;


    /**
     * Builds the nine-column variant that includes the VALIDATION column.
     */
    public static FixedWidthFieldTableModel withValidation() {
        return new FixedWidthFieldTableModel(true);
    }

    private FixedWidthFieldTableModel(boolean validate) {
        super(FieldTableColumns.INDEX, FieldTableColumns.NAME, FieldTableColumns.TYPE, FieldTableColumns.BEGIN,
                FieldTableColumns.LENGTH, FieldTableColumns.END, FieldTableColumns.DEFAULT, FieldTableColumns.FORMAT,
                FieldTableColumns.VALIDATION);
        this.withValidation = true;
    }

    /**
     * Eight-column variant with no validation column, for subclasses.
     */
    protected FixedWidthFieldTableModel() {
        super(FieldTableColumns.INDEX, FieldTableColumns.NAME, FieldTableColumns.TYPE, FieldTableColumns.BEGIN,
                FieldTableColumns.LENGTH, FieldTableColumns.END, FieldTableColumns.DEFAULT, FieldTableColumns.FORMAT);
        this.withValidation = false;
    }


    protected final Object[] getColumnDataFromObject(Object object) {
        if (object instanceof Field) {
            return createDataFromField((Field) object);
        }
        throwIllegalRowObject(object, Field.class);
        return null; // never reached
    }

    private Object[] createDataFromField(Field field) {

        List<Serializable> data = Lists.newArrayList();

        // The value order matches the column order given to the constructor; the INDEX cell is
        // left null here.
        Collections.addAll(data, new Serializable[] {
                null,
                field.getName(),
                field.getDataType(),
                field.getBeginPosition(),
                field.getLength(),
                field.getEndPosition(),
                field.getDefaultValue(),
                field.getFormat(),
        });
        if (withValidation) {
            // An absent Guava Optional becomes a null cell.
            data.add(field.getValidation().orNull());
        }
        return data.toArray();
    }


    protected final boolean updateObjectWithColumnData(
            Object object, int row, int column, Object columnData) {

        // updateWidthFields sets this block while it pushes derived positions back into the table,
        // so those writes return here without calling the setters again.
        if (isUpdateBlocked()) {
            // an update is already in progress
            return false;
        }

        boolean objectUpdated = false;

        if (object instanceof Field) {
            Field field = (Field) object;

            // The cases follow the constructor's column order: 1 is name, 2 type, 3 begin, 4
            // length, 5 end, 6 default, 7 format, 8 validation. Column 0 and any other index
            // report no update.
            switch (column) {
                case 1:
                    // Surrounding blanks are dropped from names, so " ID " is stored as "ID".
                    objectUpdated = setNewFieldName(field, ((String) columnData).trim());
                    break;
                case 2:
                    objectUpdated = setNewDataType(field, row, (FieldDataType) columnData);
                    break;
                case 3:
                    objectUpdated = setNewBeginPosition(field, row, getIntValue(columnData));
                    break;
                case 4:
                    objectUpdated = setNewLength(field, row, getIntValue(columnData));
                    break;
                case 5:
                    objectUpdated = setNewEndPosition(field, row, getIntValue(columnData));
                    break;
                case 6:
                    objectUpdated = setNewDefaultValue(field, row, (String) columnData);
                    break;
                case 7:
                    objectUpdated = setNewFormat(field, row, (String) columnData);
                    break;
                case 8:
                    objectUpdated = setNewValidation(field, (FieldValidation) columnData);
                    break;
                default:
                    break;
            }
        }
        return objectUpdated;
    }

    /**
     * Anything that is not an Integer, for example a null from an emptied cell, is treated as 0.
     */
    private int getIntValue(Object columnData) {
        return (columnData instanceof Integer) ? (Integer) columnData : 0;
    }

    private boolean setNewBeginPosition(Field field, int row, int position) {
        // Whatever the Field holds for all three width values after the setter is shown in the
        // table, not just the edited cell.
        field.setBeginPosition(position);
        updateWidthFields(field, row);
        return true;
    }

    private boolean setNewLength(Field field, int row, int length) {
        field.setLength(length);
        updateWidthFields(field, row);
        return true;
    }

    private boolean setNewEndPosition(Field field, int row, int position) {
        field.setEndPosition(position);
        updateWidthFields(field, row);
        return true;
    }

    private void updateWidthFields(Field field, int row) {

        // The block must come before the writes, and finally always lifts it, even if a write
        // throws; otherwise later user edits would be ignored.
        setUpdateBlocked(true);
        try {
            setValueAt(field.getBeginPosition(), row, FieldTableColumns.BEGIN);
            setValueAt(field.getLength(), row, FieldTableColumns.LENGTH);
            setValueAt(field.getEndPosition(), row, FieldTableColumns.END);
        }
        finally {
            setUpdateBlocked(false);
        }
    }

    @Override
    public Field createNewObject() {

        int currentRowCount = getRowCount();
        // The first row gets a Field with no predecessor; every later row is linked to the current
        // last row.
        return (currentRowCount == 0) ? createNewFirstField() : createNewLastField(currentRowCount);
    }

    private Field createNewFirstField() {

        return new Field(0, "", "String", "", "", 0, 1, 1, null);
    }

    private Field createNewLastField(int currentRowCount) {

        Field last = getField(currentRowCount - 1);
        // The final argument passes the preceding Field; the first-row version passes null there.
        return new Field(0, "", "String", "", "", 0, 0, 1, last);
    }

    public void recalculate() {

        // Begin positions are 1-based and cumulative. For lengths 5, 3 and 4 the begins become 1,
        // 6 and 9. Each length is read after its begin is written.
        int begin = 1;
        for (int i = 0; i < getRowCount(); i++) {
            setValueAt(begin, i, FieldTableColumns.BEGIN);
            begin += getField(i).getLength();
        }
    }

    @Override
    public void validateModel()
            throws TextDocumentDefinitionException {

        // an empty table is not validated
        if (getRowCount() == 0) {
            return;
        }
        // A TextDocumentDefinitionException from the base checks ends the method before the
        // fixed-width warnings are shown.
        super.validateModel();

        FixedWidthFieldTableModelValidator validator = new FixedWidthFieldTableModelValidator(this);
        // Issues are shown as warnings; the user declining to continue surfaces as
        // ValidationAbortedException.
        validator.validate();
    }

    @Override
    public TableColumnMetaData getFormatColumn() {

        return FieldTableColumns.FORMAT;
    }
}
