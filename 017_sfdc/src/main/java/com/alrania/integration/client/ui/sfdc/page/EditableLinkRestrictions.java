/*
 * Decides which entities a source or target link may offer, and whether it may create new ones,
 * from the transformation attached to a wizard item. The transformation's structure type, or Text
 * for a bulk-load item with none, selects one of three results: all file-based location types, a
 * single compatible location type, or no choice at all. Each result carries a filter for the tree
 * and, when creation is allowed, a callback that makes a new entity of the right kind.
 */
package com.alrania.integration.client.ui.sfdc.page;

import java.util.EnumSet;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.wizard.NewFileLocationCallback;
import org.alrania.integration.client.ui.entity.wizard.NewLocatableCallback;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.structure.DataStructureType;

/**
 * Describes a given link's availability and limitations.
 */
public final class EditableLinkRestrictions {

	/**
	 * Creates the restrictions for the source link of the given item.
	 */
	public static EditableLinkRestrictions forSource(WizardItemBrowser browser){
		// The request transformation's input structure decides. With no transformation, a
		// bulk-load item is treated as Text and any other item gets no choice.
		Transformation transf = browser.getRequestTransformation();
		if (transf != null)
			return forStructureType(transf.getInputStructure().getStructureType());
		else if (isBulkLoad(browser))
			return forStructureType(DataStructureType.Text);
		else
			return notEditable();
	}

	private static EditableLinkRestrictions forStructureType(DataStructureType s){
		if (s.isFileBased())
			return fileBased();
		else
			return notFileBased(s);
	}

	private static EditableLinkRestrictions fileBased(){
		LocatableFilter filter = new LocatableFilter(DataLocationType.getFileBasedTypes());
		NewFileLocationCallback callback = new NewFileLocationCallback();
		return new EditableLinkRestrictions(filter, callback);
	}

	private static EditableLinkRestrictions notFileBased(DataStructureType s){
		EnumSet<DataLocationType> types = s.getCompatibleLocationTypes();
		// Exactly one compatible location type yields a filter and a creation callback for that
		// type; zero, two or more yield a link that rejects every entity.
		if (types.size() == 1)
			return forLocationType(types.iterator().next());
		else
			return notEditable();
	}

	private static EditableLinkRestrictions forLocationType(DataLocationType type){
		LocatableFilter filter = new LocatableFilter(type);
		NewLocatableCallback callback = new NewLocatableCallback(type);
		return new EditableLinkRestrictions(filter, callback);
	}

	private static boolean isBulkLoad(WizardItemBrowser browser){
		return (browser.getWizardItem() instanceof SalesforceBulkLoad);
	}

	private static EditableLinkRestrictions notEditable(){
		// The null callback is what makes isEditable return false.
		return new EditableLinkRestrictions(EntityFilter.REJECT_ALL, null);
	}

	/**
	 * Creates the restrictions for the target link of the given item.
	 */
	public static EditableLinkRestrictions forTarget(WizardItemBrowser browser){
		Transformation transf = browser.getResponseTransformation();
		// Pass-through is checked first, so it always yields the file-based rules and its output
		// structure is never read.
		if (transf == SystemTransformation.PASS_THROUGH)
			return fileBased();
		else if (transf != null)
			return forStructureType(transf.getOutputStructure().getStructureType());
		else if (isBulkLoad(browser))
			return forStructureType(DataStructureType.Text);
		else
			return notEditable();
	}

	public EditableLinkRestrictions(EntityFilter filter, UiEntityFactoryCallback callback) {
		this.filter = filter;
		this.newEntityCallback = callback;
	}

	public EntityFilter getFilter() {
		return filter;
	}

	public UiEntityFactoryCallback getNewEntityCallback() {
		return newEntityCallback;
	}

	/**
	 * True iff this link may be edited (as opposed to viewed).
	 */
	public boolean isEditable(){
		// Editability rests on the callback alone, so a link built with a permissive filter but a
		// null callback still reports false.
		return newEntityCallback != null;
	}

	private final EntityFilter filter;
	private final UiEntityFactoryCallback newEntityCallback;

}
