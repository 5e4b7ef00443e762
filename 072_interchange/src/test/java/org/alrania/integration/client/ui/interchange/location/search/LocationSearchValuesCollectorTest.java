/*
 * Checks that LocationSearchValuesCollector.collect, for a source on a local file location,
 * returns the folder path, the file filter pattern and the rename-to text, in that order.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.junit.Test;

public class LocationSearchValuesCollectorTest {

    @Test
    public void localFileGivesFolderFilterAndRenameText() {
        LocalFileLocation location = new LocalFileLocation();
        location.setFolderPath("/data/in");
        location.setFileFilter(new FileFilter("*.csv"));
        location.setRenameFileTo("done.csv");

        // List equality compares element by element, so the order matters as well as the content.
        assertEquals(Arrays.asList("/data/in", "*.csv", "done.csv"),
                LocationSearchValuesCollector.collect(new Source(new SourceId(), "In", location)));
    }
}
