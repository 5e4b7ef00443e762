/*
 * Lets the user pick a text document as the source or target structure of a transformation through
 * a nested entity selection wizard, and keeps the previous document id so the change can be
 * undone. The calling thread queues the wizard start on the AWT event thread, then blocks on a
 * one-shot latch in WizardCallback until the wizard completes, is cancelled or fails. The chosen
 * document is wrapped in EditedStructureImpl, whose apply writes both the structure and the
 * document id to the input or output side picked by sourceTarget. Memento captures and restores
 * that same side's id.
 */
package org.alrania.integration.client.ui.structure.editor.text;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionWizard;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.EditorMemento;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.ui.UiThreadSupplier;

public final class TextStructureEditor implements StructureEditor {

    /**
     * Document currently bound to this side; it is preselected in the wizard and compared by
     * reference in edit to tell whether anything changed.
     */
    private final TextDocument originalDocument;
    private final SourceTarget sourceTarget;
    private final EntityExplorerSupport explorerSupport;

    public TextStructureEditor(TextDocument originalDocument,
            SourceTarget sourceTarget, EntityExplorerSupport explorerSupport) {
        this.originalDocument = originalDocument;
        this.explorerSupport = explorerSupport;
        this.sourceTarget = sourceTarget;
    }

    /**
     * Must not be called on the AWT event thread: the runnable queued by startWizard could never
     * run while that thread waits on the latch, so the call would never return. Returns null when
     * the wizard is cancelled or fails, when the wait is interrupted, or when the same document
     * instance is chosen again.
     */
    @Override
    public EditedStructure edit(Wizard wizard) {
        //
        // Start the entity selection wizard on the UI thread
        //
        WizardCallback callback = new WizardCallback();
        startWizard(wizard, callback);
        //
        // Wait for the entity selection wizard to complete.
        //
        TextDocument newDocument = callback.getNewDocument();
        // Identity check only, so an equal but distinct TextDocument object still counts as a
        // change.
        if ((newDocument == null) || (newDocument == originalDocument))
            return null;

        return new EditedStructureImpl(newDocument);
    }

    private void startWizard(final Wizard wizard,
            final WizardCallback callback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                EntitySelectionWizard<TextDocument> selectionWizard = createStructureWizard();
                selectionWizard.addWizardListener(callback);
                wizard.addNestedWizard(selectionWizard);
                wizard.start();
            }
        };
        // invokeLater returns at once, so edit goes straight on to waiting; wizard creation,
        // listener registration and start all happen later on the event thread, with the listener
        // attached before start.
        EventQueue.invokeLater(runnable);
    }

    @Override
    public Object getInitialState(Transformation transformation) {
        return new Memento(transformation, sourceTarget);
    }

    @Override
    public void restoreInitialState(Object memento) {
        // Only a Memento made by this class's getInitialState is accepted; anything else, null
        // included, is rejected.
        if (!(memento instanceof Memento))
            throw new IllegalArgumentException("Invalid memento");

        ((Memento) memento).restore();
    }

    private EntitySelectionWizard<TextDocument> createStructureWizard() {
        return UiThreadSupplier.call(new Supplier<EntitySelectionWizard<TextDocument>>() {

            @Override
            public EntitySelectionWizard<TextDocument> get() {
                EntitySelectionWizard<TextDocument> wizard = new EntitySelectionWizard<TextDocument>(
                        TextDocument.class, EntityType.Document,
                        explorerSupport);
                wizard.setCaption(PackageResources.DocumentSelectionWizard.SUB_CAPTION);
                wizard.setSelectedEntity(originalDocument);
                return wizard;
            }
        });
    }

    /**
     * Releases the waiting edit call on any of the three wizard outcomes, but only completion
     * stores a document, so cancel and failure leave doc null. doc is not volatile; the latch
     * orders the write before countDown ahead of the read after await.
     */
    private static class WizardCallback implements WizardListener<TextDocument> {

        private final CountDownLatch latch = new CountDownLatch(1);
        private TextDocument doc;

        @Override
        public void wizardCompleted(TextDocument doc) {
            this.doc = doc;
            latch.countDown();
        }

        public void wizardCancelled() {
            latch.countDown();
        }

        public void wizardFailed(Throwable cause) {
            latch.countDown();
        }

        public TextDocument getNewDocument() {
            try {
                latch.await();
                return doc;
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports no selection, so edit
                // returns null.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    private class EditedStructureImpl implements EditedStructure {

        private final TextDocument document;

        public EditedStructureImpl(TextDocument document) {
            this.document = document;
        }

        @Override
        public void apply(Transformation transformation) {
            TextStructure dataStructure = document.getDataStructure();
            TextDocumentId id = document.getID();

            // Any value other than Source, null included, is treated as the target side.
            if (sourceTarget == SourceTarget.Source) {
                transformation.setInputStructure(dataStructure);
                transformation.setSourceTextDocumentId(id);
            }
            else {
                transformation.setOutputStructure(dataStructure);
                transformation.setTargetTextDocumentId(id);
            }
        }
    }

    /**
     * Captures the side's document id when getInitialState is called; restore runs the base
     * restore first and then writes that id back to the same side, so the id set by apply is
     * undone as well.
     */
    private static final class Memento extends EditorMemento {

        private final TextDocumentId docId;

        public Memento(Transformation transformation, SourceTarget use) {
            super(transformation, use);
            if (use == SourceTarget.Source)
                docId = transformation.getSourceTextDocumentId();
            else
                docId = transformation.getTargetTextDocumentId();
        }

        @Override
        public void restore() {
            super.restore();
            if (getUse() == SourceTarget.Source)
                getTransformation().setSourceTextDocumentId(docId);
            else
                getTransformation().setTargetTextDocumentId(docId);
        }
    }
}
