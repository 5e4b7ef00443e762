/*
 * Callback contract between LoadStructuresJob and its caller. The job reads the transformation and
 * which structures are wanted, then reports initialisation, loaded structures, cancellation and
 * completion back through these methods.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

public interface LoadStructureInvoker {

	public Transformation getTransformation();

	public boolean isAskingForInputStructure();

	public boolean isAskingForOutputStructure();

	public void jobHasBeenInitialized();

	public void displayLoadedStructures(MappingTreeStructure jtrInput, MappingTreeStructure jtrOutput);

	public void cancelled();

	public void jobHasCompleted();
}
