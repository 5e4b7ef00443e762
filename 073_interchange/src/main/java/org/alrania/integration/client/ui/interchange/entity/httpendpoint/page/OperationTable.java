/*
 * Wraps an inner table over OperationTableModel and wires its behaviour. A renderer resolves
 * operation IDs through a lookup, an enum editor handles run mode, and a style hook disables
 * response-generator cells that cannot be edited. It also adds Delete-key and double-click
 * bindings, drag-and-drop of operations and a context menu. It listens to responseModel, maps each
 * named property change to the matching table-model update and then repaints. Until
 * setOperationLookup is called, operation cells keep the text the default renderer gives the ID.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.entity.EntityDropHandler;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.TriggerableOperationFilter;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.event.Mouse;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestListener;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableEnumEditor;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

final class OperationTable implements UiProvider {

	private final ResponseModel responseModel;

	private final OperationTableModel tableModel;

	private final KongaRowTable table;
	private final Action addAction;
	private final SelectionAction editAction, removeAction;

	private IntegrationEntityLookup operationLookup;

	/**
	 * The edit and remove actions take their selection from the table, so they act on its selected
	 * rows.
	 */
	public OperationTable(ResponseModel responseModel,
		Action addAction,
		SelectionAction editAction,
		SelectionAction removeAction)
	{
		this.responseModel = responseModel;
		this.addAction = addAction;
		this.editAction = editAction;
		this.removeAction = removeAction;

		tableModel = new OperationTableModel(responseModel);

		table = createTable();
		editAction.setSelectionSource(table);
		removeAction.setSelectionSource(table);

		// Every property change of responseModel reaches ResponseModelListener, which updates
		// tableModel to match.
		responseModel.addPropertyChangeListener(new ResponseModelListener());
	}

	/**
	 * Builds the inner table, installs renderers, style, key and mouse bindings, drop handling and
	 * the context menu, then wraps it in a KongaRowTable; that wrapper is what decorate places on
	 * the canvas and what getAdaptee unwraps for repaints.
	 */
	private KongaRowTable createTable() {
		KongaTable innerTable = ComponentFactories.tableFactory().newTable(tableModel);

		installRenderersAndEditors(innerTable);
		installTableStyle(innerTable);
		installTableController(innerTable);

		innerTable.setVisibleRowCount(2);
		// Drops go to OperationDropHandler, which accepts only triggerable operations not already
		// listed.
		innerTable.setTransferHandler(new OperationDropHandler());
		PopupMenuRequestListener.install(innerTable, new ContextMenuHandler());

		return new KongaRowTable(innerTable);
	}

	private void installRenderersAndEditors(KongaTable table) {
		table.setCellRendererFor(OperationTableModel.OPERATION, new NameRenderer());
		// Mode cells are edited with a chooser over the OperationRunMode values.
		table.setCellEditorFor(OperationTableModel.MODE, new TableEnumEditor(OperationRunMode.class));
	}

	private void installTableStyle(KongaTable table) {
		TableStyle style = TableStyles.normal();
		// This preparer runs on top of the default preparation, since doDefaultPreparation returns
		// true.
		style.addRendererPreparer(new RendererPreparerImpl());
		style.makeOver(table);
	}

	private void installTableController(KongaTable table) {
		ActionKeyBinding.install(removeAction, table, KeyUtils.DELETE);
		// Only a double click in the operation column invokes edit, leaving the other columns to
		// their own cell editing.
		DoubleClick.on(table).inColumn(OperationTableModel.OPERATION).toInvoke(editAction);
	}

	public void decorate(UiCanvas canvas) {
		table.decorate(canvas);
	}

	public void requestFocus() {
		table.requestFocus();
	}

	/**
	 * Repaints at once so rows already visible pick up names and icons from the new lookup.
	 */
	public void setOperationLookup(IntegrationEntityLookup operationLookup) {
		this.operationLookup = operationLookup;
		repaint();
	}

	public void repaint() {
		table.getAdaptee().repaint();
	}

	private final class NameRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Values that are not IDs, null cells included, get the generic small operation icon.
			if (value instanceof OperationId) {
				decorateOperation(value);
			}
			else {
				setIcon(EntityIcons.forType(EntityType.Operation).getDefaultIcon(EntityIcons.Size.SMALL));
			}

			return this;
		}

		private void decorateOperation(Object value) {
			OperationId id = (OperationId)value;

			// With no lookup, or an ID that resolves to no operation, the cell keeps the text the
			// superclass call set from the ID.
			if (operationLookup != null) {
				Operation operation = operationLookup.getEntity(id, Operation.class);

				if (operation != null) {
					setIcon(IconStore.validationDecoratedIcon(operation));
					setText(operation.getName());
				}
			}
		}
	}

	private final class RendererPreparerImpl implements TableRendererPreparer {

		public boolean doDefaultPreparation() {
			return true;
		}

		public Component prepare(JTable table, TableCellRenderer renderer, Component component, int row, int column) {
			// Disables the response-generator cell on rows where tableModel refuses that edit, so
			// what is shown matches isCellEditable.
			if (((KongaTable)table).getColumnDescriptor(column) == OperationTableModel.RESPONSE_GENERATOR) {
				component.setEnabled(tableModel.isResponseGeneratorEnabled(row));
			}
			return component;
		}
	}

	private final class OperationDropHandler extends EntityDropHandler {

		@Override
		protected boolean accepts(IntegrationEntity entity, TransferHandler.TransferSupport support) {
			return TriggerableOperationFilter.FILTER.apply(entity)
				&& !responseModel.contains(((Operation)entity).getID());
		}

		@Override
		protected boolean handleDrop(IntegrationEntity entity, TransferHandler.TransferSupport support) {
			// Returns false for anything other than an Operation, reporting the drop as not
			// handled.
			if (entity instanceof Operation) {
				responseModel.addOperation((Operation)entity);
				return true;
			}
			else {
				return false;
			}
		}
	}

	private final class ResponseModelListener implements PropertyChangeListener {

		/**
		 * A null property name means anything may have changed and triggers a full rebuild.
		 * "asynchronous" updates rows only when the model has become asynchronous; a switch back
		 * leaves row modes as they are here. Every branch, and any unknown name, ends in a
		 * repaint.
		 */
		public void propertyChange(PropertyChangeEvent event) {
			String property = event.getPropertyName();

			if (property == null) {
				tableModel.rebuild();
			}
			else if ("asynchronous".equals(property)) {
				if (responseModel.isAsynchronous()) {
					tableModel.setAsynchronous();
				}
			}
			else if ("operations".equals(property)) {
				tableModel.rebuild();
				// Focus moves back to the table after the operation list changes.
				table.requestFocus();
			}
			else if ("response_generator".equals(property)) {
				tableModel.setResponseGenerator(responseModel.getResponseGenerator());
			}
			else if ("run_mode".equals(property)) {
				tableModel.updateRunModes();
			}

			table.getAdaptee().repaint();
		}
	}

	private final class ContextMenuHandler implements PopupMenuRequestHandler {

		/**
		 * A click on a row offers edit and remove; a click on empty space offers only add. The
		 * remove item reads "Remove Operation" when exactly one row is selected and otherwise
		 * keeps the action's own name. Returning true reports the request as handled.
		 */
		public boolean popupMenuRequested(Component owner, MouseEvent event) {
			KongaPopupMenu menu = new KongaPopupMenu();
			KongaTable table = (KongaTable)owner;

			if (Mouse.onTableRow(table).apply(event)) {
				menu.add(editAction);

				JMenuItem removeMenuItem = new JMenuItem(removeAction);
				if (table.getSelectedRowCount() == 1) {
					removeMenuItem.setText("Remove Operation");
				}
				menu.add(removeMenuItem);
			}
			else {
				menu.add(addAction);
			}

			menu.show(owner, event.getX(), event.getY());
			return true;
		}
	}
}
