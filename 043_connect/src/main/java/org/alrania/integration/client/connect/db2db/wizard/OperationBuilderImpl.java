/*
 * Completes the transformation that the shared operation builder creates for a
 * database-to-database connect. The base builder supplies both defined structures. This hook
 * copies the source id from one and the target id from the other, then lets the target pages apply
 * the insert mode.
 */
package org.alrania.integration.client.connect.db2db.wizard;

import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.OperationBuilder;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;

final class OperationBuilderImpl extends
		OperationBuilder<DatabaseStructure, DatabaseStructure> {

	public OperationBuilderImpl(IntegrationProject project,
			Operation operation, Folders folders, WizardPages pages) {
		super(EntityType.DatabaseToDatabaseConnect, project, operation,
				folders, pages);
	}

	@Override
	protected void doAdditionalConfiguration(Transformation transformation,
			DatabaseStructure sourceStructure,
			DatabaseStructure targetStructure) {
		// The source id is read from the source structure and the target id from the target
		// structure. Swapping the two lines would link the transformation to the wrong sides.
		transformation.setSourceId(sourceStructure.getSourceId());
		transformation.setTargetId(targetStructure.getTargetId());
		((WizardPages) getPages()).applyInsertMode(transformation);
	}
}
