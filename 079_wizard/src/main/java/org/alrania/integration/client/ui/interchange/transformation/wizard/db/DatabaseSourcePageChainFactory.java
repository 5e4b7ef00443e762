/*
 * Creates a fresh DatabasePageChain, fixed to the source side, for the wizard it is given.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.db;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.data.SourceTarget;

/**
 * Page chain factory for database source structure definition
 * pages.
 */
public final class DatabaseSourcePageChainFactory implements PageChainFactory {

	@Override
	public TransformationStructurePageChain createChain(TransformationWizard wizard) {
		// A new chain on each call keeps page state apart even though WizardTypes.DATABASE holds
		// one shared instance of this factory.
		return new DatabasePageChain(wizard, SourceTarget.Source);
	}
}
