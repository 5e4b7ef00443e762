/*
 * Lets the user pick auxiliary object classes for a class node and stores the choice in the model.
 * runOnNode disables the action and, through a BusyWorker tied to a wait service for the active
 * window, opens a source or target AuxiliaryClassSelector preloaded with the class's current
 * auxiliary OIDs. SelectorCallback receives the outcome. Each of its three paths re-enables the
 * action, and only completion writes the selected structures back to the model under the OID
 * captured when the selector opened.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import java.awt.Window;

import javax.swing.RootPaneContainer;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.BusyWorker;
import org.alrania.integration.client.ldap.ui.auxiliary.AuxiliaryClassSelector;
import org.alrania.integration.client.ldap.ui.auxiliary.AuxiliaryClassSelectorCallback;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.wait.WindowWaitService;

class SetAuxiliaryClassesAction extends AbstractClassNodeAction {

	private class SelectorCallback implements AuxiliaryClassSelectorCallback {

		/**
		 * Taken from the node when the selector opens; completed uses it to choose which model
		 * entry gets the selection.
		 */
		private final NumericOid classOid;

		public SelectorCallback(final ClassNameNode node) {
			this.classOid = node.getOid();
		}

		public void cancelled() {
			setEnabled(true);
		}

		public void completed(final ObjectClassStructure[] selected) {
			setEnabled(true);
			getModel().setAuxiliaryClasses(classOid, selected);
		}

		public void failed(final Exception exception) {
			setEnabled(true);
			ErrorLog.attention(SetAuxiliaryClassesAction.class,
					"An error occurred", exception);
		}
	}

	/**
	 * Passed unchanged to each selector this action opens.
	 */
	private LdapStructureServerCache ldapCache;

	public SetAuxiliaryClassesAction(final AttributeSelectionTree tree) {
		super(tree, PackageResources.Tree.SetAuxClasses.NAME);
		putValue(SHORT_DESCRIPTION, PackageResources.Tree.SetAuxClasses.TOOLTIP);
	}

	public void setLdapCache(final LdapStructureServerCache cache) {
		this.ldapCache = cache;
	}

	@Override
	protected void runOnNode(final ClassNameNode node) {
		// Stays disabled until the callback reports cancel, completion or failure, so this action
		// cannot open a second selector meanwhile.
		setEnabled(false);

		final WaitService waitService = getWaitService();
		BusyWorker worker = new BusyWorker(waitService, new Runnable() {
			public void run() {
				lanchAuxiliarySelector(node, waitService);
			}
		});
		worker.run();
	}

	private WaitService getWaitService() {
		Window window = UiUtils.getActiveWindow();
		WaitService waitService;
		if (window instanceof RootPaneContainer) {
			waitService = new WindowWaitService((RootPaneContainer) window);
		}
		else {
			waitService = WaitService.NONE;
		}
		return waitService;
	}

	private void lanchAuxiliarySelector(ClassNameNode node, WaitService waitService) {
		AttributeSelectionModel model = getModel();
		NumericOid[] classOids = model.getAuxiliaryClassesFor(node.getOid());
		AuxiliaryClassSelectorCallback callback = new SelectorCallback(node);
		AuxiliaryClassSelector selector =
				(model.getType() == SourceTarget.Source) ?
						AuxiliaryClassSelector.newAuxClassSelectorForSource()
					  : AuxiliaryClassSelector.newAuxClassSelectorForTarget();
		selector.setLdapCache(this.ldapCache);

		String title = node.getUserObject().getName();
		// Falls back to the OID text for an unnamed class so the selector always gets a title.
		if (title == null) {
			title = node.getOid().toString();
		}
		selector.select(model.getLocation(), title, classOids, callback, waitService);
	}
}
