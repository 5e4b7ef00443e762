/*
 * Checks that renaming a project to the name of the folder it already sits in renames the .jip
 * file in place and keeps the folder's other files. A conflict resolver answers OVERWRITE to any
 * conflict it is asked about.
 */
package org.alrania.integration.client.project.rename;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.data.ProjectNameValidator;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.name.NameValidatorStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectLocationRenamerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void renamingToTheNameOfItsOwnFolderKeepsTheProject() throws Exception {
        // The renamer needs a name validator for projects, so one is registered in the shared
        // store first; it stays registered after the test.
        NameValidatorStore.getInstance().put(IntegrationProject.class, new ProjectNameValidator());
        File folder = tmp.newFolder("Shop");
        new File(folder, "Orders.jip").createNewFile();
        File data = new File(folder, "data.xml");
        data.createNewFile();
        ProjectLocationRenamer renamer = new ProjectLocationRenamer(new ProjectLocation("Orders", folder));
        // Even with OVERWRITE chosen, data.xml must survive, so overwriting must not clear the
        // folder.
        renamer.setConflictResolver(new ProjectNameConflictResolver() {
            @Override
            public Resolution resolve(ProjectLocation conflictingProjectLocation) {
                return Resolution.OVERWRITE;
            }
        });

        renamer.rename("Shop");

        assertTrue(new File(folder, "Shop.jip").isFile());
        assertTrue(data.isFile());
    }
}
