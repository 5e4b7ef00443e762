/*
 * Builds the sortable table of deployed items that other projects also use, shown by the
 * shared-items warning. The constructor fills a SharedItemsInfoTableModel that resolves ids
 * through the project's item lookup. It then wraps a sorted KongaTable in a KongaRowTable, to
 * which decorate and requestFocus delegate.
 */
package com.alrania.integration.client.deploy.ui;

import com.alrania.integration.client.deploy.api.SharedItemInfo;

import java.util.List;

import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityTableCellRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaRowTableModel;
import org.alrania.ui.widget.table.KongaTable;

class SharedItemsInfoTable implements UiProvider {
	private final KongaRowTable table;
	
	
	public SharedItemsInfoTable(IntegrationProject project, List<SharedItemInfo> list) {
		table = createTable(createTableModel(project, list));
	}
	
	
	public void decorate(UiCanvas canvas) {
		table.decorate(canvas);
	}
	
	public void requestFocus() {
		table.requestFocus();
	}
	
	
	private KongaRowTableModel createTableModel(IntegrationProject project, List<SharedItemInfo> list) {
		SharedItemsInfoTableModel model = new SharedItemsInfoTableModel(project.getItemLookup());
		model.addRows(list);
		return model;
	}
	
	private KongaRowTable createTable(KongaRowTableModel model) {
		KongaTable table = ComponentFactories.tableFactory().newSortedTable(model, 10);
		table.setCellRendererFor(SharedItemsInfoTableModel.ITEM, new IntegrationEntityTableCellRenderer());
		// Project names get the small project icon, and owners get the user icon.
		table.setCellRendererFor(SharedItemsInfoTableModel.PROJECT, new ProjectRenderer());
		table.setCellRendererFor(SharedItemsInfoTableModel.OWNER, new UserTableRenderer());
		// The item column sorts by entity type and name and starts ascending; the comparator takes
		// the model's column index, while the status takes the metadata.
		table.setComparator(model.indexOfColumn(SharedItemsInfoTableModel.ITEM), new EntityTypeAndNameSorter());
		table.setSortingStatus(SharedItemsInfoTableModel.ITEM, SortOrder.ASCENDING);
		return new KongaRowTable(table);
	}
	
	
	
	/**
	 * Keeps the default text rendering of the value and adds the small default icon of the Project
	 * entity type to each cell.
	 */
	private static class ProjectRenderer extends DefaultTableCellRenderer {
		@Override
		protected void setValue(Object value) {
			super.setValue(value);
			setIcon(EntityIcons.forType(EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL));
		}
	}
}
