/*
 * Defines the contract for a callable integration function: its identity, entity type, name, input
 * and output data structures, and whether it can be chained after another function.
 */
package org.alrania.integration.data.function;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.structure.DataStructure;

public interface Function
{
    IntegrationEntityId getFunctionID();
    EntityType getEntityType();
    String getName();
    DataStructure getInputStructure();
    DataStructure getOutputStructure();
    boolean acceptsOutputFrom(Function src);
    boolean hasRequestTransformation();
}
