/*
 * Defines the "Not One Of" operator, which takes a StringList argument and applies only to String
 * fields.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class NotOneOfOperator extends Operator
{
    public NotOneOfOperator()
    {
        super("Not One Of", StringList.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return type == FieldDataType.String;
    }
}
