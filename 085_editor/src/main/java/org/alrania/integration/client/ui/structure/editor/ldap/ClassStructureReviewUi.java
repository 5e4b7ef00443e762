/*
 * Builds the review page's content: an attribute selection tree bound to the model's tree model,
 * plus a refresh action. A property listener on the model enables refresh once classes are
 * selected, and swaps the tree's model whenever the model publishes a new one. Refresh reloads the
 * structures through a StructureCacheRefresher, which hands them back to the action as a Receiver.
 * The action then passes them to the model.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.client.ldap.ui.SelectedObjectStructures;
import org.alrania.integration.client.ui.structure.editor.ldap.tree.AttributeSelectionTree;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;

final class ClassStructureReviewUi implements UiProvider {

	private final ClassStructureReviewPage page;
	private final ClassStructureReviewModel model;
	
	private final Action refreshAction;
	private final AttributeSelectionTree structureTree;
	
	public ClassStructureReviewUi(ClassStructureReviewPage page, ClassStructureReviewModel model) {
		this.page = page;
		this.model = model;
		
		refreshAction = new RefreshStructuresAction();
		model.addPropertyChangeListener(new ModelListener());

		// The tree starts with the model's tree model as it is at this point, and later follows
		// TREEMODEL events.
		structureTree = new AttributeSelectionTree(
				model.getTreeModel(),
				PackageResources.Wizard.StructureReviewer.TREE_TITLE);
		structureTree.setLdapCache(model.getLdapCache());
		structureTree.setRefreshAction(refreshAction);
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		structureTree.requestFocus();
	}
	
	public void applyTo(LdapStructure structure) {
		structureTree.applyTo(structure);
	}

	private class ModelListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
		      String propertyName = event.getPropertyName();
		      
		      if (ClassStructureReviewModel.CLASSES.equals(propertyName)) {
		    	  // A null new value disables refresh, so refresh is offered only while classes
		    	  // exist.
		    	  refreshAction.setEnabled(event.getNewValue() != null);
		      } else if (ClassStructureReviewModel.TREEMODEL.equals(propertyName)) {
		    	  structureTree.setModel(model.getTreeModel());
		      }
		}
	}
	
	private class RefreshStructuresAction extends AbstractAction implements Receiver<SelectedObjectStructures> {
		
		public RefreshStructuresAction() {
			ActionDecorators.REFRESH.decorate(this);
			// Starts disabled, because there are no selected classes until the model fires
			// CLASSES.
			setEnabled(false);
		}
		
		@Override
		public void handle(SelectedObjectStructures newStructures) {
			// Goes through the model, which keeps the tree state through the memento and fires
			// TREEMODEL so the tree is rebound.
			model.setSelectedStructures(newStructures);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The refresh itself runs in a later event dispatch task, not inside the action
			// callback.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}

		private void refresh() {
			SelectedObjectClasses selectedClasses = model.getSelectedClasses();
			// Covers the case where no classes have been selected yet.
			if (selectedClasses == null) {
				return;
			}

			StructureCacheRefresher refresher =
					new StructureCacheRefresher(model.getLdapCache(), page.getWaitService());
			refresher.refresh(selectedClasses, this);
		}
	}
	
	private class Layout {
		private final OneColumnPanel col;
		
		public Layout() {
			col = new OneColumnPanel()
				.withInsets(0, 5, 5, 5)
				.fillOut(structureTree);
		}
		
		public void decorate(UiCanvas canvas) {
			canvas.display(BorderLayoutBuilder.fillWith(col.deeplyNonOpaque()));
		}
	}
}
