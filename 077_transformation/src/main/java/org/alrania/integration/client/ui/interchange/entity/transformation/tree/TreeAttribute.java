/*
 * A leaf tree node that adds a data type name, an SQL type code, a default value and nullability
 * to the basic node.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

public interface TreeAttribute extends TreeMapperNode {

    public abstract String getDataType();

    public int getSqlDataType();

    public abstract String getDefaultValue();

    public boolean isNullable();

}
