package org.alrania.integration.client.ui.structure.editor.xml;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.functors.function.KongaFunctions;
import org.alrania.ui.property.ActionEnabledBinding;

/**
 * Reloads the server's structure file list through the downloader. The action is disabled while
 * the model is busy.
 */
public final class RefreshFileListAction extends AbstractAction {

    private final StructureFileDownloader downloader;

    public RefreshFileListAction(StructureFileDownloader downloader, StructureFileSelectionModel model) {
        // Configure action
        ActionDecorators.REFRESH.decorate(this);

        this.downloader = downloader;
        bindEnabledState(model);
    }

    private void bindEnabledState(StructureFileSelectionModel model) {
        // The action is enabled only while the model is not busy
        new ActionEnabledBinding(this,
                model.getProperty(StructureFileSelectionModel.BUSY),
                KongaFunctions.reverseBoolean()).syncUi();
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // Start the download later on the EDT, after the current event has been processed
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                downloader.startDownload();
            }
        });
    }

}
