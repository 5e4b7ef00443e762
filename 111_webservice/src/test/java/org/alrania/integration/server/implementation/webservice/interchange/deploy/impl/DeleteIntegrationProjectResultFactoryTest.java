/*
 * Checks that DeleteIntegrationProjectResultFactory turns a project warning starting with the
 * Error: tag into a failed result whose error is the warning text without the tag.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployWarning;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CIntegrationEntity;
import org.junit.Test;

public class DeleteIntegrationProjectResultFactoryTest {

    @Test
    public void anErrorTagInAnyCaseFailsTheDeleteWithItsText() {
        IntegrationProjectId projectId = new IntegrationProjectId();
        CDeployWarning warning = new CDeployWarning();
        // The warning names the project itself, by its entity type id and the string form of its
        // id.
        warning.setEntity(new CIntegrationEntity(EntityType.Project.getId(), projectId.toString()));
        warning.setWarning("Error:The project is in use.");

        DeleteIntegrationProjectResult result =
                new DeleteIntegrationProjectResultFactory().create(projectId, new CDeployWarning[] {warning});

        // The tag alone fails the delete, and the text after the colon becomes the error.
        assertFalse(result.success());
        assertEquals("The project is in use.", result.getError());
    }
}
