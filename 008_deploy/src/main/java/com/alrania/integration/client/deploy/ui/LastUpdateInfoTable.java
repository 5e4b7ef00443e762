/*
 * Builds the sortable table of items that other users edited, shown by the overwrite warning. The
 * constructor fills a LastUpdateInfoTableModel whose rows resolve item ids through the project's
 * item lookup. It then wraps a sorted KongaTable in a KongaRowTable, to which decorate and
 * requestFocus delegate.
 */
package com.alrania.integration.client.deploy.ui;

import com.alrania.integration.client.deploy.api.LastUpdateInfo;

import java.text.DateFormat;
import java.util.List;

import javax.swing.SortOrder;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityTableCellRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaRowTableModel;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.DateRenderer;

class LastUpdateInfoTable implements UiProvider {
	private final KongaRowTable table;
	
	
	public LastUpdateInfoTable(IntegrationProject project, List<LastUpdateInfo> list) {
		table = createTable(createTableModel(project, list));
	}
	
	
	public void decorate(UiCanvas canvas) {
		table.decorate(canvas);
	}
	
	public void requestFocus() {
		table.requestFocus();
	}
	
	
	private LastUpdateInfoTableModel createTableModel(IntegrationProject project, List<LastUpdateInfo> list) {
		LastUpdateInfoTableModel model = new LastUpdateInfoTableModel(project.getItemLookup());
		// Each LastUpdateInfo becomes a row through
		// LastUpdateInfoTableModel.getColumnDataForTypedObject.
		model.addRows(list);
		return model;
	}
	
	private KongaRowTable createTable(KongaRowTableModel model) {
		KongaTable table = ComponentFactories.tableFactory().newSortedTable(model, 10);
		table.setCellRendererFor(LastUpdateInfoTableModel.ITEM, new IntegrationEntityTableCellRenderer());
		table.setCellRendererFor(LastUpdateInfoTableModel.USER, new UserTableRenderer());
		// Times are shown as a medium date with a short time.
		table.setCellRendererFor(LastUpdateInfoTableModel.WHEN, DateRenderer.dateAndTime(DateFormat.MEDIUM, DateFormat.SHORT));
		// The comparator is keyed by the model's column index and the sort status by the column
		// metadata; rows start in ascending item order by entity type and name.
		table.setComparator(model.indexOfColumn(LastUpdateInfoTableModel.ITEM), new EntityTypeAndNameSorter());
		table.setSortingStatus(LastUpdateInfoTableModel.ITEM, SortOrder.ASCENDING);
		return new KongaRowTable(table);
	}
}
