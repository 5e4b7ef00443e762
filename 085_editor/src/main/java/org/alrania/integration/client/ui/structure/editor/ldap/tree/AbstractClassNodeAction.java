/*
 * Base for attribute-tree actions on one ClassNameNode: the superclass picks out the single
 * selected node of that type and calls run, which passes it to runOnNode without the event.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

/**
 * An action of the attribute tree that works on the one selected class node.
 */
abstract class AbstractClassNodeAction extends AbstractSingleObjectSelectionAction<ClassNameNode> {

	private final AttributeSelectionTree tree;

	protected AbstractClassNodeAction(final AttributeSelectionTree tree, final String name) {
		super(ClassNameNode.class, name);
		this.tree = tree;
	}

	/**
	 * Final, so every subclass goes through runOnNode and none can reach the ActionEvent.
	 */
	@Override
	protected final void run(final ClassNameNode node, final ActionEvent e) {
		runOnNode(node);
	}

	protected abstract void runOnNode(ClassNameNode node);

	protected final AttributeSelectionTree getTree() {
		return tree;
	}

	/** The tree's current model, which changes when the classes are reloaded. */
	protected final AttributeSelectionModel getModel() {
		return tree.getModel();
	}
}
