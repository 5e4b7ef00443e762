/*
 * Fills in the text-to-database parts of the operation that the shared OperationBuilder assembles
 * from the wizard pages. It overrides two configuration methods, one for the transformation and
 * one for the operation pipeline. Both delegate to WizardPages, which reads the user's selections.
 * The transformation method also copies the target id from the chosen database structure.
 */
package org.alrania.integration.client.connect.text2db.wizard;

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

final class OperationBuilderImpl extends OperationBuilder<TextStructure, DatabaseStructure>
{
    public OperationBuilderImpl( IntegrationProject project, Operation operation, Folders folders, ConnectWizardPageChain<TextStructure, DatabaseStructure> pages )
    {
        super( EntityType.TextToDatabaseConnect, project, operation, folders, pages );
    }

    @Override
    protected void doAdditionalConfiguration( Transformation transformation, TextStructure source, DatabaseStructure target )
    {
        ( ( WizardPages )getPages() ).doAdditionalConfiguration( transformation );
        // The target id is set after WizardPages has applied insert mode and the source document
        // id to the same transformation.
        transformation.setTargetId( target.getTargetId() );
    }

    @Override
    protected void doAdditionalConfiguration( OperationPipeline pipeline )
    {
        ( ( WizardPages )getPages() ).doAdditionalConfiguration( pipeline );
    }
}
