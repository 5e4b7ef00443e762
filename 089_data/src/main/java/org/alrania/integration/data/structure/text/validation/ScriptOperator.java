/*
 * Defines the "Script" operator, whose argument is a ScriptArgument and which applies to every
 * field data type.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.integration.data.structure.text.FieldDataType;

final class ScriptOperator extends Operator
{
    public ScriptOperator()
    {
        super("Script", ScriptArgument.class);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        return true;
    }
}
