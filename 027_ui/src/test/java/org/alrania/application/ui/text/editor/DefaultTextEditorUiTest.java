/*
 * Checks that a text editor that read a file as ISO-8859-1 writes it back in that charset. The é
 * and ï in the text are one byte each in Latin-1 but two each in UTF-8, so only a save in the same
 * charset reproduces the original bytes exactly.
 */
package org.alrania.application.ui.text.editor;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultTextEditorUiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesInTheCharsetTheFileWasReadWith() throws Exception {
        File file = folder.newFile("latin1.txt");
        byte[] latin1 = "caf\u00e9 na\u00efve".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), latin1);

        DefaultTextEditorUi ui = new DefaultTextEditorUi(
            new DefaultTextEditor("t", file, StandardCharsets.ISO_8859_1));
        // The text area is filled from the file before saving, so the save writes back the decoded
        // text rather than an empty area.
        ui.populateTextArea();
        ui.saveToFile(file);

        assertArrayEquals(latin1, Files.readAllBytes(file.toPath()));
    }
}
