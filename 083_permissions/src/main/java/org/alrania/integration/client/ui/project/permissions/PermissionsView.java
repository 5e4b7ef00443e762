/*
 * Contract for the permissions window content, found by CONTENT_ID, that receives a
 * PermissionsManager and the entity whose permissions it should show.
 */
package org.alrania.integration.client.ui.project.permissions;

import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.data.entity.IntegrationEntity;

public interface PermissionsView extends WindowSectionContent
{
    public static final String CONTENT_ID = "permissions_view";

    public void setPermissions( PermissionsManager permissions );
    public boolean setAccessedEntity( IntegrationEntity entity );
}
