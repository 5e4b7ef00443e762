package org.alrania.integration.client.ui.jitterpack;

import java.io.File;

import org.alrania.integration.client.project.jitterpack.ImportParameters;

/**
 * Examines a selected file using the given import parameters.
 */
public interface SelectedFileExaminer {

    void examine(File selectedFile, ImportParameters importParameters);
}
