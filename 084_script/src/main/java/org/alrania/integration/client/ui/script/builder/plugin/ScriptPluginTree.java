/*
 * Shows the provider's plugins in a single-selection tree and rebuilds the tree model whenever the
 * provider reports a change. The constructor registers a listener with the provider and builds the
 * model through TreeModelBuilder. It wraps the tree in a selection source whose converter yields
 * manifests only for plugin nodes, then installs the default action. While the root has no
 * children, the default action is replaced by one that calls provider.refresh. dispose removes the
 * listener, so the tree stops rebuilding once disposed.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.tree.TreeNode;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUtils;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeObjectConverter;
import org.alrania.ui.widget.tree.TreeSelectionSource;

/**
 * Tree which displays the available plugins.
 */
public final class ScriptPluginTree implements UiProvider, Disposable {

	/** Plugin provider. */
	private final ScriptPluginProvider provider;

	/** Listener to the plugin provider. */
	private final ProviderListener providerListener;

	/** The actual UI element. */
	private final KongaTree tree;

	/** Selection interface for the tree. */
	private final TreeSelectionSource selectionSource;

	/** The default selection action. */
	private SelectionAction defaultAction;

	/** Action to refresh the plugin list. */
	private final Action refreshAction;

	public ScriptPluginTree(ScriptPluginProvider provider) {
		this.provider = provider;

		// Listen to plugin provider events.
		this.providerListener = new ProviderListener();
		// The listener stays registered until dispose is called.
		provider.addListener(providerListener);

		// Create the tree UI and wrap it with a
		// convenient selection interface.
		this.tree = createTree();
		selectionSource = new TreeSelectionSource(tree);
		selectionSource.setNodeObjectConverter(new SelectionConverter());

		// Create the "refresh" action.
		this.refreshAction = new RefreshAction();

		// Initialize state of the default action.
		installDefaultAction();
	}

	private KongaTree createTree() {
		KongaTree tree = new KongaTree(createModel());

		ScriptBuilderUtils.setTreeStyle(tree);
		tree.setCellRenderer(new PluginTreeNodeRenderer());
		tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);

		return tree;
	}

	private KongaTreeModel createModel() {
		TreeModelBuilder modelBuilder = new TreeModelBuilder(provider);
		return modelBuilder.buildModel();
	}

	private void installDefaultAction() {
		SelectionAction action = getEffectiveDefaultAction();
		selectionSource.setDefaultAction(action);
	}

	private SelectionAction getEffectiveDefaultAction() {
		// The root has no children only when no server is connected, because TreeModelBuilder adds
		// a placeholder child when connected with zero plugins; in that case activating the tree
		// asks the provider to refresh.
		return isEmpty() ? new LoginActionWrapper() : defaultAction;
	}

	private boolean isEmpty() {
		return tree.getModel().getRoot().getChildCount() == 0;
	}

	public ScriptPluginProvider getProvider() {
		return provider;
	}

	public KongaTree getTree() {
		return tree;
	}

	public Action getRefreshAction() {
		return refreshAction;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		tree.asUiProvider().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		tree.requestFocusInWindow();
	}

	@Override
	public void dispose() {
		provider.removeListener(providerListener);
	}

	/**
	 * Returns the selected plugin or null if none is selected.
	 */
	public PipelinePluginManifest getSelectedPlugin() {
		List<KongaTreeNode> nodes = tree.getSelectedNodes();
		// Null unless exactly one node is selected and it is a plugin node, so the root or the
		// placeholder gives null.
		if (nodes.size() == 1) {
			KongaTreeNode node = nodes.get(0);
			if (node instanceof PluginTreeNode) {
				return ((PluginTreeNode) node).getUserObject();
			}
		}
		return null;
	}

	/**
	 * Sets the default action for the plugin tree.
	 */
	public void setDefaultAction(SelectionAction defaultAction) {
		// Reinstalling means the new action takes effect at once unless the tree is currently
		// empty.
		this.defaultAction = defaultAction;
		installDefaultAction();
	}

	/**
	 * Adds a selection action to the plugin tree.
	 */
	public void addSelectionAction(SelectionAction action) {
		action.setSelectionSource(selectionSource);
	}

	private static final class SelectionConverter implements NodeObjectConverter {

		@Override
		public TreeNode toNode(Object object) {
			// Every object maps to null here; this converter gives no object-to-node mapping.
			return null;
		}

		@Override
		public Object toObject(TreeNode node) {
			// The root and the placeholder map to null, so selection actions see no object for
			// them.
			return node instanceof PluginTreeNode ? ((PluginTreeNode) node).getUserObject() : null;
		}
	}

	private final class ProviderListener implements ScriptPluginProviderListener {

		@Override
		public void availablePluginsChanged() {
			updateTree();
		}

		private void updateTree() {
			// The model is built on the calling thread, under the provider lock held by
			// TreeModelBuilder; only the swap onto the tree runs on the event queue.
			final KongaTreeModel model = createModel();
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Row 0 is the root; its expansion is read before setModel and restored
					// afterwards.
					boolean isExpanded = tree.isExpanded(0);
					tree.setModel(model);
					if (isExpanded) {
						tree.expandRow(0);
					}

					// The new model may have turned the tree empty or non-empty, so the default
					// action is chosen again.
					installDefaultAction();
				}
			});
		}

		@Override
		public void serverConnectionChanged(ServerInfo server) {
			updateTree();
			// Refresh stays enabled only while a server is connected.
			ActionUtils.setEnabledSafely(refreshAction, server != null);
		}
	}

	private final class RefreshAction extends AbstractAction {

		public RefreshAction() {
			ActionDecorators.REFRESH.decorate(this);
			putValue(SHORT_DESCRIPTION, "Refreh the list of available plugins");
			// The initial enabled state follows the current server, matching what
			// serverConnectionChanged sets later.
			setEnabled(provider.getCurrentServer() != null);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Locks the provider, the same monitor TreeModelBuilder holds while reading the server
			// and the plugins.
			synchronized (provider) {
				if (provider.getCurrentServer() != null) {
					provider.refresh();
				}
			}
		}
	}

	private final class LoginActionWrapper extends AbstractSelectionAction {

		@Override
		public void actionPerformed(ActionEvent event) {
			// Unlike RefreshAction, this calls refresh directly, without checking for a server or
			// taking the provider lock.
			provider.refresh();
		}
	}
}
