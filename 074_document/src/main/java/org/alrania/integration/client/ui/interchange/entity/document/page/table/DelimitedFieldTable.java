/*
 * Field table for delimited segments that adds nothing to FieldTable but requires a
 * DelimitedFieldTableModel.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

public class DelimitedFieldTable extends FieldTable
{
    public DelimitedFieldTable(DelimitedFieldTableModel tableModel)
    {
        super(tableModel);
    }
}
