/*
 * Table model for the fields of delimited segments, turning each Field into a row of index, name,
 * type, default and format, plus validation in the variant built by withValidation. Cell edits are
 * routed by column number to the setter methods of FieldTableModel. Identifier rows are protected:
 * their type cannot be edited, they cannot move down, and no row can move above one.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.ui.widget.table.DefaultTableRowOrderControl;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableRowOrderControl;

/**
 * A table model for fields in delimited segments.
 */
public class DelimitedFieldTableModel extends FieldTableModel
{
    /**
     * Factory for the six-column variant that shows and edits the validation column; the protected
     * constructor builds the five-column variant without it.
     */
    public static DelimitedFieldTableModel withValidation()
    {
        return new DelimitedFieldTableModel(true);
    }

    /**
     * Decides whether createColumnDataFromField appends the validation value, which keeps the row
     * array as long as the column list.
     */
    private final boolean withValidation;

    private DelimitedFieldTableModel(boolean withValidation)
    {
        super(
            FieldTableColumns.INDEX,
            FieldTableColumns.NAME,
            FieldTableColumns.TYPE,
            FieldTableColumns.DEFAULT,
            FieldTableColumns.FORMAT,
            FieldTableColumns.VALIDATION);

        this.withValidation = true;
    }

    protected DelimitedFieldTableModel()
    {
        super(
            FieldTableColumns.INDEX,
            FieldTableColumns.NAME,
            FieldTableColumns.TYPE,
            FieldTableColumns.DEFAULT,
            FieldTableColumns.FORMAT);

        this.withValidation = false;
    }

    protected final Object[] getColumnDataFromObject(Object object)
    {
        if (object instanceof Field) {
            return createColumnDataFromField((Field) object);
        }
        throwIllegalRowObject(object, Field.class);
        return null;
    }

    private Object[] createColumnDataFromField(Field field)
    {
        // Values are added in the same order as the columns passed to the constructor; the index
        // column gets null here.
        List<Object> columnData = Lists.newArrayList();
        Collections.addAll(
            columnData,
            null,
            field.getName(),
            field.getDataType(),
            field.getDefaultValue(),
            field.getFormat());

        // An absent validation becomes a null cell.
        if (withValidation) {
            columnData.add(field.getValidation().orNull());
        }
        return columnData.toArray();
    }

    protected final boolean updateObjectWithColumnData(
        Object object,
        int row,
        int column,
        Object newValue)
    {
        // A blocked update reports false, meaning nothing was changed.
        if (isUpdateBlocked()) {
            return false;
        }

        boolean updated = false;

        if (object instanceof Field) {

            Field field = (Field) object;

            // Column numbers follow the constructor order: 0 is the index and has no case, so
            // editing it leaves updated false; then 1 name, 2 type, 3 default, 4 format and 5
            // validation.
            switch (column) {
                case 1: {
                    // Text values are trimmed before they are applied, so a name of " id " is
                    // stored as "id".
                    updated = setNewFieldName(field, ((String) newValue).trim());
                    break;
                }
                case 2: {
                    updated = setNewDataType(field, row, (FieldDataType) newValue);
                    break;
                }
                case 3: {
                    updated = setNewDefaultValue(field, row, ((String) newValue).trim());
                    break;
                }
                case 4: {
                    updated = setNewFormat(field, row, ((String) newValue).trim());
                    break;
                }
                case 5: {
                    updated = setNewValidation(field, (FieldValidation) newValue);
                    break;
                }
            }
        }
        return updated;
    }

    @Override
    public Field createNewObject()
    {
        // New rows start as String-typed fields with an empty name, default value and format.
        return new Field(-1, "", "String", "", "", 0, false);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        // For an identifier row every column except TYPE keeps the general check below, but TYPE
        // is always refused.
        if (isIdentifier(row)) {
            // Cannot change the identifier's data type.
            return getColumnDescriptor(column) != FieldTableColumns.TYPE;
        }
        return super.isCellEditable(row, column);
    }

    @Override
    public TableRowOrderControl getRowOrderControl()
    {
        return new DefaultTableRowOrderControl(this)
        {
            @Override
            public boolean canRowMoveDown(int row)
            {
                // An identifier row cannot be moved down.
                if (isIdentifier(row)) {
                    return false;
                }
                return super.canRowMoveDown(row);
            }

            @Override
            public boolean canRowMoveUp(int row)
            {
                // A row cannot be moved above an identifier row.
                if (row > 0 && isIdentifier(row - 1)) {
                    // Looks at the row above: moving row 3 up is refused when row 2 is an
                    // identifier; row 0 skips the check and is left to the default control.
                    return false;
                }
                return super.canRowMoveUp(row);
            }
        };
    }

    private boolean isIdentifier(int row)
    {
        // A row with no field counts as not an identifier.
        Field field = getField(row);
        return field != null && field.isIdentifier();
    }

    @Override
    public TableColumnMetaData getFormatColumn()
    {
        // Reports the FORMAT column, which sits at index 4 in both variants.
        return FieldTableColumns.FORMAT;
    }
}
