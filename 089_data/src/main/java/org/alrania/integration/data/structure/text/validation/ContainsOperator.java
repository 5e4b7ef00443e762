/*
 * Defines the "Contains" operator, which takes a StringArgument and applies only to fields of the
 * String data type.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class ContainsOperator extends Operator
{
    public ContainsOperator()
    {
        super("Contains", StringArgument.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return type == FieldDataType.String;
    }
}
