package org.alrania.integration.activity.ui.files;

import org.alrania.integration.activity.client.files.ResultFileSummary;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.system.callback.Receiver;

/**
 * Implementations may return without ever calling whenParsed. DefaultOperationFileController does
 * this when the file cannot be reached.
 */
public interface OperationFileController {

    /**
     * Retrieves and parses the specified file.
     *
     * @param   opFile
     *          file to parse
     * @param   whenParsed
     *          invoked when the file has been parsed
     */
    void openFile(OperationFile opFile, Receiver<ResultFileSummary> whenParsed);
}
