/*
 * Defines the six comparison operators. Each one takes a StringArgument and is identified by its
 * symbol, which must be one of the fixed symbols in NAMES.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.structure.text.FieldDataType;

final class ComparisonOperator extends Operator
{
    private static final ImmutableSet<String> NAMES = ImmutableSet.of(
        "<",
        "<=",
        ">",
        ">=",
        "=",
        "!="
    );
    
    /**
     * Builds one instance per symbol in NAMES order, and Operator registers them in that same
     * order.
     */
    static ImmutableSet<ComparisonOperator> allComparisonOperators()
    {
        ImmutableSet.Builder<ComparisonOperator> builder = ImmutableSet.builder();
        for (String name : NAMES)
        {
            builder.add(new ComparisonOperator(name));
        }
        return builder.build();
    }
    
    public ComparisonOperator(String name)
    {
        super(name, StringArgument.class);

        // The check runs after super because Java requires the super call first, so an unknown
        // symbol such as "<>" is rejected here.
        Preconditions.checkArgument(NAMES.contains(name), "Unknown comparison operator: " + name);
    }

    @Override
    public boolean isApplicableToField(FieldDataType type)
    {
        // Equality tests apply to any data type, while ordering tests apply only to numeric or
        // date fields.
        if (getName().equals("=") || getName().equals("!="))
        {
            return true;
        }

        return type.isNumeric() || type == FieldDataType.Date;
    }
}
