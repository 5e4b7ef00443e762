/*
 * Shows the functions of the global FunctionRegistry as a single-selection tree, one node per
 * category with its visible functions beneath it. The model is built once when the tree field is
 * initialised; hidden functions and categories with no visible function are left out. A
 * TreeSelectionSource maps the selected node to its Function so callers can get actions that hand
 * that function to a receiver. setMode swaps the cell renderer, and only business analyst mode
 * marks functions that have a wizard with a wand icon. Tooltips show the signature and first
 * sentence of the documentation.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.widget.tree.ExpandCollapseToggleAction;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionCategory;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.graphics.IconRow;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.ui.widget.tree.UserObjectNodeObjectConverter;

/**
 * Displays the functions as a tree
 */
public class FunctionTree implements UiProvider {
	/**
	 * Field initialisers run in textual order; the selection source below needs this tree, so this
	 * field must stay first.
	 */
	private final KongaTree tree = createTree();
	private final TreeSelectionSource selSource = new TreeSelectionSource(this.tree);

	/**
	 * Makes the selection source report the Function user object of the selected node instead of
	 * the node itself.
	 */
	public FunctionTree() {
		this.selSource.setNodeObjectConverter(
				new UserObjectNodeObjectConverter(Function.class));
	}

	private KongaTree createTree() {
		KongaTree tree = new KongaTree(createModel());
		ScriptBuilderUtils.setTreeStyle(tree);
		tree.setCellRenderer(new Renderer(false));
		tree.setNodeToolTipGenerator(new ToolTipGenerator());
		tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
		return tree;
	}

	/**
	 * Root label is "Functions"; each category node starts without a parent and is added to the
	 * root only after its function nodes are counted.
	 */
	private KongaTreeModel createModel() {
		DefaultKongaTreeNode root = new DefaultKongaTreeNode("Functions", true);

		for (FunctionCategory category : (Iterable<FunctionCategory>) (Iterable) FunctionRegistry.getRegistry()
				.getCategories()) {
			CategoryNode categoryNode = new CategoryNode(null, category);
			for (Function function : (Iterable<Function>) (Iterable) category.getFunctions()) {
				// Hidden functions get no node, so a category holding only hidden functions is not
				// shown.
				if (function.isHidden()) {
					continue;
				}
				boolean hasWizard = FunctionRegistry.getRegistry().hasWizard(function);
				// The node is built against categoryNode and not kept here; the child count check
				// below is what decides whether the category is shown.
				new FunctionNode(categoryNode, function, hasWizard);
			}
			if (categoryNode.getChildCount() > 0) {
				root.addChild(categoryNode);
			}
		}
		return new DefaultKongaTreeModel(root);
	}

	public KongaTree getTree() {
		return this.tree;
	}

	/**
	 * Only BUSINESS_ANALYST turns on wizard icons; any other mode installs a renderer with the
	 * plain formula icon.
	 */
	public void setMode(ScriptBuilderMode mode) {
		boolean businessAnalyst = (mode == ScriptBuilderMode.BUSINESS_ANALYST);
		Renderer renderer = new Renderer(businessAnalyst);
		this.tree.setCellRenderer(renderer);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(new JScrollPane(this.tree));
	}

	@Override
	public void requestFocus() {
		this.tree.requestFocus(); 
	}

	/**
	 * Moves the selection only when nothing is selected, so an existing choice is kept.
	 */
	public void selectNext() {
		if (this.tree.getSelectionCount() == 0) {
			this.tree.selectNextRow();
		}
	}

	/**
	 * Each call builds a new action bound to this tree's selection; with makeDefault it also
	 * becomes the default action of the selection source, replacing an earlier default.
	 */
	public SelectionAction getFunctionAction(Receiver<Function> handler, Icon icon,
			String shortDescription, boolean makeDefault) {
		FunctionAction action = new FunctionAction(handler, icon,
				shortDescription);
		if (makeDefault)
			this.selSource.setDefaultAction(action);
		return action;
	}

	public ExpandCollapseToggleAction getExpansionToggleAction() {
		return new ExpandCollapseToggleAction(this.tree);
	}

	/**
	 * Category and root nodes keep the icons from DefaultTreeCellRenderer; only function nodes get
	 * the icons chosen here.
	 */
	private static class Renderer extends DefaultTreeCellRenderer {
		private final Icon withWizard;
		private final Icon withoutWizard;
		private final boolean doWizardRendering;

		public Renderer(boolean doWizardRendering) {
			this.doWizardRendering = doWizardRendering;
			if (doWizardRendering) {
				// An empty icon the size of the wand stands in its place, so formula icons line up
				// whether or not a function has a wizard.
				Icon emptyWizard = Empty.iconOfSameSize(ClientIcons.WAND_16);
				Icon curlyBrackets = Icons.FORMULA_ICON;
				this.withoutWizard = new IconRow(new Icon[]{emptyWizard, curlyBrackets});
				Icon wizard = ClientIcons.WAND_16;
				this.withWizard = new IconRow(new Icon[]{wizard, curlyBrackets});
			} else {
				this.withoutWizard = Icons.FORMULA_ICON;
				// Never shown in this mode, since the check on doWizardRendering sends every
				// function node to withoutWizard.
				this.withWizard = null;
			}
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded,
					leaf, row, hasFocus);

			if(value instanceof FunctionNode) {
				if (this.doWizardRendering && ((FunctionNode)value).hasWizard()) {
					setIcon(this.withWizard);
				} else {
					setIcon(this.withoutWizard);
				}
			}

			return this;
		}
	}

	private class FunctionAction
	extends AbstractSingleObjectSelectionAction<Function> {
		private final Receiver<Function> handler;

		public FunctionAction(Receiver<Function> handler, Icon icon,
				String shortDescription) {
			// The name passed to the superclass is null; the shortDescription below is set as
			// SHORT_DESCRIPTION.
			super(Function.class, null, icon);
			this.putValue(SHORT_DESCRIPTION, shortDescription);
			this.handler = handler;
			setSelectionSource(FunctionTree.this.selSource);
		}

		@Override
		protected void run(Function function, ActionEvent e) {
			// Gets the Function the selection source converted from the selected node.
			this.handler.handle(function);
		}
	}

	public static class CategoryNode extends DefaultKongaTreeNode {
		public CategoryNode(KongaTreeNode parent, FunctionCategory category) {
			super(parent, category, true);
		}

		public String getDisplayName() {
			return ((FunctionCategory) getUserObject()).getName();
		}
	}

	/**
	 * Holds the wizard flag taken from the registry when the model was built, so later registry
	 * changes do not update it.
	 */
	public static class FunctionNode extends DefaultKongaTreeNode {
		private final boolean hasWizard;
		
		public FunctionNode(CategoryNode parent, Function function,
				boolean hasWizard) {
			super(parent, function, false);
			this.hasWizard = hasWizard;
		}

		public String getDisplayName() {
			return getUserObject().getName();
		}

		@Override
		public Function getUserObject() {
			return (Function) super.getUserObject();
		}

		public boolean hasWizard() {
			return this.hasWizard;
		}
	}

	/**
	 * Non-function nodes get a null tooltip; function nodes get HTML built at a width of 400.
	 */
	private static class ToolTipGenerator implements com.google.common.base.Function<Object, String> {
		public String apply(Object value) {
			if (value instanceof FunctionNode) {
				Function f = ((FunctionNode) value).getUserObject();
				FunctionHelpHtml helpHtml = new FunctionHelpHtml(f);
				helpHtml.setWidth(400);
				return helpHtml.getSignatureAndFirstSentenceOfDocumentation();
			}
			return null;
		}
	}
}
