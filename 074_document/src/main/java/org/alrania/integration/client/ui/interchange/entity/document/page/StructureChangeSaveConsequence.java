/*
 * Decides during a save whether a change to a text document's structure means the transformations
 * that depend on it must be refreshed, and refreshes them if the user asks. The constructor clones
 * the document's current structure as a baseline. isAllowed gathers the dependent transformations
 * and builds the structure now shown in the page into a throwaway document. It compares that
 * structure with the baseline and asks the user only when the two differ and dependents exist.
 * apply uses the decision and new structure that isAllowed leaves behind, so it must run after it;
 * it starts any refresh in the background and makes the new structure the next baseline.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ChoiceMessage;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.text.ComplexTextMappingStructureFactory;
import org.alrania.integration.client.mapping.text.SimpleTextMappingStructureFactory;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.client.ui.interchange.entity.transformation.TransformationsRefresher;
import org.alrania.integration.client.ui.interchange.entity.transformation.TransformationsRefresher.TransformationToRefresh;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.label.HtmlLabel;

/**
 * Detects if this save action requires that transformations be refreshed
 * because the document's structure changed and either:
 * 
 * * The user saved and refreshed those transformations
 * * The user saved but left the transformations out-of-date
 * * The user backed out of saving the entity
 */
final class StructureChangeSaveConsequence implements SaveConsequence {

    private final TextDocumentPage page;
    private final TextDocument documentToSave;
    /**
     * The baseline for comparison; apply replaces it after each save.
     */
    private TextStructure existingStructure;
    private TextStructure newStructure;
    private ImmutableList<TransformationToRefresh> affectedTransformations;
    /**
     * Set by isAllowed and read by apply; it is null when no prompt was shown.
     */
    private Choice usersDecision;

    public StructureChangeSaveConsequence(TextDocumentPage page) {
        this.page = page;
        documentToSave = page.getObject();
        // Cloned so that later edits to the document's own structure do not change the baseline. A
        // document without a structure gives a null baseline.
        existingStructure = getExistingStructure();
    }

    private TextStructure getExistingStructure() {
        TextStructure rv = documentToSave.getDataStructure();
        return rv != null
                ? rv.clone()
                : null;
    }

    @Override
    public boolean isAllowed() {
        usersDecision = null;  // so apply will not refresh
        affectedTransformations = collectAffectedTransformations();

        // As a side effect, isStructureChange stores newStructure, which apply uses later.
        if (!isStructureChange()) {
            return true;
        }

        // A changed structure with no dependent transformations is saved without asking.
        if (affectedTransformations.isEmpty()) {
            return true;
        }

        usersDecision = getUsersDecision();

        // JUST_SAVE and SAVE_AND_REFRESH both allow the save; only CANCEL blocks it.
        return usersDecision != Choice.CANCEL;
    }

    @Override
    public void apply() {
        if (usersDecision == Choice.SAVE_AND_REFRESH) {
            refreshTransformations();
        }
        // The new structure becomes the baseline even when the user chose only to save, so the
        // next save compares against what was just saved.
        existingStructure = newStructure != null
                ? newStructure.clone()
                : null;
    }

    private void refreshTransformations() {
        ApplicationWindow window = page.getWindow();
        // A flat structure uses the simple-text mapping factory; any other structure uses the
        // complex-text one.
        MappingStructureFactory msfactory = newStructure.isFlat()
                ? new SimpleTextMappingStructureFactory()
                : new ComplexTextMappingStructureFactory();

        TransformationsRefresher refresher = new TransformationsRefresher(window, msfactory);

        refresher.setCache(ProjectUtils
                .getManagedProject(documentToSave)
                .getTransformationMappingStructureCache());

        RefreshJob job = new RefreshJob(refresher, affectedTransformations);
        // The refresh is submitted to the application worker for parallel running, so apply
        // returns without waiting for it to finish.
        Application.getWorker().submitForParallel(job);
    }

    private ImmutableList<TransformationToRefresh> collectAffectedTransformations() {
        IntegrationProject project = ProjectUtils.getProject(documentToSave);
        // Without a project there are no dependents, so isAllowed allows the save without a
        // prompt.
        if (project == null)    return ImmutableList.of();

        DependencyStore ds = project.getCurrentDependencies();
        try {
            // The chain is turned into an immutable list before the finally block disposes the
            // dependency store. Disposal happens even if the chain throws.
            return ds
                .getDependingObjects(documentToSave)
                .filter(EntityFilters.allOfType(EntityType.Transformation))
                .transform(new Transform(documentToSave))
                .toImmutableList()
                ;
        }
        finally {
            ds.dispose();
        }
    }

    private static class Transform implements Function<IntegrationEntity, TransformationToRefresh> {

        private final TextDocumentId docId;

        public Transform(TextDocument document) {
            docId = document.getID();
        }

        @Override
        public TransformationToRefresh apply(IntegrationEntity input) {
            Transformation transformation = (Transformation)input;
            // Records whether this document is the transformation's source, its target, or both.
            boolean sourceHasChanged = docId.equals(transformation.getSourceTextDocumentId());
            boolean targetHasChanged = docId.equals(transformation.getTargetTextDocumentId());
            return new TransformationToRefresh(transformation, sourceHasChanged, targetHasChanged);
        }
    }

    private boolean isStructureChange() {
        try {
            newStructure = createNewStructure();
            // Uses mappingStructureEquals, so only differences that this method reports count as a
            // change.
            return !newStructure.mappingStructureEquals(existingStructure);
        }
        // an invalid definition is not treated as a structure change
        catch (TextDocumentDefinitionException whatever) {
            return false;
        }
    }

    private TextStructure createNewStructure() throws TextDocumentDefinitionException {
        // only fixed-vs-delimited is taken from documentToSave
        // everything else is from the UI

        TextDocument dummyDoc = new TextDocument("Dummy");
        // The throwaway document takes only its document type from the real one.
        // page.applyStructure writes the UI's structure into the throwaway document, not into
        // documentToSave.
        dummyDoc.setDocType(documentToSave.getDocType());
        dummyDoc.createTextStructure();
        page.applyStructure(dummyDoc);

        return dummyDoc.getDataStructure();
    }

    private Choice getUsersDecision() {
        // Runs the prompt through UiThreadSupplier and returns the user's choice.
        return UiThreadSupplier.call(new UserPrompt(page, affectedTransformations));
    }

    private static enum Choice {
        SAVE_AND_REFRESH("Save and Refresh"),
        JUST_SAVE("Just Save"),
        CANCEL("Cancel");

        /**
         * toString returns this text, and all three values are given to the prompt as its choices.
         */
        private final String display;

        private Choice(String display) {
            this.display = display;
        }

        @Override
        public String toString() {
            return display;
        }
    }

    private static class UserPrompt implements Supplier<Choice> {

        private final TextDocumentPage page;
        private final ImmutableList<Transformation> transformations;

        public UserPrompt(TextDocumentPage page, ImmutableList<TransformationToRefresh> affectedTransformations) {
            this.page = page;
            // Only the transformations themselves are kept for display; the source and target
            // flags stay in affectedTransformations.
            transformations = FluentIterable
                    .from(affectedTransformations)
                    .transform(TransformationToRefresh.toTransformation())
                    .toImmutableList();
        }

        @Override
        public Choice get() {
            UiProvider ui = createLayout();
            ChoiceMessage cm = new ChoiceMessage(ui, "Refresh Transformations?", Choice.values());
            cm.setType(Alert.Type.WARNING);
            // Save and Refresh is the default. Dismissing the message gives CANCEL, which makes
            // isAllowed block the save.
            cm.setDefaultChoice(Choice.SAVE_AND_REFRESH);
            cm.setChoiceIfCancelled(Choice.CANCEL);

            return (Choice)cm.show(page.getWindow().getFrame());
        }

        private UiProvider createLayout() {
            // Lists each affected transformation below the explanatory text.
            IntegrationEntityList affectedList = new IntegrationEntityList(transformations);

            BorderLayoutBuilder rv = new BorderLayoutBuilder(0, 3);
            rv
                .north(new HtmlLabel(
                    "You are about to change the structure of this text document. " +
                    "The following transformations must be refreshed in order for " +
                    "the new structure to be applied.",
                400))
                .center(affectedList);

            return rv;
        }
    }

    private static class RefreshJob implements ApplicationWorker.SafeRunnable {

        private final TransformationsRefresher refresher;
        private final List<TransformationToRefresh> transformations;

        public RefreshJob(TransformationsRefresher refresher, List<TransformationToRefresh> transformations) {
            this.refresher = refresher;
            this.transformations = transformations;
        }

        @Override
        public void run() {
            // Refreshes all the collected transformations in one call.
            refresher.refresh(transformations);
        }
    }
}
