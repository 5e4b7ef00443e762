/*
 * Checks that IntegrationProjectFactory lets UnsupportedVersionException reach the caller when a
 * project file asks for a version it cannot handle. A project file holding only saved-version and
 * requires_version keys is written into a temporary folder, and a ProjectManager with no entity
 * types and null collaborators is used for the load.
 */
package org.alrania.integration.client.ui.project;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Collections;

import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.util.version.UnsupportedVersionException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IntegrationProjectFactoryTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void loadingAProjectOfAnUnsupportedVersionThrowsTheVersionException() throws Exception {
        File folder = temp.newFolder("Orders");
        Writer out = new FileWriter(new File(folder, "Orders.jip"));
        out.write("saved-version=99.0\nrequires_version=99.0\n");
        // The writer is closed before loading, so the content has been written when the factory
        // reads the file.
        out.close();
        ProjectManager projectManager = new ProjectManager(
                null, Collections.<EntityType>emptyList(), null, null, null, null);

        try {
            new IntegrationProjectFactory(projectManager).loadExistingProject("Orders", folder);
            // Reaching this line means the load succeeded, which fails the test.
            fail();
        } catch (UnsupportedVersionException expected) {
        }
    }
}
