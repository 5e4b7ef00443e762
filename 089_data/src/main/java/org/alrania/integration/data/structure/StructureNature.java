/*
 * Marks whether a structure's data is flat or tree-shaped.
 */
package org.alrania.integration.data.structure;

public enum StructureNature {
	Flat, Tree
}
