/*
 * A script builder section that shows the plugin tree in a panel, with toolbar buttons for insert,
 * view manifest and refresh. The insert action is the tree's default action and sends a plugin
 * insertion token to the receiver given by setReceiver. The view action opens the manifest viewer
 * later on the event queue. The section also contributes a RunPlugin argument suggestion over the
 * tree's provider. dispose forwards to the tree so that it unregisters from the provider.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.plugin.ui.pipeline.PipelinePluginInfoDialogViewer;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.FunctionArgumentSuggestions;
import org.alrania.integration.client.ui.script.builder.InsertionToken;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderMode;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSection;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreference;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.button.KongaButton;

public final class ScriptPluginTreePanel extends TreePanel implements ScriptBuilderSection {

	private final ScriptPluginTree tree;
	/**
	 * Placeholder receiver until setReceiver runs; setReceiver rejects null.
	 */
	private Receiver<InsertionToken> receiver = NoReceiver.create();

	private final SelectionAction transferAction;
	private final SelectionAction viewManifestAction;

	public ScriptPluginTreePanel(ScriptPluginTree tree) {
		super(createTitle(), tree.getTree());
		this.tree = tree;

		this.transferAction = new TransferAction();
		this.viewManifestAction = new ViewManifestAction();

		// Activating a plugin node inserts it, unless the tree is empty, in which case
		// ScriptPluginTree installs its refresh wrapper instead.
		tree.setDefaultAction(transferAction);
		// Binds the view action to the tree's selection source so it follows the selected plugin.
		tree.addSelectionAction(viewManifestAction);

		// The root is shown because its label carries the server name or the hint to connect.
		super.setRootVisible(true);
	}

	private static String createTitle() {
		// Under the tabs layout the panel gets no title of its own; any other layout titles it
		// "Plugins".
		boolean tabbed = LayoutTypePreference.get() == LayoutType.TABS;
		return tabbed ? null : "Plugins";
	}

	@Override
	public Title getTitleDecoration() {
		// As with "&Test" in the tabbed layout, the ampersand marks "u" as the mnemonic.
		return new Title("Pl&ugins", ClientIcons.PLUGIN_16);
	}

	@Override
	public void collectArgumentSuggestions(FunctionArgumentSuggestions suggestions) {
		// The suggestion shares the tree's provider, so RunPlugin completions list the same
		// plugins as the tree.
		suggestions.addSuggestion(new PluginArgumentSuggestion(tree.getProvider()));
	}

	@Override
	public void setReceiver(Receiver<InsertionToken> receiver) {
		this.receiver = Preconditions.checkNotNull(receiver);
	}

	@Override
	public void setMode(ScriptBuilderMode mode) {
		// Nothing to do.
	}

	/**
	 * Button order on the toolbar is insert, view manifest, then refresh.
	 */
	protected JButton[] getToolBarButtons() {
		return new JButton[] {
			KongaButton.forToolbar(transferAction),
			KongaButton.forToolbar(viewManifestAction),
			KongaButton.forToolbar(tree.getRefreshAction())
		};
	}

	@Override
	public void dispose() {
		tree.dispose();
	}

	/**
	 * Inserts the selected plugin into the script.
	 */
	private final class TransferAction extends AbstractSingleObjectSelectionAction<PipelinePluginManifest> {

		public TransferAction() {
			super(PipelinePluginManifest.class, null, Icons.getPreferredTransferIcon());
			putValue(SHORT_DESCRIPTION, "Insert the selected plugin into the script");
		}

		@Override
		protected void run(PipelinePluginManifest plugin, ActionEvent event) {
			// The receiver gets the plugin wrapped in an insertion token, not text, so it decides
			// how to place it in the script.
			receiver.handle(new InsertionToken.Plugin(plugin));
		}
	}

	/**
	 * Opens a viewer with the manifest of the selected plugin.
	 */
	private static final class ViewManifestAction extends AbstractSingleObjectSelectionAction<PipelinePluginManifest> {

		public ViewManifestAction() {
			super(PipelinePluginManifest.class);
			ActionDecorators.VIEW_DETAILS.decorate(this);
			putValue(SHORT_DESCRIPTION, "View the plugin manifest for the selected plugin");
		}

		@Override
		protected void run(final PipelinePluginManifest plugin, ActionEvent event) {
			// The viewer is opened later on the event queue rather than inside the action call.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openManifestViewer(plugin);
				}
			});
		}

		private void openManifestViewer(PipelinePluginManifest plugin) {
			new PipelinePluginInfoDialogViewer().view(plugin);
		}
	}
}
