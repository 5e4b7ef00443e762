/*
 * Edits an LDAP structure by nesting an LDAP structure wizard inside a given wizard and waiting
 * for it to finish. The edit call schedules wizard setup on the event dispatch thread. It then
 * blocks the calling thread on a latch, which the wizard listener releases on completion, cancel
 * or failure. A completed wizard yields an edit that writes the new structure into a
 * transformation's input or output, depending on the side. Otherwise null is returned.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.EditorMemento;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.LdapStructure;

/**
 * Edits an LDAP structure as a Transformation sub-structure.
 */
public final class LdapStructureEditor implements StructureEditor {

	private final LdapStructure toEdit;
	private final SourceTarget sourceTarget;
	private final EntityExplorerSupport explorerSupport;
	
	public LdapStructureEditor(LdapStructure toEdit, SourceTarget sourceTarget, EntityExplorerSupport explorerSupport) {
		this.toEdit = toEdit;
		this.explorerSupport = explorerSupport;
		this.sourceTarget = sourceTarget;
	}

	@Override
	public EditedStructure edit(final Wizard wizard) {
		WizardCallback callback = new WizardCallback();

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				LdapStructureWizard ldapWizard = createLdapWizard();
				
				wizard.addNestedWizard(ldapWizard);
				ldapWizard.addWizardListener(callback);
				wizard.start();
			}
		});
				
		// Blocks until the callback's latch is released or the thread is interrupted, so nothing
		// is returned while the wizard is still running.
		return completeWizard(callback);
	}
		
	private EditedStructure completeWizard(WizardCallback callback) {
		final LdapStructure newStructure = callback.getNewStructure();
		if (newStructure != null) {
			return new EditedStructure() {
				@Override
				public void apply(Transformation transformation) {
					// The side comes from the editor's sourceTarget when apply runs: Source sets
					// the input structure, and any other value sets the output structure.
					if (isSourceEditor()) {
						transformation.setInputStructure(newStructure);
					} else {
						transformation.setOutputStructure(newStructure);
					}
				}};
		} else {
			return null;
		}
	}
	
	@Override
	public Object getInitialState(Transformation transformation) {
		return new Memento(transformation, sourceTarget);
	}

	@Override
	public void restoreInitialState(Object memento) {
		// Only mementos made by this class's getInitialState are accepted; anything else,
		// including null, throws IllegalArgumentException.
		if (memento instanceof Memento) {
			((Memento) memento).restore();
		} else {
			throw new IllegalArgumentException("Invalid memento");
		}
	}

	private LdapStructureWizard createLdapWizard() {
		LdapStructureWizard ldapWizard;
		if (isSourceEditor()) {
			ldapWizard = LdapStructureWizard.newSourceWizard(toEdit, explorerSupport);
		} else {
			ldapWizard = LdapStructureWizard.newTargetWizard(toEdit, explorerSupport);
		}
		return ldapWizard;
	}

	private boolean isSourceEditor() {
		return sourceTarget == SourceTarget.Source;
	}

	private static class WizardCallback implements WizardListener<LdapStructure> {

		/**
		 * A count of one: whichever of complete, cancel or fail comes first releases every waiter,
		 * and later calls leave the count at zero.
		 */
		private final CountDownLatch latch = new CountDownLatch(1);
		private LdapStructure newStructure;

		@Override
		public void wizardCompleted(LdapStructure newStructure) {
			this.newStructure = newStructure;
			latch.countDown();
		}

		public void wizardCancelled() {
			handleWizardCancelledOrFailed();
		}

		public void wizardFailed(Throwable e) {
			handleWizardCancelledOrFailed();
		}

		private void handleWizardCancelledOrFailed() {
			latch.countDown();
		}

		/* Blocks until wizard is completed and returns its data.
		 * @returns the new LdapStructure or null if canceled or an error occurred
		 */
		public LdapStructure getNewStructure() {
			try {
				latch.await();
				return newStructure;
			} catch (InterruptedException e) {
				// On interrupt, the interrupt flag is restored and null is returned, which edit
				// treats the same as a cancel.
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}
	
	private static final class Memento extends EditorMemento {

		public Memento(Transformation transformation, SourceTarget sourceTarget) {
			super(transformation, sourceTarget);
		}
	}
}
