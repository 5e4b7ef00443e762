/*
 * Shows the contents of a downloaded server file in a chunked, monospaced text viewer, under a
 * toolbar with the file name, a refresh action, navigation buttons and search. setSelectedFile
 * opens or clears the file on the event thread and points the save-copy action at the same file.
 * The layered pane is both the root component and the wait service for the viewer and the save
 * action. setRefreshAction must be called before decorate, because the toolbar is built there and
 * reads the action only once.
 */
package com.alrania.integration.client.ui.admin.file;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.alrania.integration.client.admin.server.ServerFileLocator;

import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.text.editor.ChunkedTextFileViewer;
import org.alrania.application.ui.text.editor.SaveCopyAsAction;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.util.preference.KongaPreferences;

public final class ServerFileContentViewer implements UiProvider, Disposable
{
    /**
     * Passed to openFile, together with UTF-8, each time a file is selected.
     */
    private static final int CHUNK_SIZE = 250000;

    private final KongaLayeredPane ui = new KongaLayeredPane();
    /**
     * Starts as a single space rather than empty text, so the label keeps its height while no file
     * is shown.
     */
    private final JLabel fileName = TextStyles.DefaultBold.makeLabel(" ");
    private final ChunkedTextFileViewer textViewer;
    private final SaveCopyAsAction saveCopyAction;
    private final Action searchAction;
    /**
     * Not final because it is set after construction; it is read only in createToolBar, so setting
     * it later does not change a toolbar that is already built.
     */
    private Action refreshAction;

    public ServerFileContentViewer() {
        // The save action must exist before createTextViewer runs, because the viewer adds it as
        // one of its actions.
        saveCopyAction = createSaveCopyAsAction();
        textViewer = createTextViewer();

        searchAction = textViewer.createSearchAction("Search");
    }

    private SaveCopyAsAction createSaveCopyAsAction() {
        SaveCopyAsAction action = new SaveCopyAsAction();
        action.setWaitService(ui);
        action.setDirectoryPreference(KongaPreferences.getPreferences(getClass()));
        return action;
    }

    private ChunkedTextFileViewer createTextViewer() {
        ChunkedTextFileViewer viewer = new ChunkedTextFileViewer();
        viewer.decorateText(TextStyles.DefaultMonoSpaced.asTextDecorator());
        viewer.setWaitService(ui);
        viewer.addAction(saveCopyAction);
        return viewer;
    }

    @Override
    public void dispose() {
        textViewer.closeFile();
    }

    public WaitService getWaitService() {
        return ui;
    }

    public void setRefreshAction(Action refreshAction) {
        this.refreshAction = refreshAction;
    }

    public void setSelectedFile(final ServerFileLocator locator, final File file) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // Either argument being null clears the label, closes the open file and resets the
                // save action, so it cannot save a copy of a stale file.
                if (locator == null || file == null) {
                    fileName.setText(" ");
                    textViewer.closeFile();
                    saveCopyAction.setSourceFile(null);
                    saveCopyAction.setSuggestedTargetName(null);
                } else {
                    // The label and the suggested save name use only the last element of the
                    // server path, so logs/app/server.log gives server.log, while the viewer reads
                    // the local downloaded file.
                    String fileNameOnly = new File(locator.getPath()).getName();
                    fileName.setText(fileNameOnly);
                    textViewer.openFile(file, Charsets.UTF_8, CHUNK_SIZE);
                    saveCopyAction.setSourceFile(file);
                    saveCopyAction.setSuggestedTargetName(fileNameOnly);
                }
            }
        });
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 3);
        layout.north(createToolBar()).center(textViewer);
        ui.setBaseComponent(layout.container());
        canvas.display(ui);
    }

    @Override
    public void requestFocus() {
        textViewer.requestFocus();
    }

    private UiProvider createToolBar() {
        List<Object> toolbar = Lists.newArrayList();
        toolbar.add(refreshAction);
        toolbar.addAll(textViewer.getNavigationButtons());
        toolbar.add(searchAction);

        return Horizontal.box()
                .add(fileName)
                .glue()
                .addAllWithSpace(10, toolbar)
                .withBorder(Empty.border(2, 5, 2, 5));
    }
}
