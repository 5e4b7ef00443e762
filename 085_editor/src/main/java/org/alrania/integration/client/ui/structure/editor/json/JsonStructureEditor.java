/*
 * Edits a transformation's JSON input or output structure by running a nested JSON wizard and
 * blocking the calling thread until it ends. The wizard is built and started through
 * UiThreadSupplier. A latch-based listener is released on completion, cancel or failure, and the
 * caller then reads the wizard's created structure. A new structure is wrapped as an
 * EditedStructure that writes it to the transformation's input or output side. Mementos carry the
 * transformation's prior state for restoring.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import com.google.common.base.Supplier;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.EditorMemento;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.ui.UiThreadSupplier;

public final class JsonStructureEditor
    implements StructureEditor
{
    private final JsonStructure toEdit;
    private final XsdFileStore clientXsdFiles;
    private final SourceTarget sourceTarget;

    public JsonStructureEditor(final JsonStructure toEdit,
                                final XsdFileStore clientXsdFiles,
                                final SourceTarget sourceTarget) {

        this.toEdit = toEdit;
        this.clientXsdFiles = clientXsdFiles;
        this.sourceTarget = sourceTarget;
    }

    @Override
    public EditedStructure edit(Wizard wizard) {
        WizardCallback callback = new WizardCallback();
        JsonStructureWizard jsonWizard = startWizard(wizard, callback);
        return completeWizard(jsonWizard, callback);
    }

    private JsonStructureWizard startWizard(final Wizard wizard, final WizardCallback callback) {
        return UiThreadSupplier.call(new Supplier<JsonStructureWizard>() {
            @Override
            public JsonStructureWizard get() {
                JsonStructureWizard jsonWizard = new JsonStructureWizard(toEdit, clientXsdFiles);
                // The listener is added before start, so even a wizard that ends at once still
                // releases the latch.
                jsonWizard.addWizardListener(callback);

                wizard.addNestedWizard(jsonWizard);
                wizard.start();

                return jsonWizard;
            }
        });
    }

    private EditedStructure completeWizard(JsonStructureWizard wizard, WizardCallback callback) {
        callback.waitUntilDone();
        // An interrupt during the wait, whose flag waitUntilDone sets again, yields null instead
        // of reading the wizard's result.
        return !Thread.currentThread().isInterrupted() ? getResultOf(wizard) : null;
    }

    private EditedStructure getResultOf(final JsonStructureWizard jsonWizard) {
        JsonStructure jsonStruct = jsonWizard.getCreatedStructure();

        // Null means no structure was produced, as after a cancel or failure, because finishWizard
        // is the only place that sets it.
        if (jsonStruct == null) {
            return null;
        }

        if (jsonStruct == this.toEdit) {
            return null;
        }

        return new EditedStructureImpl(jsonStruct);
    }

    /**
     * Each outcome counts the single latch down, so waitUntilDone returns once the wizard ends in
     * any way; the result itself is read from the wizard, not from this callback.
     */
    private static class WizardCallback implements WizardListener<JsonStructure> {
        private final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void wizardCompleted(JsonStructure result) {
            latch.countDown();
        }

        @Override
        public void wizardCancelled() {
            latch.countDown();
        }

        @Override
        public void wizardFailed(Throwable e) {
            latch.countDown();
        }

        public void waitUntilDone() {
            try {
                latch.await();
            }
            catch (InterruptedException ignored) {
                // Sets the interrupt flag again so completeWizard can see the interruption and
                // return null.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Inner class so it can read the editor's sourceTarget: Source sets the input structure, and
     * any other value sets the output structure.
     */
    private class EditedStructureImpl implements EditedStructure {
        private final JsonStructure jsonStruct;

        public EditedStructureImpl(JsonStructure jsonStruct) {
            this.jsonStruct = jsonStruct;
        }

        @Override
        public void apply(Transformation transformation) {
            if (sourceTarget == SourceTarget.Source) {
                transformation.setInputStructure(jsonStruct);
            } else {
                transformation.setOutputStructure(jsonStruct);
            }
        }
    }

    @Override
    public Object getInitialState(Transformation transformation) {
        // Returns this editor's own memento type built from the transformation and side;
        // restoreInitialState accepts only that type and throws IllegalArgumentException for
        // anything else, null included, since instanceof is false for null.
        return new Memento(transformation, sourceTarget);
    }

    @Override
    public void restoreInitialState(Object memento) {
        if (memento instanceof Memento) {
            ((Memento) memento).restore();
        }
        else {
            throw new IllegalArgumentException("Invalid memento");
        }

    }

    /**
     * Exists so that restoreInitialState can tell this editor's mementos apart with instanceof.
     */
    private final static class Memento extends EditorMemento {
        public Memento(Transformation transformation, SourceTarget sourceTarget) {
            super(transformation, sourceTarget);
        }
    }
}
