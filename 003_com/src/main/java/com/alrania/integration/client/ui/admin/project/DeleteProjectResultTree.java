/*
 * Renders deletion results as a tree with a hidden root and one expanded node per project. Beneath
 * each project node sits an error leaf if the deletion failed, followed by one leaf per warning.
 * Project names come from an immutable copy of the given map, with a placeholder plus the id for
 * unknown projects. Selection is exposed through a selection source whose converter turns message
 * leaves into their full message and other nodes into null; that is what listeners added through
 * addMessageSelectionListener receive. Leaves display text shortened with a limit of 100 but keep
 * the full text as their user object.
 */
package com.alrania.integration.client.ui.admin.project;

import com.google.common.collect.ImmutableMap;
import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeObjectConverter;
import org.alrania.ui.widget.tree.NodeStatus;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.util.string.StringLimiter;

final class DeleteProjectResultTree implements UiProvider {

	private final ImmutableMap<IntegrationProjectId, String> projectNames;
	private final KongaTree tree;
	private final TreeSelectionSource selectionSource;

	public DeleteProjectResultTree(Map<IntegrationProjectId, String> projects,
			Iterable<DeleteIntegrationProjectResult> results) {
		// The order here matters: the name copy must exist before createTree looks names up, and
		// the tree must exist before the selection source wraps it.
		this.projectNames = ImmutableMap.copyOf(projects);
		this.tree = createTree(results);
		this.selectionSource = createSelectionSource();
	}

	private KongaTree createTree(Iterable<DeleteIntegrationProjectResult> results) {
		KongaTreeModel model = buildModel(results);

		KongaTree result = new KongaTree(model);
		// The tree is expanded up front and the root hidden, so each project appears as a
		// top-level row with its messages already visible.
		result.expandAll();
		result.setRootVisible(false);
		result.setCellRenderer(new Renderer());
		return result;
	}

	private KongaTreeModel buildModel(Iterable<DeleteIntegrationProjectResult> results) {
		// The root's label is never displayed because the root is hidden.
		DefaultKongaTreeNode root = new DefaultKongaTreeNode("root", true);
		for (DeleteIntegrationProjectResult result : results) {
			createProjectNode(root, result);
		}
		return new DefaultKongaTreeModel(root);
	}

	@SuppressWarnings("unchecked")
	private void createProjectNode(KongaTreeNode root, DeleteIntegrationProjectResult result) {
		// For example, an id missing from the map yields a label made of the NoName resource text
		// in brackets, followed by "[ID = ...]" with the id's toString.
		String projectName = projectNames.get(result.getProjectId());
		if (projectName == null) {
			projectName = "["
					+ EnterpriseAdminResources.getString("DeleteProjects.NoName")
					+ "] [ID = "
					+ result.getProjectId().toString() + "]";
		}

		ProjectNode projectNode = new ProjectNode(root, projectName);

		// The error node is added first, so a failed project lists its error above its warnings.
		if (!result.success()) {
			MessageNode.newErrorNode(projectNode, result.getError());
		}
		// The raw double cast lets the warnings list be iterated as strings; the unchecked warning
		// it raises is suppressed on this method.
		for (String warning : (List<String>) (List) result.getWarnings()) {
			MessageNode.newWarningNode(projectNode, warning);
		}
	}

	private TreeSelectionSource createSelectionSource() {
		TreeSelectionSource result = new TreeSelectionSource(tree);
		result.setNodeObjectConverter(new NodeObjectConverter.Adapter() {
			@Override
			public Object toObject(TreeNode node) {
				// Only message leaves map to a selectable object; project nodes and the root give
				// null.
				return node instanceof MessageNode ? ((MessageNode) node).getMessage() : null;
			}
		});
		return result;
	}

	public void addMessageSelectionListener(SelectionListener listener) {
		selectionSource.addSelectionListener(listener);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		tree.asUiProvider().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		tree.requestFocusInWindow();

		KongaTreeNode root = tree.getModel().getRoot();
		// Selects the first project row only when there is at least one result.
		if (root.getChildCount() > 0) {
			tree.makeNodeSelected(root.getChildAt(0), false);
		}
	}

	/**
	 * Lets the default renderer apply selection and focus styling first, then replaces its text
	 * and icon with the node's display name and closed-state icon.
	 */
	private static final class Renderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			KongaTreeNode node = (KongaTreeNode) value;
			setText(node.getDisplayName());
			setIcon(node.getNodeIcon(NodeStatus.CLOSED));
			return this;
		}
	}

	/**
	 * Project nodes allow children and show the small project entity icon whatever the node
	 * status.
	 */
	private static final class ProjectNode extends DefaultKongaTreeNode {

		public ProjectNode(KongaTreeNode parent, String projectName) {
			super(parent, projectName, true);
		}

		@Override
		public Icon getNodeIcon(NodeStatus status) {
			return EntityIcons.forType(EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL);
		}
	}

	/**
	 * A leaf holding one error or warning. The full message is the user object, returned by
	 * getMessage and toString, while the shortened form is what the renderer displays.
	 */
	private static final class MessageNode extends DefaultKongaTreeNode {

		public static MessageNode newErrorNode(ProjectNode parent, String message) {
			return new MessageNode(parent, message, CommonIcons.ERROR_16);
		}

		public static MessageNode newWarningNode(ProjectNode parent, String message) {
			return new MessageNode(parent, message, CommonIcons.WARNING_16);
		}

		private final String display;
		private final Icon icon;

		private MessageNode(ProjectNode parent, String message, Icon icon) {
			super(parent, message, false);
			this.icon = icon;
			this.display = new StringLimiter(message).getLimitedString(100);
		}

		public String getMessage() {
			return (String) getUserObject();
		}

		@Override
		public Icon getNodeIcon(NodeStatus status) {
			return icon;
		}

		@Override
		public String getDisplayName() {
			return display;
		}

		@Override
		public String toString() {
			return getMessage();
		}
	}
}
