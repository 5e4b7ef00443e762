/*
 * Drives the database structure pages for one side of a transformation by building a
 * DatabaseStructureWizardPageChain and forwarding navigation calls to it. That chain starts from
 * the existing source or target entity when the transformation's id resolves to one, and otherwise
 * from the wizard's entity explorer support. applyTo copies the defined structure and its id back
 * into the transformation. Only a source chain reacts to the nature of the opposing side.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.db;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.system.ThreeValuedBool;

/**
 * Page chain for database source or target structure definition.
 */
final class DatabasePageChain implements TransformationStructurePageChain {

	/**
	 * Fixed at construction; decides which side applyTo writes and whether
	 * setOpposingStructureNature has any effect.
	 */
	private final SourceTarget sourceTarget;
	private final DatabaseStructureWizardPageChain pages;

	public DatabasePageChain(
			TransformationWizard wizard,
			SourceTarget sourceTarget) {

		this.sourceTarget = sourceTarget;
		// Built once, so every page returned by the navigation methods comes from this single
		// chain.
		this.pages = createPages(wizard, sourceTarget);
	}

	private DatabaseStructureWizardPageChain createPages(
			TransformationWizard wizard,
			SourceTarget sourceTarget) {

		final Transformation transformation = wizard.getTransformation();
		final IntegrationEntityLookup itemLookup = wizard.getItemLookup();
		
		switch (sourceTarget) {

		case Source:
			final Source source = itemLookup.getEntity(transformation.getSourceId(), Source.class);
			// When getEntity returns null the case breaks, and the explorer-based chain below is
			// built instead of failing.
			if (source != null)
				return new DatabaseStructureWizardPageChain(wizard, source);
			break;

		case Target:
			final Target target = itemLookup.getEntity(transformation.getTargetId(), Target.class);
			if (target != null)
				return new DatabaseStructureWizardPageChain(wizard, target);
			break;

		// Any other SourceTarget value throws; a null sourceTarget throws NullPointerException at
		// the switch instead.
		default:
			throw new RuntimeException();
		}

		final EntityExplorerSupport entityExplorerSupport = wizard.getEntityExplorerSupport();
		return new DatabaseStructureWizardPageChain(wizard, entityExplorerSupport, sourceTarget);
	}

	@Override
	public WizardPage getFirstPage() {
		return pages.getFirstPage();
	}

	@Override
	public WizardPage getLastPage() {
		return pages.getLastPage();
	}

	@Override
	public WizardPage getNextPage(WizardPage page) {
		return pages.getNextPage(page);
	}

	@Override
	public WizardPage getPreviousPage(WizardPage page) {
		return pages.getPreviousPage(page);
	}

	@Override
	public boolean hasNextPage(WizardPage page) {
		return pages.hasNextPage(page);
	}

	public boolean hasPreviousPage(WizardPage page) {
		return pages.hasPreviousPage(page);
	}

	@Override
	public void applyTo(Transformation transformation)
			throws WizardPageException {

		// Read before any setter runs, so if getDefinedStructure throws the transformation is left
		// unchanged.
		final DatabaseStructure structure = pages.getDefinedStructure();
		if (sourceTarget == SourceTarget.Source) {
			transformation.setInputStructure(structure);
			// The id is taken from the defined structure, so it can differ from the id used to
			// look up the entity in createPages.
			transformation.setSourceId(structure.getSourceId());
		} else {
			transformation.setOutputStructure(structure);
			transformation.setTargetId(structure.getTargetId());
			// Insert mode is applied only after the output structure and target id are already set
			// on the transformation.
			pages.applyInsertMode(transformation);
		}
	}

	public boolean canFinish(WizardPage page) {
		return pages.canFinish(page);
	}

	@Override
	public void setOpposingStructureNature(WizardType.Nature sourceOrTargetNature) {

		// Target chains ignore the opposing nature. For a source chain, HIERARCHICAL maps to
		// FALSE, FLAT to TRUE and FLAT_OR_HIERARCHICAL to MAYBE.
		if (sourceTarget == SourceTarget.Source) {
			
			ThreeValuedBool updateSourceTableAvailable;
			switch (sourceOrTargetNature) {
			case FLAT:
				updateSourceTableAvailable = ThreeValuedBool.TRUE;
				break;
			case HIERARCHICAL:
				updateSourceTableAvailable = ThreeValuedBool.FALSE;
				break;
			case FLAT_OR_HIERARCHICAL:
				updateSourceTableAvailable = ThreeValuedBool.MAYBE;
				break;
			default:
				throw new RuntimeException("Unexpected nature: " + sourceOrTargetNature);
			}			
			pages.setUpdateSourceTableAvailable(updateSourceTableAvailable);
		}
	}
}
