/*
 * Contract for a wizard input that lists the entities the wizard created and applies its settings
 * to a transformation or a Salesforce modifier.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceModifier;
import org.alrania.integration.data.entity.Transformation;

public interface RequestSource {

	Iterable<IntegrationEntity> getItemsCreatedByWizard();

	void applyTo(Transformation transformation);

	void applyTo(SalesforceModifier inputSource);
}
