/*
 * Creates a fresh DatabasePageChain, fixed to the target side, for the wizard it is given.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.db;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.data.SourceTarget;

/**
 * Page chain factory for database target structure definition pages.
 */
public final class DatabaseTargetPageChainFactory implements PageChainFactory {

	@Override
	public TransformationStructurePageChain createChain(TransformationWizard wizard) {
		// The target side makes applyTo write the output structure and insert mode, and ignores
		// the opposing structure nature.
		return new DatabasePageChain(wizard, SourceTarget.Target);
	}
}
