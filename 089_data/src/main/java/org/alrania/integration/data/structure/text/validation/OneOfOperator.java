/*
 * Defines the "One Of" operator, which takes a StringList argument and applies only to String
 * fields.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class OneOfOperator extends Operator
{
    public OneOfOperator()
    {
        super("One Of", StringList.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return type == FieldDataType.String;
    }
}
