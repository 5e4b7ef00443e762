/*
 * Checks which directories the migration project folder filter accepts. The expected names are the
 * bare base name or the base name followed by a space and a number. Anything else is refused: a
 * word suffix, a leading word, or a plain file whose name would otherwise match.
 */
package org.alrania.integration.client.dl.migration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectFolderFilterTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private final ProjectFolderFilter filter = new ProjectFolderFilter();

    @Test
    public void acceptsOnlyDataLoaderProjectFolders() throws Exception {
        assertTrue(filter.accept(tmp.newFolder("Data Loader")));
        assertTrue(filter.accept(tmp.newFolder("Data Loader 12")));
        // Only a numeric suffix after the space is expected to pass, so a word after the name or a
        // word before it makes the folder fail.
        assertFalse(filter.accept(tmp.newFolder("Data Loader Old")));
        assertFalse(filter.accept(tmp.newFolder("My Data Loader")));
        // a file with a matching name is no project folder
        File file = new File(tmp.newFolder("files"), "Data Loader 2");
        // createNewFile returns false if the file already existed, so this confirms a real file is
        // on disk before the filter sees it.
        assertTrue(file.createNewFile());
        assertFalse(filter.accept(file));
    }
}
