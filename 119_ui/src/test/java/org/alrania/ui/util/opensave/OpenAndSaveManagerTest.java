/*
 * Opens the older of two recent files through its menu item. The next save must go to that file,
 * not to the previous current file, and the file must move to the top of the recent list.
 */
package org.alrania.ui.util.opensave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenAndSaveManagerTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by the saver stub to the file it is asked to write.
     */
    private File saved;

    @Test
    public void saveAfterOpeningARecentFileWritesThatFileAndListsItFirst() throws Exception {
        File opened = folder.newFile("opened.xml");
        File current = folder.newFile("current.xml");
        OpenAndSaveManager manager = new OpenAndSaveManager(null, new IFileOpener() {
            @Override
            public void openFile(File file) {
            }
        }, new IFileSaver() {
            @Override
            public void saveToFile(File file) {
                saved = file;
            }
        }, null);
        manager.addRecentFile(opened);
        manager.addRecentFile(current);
        manager.setCurrentFile(current);

        // current.xml was added last, so the item at index 1 is expected to be opened.xml;
        // clicking it opens that file.
        manager.getRecentFileMenuItems().get(1).doClick();
        manager.onSave();

        assertEquals(opened, saved);
        // Only the end of the menu text is compared, so whatever comes before the path is not
        // checked.
        assertTrue(manager.getRecentFileMenuItems().get(0).getText().endsWith(opened.getAbsolutePath()));
    }
}
