/*
 * Defines the "Not Between" operator, which takes a Range argument and is offered only for numeric
 * or date fields.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class NotBetweenOperator extends Operator
{
    public NotBetweenOperator()
    {
        super("Not Between", Range.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return type.isNumeric() || type == FieldDataType.Date;
    }
}
