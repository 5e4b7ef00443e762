/*
 * Appends each entry's report in UTF-8 to ErrorLog.log inside a given folder, creating the folder
 * if needed. Writes are serialized per instance by writeLock. If the folder can't be created the
 * entry is dropped, and IO failures are only printed to standard error.
 */
package org.alrania.application.errorlog;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.io.OutputSupplier;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public class ErrorLogFilePersistor implements ErrorLogPersistor
{
    private final File parent;
    private final File file;

    private final Object writeLock;

    public ErrorLogFilePersistor(File parent)
    {
        this.parent = parent;
        this.file = new File(parent, "ErrorLog.log");
        this.writeLock = new Object();
    }

    public File getFile()
    {
        return this.file;
    }

    @Override
    public void persist(ErrorLogEntry entry)
    {
        synchronized (writeLock)
        {
            if (parentExists())
            {
                writeToFile(entry);
            }
        }
    }

    private void writeToFile(ErrorLogEntry entry)
    {
        try
        {
            // Append mode keeps earlier entries across calls, and report closes the writer after
            // each entry.
            boolean append = true;
            OutputSupplier<? extends Writer> writerSupplier = Files.newWriterSupplier(file, Charsets.UTF_8, append);
            entry.report(writerSupplier);
        }
        catch (IOException problemReportingToFile)
        {
            problemReportingToFile.printStackTrace();
        }
    }

    private boolean parentExists()
    {
        return parent.exists() || parent.mkdirs();
    }
}
