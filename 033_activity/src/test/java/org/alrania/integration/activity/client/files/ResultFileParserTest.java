/*
 * Writes a CSV with an id,status header and n rows to a temporary file and reads it with
 * ResultFileParser. The summary keeps at most 100 rows and reports itself as incomplete when rows
 * were left out. appendEmptyColumn adds a column holding a single space to the header and to every
 * record.
 */
package org.alrania.integration.activity.client.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.alrania.util.csv.CSVParams;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultFileParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void summaryHoldsAtMostHundredRowsAndSaysWhenItIsPartial() throws Exception {
        // With 150 rows only 100 are kept, so the summary is not complete.
        ResultFileSummary big = parse(150);
        assertFalse(big.isComplete());
        assertEquals(100, big.getNumberOfRows());

        ResultFileSummary small = parse(3);
        assertTrue(small.isComplete());
        small.appendEmptyColumn();
        assertEquals(Arrays.asList("id", "status", " "), small.getCsvFileRepresentation().getHeader().getValues());
        // Record 2 is the third data row, id 2, and it now carries the blank column too.
        assertEquals(Arrays.asList("2", "ok", " "), small.getCsvFileRepresentation().getRecords().get(2).getValues());
    }

    /**
     * Row i is written as "i,ok", so parse(3) writes the ids 0, 1 and 2.
     */
    private ResultFileSummary parse(int rows) throws Exception {
        StringBuilder csv = new StringBuilder("id,status\n");
        for (int i = 0; i < rows; i++) {
            csv.append(i).append(",ok\n");
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
        return new ResultFileParser(file, StandardCharsets.UTF_8, CSVParams.DEFAULT).call();
    }
}
