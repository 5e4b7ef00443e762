/*
 * Builds an XML-to-database connect operation for the base OperationBuilder. It adds the two steps
 * that belong to this kind of operation. The transformation receives the target id from the
 * database structure and then the settings from the target pages. The pipeline receives the source
 * that the user selected.
 */
package org.alrania.integration.client.connect.xml2db.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;

final class OperationBuilderImpl extends
		OperationBuilder<XmlStructure, DatabaseStructure> {

	public OperationBuilderImpl(IntegrationProject project, Operation operation,
			Folders folders,
			ConnectWizardPageChain<XmlStructure, DatabaseStructure> pages) {

		super(EntityType.XmlToDatabaseConnect, project, operation, folders, pages);
	}
	
	// Adds the target id to the transformation.
	@Override
	protected void doAdditionalConfiguration(Transformation t, XmlStructure xml, DatabaseStructure db) {
		
		final TargetId targetId = db.getTargetId();

		// The page chain is cast to WizardPages in the next step, so this builder only works with
		// the pages that XmlToDatabaseWizard creates.
		t.setTargetId(targetId);
		
		((WizardPages) getPages()).doAdditionalConfiguration(t);
	}
	
	/**
	 * Passes the pipeline to the pages, which set the source the user selected on it.
	 */
	@Override
	protected void doAdditionalConfiguration(OperationPipeline pipeline) {
		((WizardPages) getPages()).doAdditionalConfiguration(pipeline);
	}

}
