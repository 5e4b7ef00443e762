/*
 * Opens one kind of transformation data file in an editor. openFile builds an identifier from the
 * files info's operation id and runs DataFileOpener as a background computation that logs errors
 * at attention level. The callback then shows an error alert for a null file, or opens a chunked
 * editor titled after the file type, with the transformation's name as its subtitle.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import com.google.common.base.Charsets;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.text.editor.TextEditor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.system.callback.Receiver;

public final class FileViewer {

    private final DataFileType fileType;
    private final EditorService editorService;
    private final TransformationFileStore dataFileStore;
    private final Transformation tx;
    /**
     * UTF-8 unless setCharset is called; the callback reads this field only when it builds the
     * editor.
     */
    private Charset charset = Charsets.UTF_8;

    public FileViewer(EditorService editorService, Transformation tx,
            TransformationFileStore dataFileStore, DataFileType fileType) {
        this.editorService = editorService;
        this.dataFileStore = dataFileStore;
        this.fileType = fileType;
        this.tx = tx;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void openFile(final DataFilesInfo dataFilesInfo) {
        OperationId operationId = dataFilesInfo.getOperationId();
        // Instance 1 and chunk 1 are always requested, whatever the files info holds beyond its
        // operation id.
        DataFileIdentifier fileId = new DataFileIdentifier(operationId, tx.getID(), fileType, 1, 1);
        Computation.create(new DataFileOpener(dataFileStore, fileId), new Callback())
                .swingWorkerBuilder().withErrorLog(ErrorLevel.ATTENTION, getClass())
                .buildAndExecute();
    }

    private class Callback implements Receiver<File> {

        public void handle(File file) {
            if (file == null) {
                Alert.error("The requested file was not found.", "File not found");
            }
            else {
                TextEditor editor = createEditor(file);
                editorService.openEditor(editor);
            }
        }

        private TextEditor createEditor(File file) {
            // For example, a type whose toString is OUTPUT gives the title "Output data".
            String title = StringUtils.capitalize(fileType.toString().toLowerCase()) + " data";
            String name = tx.getName();
            // 100000 is the number of characters per chunk handed to the chunked editor.
            return DataFileEditorFactory.newEditor(file, charset, title, name, 100000);
        }
    }
}
