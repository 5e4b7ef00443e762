package org.alrania.ui.widget.tree.check;

import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * A node in the {@link CheckBoxTree} tree.
 * 
 */
public interface CheckBoxNode extends KongaTreeNode {

	/**
	 * Check state of the node, used by CheckBoxTree as "checked"; separate from the tree's row
	 * selection.
	 */
	boolean isSelected();
	
	/**
	 * Note: Does not fire events! Be very careful using this directly.
	 * 
	 * @param selected  the new check state
	 */
	void setSelected(boolean selected);
	
	/**
	 * Toggles the check state of the node.
	 */
	void toggle();

}
