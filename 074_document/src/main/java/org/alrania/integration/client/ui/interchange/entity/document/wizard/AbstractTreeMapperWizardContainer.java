/*
 * Base wizard container that responds to the wizard's request for a new document. It creates a
 * document entity through a UiEntityFactory, fills it from a TextStructure and saves it through a
 * ProjectPersistor. setWizard accepts only a TreeMapperToTextStructureWizard, keeps it for
 * subclasses and makes this container its displayer. handleNewDocumentRequest only starts
 * creation. The document is filled and saved later, in FactoryCallback.postProjectInsertion, once
 * the factory reports that the entity is in the project.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import com.google.common.base.Preconditions;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.system.ArgCheck;

abstract class AbstractTreeMapperWizardContainer implements TreeMapperWizardContainer {

    private TreeMapperToTextStructureWizard wizard;

    private final ProjectPersistor persistor;
    private final UiEntityFactory docFactory;

    public AbstractTreeMapperWizardContainer(UiEntityFactory docFactory, ProjectPersistor persistor)
    {
        this.docFactory = Preconditions.checkNotNull(docFactory, "docFactory");
        this.persistor = Preconditions.checkNotNull(persistor, "persistor");
    }

    @Override
    public void setWizard(Wizard wizard)
    {
        // Any other wizard type is rejected here, before the cast below.
        ArgCheck.checkInstance(wizard, TreeMapperToTextStructureWizard.class);
        this.wizard = (TreeMapperToTextStructureWizard)wizard;
        this.wizard.setDisplayer(this);
    }

    @Override
    public final void handleNewDocumentRequest(TextStructure structure, IntegrationEntity entityForDocumentCreation)
    {
        // A new callback per request carries the structure that is applied once the factory has
        // inserted the document entity.
        FactoryCallback callback = new FactoryCallback(structure);
        docFactory.createEntity(EntityType.Document, callback);
    }

    protected final TreeMapperToTextStructureWizard getWizard()
    {
        return wizard;
    }

    /**
     * Holds the structure for one request and the document it receives from the factory; the
     * helper methods below depend on doc being set first.
     */
    private class FactoryCallback extends UiEntityFactoryCallback.Adapter {

        private final TextStructure structure;
        private TextDocument doc;

        public FactoryCallback(TextStructure structure)
        {
            this.structure = structure;
        }

        @Override
        public void postProjectInsertion(IntegrationEntity entity)
        {
            // The entity is cast to TextDocument. The steps then run in order: structure and name
            // first, then delimiter and qualifier, and saving only after both.
            doc = (TextDocument)entity;
            applyStructure();
            setDelimiterAndQualifier();
            saveDocument();
        }

        private void applyStructure()
        {
            doc.setStructure(structure);
            doc.setName(structure.getName());
        }

        private void setDelimiterAndQualifier()
        {
            // The delimiter is always a comma. The double-quote string qualifier is set only when
            // the document is not fixed-field.
            doc.setDelimiter(FieldDelimiter.COMMA);
            if(!doc.isFixedField()) {
                doc.setStringQualifier("\"");
            }
        }

        private void saveDocument()
        {
            // The document is saved before the project relations. A failure in either is logged
            // through ErrorLog.attention and not rethrown to the factory.
            try {
                persistor.save(doc);
                persistor.saveProjectRelations();
            } catch(InterchangeSavingException e) {
                ErrorLog.attention(getClass(), "An error occurred while saving the new text document", e);
            }
        }
    }
}
