/*
 * Wraps a sortable table of server file entries and exposes its selection, selection listeners,
 * default action and focus. setFiles replaces the model with a fresh one filled from the given
 * array, so earlier rows are dropped rather than merged, and then requests focus. The table starts
 * sorted by path ascending and renders sizes in kilobytes and modified times as date and time.
 */
package com.alrania.integration.client.ui.admin.file;

import com.alrania.integration.client.admin.server.ServerFileLocator;

import java.awt.EventQueue;

import javax.swing.SortOrder;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.SortStatusMemento;
import org.alrania.ui.widget.table.renderer.DateRenderer;
import org.alrania.ui.widget.table.renderer.FileSizeRenderer;
import org.alrania.util.StorageSizeUnit;

public final class ServerFileLocatorTable implements UiProvider, SelectionSource
{
    private final KongaRowTable table;

    public ServerFileLocatorTable() {
        table = createTable();
    }

    public void setFiles(ServerFileLocator[] files) {
        // An empty array gives an empty table; a null array throws in the for-each loop of
        // createNewModel.
        ServerFileLocatorTableModel model = createNewModel(files);
        table.setModel(model);
        requestFocus();
    }

    public void setSortStatusMemento(SortStatusMemento sortStatusMemento) {
        table.getAdaptee().setSortStatusMemento(sortStatusMemento);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Focus is requested later on the event queue, so it happens after pending events, such as
        // those raised by the model change in setFiles, have been handled.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                table.requestFocus();
            }
        });
    }

    @Override
    public IndexedSelection getSelection() {
        return table.getSelection();
    }

    public void addSelectionListener(SelectionListener selectionListener) {
        table.addSelectionListener(selectionListener);
    }

    public void removeSelectionListener(SelectionListener selectionListener) {
        table.removeSelectionListener(selectionListener);
    }

    public void setDefaultAction(SelectionAction defaultAction) {
        table.setDefaultAction(defaultAction);
    }

    public void selectFirst() {
        table.selectFirstRow();
    }

    private KongaRowTable createTable() {
        ServerFileLocatorTableModel model = new ServerFileLocatorTableModel();
        KongaTable table = ComponentFactories.tableFactory().newSortedTable(model, 6);
        // The models built here never call setShowFullPath, so the path column shows file names
        // only and the initial sort is by name.
        table.setSortingStatus(ServerFileLocatorTableModel.PATH, SortOrder.ASCENDING);
        setRenderers(table);
        TableStyles.normal().makeOver(table);
        return new KongaRowTable(table);
    }

    private void setRenderers(KongaTable table) {
        table.setCellRendererFor(ServerFileLocatorTableModel.SIZE, new FileSizeRenderer(StorageSizeUnit.Kilobytes));
        table.setCellRendererFor(ServerFileLocatorTableModel.MODIFIED, DateRenderer.dateAndTime());
    }

    /**
     * Each call builds a new model whose rows keep the array order; the order shown on screen
     * comes from the table's sorting.
     */
    private ServerFileLocatorTableModel createNewModel(ServerFileLocator[] files) {
        ServerFileLocatorTableModel model = new ServerFileLocatorTableModel();
        for (ServerFileLocator file : files)
            model.addRow(file);
        return model;
    }
}
