/*
 * Checks how entity and location icons resolve to image files. EntityIcons.forType gives a
 * per-type icon set whose getIcon and getDefaultIcon turn a category and size into a file under
 * uidelegate/entity/icons. LocationDecoratedIcons does the same for source and target locations.
 * Each found icon is checked through its ImageIcon description, which the test expects to end with
 * that file's path.
 */
package org.alrania.integration.uidelegate.entity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.alrania.integration.client.ui.icons.RandomIcon;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.uidelegate.entity.EntityIcons.Category;
import org.alrania.integration.uidelegate.entity.EntityIcons.Size;
import org.junit.Test;

public class EntityIconsTest {

    @Test
    public void iconFileFollowsTypeCategoryAndSize() {
        // INVALID appears in the file name as Error and SMALL as 16, so a Folder gives
        // Folder.Error.16.png.
        assertFile("Folder.Error.16.png", EntityIcons.forType(EntityType.Folder).getIcon(Category.INVALID, Size.SMALL));
        // Connector types share one name; a missing warning file falls back to the plain one.
        assertFile("Salesforce.24.png", EntityIcons.forType(EntityType.SalesforceUpsert).getIcon(Category.WARNING, Size.MEDIUM));
        // MEDIUM above gives 24 and LARGE gives 32; an MSCrmQuery type is expected to use the
        // MSFTCRM file name.
        assertFile("MSFTCRM.32.png", EntityIcons.forType(EntityType.MSCrmQuery).getDefaultIcon(Size.LARGE));
        // A type without any file gets a substitute.
        assertTrue(EntityIcons.forType(EntityType.None).getDefaultIcon(Size.SMALL) instanceof RandomIcon);
    }

    @Test
    public void locationIconsExistForSmallAndLargeOnly() {
        assertFile("Source.Ftp.32.png", LocationDecoratedIcons.forSource().getIcon(DataLocationType.FTP, Size.LARGE));
        assertFile("Target.Database.16.png", LocationDecoratedIcons.forTarget().getIcon(DataLocationType.Database, Size.SMALL));
        // There is no MEDIUM location file, so the expected result is null rather than a
        // substitute icon.
        assertNull(LocationDecoratedIcons.forSource().getIcon(DataLocationType.FTP, Size.MEDIUM));
    }

    /**
     * Passes only for an ImageIcon whose description ends with the icons folder plus the file
     * name; on failure the message is the icon's string form or its description.
     */
    private static void assertFile(String fileName, Icon icon) {
        assertTrue(String.valueOf(icon), icon instanceof ImageIcon);
        String location = ((ImageIcon) icon).getDescription();
        assertTrue(location, location.endsWith("/uidelegate/entity/icons/" + fileName));
    }
}
