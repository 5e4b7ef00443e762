/*
 * Wraps a DocDefTableModel in an editable Swing table with add, delete, move-up and move-down
 * actions, a button bar, a popup menu and keyboard shortcuts. The constructor assigns the model,
 * builds the DocDefTableUi, creates the actions, and then builds the popup menu from those
 * actions. Each model change reaches tableChanged and is passed on to property listeners as
 * TABLE_CONTENT_PROPERTY. Subclasses pick the column to edit in a new row, and may replace the
 * editors, buttons, popup menu and double-click handling.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentPage;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.util.PropertyChangeManager;
import org.alrania.util.event.PropertyChangeEventSender;

public abstract class DocDefTable implements PropertyChangeEventSender, TableModelListener {

	/**
	 * Property name under which fireTableContentsChanged notifies listeners. Register for this
	 * name to hear about any row or cell change in the model.
	 */
	public static final String TABLE_CONTENT_PROPERTY = "DocDefTable#TableContents";

	/**
	 * Shared bundle from TextDocumentPage. Subclasses read labels from it, for example the name
	 * FieldTable gives the delete action.
	 */
	protected static final ResourceBundle RESOURCES = TextDocumentPage.getResources();

	private final DocDefTableUi ui;

	private final DocDefTableModel model;

	private Action addNewAction;
	private Action deleteAction;
	private Action moveUpAction;
	private Action moveDownAction;

	private final JPopupMenu popupMenu;

	/**
	 * Fixed at 4 in the constructor. DocDefTableUi multiplies it by the row pitch to get its
	 * preferred viewport height.
	 */
	private final int visibleRowRount;
	/**
	 * Built with this table as the event source, so listeners see the DocDefTable rather than the
	 * Swing component.
	 */
	private final PropertyChangeManager propChangeManager = new PropertyChangeManager(this);

	// -----------------------------------------------------------------------------------------------------------------

	public DocDefTable(DocDefTableModel model) {
		this.model = model;

		this.visibleRowRount = 4;
		// The model must be assigned before this call, because the DocDefTableUi constructor
		// passes table.getModel() to its superclass.
		this.ui = createTable();
		createActions(ui);
		// Runs after createActions, because the popup menu is built from the action fields and
		// would otherwise receive nulls.
		this.popupMenu = createPopupMenu();

		// From here on, every TableModelEvent is forwarded as a TABLE_CONTENT_PROPERTY change.
		model.addTableModelListener(this);
	}

	public final JComponent getDisplayer() {
		// Builds a new button panel and container on each call, with the buttons as the caption
		// above the table.
		return CaptionLayout.of(getButtonPanel(), ui).deeplyNonOpaque().container();
	}

	/**
	 * Selects the first row in the table.
	 */
	public final void selectFirstRow() {
		ui.selectFirstRow();
	}

	public final void requestFocus() {
		ui.requestFocusInWindow();
	}

	public final void stopEditing() {
		// JTable.getCellEditor returns null when no cell is being edited, so the check avoids
		// calling stopCellEditing on null.
		if (ui.isEditing()) {
			ui.getCellEditor().stopCellEditing();
		}
	}

	protected DocDefTableUi createTable() {
		return new DocDefTableUi(this);
	}

	protected final KongaTable getTable() {
		return ui;
	}

	protected final DocDefTableModel getModel() {
		return model;
	}

	/**
	 * Only valid once createActions has run, because deleteAction is null until then. FieldTable
	 * calls it after super() returns.
	 */
	protected final void setNameOfDeleteAction(String name) {
		deleteAction.putValue(Action.NAME, name);
	}

	protected abstract TableColumnMetaData getColumnToEditWhenNewRowAdded();

	protected void setEditors(DocDefTableUi ui) {}

	protected void createActions(DocDefTableUi ui) {
		TableActions actions = new TableActions(this);
		createAddNewAction(actions);
		createDeleteAction(actions);
		createMoveUpAction(actions);
		createMoveDownAction(actions);
	}

	private void createAddNewAction(TableActions actions) {
		addNewAction = actions.getAddNew();
	}

	private void createDeleteAction(TableActions actions) {
		deleteAction = actions.getDelete();
		// Delete, move-up and move-down start disabled. Add-new is left enabled.
		deleteAction.setEnabled(false);
	}

	private void createMoveUpAction(TableActions actions) {
		moveUpAction = actions.getMoveUp();
		moveUpAction.setEnabled(false);
	}

	private void createMoveDownAction(TableActions actions) {
		moveDownAction = actions.getMoveDown();
		moveDownAction.setEnabled(false);
	}

	private Container getButtonPanel() {
		Box box = Box.createHorizontalBox();

		List<JButton> buttons = getButtons();
		// A null entry becomes horizontal glue, which pushes later buttons to the far side. Each
		// other button after index 0 is preceded by a 10-pixel strut. For [add, null, up, down,
		// delete] the result is add, glue, strut, up, strut, down, strut, delete.
		for (int i = 0; i < buttons.size(); i++) {
			JButton button = buttons.get(i);
			if (button == null) {
				box.add(Box.createHorizontalGlue());
			} else {
				if (i > 0) {
					box.add(Box.createHorizontalStrut(10));
				}
				box.add(button);
			}
		}
		return box;
	}

	protected List<JButton> getButtons() {
		// The array order is the left-to-right button order. The null slot separates add-new from
		// the row-moving and delete buttons.
		return KongaListUtils.transform(new Action[]
				{addNewAction, null, moveUpAction, moveDownAction, deleteAction}, ButtonUtils.ACTION_TO_BUTTON);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// interface PropertyChangeEventSender

	@Override
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		propChangeManager.addPropertyChangeListener(listener);
	}

	@Override
	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		propChangeManager.removePropertyChangeListener(listener);
	}

	@Override
	public final void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		propChangeManager.addPropertyChangeListener(property, listener);
	}

	@Override
	public final void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		propChangeManager.removePropertyChangeListener(property, listener);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// interface TableModelListener

	@Override
	public final void tableChanged(TableModelEvent event) {
		// The event's details are dropped, and any change is reported as the same generic contents
		// change.
		fireTableContentsChanged();
	}

	// -----------------------------------------------------------------------------------------------------------------
	// package protected methods

	final void registerKeyBindings(DocDefTableUi ui) {
		// Binds Ctrl+N, Ctrl+U and Ctrl+D on the given table. The Delete key is mapped separately
		// in DocDefTableUi.mapKeyStrokes.
		KeyBindingInstaller installer = new KeyBindingInstaller(ui);
		installer.addBinding(KeyUtils.getCtrlDown(KeyEvent.VK_N), "add", addNewAction);
		installer.addBinding(KeyUtils.getCtrlDown(KeyEvent.VK_U), "up", moveUpAction);
		installer.addBinding(KeyUtils.getCtrlDown(KeyEvent.VK_D), "down", moveDownAction);
		installer.install();
	}

	final JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	final Action getDeleteAction() {
		return deleteAction;
	}

	final int getVisibleRows() { return visibleRowRount; }


	// -----------------------------------------------------------------------------------------------------------------
	// protected methods

	protected final void fireTableContentsChanged() {
		// The old and new values are fixed and differ. Listeners learn only that the contents
		// changed, not what changed.
		propChangeManager.firePropertyChange(TABLE_CONTENT_PROPERTY, "0", "1");
	}

	protected void onAddNew() {
		// The new row is appended at the end of the model. The next line therefore takes the last
		// view row as the new one: with 3 rows before, row becomes 3.
		model.addRow(model.createNewObject());
		ui.clearSelection();

		int row = ui.getRowCount() - 1;
		Rectangle rect = ui.getCellRect(row, 0, false);
		// Scrolls to column 0 of the new row so it becomes visible even when the table is scrolled
		// elsewhere.
		ui.scrollRectToVisible(rect);

		TableColumnMetaData columnToEdit = getColumnToEditWhenNewRowAdded();
		// Selection moves to the edited cell only when editing actually starts. Otherwise the
		// selection stays cleared.
		if (ui.editCellAt(row, columnToEdit)) {
			int index = ui.indexOfColumn(columnToEdit);
			ui.changeSelection(row, index, false, false);
		}

		requestFocus();
	}

	protected void onDelete() {
		// Rows are read before the pending edit is committed, and the commit happens before
		// deletion, so the editor does not write into a row that deletion has shifted or removed.
		int[] rows = ui.getSelectedRows();
		stopEditing();
		deleteRows(rows);
	}

	private void deleteRows(int[] rows) {
		model.startCompoundEdit();
		// JTable returns selected rows in ascending order, so walking backwards deletes the
		// highest index first. For {1, 3}, row 3 goes before row 1. Going forwards would shift the
		// old row 3 to index 2 and delete the wrong row.
		for (int i = rows.length - 1; i >= 0; i--) {
			if (model.canRowBeDeleted(rows[i])) {
				model.deleteRow(rows[i]);
			}
		}
		// The compound edit groups all deletions into one undoable step. Rows refused by
		// canRowBeDeleted are silently kept.
		model.stopCompoundEdit();
	}

	/**
	 * Subclasses can override this method to do something at the occurrence of double-click in this table.
	 * The implementation here simply does nothing.
	 *
	 * @param clickedRow
	 *   the row where the mouse was double-clicked
	 */
	protected void onDoubleClick(int clickedRow) {
		// Do nothing.
	}

	protected JPopupMenu createPopupMenu() {
		KongaPopupMenu menu = new KongaPopupMenu();
		// The null entry separates the move actions from delete.
		menu.addActions(new Action[] {moveUpAction, moveDownAction, null, deleteAction});
		return menu;
	}

	public final Action getAddNewAction() {
		return addNewAction;
	}

	public final int[] getSelectedRows(){
		// Indices are view rows, as reported by the Swing table.
		return ui.getSelectedRows();
	}
}
