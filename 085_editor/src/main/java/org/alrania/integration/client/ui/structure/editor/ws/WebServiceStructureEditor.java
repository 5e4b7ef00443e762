/*
 * Lets the user replace a web service request or response structure of a transformation by
 * choosing another web service call in a nested entity selection wizard. Unlike the text editor,
 * the wizard is built and started through UiThreadSupplier, which hands the wizard object back to
 * the caller; the callback only releases a latch, and edit reads the choice from the wizard
 * afterwards. The kind of structure being edited decides whether the chosen call's request or
 * response structure is used, and sourceTarget decides the side written. The memento holds only
 * base state, since no call id is written to the transformation.
 */
package org.alrania.integration.client.ui.structure.editor.ws;

import com.google.common.base.Supplier;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionWizard;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.EditorMemento;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.WebServiceStructure;
import org.alrania.ui.UiThreadSupplier;

public final class WebServiceStructureEditor implements StructureEditor {

    private final WebServiceStructure toEdit;
    private final SourceTarget sourceTarget;
    private final EntityExplorerSupport explorerSupport;

    public WebServiceStructureEditor(WebServiceStructure toEdit,
            SourceTarget sourceTarget, EntityExplorerSupport explorerSupport) {
        this.toEdit = toEdit;
        this.explorerSupport = explorerSupport;
        this.sourceTarget = sourceTarget;
    }

    @Override
    public EditedStructure edit(Wizard wizard) {
        //
        // Start the entity selection wizard on the UI thread
        //
        WizardCallback callback = new WizardCallback();
        EntitySelectionWizard<WebServiceCall> selectionWizard = startWizard(
                wizard, callback);
        //
        // Wait for the entity selection wizard to complete.
        //
        callback.waitUntilDone();
        // waitUntilDone swallows InterruptedException but re-sets the flag; this check turns that
        // into a null result instead of reading an unfinished selection.
        if (Thread.currentThread().isInterrupted())
            return null;

        WebServiceCall selectedEntity = selectionWizard.getSelectedEntity();
        // Choosing the call the structure already comes from counts as no change; the comparison
        // is by id, so a different object for the same call is also no change.
        if ((selectedEntity == null)
                || selectedEntity.getID().equals(toEdit.getFunctionCallId()))
            return null;

        return new EditedStructureImpl(selectedEntity);
    }

    private EntitySelectionWizard<WebServiceCall> startWizard(final Wizard wizard,
            final WizardCallback callback) {
        // The supplier registers the listener before calling start, so the completion signal
        // cannot fire before anyone is listening.
        return UiThreadSupplier
                .call(new Supplier<EntitySelectionWizard<WebServiceCall>>() {

                    @Override
                    public EntitySelectionWizard<WebServiceCall> get() {
                        EntitySelectionWizard<WebServiceCall> selectionWizard = createSelectionWizard();
                        selectionWizard.addWizardListener(callback);
                        wizard.addNestedWizard(selectionWizard);
                        wizard.start();
                        return selectionWizard;
                    }
                });
    }

    private EntitySelectionWizard<WebServiceCall> createSelectionWizard() {
        EntitySelectionWizard<WebServiceCall> selectionWizard = new EntitySelectionWizard<WebServiceCall>(
                WebServiceCall.class, EntityType.WebServiceCall, explorerSupport);
        // Preselects by id rather than by entity, since only the call id of the current structure
        // is at hand here.
        selectionWizard.setSelectedEntityId(toEdit.getFunctionCallId());
        selectionWizard.setCaption(StructureEditorResources
                .getString("WebService.SelectionWizard.SubCaption")); //$NON-NLS-1$
        return selectionWizard;
    }

    @Override
    public Object getInitialState(Transformation transformation) {
        return new Memento(transformation, sourceTarget);
    }

    @Override
    public void restoreInitialState(Object memento) {
        if (!(memento instanceof Memento))
            throw new IllegalArgumentException("Invalid memento");

        ((Memento) memento).restore();
    }

    /**
     * Only signals that the wizard ended: all three outcomes count down the same latch, and which
     * outcome occurred is not kept.
     */
    private static class WizardCallback implements WizardListener<WebServiceCall> {

        private final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void wizardCompleted(WebServiceCall call) {
            latch.countDown();
        }

        public void wizardCancelled() {
            latch.countDown();
        }

        public void wizardFailed(Throwable cause) {
            latch.countDown();
        }

        public void waitUntilDone() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private class EditedStructureImpl implements EditedStructure {

        private final WebServiceCall wsCall;
        private final boolean isRequest;

        public EditedStructureImpl(WebServiceCall wsCall) {
            this.wsCall = wsCall;
            // Decided once from the structure being replaced: a WebServiceRequest maps to the
            // call's input structure, anything else to its output structure. For example, editing
            // a request on the Target side sets the transformation's output structure to the new
            // call's input structure.
            this.isRequest = (toEdit.getStructureType() == DataStructureType.WebServiceRequest);
        }

        @Override
        public void apply(Transformation transformation) {
            boolean isSource = (sourceTarget == SourceTarget.Source);
            DataStructure wsStructure = isRequest ? wsCall.getInputStructure()
                    : wsCall.getOutputStructure();
            if (isSource)
                transformation.setInputStructure(wsStructure);
            else
                transformation.setOutputStructure(wsStructure);
        }
    }

    /**
     * Adds no state of its own; restore simply defers to the base class.
     */
    private static final class Memento extends EditorMemento {

        public Memento(Transformation transformation, SourceTarget use) {
            super(transformation, use);
        }

        @Override
        public void restore() {
            super.restore();
        }
    }
}
