/*
 * Holds the object classes chosen for review, and the attribute tree model built from them, as two
 * observable properties. Setting the classes submits a background job that reads the matching
 * structures through the LDAP cache and then replaces the tree model. The previous model's state
 * is carried over through its memento. The tree model starts as an empty model for the given side,
 * so it is never null.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.client.ldap.ui.SelectedObjectStructures;
import org.alrania.integration.client.ui.structure.editor.ldap.tree.AttributeSelectionModel;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

final class ClassStructureReviewModel extends AbstractPropertyBasedModel {

	/**
	 * Names of the properties fired on change; ClassStructureReviewUi compares event names against
	 * these.
	 */
	static final String CLASSES = "classes";
	static final String TREEMODEL = "treeModel";

	private final SourceTarget type;
	private final Property<SelectedObjectClasses> classes;
	private final Property<AttributeSelectionModel> treeModel;
	
	private final LdapStructure ldapStructure;
	private final LdapStructureServerCache ldapCache;
	
	public ClassStructureReviewModel(
			SourceTarget type, LdapStructure ldapStructure, LdapStructureServerCache ldapCache) {
		this.ldapStructure = ldapStructure;
		this.ldapCache = ldapCache;
		this.type = type;
		classes = newProperty(CLASSES);
		treeModel = newProperty(TREEMODEL, createEmptyModel(type));
	}
	
	private AttributeSelectionModel createEmptyModel(SourceTarget target) {
		return new AttributeSelectionModel(target, ldapCache);
	}
	
	public LdapStructureServerCache getLdapCache() {
		return ldapCache;
	}
	
	/**
	 * Null is rejected. The structure load runs asynchronously, so the tree model has not been
	 * updated yet when this returns.
	 */
	public void setSelectedClasses(SelectedObjectClasses classes) {
		Preconditions.checkNotNull(classes, "classes");
		
		this.classes.set(classes);
		loadModelStructures();
	}
	
	public SelectedObjectClasses getSelectedClasses() {
		return classes.get();
	}
	
	/**
	 * Requires that selected classes were set earlier, because the new tree model takes its LDAP
	 * location from them.
	 */
	public void setSelectedStructures(SelectedObjectStructures structures) {
		ApplicationUiUtils.logIfOnEDT(getClass(), "setSelectedStructures");
		Preconditions.checkNotNull(structures, "structures");
		updateTreeModel(structures);
	}

	private void updateTreeModel(SelectedObjectStructures structures) {
		// The old model's memento is captured before the model is replaced and restored into the
		// new one, so the tree model's state survives reloads.
		Object memento = treeModel.get().getMemento();
		
		AttributeSelectionModel model = new AttributeSelectionModel(
				classes.get().getLdapLocation(),
				type,
				structures,
				ldapStructure,
				ldapCache);
		model.restore(memento);
		treeModel.set(model);
	}
	
	public AttributeSelectionModel getTreeModel() {
		return treeModel.get();
	}
	
	private void loadModelStructures() {
		assert !classes.isNull() : "loadModelStructures() may not be called without class names";
		
		StructureLoader loader = new StructureLoader(classes.get());
		Application.getWorker().submitForParallel(loader);
	}
	
	private final class StructureLoader implements Runnable {

		/**
		 * Snapshot taken at submission time, so a later setSelectedClasses does not change what
		 * this job reads. The LDAP location, however, comes from the current property when the
		 * result is applied.
		 */
		private final SelectedObjectClasses classes;
		
		public StructureLoader(SelectedObjectClasses classes) {
			this.classes = classes;
		}

		@Override
		public void run() {
			SelectedObjectStructures structures = readStructures();
			setSelectedStructures(structures);
		}

		private SelectedObjectStructures readStructures() {
			ModelStructuresReader reader = new ModelStructuresReader();
			return reader.getModelStructures(classes, ldapCache);
		}		
	}	
}
