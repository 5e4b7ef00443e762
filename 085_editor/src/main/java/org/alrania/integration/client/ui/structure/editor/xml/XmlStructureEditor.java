/*
 * Runs the XML structure wizard nested inside a given wizard and returns the structure it
 * produced. edit starts the wizard through UiThreadSupplier. It then blocks the calling thread on
 * a one-shot latch, which the wizard listener releases on completion, cancellation or failure, and
 * finally reads the created structure from the wizard. The EDI flag set by useForEdi is read only
 * when the wizard is created, so it must be set before edit. Mementos from getInitialState are the
 * only objects restoreInitialState accepts.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import com.google.common.base.Supplier;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.EditorMemento;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizard;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.ui.UiThreadSupplier;

public final class XmlStructureEditor implements StructureEditor {
	
	/**
	 * Private marker type that lets restoreInitialState tell its own mementos from any other
	 * object.
	 */
	private static final class Memento extends EditorMemento {
		public Memento(Transformation transformation, SourceTarget sourceTarget) {
			super(transformation, sourceTarget);
		}
	}

	private final XmlStructure toEdit;
	private final XsdFileStore xsdFileStore;
	private final SourceTarget sourceTarget;
	private boolean isEdi;

	public XmlStructureEditor(XmlStructure toEdit, XsdFileStore xsdFileStore,
			SourceTarget sourceTarget) {

		this.toEdit = toEdit;
		this.xsdFileStore = xsdFileStore;
		this.sourceTarget = sourceTarget;
	}

	public void useForEdi() {
		isEdi = true;
	}

	@Override
	public EditedStructure edit(final Wizard wizard) {
		WizardCallback callback = new WizardCallback();
		XmlStructureWizard structureWizard = startWizard(wizard, callback);
		return completeWizard(structureWizard, callback);
	}

	private XmlStructureWizard startWizard(final Wizard wizard, final WizardCallback callback) {
		// The wizard is built, given the listener, nested and started inside one supplier call;
		// the listener is attached before start so the wizard's outcome reaches the latch.
		return UiThreadSupplier.call(new Supplier<XmlStructureWizard>() { public XmlStructureWizard get() {
			XmlStructureWizard structureWizard = createStructureWizard(wizard, toEdit);
			structureWizard.addWizardListener(callback);
			wizard.addNestedWizard(structureWizard);
			wizard.start();
		    return structureWizard;
		}});
	}

	private XmlStructureWizard createStructureWizard(Wizard wizard, XmlStructure toEdit) {
		XmlStructureWizard structureWizard = new XmlStructureWizard(wizard, toEdit, sourceTarget, xsdFileStore);
		if (isEdi) {
			structureWizard.useForEdi();
		}
		return structureWizard;
	}

	@Override
	public Object getInitialState(Transformation transformation) {
		return new Memento(transformation, sourceTarget);
	}

	@Override
	public void restoreInitialState(Object initialState) {
		// Anything that is not a Memento, null included since instanceof is false for null, raises
		// IllegalArgumentException.
		if (initialState instanceof Memento) {
			((Memento) initialState).restore();
		} else {
			throw new IllegalArgumentException("Invalid memento");
		}
	}

	private EditedStructure completeWizard(XmlStructureWizard wizard, WizardCallback callback) {
		callback.waitUntilDone();
		// A set interrupt flag means the wait ended early, so the wizard's result is not read.
		if (!Thread.currentThread().isInterrupted()) {
			final XmlStructure createdStructure = wizard.getCreatedStructure();
			// The check is by identity: a null result, or the very object passed in as toEdit,
			// counts as no change and yields null.
			if (createdStructure != null && createdStructure != toEdit) {
				return new EditedStructureImpl(createdStructure);
			}
		}
		return null;
	}

	/**
	 * The latch has a count of one, so the first listener event releases the waiter and later
	 * countDown calls have no effect. The structure passed to wizardCompleted is ignored, because
	 * completeWizard reads it from the wizard.
	 */
	private static class WizardCallback implements WizardListener<XmlStructure> {

		private final CountDownLatch latch;

		public WizardCallback() {
			latch = new CountDownLatch(1);
		}

		@Override
		public void wizardCompleted(XmlStructure createdStructure) {
			latch.countDown();
		}

		public void wizardCancelled() {
			latch.countDown();
		}

		public void wizardFailed(Throwable failure) {
			latch.countDown();
		}

		public void waitUntilDone() {
			try {
				latch.await();
			} catch (InterruptedException e) {
				// Restores the interrupt status that await cleared, so completeWizard can detect
				// it.
				Thread.currentThread().interrupt();
			}
		}
	}

	private class EditedStructureImpl implements EditedStructure {
		private final XmlStructure xmlStruct;

		public EditedStructureImpl(XmlStructure xmlStruct) {

			this.xmlStruct = xmlStruct;
		}

		@Override
		public void apply(Transformation transformation) {
			// Source sets the input structure; any other SourceTarget sets the output structure.
			if (sourceTarget == SourceTarget.Source) {
				transformation.setInputStructure(xmlStruct);
			} else {
				transformation.setOutputStructure(xmlStruct);
			}
		}
	}
}
