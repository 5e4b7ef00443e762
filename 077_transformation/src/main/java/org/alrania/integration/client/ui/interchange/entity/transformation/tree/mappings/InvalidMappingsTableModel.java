/*
 * Table model with one row per invalid mapping and three string columns: target path, expression
 * and error. Rows start from a given array or from a tree mapper's current invalid mappings, and
 * getMappings reads them back in model row order.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public class InvalidMappingsTableModel extends TypedAbstractKongaTableModel<InvalidMapping> {

    /**
     * Column captions use the same resource keys as the details viewer's labels, so the table and
     * the dialog show the same wording.
     */
    public static final TableColumnMetaData TARGET_PATH = new TableColumnMetaData(TreeStrings.get("InvalidMappings.Viewer.TargetPath"), String.class, false, 100);
    public static final TableColumnMetaData EXPRESSION = new TableColumnMetaData(TreeStrings.get("InvalidMappings.Viewer.Expression"), String.class, false, 200);
    public static final TableColumnMetaData ERROR = new TableColumnMetaData(TreeStrings.get("InvalidMappings.Viewer.Error"), String.class, false, 300);

    public InvalidMappingsTableModel(TreeMapper tm) {
        // Takes the manager's mappings once, at construction; later manager changes reach the
        // model only when a caller updates it.
        this(tm.getMappingManager().getInvalidMappings());
    }

    public InvalidMappingsTableModel(InvalidMapping[] invalidMappings) {
        super(InvalidMapping.class,
            new TableColumnMetaData[] {TARGET_PATH, EXPRESSION, ERROR},
            invalidMappings);
    }

    public List<InvalidMapping> getMappings() {
        List<InvalidMapping> mappings = Lists.newArrayList();
        for (int i = 0; i < getRowCount(); i++) {
            mappings.add(getRowObjectAt(i));
        }
        return mappings;
    }

    @Override
    protected Object[] getColumnDataForTypedObject(InvalidMapping mapping) {
        return new Object[] {
            mapping.getTargetPath().toString(),
            mapping.getExpression(),
            mapping.getError()};
    }
}
