/*
 * Exposes a wizard entity's Salesforce object as a searchable string property labelled "Salesforce
 * object", whose value is the object's local name.
 */
package com.alrania.integration.client.ui.sfdc.search;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.xml.ExpandedName;

public final class ObjectNameProperty extends AbstractSearchableProperty<String> {

	public ObjectNameProperty() {
		super("Salesforce object", String.class);
	}

	@Override
	public String getValue(IntegrationEntity wizardItem) {
		// The cast fails for entities that are not a SalesforceWizardEntity, and an entity with no
		// object gives an empty string rather than null.
		ExpandedName obj = ((SalesforceWizardEntity) wizardItem).getObject();
		return obj != null ? obj.getLocalName() : "";
	}

}
