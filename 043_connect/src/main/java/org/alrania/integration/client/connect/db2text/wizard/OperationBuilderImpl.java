/*
 * Hooks for the database-to-text operation builder. After the shared builder creates the
 * transformation and the pipeline, each hook hands it to WizardPages to finish. The transformation
 * also receives the source structure's id. Both hooks cast the chain to WizardPages, so they need
 * the chain from DatabaseToTextWizard.createPages.
 */
package org.alrania.integration.client.connect.db2text.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.TextStructure;

final class OperationBuilderImpl extends
		OperationBuilder<DatabaseStructure, TextStructure> {

	public OperationBuilderImpl(IntegrationProject project,
			Operation operation, Folders folders,
			ConnectWizardPageChain<DatabaseStructure, TextStructure> pages) {
		super(EntityType.DatabaseToTextConnect, project, operation, folders,
				pages);
	}

	@Override
	protected void doAdditionalConfiguration(Transformation transformation,
			DatabaseStructure sourceStructure, TextStructure targetStructure) {
		((WizardPages) getPages()).doAdditionalConfiguration(transformation);
		// Only a source id is set. Unlike the database-to-database builder, no target id is taken
		// from the text structure.
		transformation.setSourceId(sourceStructure.getSourceId());
	}

	@Override
	protected void doAdditionalConfiguration(OperationPipeline pipeline) {
		((WizardPages) getPages()).doAdditionalConfiguration(pipeline);
	}
}
