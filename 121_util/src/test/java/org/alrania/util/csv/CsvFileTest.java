/*
 * Exercises CsvFile.Factory on files written to a temporary folder. The first line becomes the
 * header, and quoted fields may hold separators, doubled quotes and line breaks. Separator and
 * quote characters come from CSVParams, and a record limit stops reading early. CsvUtils turns
 * value lists into record text and back.
 */
package org.alrania.util.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a new temporary file for a factory to read.
     */
    private File write(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void readsQuotedSeparatorsUnderHeader() throws Exception {
        // Mixes \r\n and \n line ends and puts a newline inside the quoted second field, so both
        // cases are handled.
        File f = write("id,text\r\n1,\"a,b\"\r\n2,\"say \"\"hi\"\"\nagain\"\n");
        CsvFile.Factory factory = CsvFile.newFactory().withEncoding(StandardCharsets.UTF_8);
        CsvFile csv = factory.build(f);
        assertEquals(ImmutableList.of("id", "text"), csv.getHeader().getValues());
        // The header is not counted among the records.
        assertEquals(2, csv.getNumberOfRecords());
        assertEquals(ImmutableList.of("1", "a,b"), csv.getRecords().get(0).getValues());
        assertEquals("say \"hi\"\nagain", csv.getRecords().get(1).getValueAt(1));
        // Asked of the factory after build; it is true because every line was read.
        assertTrue(factory.isFileComplete());
    }

    @Test
    public void limitAndOtherParams() throws Exception {
        File f = write("a;b\n'x;y';2\n3;4\n");
        // A semicolon separates and a single quote quotes, so 'x;y' is one field.
        CsvFile.Factory factory = CsvFile.newFactory().withCsvParams(new CSVParams(';', '\''))
                .withEncoding(StandardCharsets.UTF_8).limitRecordCountTo(1);
        CsvFile csv = factory.build(f);
        assertEquals(ImmutableList.of("x;y", "2"), csv.getRecords().get(0).getValues());
        assertEquals(1, csv.getNumberOfRecords());
        // The limit of one record left the second record unread, so the factory reports the file
        // as incomplete.
        assertFalse(factory.isFileComplete());
        // An empty file read with default settings gives an empty CsvFile rather than an error.
        assertTrue(CsvFile.newFactory().build(write("")).isEmpty());
    }

    @Test
    public void recordRoundTrip() {
        ImmutableList<String> values = ImmutableList.of("[", "a,b", "q\"t", "");
        String record = CsvUtils.toRecord(values);
        // Only values with a comma or a quote are quoted, with the quote doubled. "[" and the
        // empty last value stay bare, which leaves a trailing comma.
        assertEquals("[,\"a,b\",\"q\"\"t\",", record);
        // Parsing the record gives back the same four values, the trailing empty one included.
        assertEquals(values, CsvUtils.toValues(record));
    }
}
