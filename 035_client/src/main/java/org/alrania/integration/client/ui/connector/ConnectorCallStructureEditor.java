/*
 * Lets the user swap a transformation's source or target structure for the request or response
 * structure of another connector call of the same entity type. edit() opens a nested
 * entity-selection wizard on the UI thread. It then blocks the calling thread on a one-shot latch
 * until the wizard completes, is cancelled or fails. If a different call was picked, edit()
 * returns an EditedStructure. Its apply() copies that call's input or output structure onto the
 * chosen side of the transformation. getInitialState wraps the transformation and side in a
 * memento that restoreInitialState later restores.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Supplier;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionWizard;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.EditorMemento;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.ui.UiThreadSupplier;

/**
 * This class enables the user to change the structure obtained from the
 * invocation of a connector's functions. It does this by having the user
 * select a different function, following which the internal structures
 * defining the targeted function will be replaced with those of the new
 * function.
 * 
 *
 * @param <T> type of the connector function whose structures will be edited
 *            object
 */
public final class ConnectorCallStructureEditor<T extends IntegrationEntity & ConnectorCall>
    implements StructureEditor
{
    /**
     * Static factory, so the type argument is inferred from the class literal.
     */
    public static <E extends IntegrationEntity & ConnectorCall> ConnectorCallStructureEditor<E>
    create(Class<E> type, XsdBasedStructure structureToEdit, SourceTarget whatToEdit, EntityExplorerSupport explorerSupport)
    {
        return new ConnectorCallStructureEditor<E>(type, structureToEdit, whatToEdit, explorerSupport);
    }
    
    /**
     * Structure currently in use. Its function call id supplies the entity type to select from and
     * the preselected entry, and it is compared with the final choice.
     */
    private final XsdBasedStructure structureToEdit;
    private final Class<T> entityClass;
    private final SourceTarget sourceTarget;
    private final EntityExplorerSupport projectExplorer;

    public ConnectorCallStructureEditor(Class<T> entityClass, XsdBasedStructure structureToEdit,
        SourceTarget whatToEdit, EntityExplorerSupport explorerSupport)
    {
        this.entityClass = entityClass;
        this.structureToEdit = structureToEdit;
        this.sourceTarget = whatToEdit;
        this.projectExplorer = explorerSupport;
    }
    
    /**
     * Returns null when the thread is interrupted while waiting, when no entity is selected, or
     * when the selected call has the same id as the current one. For example, confirming the
     * preselected call yields null, so callers see no change.
     */
    public EditedStructure edit(Wizard parentWizard)
    {
        final WizardCallback<T> wizardCallback = new WizardCallback<T>();
        final EntitySelectionWizard<T> selectionWizard = startWizard(parentWizard, wizardCallback);
        
        wizardCallback.waitUntilDone();
        // waitUntilDone restores the interrupt flag instead of throwing, so checking it here
        // separates an interrupted wait from a finished wizard.
        if (Thread.currentThread().isInterrupted()) {
            return null;
        } else {
            // Cancel and failure also release the latch, so the selection read here may be the
            // preselected one or null. Both are treated as no change.
            final T newCall = selectionWizard.getSelectedEntity();
            return newCall == null || newCall.getID().equals(structureToEdit.getFunctionCallId())
                ? null
                : new EditedStructureImpl(newCall);
        }
    }

    /**
     * Builds the wizard and nests it in the parent inside UiThreadSupplier, then hands the wizard
     * back to the calling thread. The listener is attached before parentWizard.start(), so the end
     * of the wizard always counts down the latch.
     */
    private EntitySelectionWizard<T> startWizard(final Wizard parentWizard, final WizardCallback<T> wizardCallback)
    {
        final Supplier<EntitySelectionWizard<T>> startup = new Supplier<EntitySelectionWizard<T>>() {
            @Override public EntitySelectionWizard<T> get() {
                final EntitySelectionWizard<T> wizard = createSelectionWizard();
                wizard.addWizardListener(wizardCallback);
                parentWizard.addNestedWizard(wizard);
                parentWizard.start();
                return wizard;
            }
        };
        
        return UiThreadSupplier.call(startup);
    }

    private EntitySelectionWizard<T> createSelectionWizard()
    {
        // Limits the choice to calls of the same entity type as the current one.
        final EntityType selectionType = this.structureToEdit.getFunctionCallId().getEntityType();
        final EntitySelectionWizard<T> selectionWizard = new EntitySelectionWizard<T>(this.entityClass,
            selectionType, this.projectExplorer);
        selectionWizard.setSelectedEntityId(this.structureToEdit.getFunctionCallId());
        selectionWizard.setCaption("Select the " + selectionType.getDisplayName() +
            " that defines the structure you want to use in the transformation");
        return selectionWizard;
    }
    
    @Override
    public Object getInitialState(Transformation transformation) {
        return new Memento(transformation, this.sourceTarget);
    }

    @Override
    public void restoreInitialState(Object initialState) {
        // Accepts only mementos produced by getInitialState; any other object causes
        // IllegalArgumentException.
        if (initialState instanceof Memento) {
            ((Memento) initialState).restore();
        } else {
            throw new IllegalArgumentException("Invalid memento");
        }
    }
    
    private static final class Memento extends EditorMemento
    {
        public Memento(Transformation tx, SourceTarget which) {
            super(tx, which);
        }

        @Override public void restore() { super.restore(); }
    }
    
    private static class WizardCallback<T extends IntegrationEntity & ConnectorCall>
        implements WizardListener<T>
    {
        /**
         * Count of one: whichever of completed, cancelled or failed comes first releases the
         * waiter. Later countDown calls do nothing once the count is zero.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void wizardCompleted(T result) {
            this.latch.countDown();
        }

        @Override public void wizardCancelled() { this.latch.countDown(); }
        @Override public void wizardFailed(Throwable error) { this.latch.countDown(); }
        
        /**
         * Blocks until the wizard ends. On interruption it stops waiting and sets the thread's
         * interrupt flag again.
         */
        public void waitUntilDone()
        {
            try {
                this.latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * Non-static inner class, so it reads structureToEdit and sourceTarget from the enclosing
     * editor.
     */
    private class EditedStructureImpl implements EditedStructure
    {
        private final T connectorCall;
        private final boolean isRequest;
        
        public EditedStructureImpl(T newCall) {
            this.connectorCall = newCall;
            // Fixed at construction. A ConnectorCallRequest structure is replaced by the new
            // call's input structure, and any other type by its output structure.
            this.isRequest = structureToEdit.getStructureType() == DataStructureType.ConnectorCallRequest;
        }

        public void apply(Transformation tx)
        {
            // Source sets the transformation's input structure, and any other side sets its output
            // structure. Example: a request structure on the Source side becomes
            // newCall.getInputStructure() set via tx.setInputStructure.
            final boolean isSource = sourceTarget == SourceTarget.Source;
            final DataStructure selectedStructure = this.isRequest
                ? this.connectorCall.getInputStructure()
                : this.connectorCall.getOutputStructure();
            
            if (isSource) {
                tx.setInputStructure(selectedStructure);
            } else {
                tx.setOutputStructure(selectedStructure);
            }
        }
    }
}
