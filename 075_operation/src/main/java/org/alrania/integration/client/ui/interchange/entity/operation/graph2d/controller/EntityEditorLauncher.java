/*
 * Opens the editor page for the entity behind a pipeline activity node. Ordinary entities open
 * through their UiCompanion. For built-in entities, the Salesforce query request is redirected to
 * the Salesforce wizard recorded on the owning operation. Every other built-in entity, or a wizard
 * that cannot be found, produces an error alert. Activities that are not EntityActivity instances
 * are ignored.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.project.ProjectUtils;

public final class EntityEditorLauncher {

    public static void openEditor( PipelineActivityNode node ) {
        PipelineActivity activityObj = node.getDataObject();
        if ( activityObj instanceof EntityActivity ) {
            EntityActivity<?> activity = (EntityActivity<?>)activityObj;
            IntegrationEntity entity = activity.getContent();
            /* if it's a system transformation, check which one */
            if ( entity instanceof BuiltInIntegrationEntity ) {
                handleSystemEntity( node, activity, entity );
            } else {
                UiCompanion.of( entity ).openPage();
            }
        }
    }

    private static void handleSystemEntity(
        PipelineActivityNode node,
        EntityActivity activity,
        IntegrationEntity entity ) {
        // This is an identity comparison against the SALESFORCE_QUERY_REQUEST constant; only this
        // built-in entity has a fallback page.
        if ( entity == SystemTransformation.SALESFORCE_QUERY_REQUEST ) {
            if ( openQueryObject( node ) ) {
                return;
            }
        }
        // Reached for any other built-in entity, and when openQueryObject returns false.
        Alert.error(
            Strings.format( "UneditableItem.Name", activity.getTypeName() ),
            Strings.get( "Uneditable.Title" ) );
    }

    /**
     * Returns true only when the operation records a wizard id and the project lookup finds an
     * entity for it. A null id or an unresolved lookup returns false, so the caller shows the
     * alert.
     */
    private static boolean openQueryObject( PipelineActivityNode node ) {
        Operation operation = node.getParent().getOperation();
        IntegrationEntityId guid = operation.getSalesforceWizardGuid();
        if ( guid != null ) {
            IntegrationEntity wizard = lookupWizard( operation, guid );
            if ( wizard != null ) {
                UiCompanion.of( wizard ).openPage();
                return true;
            }
        }
        return false;
    }

    private static IntegrationEntity lookupWizard(
        Operation operation,
        IntegrationEntityId guid ) {
        return ProjectUtils.getProject( operation ).getItemLookup().getEntity( guid );
    }

}
