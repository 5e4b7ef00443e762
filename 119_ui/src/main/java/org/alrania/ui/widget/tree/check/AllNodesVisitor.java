package org.alrania.ui.widget.tree.check;

/**
 * An implementation of {@link CheckBoxNodeVisitor} that visits all nodes.
 * 
 */
public abstract class AllNodesVisitor implements CheckBoxNodeVisitor {

	// always keep going
	@Override
	public final boolean isDone() {
		// Final, so subclasses cannot end a walk early.
		return false;
	}
}
