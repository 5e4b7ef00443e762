/*
 * Adapts the source tree component to SourceDataElementContainer. contains is true when the tree's
 * findNode_expandTreeIfNotExist returns a node for the name, and isFlat reports the tree's flat
 * flag.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.script.SourceDataElementContainer;

public class SourceTreeDataElementContainer implements SourceDataElementContainer {

	private final TreeComponent sourceTree;

	public SourceTreeDataElementContainer(TreeComponent sourceTree) {
		// Rejects a null tree with a NullPointerException at construction.
		this.sourceTree = Preconditions.checkNotNull(sourceTree);
	}

	public boolean contains(String name) {
		return sourceTree.findNode_expandTreeIfNotExist(name) != null;
	}

	public boolean isFlat() {
		return sourceTree.m_flat;
	}
}
