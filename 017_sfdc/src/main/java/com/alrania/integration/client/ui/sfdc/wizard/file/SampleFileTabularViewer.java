/*
 * Shows the head of a sample file as a table. The constructor parses the file with the given CSV
 * settings and wraps the result in a table widget, and drawing and focus are passed on to that
 * widget. A read failure is reported to the user and leaves an empty table instead of an
 * exception.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import org.alrania.application.ui.Alert;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.csv.CsvFileTableUi;
import org.alrania.util.csv.CSVParams;
import org.alrania.util.csv.CsvFile;

public final class SampleFileTabularViewer implements SampleFileViewer {

    private final CsvFileTableUi table;

    public SampleFileTabularViewer(Component parent, SampleFile file, CSVParams params) {
        CsvFile csvFile = parseFile(parent, file, params);
        table = new CsvFileTableUi(csvFile);
    }

    /**
     * Reads at most 10 records, decoded with the sample file's own charset. On IOException it
     * shows an error alert over parent and returns CsvFile.empty(), so the constructor can still
     * build its table.
     */
    private CsvFile parseFile(Component parent, SampleFile file, CSVParams params) {
        try {
            return CsvFile.newFactory()
                    .withCsvParams(params)
                    .withEncoding(file.getCharset())
                    .limitRecordCountTo(10)
                    .build(new File(file.getPath()));
        } catch (IOException e) {
            Alert.error(parent, "The file could not be read: " + e.getMessage(), "Error");
            return CsvFile.empty();
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }
}
