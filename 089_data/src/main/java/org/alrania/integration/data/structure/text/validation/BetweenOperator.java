/*
 * Defines the "Between" operator, which takes a Range argument and applies only to numeric or date
 * fields.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class BetweenOperator extends Operator
{
    public BetweenOperator()
    {
        super("Between", Range.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return type.isNumeric() || type == FieldDataType.Date;
    }
}
