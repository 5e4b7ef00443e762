package org.alrania.integration.data.structure;

/**
 * A marker interface that a structure implements to indicate that it is a
 * function call request.
 */
public interface FunctionCallRequestStructure extends FunctionCallStructure {
}
