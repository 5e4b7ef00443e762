/*
 * Defines the "Regex" operator, which takes a StringArgument and is offered for fields of every
 * data type.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class RegexOperator extends Operator
{
    public RegexOperator()
    {
        super("Regex", StringArgument.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return true;
    }
}
