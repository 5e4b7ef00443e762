package org.alrania.ui.widget.tree.check;

/**
 * Interface for a strategy used to visit tree nodes.
 * 
 */
public interface CheckBoxNodeVisitor {

	/**
	 * Visits the given node.
	 * <p>
	 * 
	 * @param node  the node to visit
	 */
	void visit(CheckBoxNode node);
	
	/**
	 * Indicates if the walk over the tree is done (the strategy will then stop).
	 * 
	 * @return  {@code true} if done
	 */
	boolean isDone();
}
