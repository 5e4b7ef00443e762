package org.alrania.ui.widget.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * An implementation of {@link NodeObjectConverter} that uses
 * {@link KongaTreeNode#getUserObject()} or
 * {@link DefaultMutableTreeNode#getUserObject()} to get the object
 * from a node. Objects that are not instances of the configured
 * class are converted to {@code null}.
 * <p>
 * No attempt is made to get the node for the object, therefore
 * {@link #toNode(Object)} always returns {@code null}.
 * 
 */
public class UserObjectNodeObjectConverter implements NodeObjectConverter {

	private final Class<?> userObjectClass;

	
	public UserObjectNodeObjectConverter() {
		this(Object.class);
	}

	/**
	 * Must not be null; toObject calls isInstance on it.
	 */
	public UserObjectNodeObjectConverter(Class<?> userObjectClass) {
		this.userObjectClass = userObjectClass;
	}
	
	@Override
	public Object toObject(TreeNode node) {
		Object userObject = null;
		
		if (node instanceof KongaTreeNode) {
			userObject = ((KongaTreeNode) node).getUserObject();
		}
		else if (node instanceof DefaultMutableTreeNode) {
			userObject = ((DefaultMutableTreeNode) node).getUserObject();
		}
		
		// isInstance is false for null, so other node types and null user objects both convert to
		// null.
		return userObjectClass.isInstance(userObject) ? userObject : null;
	}

	@Override
	public TreeNode toNode(Object object) {
		// With this converter, TreeSelectionSource.setSelection never selects any tree path.
		return null;
	}
}
