/*
 * Each value is held in a named property, so listeners can follow changes to the location, the
 * available classes or the selection.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * A model used by the {@link ObjectClassSelectionUi} to manage the selection
 * of LDAP classes. The model consists of:
 * <ul>
 * <li>the selected LDAP location;
 * <li>the object classes in the location's namespace;
 * <li>the object classes currently selected.
 * </ul>
 */
final class ObjectClassSelectionModel extends AbstractPropertyBasedModel {

	static final String LOCATION = "location"; // [LdapLocation]
	static final String OBJECT_CLASSES = "classes"; // [ObjectClassDefinition[]]
	static final String SELECTED_CLASSES = "selected_classes"; // [List<ObjectClassDefinition>]
	static final String AUXILIARY_CLASSES = "auxiliary_classes";

	private final Property<LdapLocation> ldapLocation;
	private final Property<ObjectClassDefinition[]> objectClasses;
	private final Property<List<ObjectClassDefinition>> selectedClasses;

	public ObjectClassSelectionModel() {
		ldapLocation = newProperty(LOCATION);
		objectClasses = newProperty(OBJECT_CLASSES);
		selectedClasses = newProperty(SELECTED_CLASSES);
		// The selection starts as an empty list, so getSelectedClasses never needs its null branch
		// for a new model.
		selectedClasses.set(new ArrayList<ObjectClassDefinition>());
	}
	
	/**
	 * Returns null until a location is set; otherwise returns a snapshot of the location and the
	 * currently selected classes.
	 */
	public SelectedObjectClasses getSelection() {
		if (ldapLocation.isNull()) {
			return null;
		}
		List<ObjectClassDefinition> selectedClasses = getSelectedClasses();
		return new SelectedObjectClasses(ldapLocation.get(), selectedClasses.toArray(new ObjectClassDefinition[selectedClasses.size()]));
	}
	
	public void setLocation(LdapLocation location) {
		ldapLocation.set(location);
	}
	
	public LdapLocation getLocation() {
		return ldapLocation.get();
	}

	public void setObjectClasses(ObjectClassDefinition[] objectClassDefinitions) {
		objectClasses.set(objectClassDefinitions);
	}
	
	/**
	 * Callers get a copy, so changing the returned array never changes the model; a null or empty
	 * array both come back as an empty array.
	 */
	public ObjectClassDefinition[] getObjectClasses() {
		if (objectClasses.isNull()) {
			return new ObjectClassDefinition[0];
		}
		ObjectClassDefinition[] copy = objectClasses.get();
		if (copy.length == 0) {
			return copy;
		}
		ObjectClassDefinition[] classDefs = new ObjectClassDefinition[copy.length];
		System.arraycopy(copy, 0, classDefs, 0, copy.length);
		return classDefs;
	}

	/**
	 * A new list on every call, so editing it does not change the selection until it is passed
	 * back to a setter.
	 */
	public List<ObjectClassDefinition> getSelectedClasses() {
		if (selectedClasses.isNull()) {
			return Lists.newArrayList();
		}
		return Lists.newArrayList(selectedClasses.get());
	}
	
	/**
	 * Both setters store a fresh list built from the argument, so later changes to the caller's
	 * collection do not reach the model.
	 */
	public void setSelectedClasses(SelectedObjectClasses selectedClasses) {
		this.selectedClasses.set(
				Lists.newArrayList(selectedClasses.getClassDefinitions()));
	}

	public void setSelectedClasses(List<ObjectClassDefinition> selectedClasses) {
		this.selectedClasses.set(Lists.newArrayList(selectedClasses));
	}

}
