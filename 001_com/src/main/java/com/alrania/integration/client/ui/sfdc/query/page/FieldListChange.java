/*
 * Rebuilds the text document behind a Salesforce query's response transformation from a changed
 * query, and carries the response's mappings over to it. call runs four steps in a fixed order. It
 * finds the response's target document, cloning it when another transformation also uses it. It
 * gives that document the structure built from the new query. It points the response at the
 * document and replaces its mappings with those the MappingDiff derives from the old ones. Finally
 * it saves the project relationships, the document and the response under the project lock. The
 * first step fills the document field and every later step reads it, so the steps cannot be
 * reordered.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.mapping.text.TextMappingStructureFactory;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.copy.EntityCopyMachine;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.project.ProjectSearch;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
 * Updates the response structure to represent a changed query. Mappings are
 * diffed and updated, if possible.
 */
final class FieldListChange implements Callable<Void> {
    private final QueryStructure newQuery;
    private final MappingDiff mappingDiff;
    private final IntegrationProject project;
    private final Transformation response;
    private TextDocument document;

    /**
     * Turns the response's mappings as they were before the change into the list for the new
     * structure; the result replaces the response's mappings outright.
     */
    public interface MappingDiff {
        List<Mapping> apply(List<Mapping> mappings);
    }

    protected FieldListChange(
        SalesforceQuery query,
        QueryStructure newQuery,
        MappingDiff mappingDiff) {

        this.newQuery = newQuery;
        this.mappingDiff = mappingDiff;
        // The project and response transformation are resolved once, at construction, so every
        // later step acts on these same instances.
        this.project = ProjectUtils.getProject(query);
        this.response = new WizardItemBrowser(query).getResponseTransformation();
    }

    @Override
    public Void call() throws Exception {
        document = locateTextDocument();
        createNewTextStructure();
        updateTransformation();
        save();

        return null;
    }

    private TextDocument locateTextDocument() {
        TextDocument entity = project.getItemLookup().getEntity(
            response.getTargetTextDocumentId(), TextDocument.class
        );
        // Lookup relies on the response's target id resolving to a document in the project.
        assert entity != null;

        if (isCloneRequired(entity)) {
            entity = clone(entity);
        }

        return entity;
    }

    private boolean isCloneRequired(final TextDocument doc) {
        Predicate<IntegrationEntity> docReferenced =
            new Predicate<IntegrationEntity>() {
                private final TextDocumentId docId = doc.getID();

                @Override
                public boolean apply(IntegrationEntity input) {
                    Transformation t = (Transformation) input;
                    return docId.equals(t.getSourceTextDocumentId())
                        || docId.equals(t.getTargetTextDocumentId())
                    ;
                }
            }
        ;

        // The count includes the response itself, which targets this document, so a count above
        // one means at least one other transformation reads or writes it. The document is then
        // copied so the new structure is set on the copy instead.
        return ProjectSearch.in(project)
            .withFilter(docReferenced)
            .searchFor(Transformation.class)
            .count() > 1
        ;
    }

    private TextDocument clone(TextDocument document) {
        return (TextDocument)
            new EntityCopyMachine().createAndInsertCopy(document);
    }

    private TextStructure createNewTextStructure() {
        TextStructure structure = newQuery.buildTextStructure();
        document.setStructure(structure);
        return structure;
    }

    private void updateTransformation() {
        List<Mapping> backup;
        WaitLock lock = putResponsePageInWaitStateIfOpen();

        // The mappings as they stood before the change serve both as the diff's input and as the
        // rollback value.
        backup = response.getMappings();

        boolean updateSucceded = false;
        try {
            response.setOutputStructure(document.getDataStructure());
            response.setTargetTextDocumentId(document.getID());
            // Mappings are emptied before the refresh, so the output structure is refreshed
            // against the new document with no old mappings attached; the diff then supplies the
            // new list.
            response.setMappings(new ArrayList<Mapping>());

            refreshTransformation();

            List<Mapping> mappings = mappingDiff.apply(backup);
            response.setMappings(mappings);

            updateSucceded = true;
        }
        finally {
            // The wait lock is released on success and on failure alike, before any rollback.
            lock.release();

            // Restore the original mappings if the update did not complete
            if (!updateSucceded) {
                response.setMappings(backup);
            }
        }
    }

    private WaitLock putResponsePageInWaitStateIfOpen() {
        TransformationPage openPage = (TransformationPage) UiCompanion.of(response).findOpenPage();
        // WaitService.NONE is used when the response page is not open, so the returned lock can
        // always be released the same way.
        return (openPage == null ? WaitService.NONE : openPage.getWaitService()).startWait();
    }

    private void refreshTransformation() {
        try {
            MappingStructureRefresher refresher = new MappingStructureRefresher(
                new TextMappingStructureFactory()
            );
            refresher.setCache(ProjectUtils.getManagedProject(project)
                .getTransformationMappingStructureCache()
            );
            refresher.refreshOutputStructure(response);
        }
        catch (MappingTreeStructureException ex) {
            // A failed refresh is only logged, so the diff still runs and the update still counts
            // as succeeded.
            ErrorLog.attention(getClass(), null, ex);
        }
    }

    private void save() {
        // Saving runs under the project-wide lock, which is released in finally even if a save
        // throws.
        IntegrationProjectLock.acquire();
        try {
            ProjectUtils.getManagedProject(project).saveProjectRelationships();
            document.save();
            response.save();
        }
        catch (InterchangeSavingException ex) {
            // A save failure is logged under FieldListChangeConsequence's class and not rethrown,
            // so call still returns normally. If the document save fails, the response is not
            // saved.
            ErrorLog.attention(FieldListChangeConsequence.class, null, ex);
        }
        finally {
            IntegrationProjectLock.release();
        }
    }
}
