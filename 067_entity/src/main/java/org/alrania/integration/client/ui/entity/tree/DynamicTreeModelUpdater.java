package org.alrania.integration.client.ui.entity.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Dynamic functionality for an integration entity tree model.
 */
public final class DynamicTreeModelUpdater implements Disposable {

	private final DynamicProjectTreeModel dynamicTreeModel;
	private final ProjectPropertyChangeSupport changeSupport;

	/**
	 * Creates a new updater.
	 *
	 * @param proj the project that these entities are being pulled from
	 * @param model the model to update
	 */
	public DynamicTreeModelUpdater(IntegrationProject proj, IntegrationEntityTreeModel model) {
		// A null entity type means entities of any type are tracked.
		this(proj, null, model);
	}

	/**
	 * Creates a new updater for entities of a given type.
	 *
	 * @param proj the project that these entities are being pulled from
	 * @param entityType the entity type to show, or null for any entities
	 * @param model the model to update
	 */
	public DynamicTreeModelUpdater(IntegrationProject proj, EntityType entityType, IntegrationEntityTreeModel model) {
		// The updater listens to the project's content changes through the dynamic model, and to
		// name changes through the property support.
		dynamicTreeModel = new DynamicProjectTreeModel();
		dynamicTreeModel.setProject(proj);
		dynamicTreeModel.setTreeModel(model);

		changeSupport = new ProjectPropertyChangeSupport(proj, entityType, false);
		// Only "Name" changes are handled; other properties never refresh a node.
		changeSupport.addPropertyChangeListener("Name", new NameChangeHandler());
	}

	//------------------------------------------------------------//

	public void dispose() {
		// Both the content listener and the property listener are detached, so the project no
		// longer updates the model.
		dynamicTreeModel.dispose();
		changeSupport.dispose();
	}

	//------------------------------------------------------------//

	private class NameChangeHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			updateNodeForEventSource(evt);
		}
		/**
		 * The refresh runs on the event thread. It only fires nodeChanged to model listeners and
		 * does not repaint. An event whose source is not an entity, or has no node in the model,
		 * is dropped.
		 */
		private void updateNodeForEventSource(final PropertyChangeEvent evt) {
			UiUtils.runOnEventThread(new Runnable() {
				@Override
    			public void run() {
					KongaTreeNode nodeToBeUpdated = findNodeForEventSource(evt);
					if (nodeToBeUpdated != null) {
						dynamicTreeModel.getTreeModel().nodeChanged(nodeToBeUpdated);
					}
				}
			});
		}
		private KongaTreeNode findNodeForEventSource(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			if (source instanceof IntegrationEntity) {
				return dynamicTreeModel.getTreeModel().findNodeForObject((IntegrationEntity) source);
			}
			return null;
		}
	}
}
