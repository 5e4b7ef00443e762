/*
 * Defines the "Does Not Contain" operator, which takes a StringArgument and applies only to fields
 * whose data type is String.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class NotContainsOperator extends Operator
{
    public NotContainsOperator()
    {
        super("Does Not Contain", StringArgument.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return type == FieldDataType.String;
    }
}
