package org.alrania.integration.client.connect.db2xml.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;

/**
 * Builds the operation and pipeline for a full Database To XML Connect operation.
 */
final class OperationBuilderImpl extends OperationBuilder<DatabaseStructure, XmlStructure> {

    /**
     * Creates the builder.
     * @param project the enclosing project.
     * @param operation the operation being created.
     * @param folders the appropriate folders within the project.
     * @param pages the wizard's pages.
     */
    public OperationBuilderImpl(IntegrationProject project,
                                Operation operation,
                                Folders folders,
                                ConnectWizardPageChain<DatabaseStructure, XmlStructure> pages) {
        // The same entity type that WizardFactory registers for this wizard.
        super(EntityType.DatabaseToXmlConnect, project, operation, folders, pages);
    }

    @Override
    protected void doAdditionalConfiguration(Transformation transformation,
                                             DatabaseStructure source,
                                             XmlStructure target) {
        // The transformation's source is the database structure chosen on the source pages.
        transformation.setSourceId(source.getSourceId());
    }

    /**
     * The cast holds only when the page chain passed to the constructor is a WizardPages. The
     * pipeline target comes from its target pages.
     */
    @Override
    protected void doAdditionalConfiguration(OperationPipeline pipeline) {
        ((WizardPages) getPages()).doAdditionalConfiguration(pipeline);
    }
}
