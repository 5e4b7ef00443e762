/*
 * Asks the user for a batch size in an integer text-field dialog over the application window. The
 * dialog names the node, is prefilled with the current size, and accepts 0 to turn batching off.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.batch;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.TextFieldInput;

public class DialogBatchSizeInput implements BatchSizeInput {

    @Override
    public Integer getBatchSize(String batchNode, int currentSize) {
        String message = "<html>" +
                "Batch node: " + batchNode +
                "<br><br>" +
                "Maximum number of records per batch:<br>" +
                "(set to 0 to disable)" +
                "</html>";
        String title = "Define batch node";

        Integer batchSize = TextFieldInput.askForIntegerInDialog(ApplicationUi.getAppWinFrame(), title, message, null, null, currentSize);
        return batchSize;
    }
}
