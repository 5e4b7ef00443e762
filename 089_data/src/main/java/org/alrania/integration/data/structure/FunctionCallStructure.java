/*
 * Marks data structures tied to a function call, exposing the id that FunctionCallStructureFilter
 * compares against a function's id.
 */
package org.alrania.integration.data.structure;

import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * @see FunctionCallStructureFilter
 */
public interface FunctionCallStructure {

    IntegrationEntityId getFunctionCallId();
}
