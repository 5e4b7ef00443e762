package org.alrania.integration.data.structure;

/**
 * A marker interface that a structure implements to indicate that it is a
 * function call response.
 */
public interface FunctionCallResponseStructure extends FunctionCallStructure {
}
