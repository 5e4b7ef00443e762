/*
 * Configures the Swing table that shows a DocDefTable's model and sends user gestures back to that
 * DocDefTable. The customize step, run from the constructor, sets the selection mode, header look,
 * editors, index renderer, key bindings and double-click handling. It then asks the owning
 * DocDefTable to add its own shortcuts. Enter on a single selected row and a double-click both
 * lead to DocDefTable.onDoubleClick. The popup menu and the Delete key act through the owner's
 * popup menu and a KeyStrokeDeleteAction. Row height is scaled up, and the viewport is sized to
 * the owner's visible-row count.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.look.PanelStyle;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.system.SystemUtils;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableStringEditor;

public class DocDefTableUi extends KongaTable {

	/**
	 * Constant false, so the code paths guarded by this flag are compiled in but not taken.
	 */
	private static final boolean USE_ROW_SELECTOR = false;

	/**
	 * Header cell renderer that restyles the default label with a blue panel style, a lowered
	 * bevel border plus 4-pixel padding, and the table-header text style.
	 */
	private static class HeaderRenderer extends DefaultTableCellRenderer {

		private final PanelStyle style;

		HeaderRenderer() {
			BorderBuilder builder = new BorderBuilder().bevel(
					BevelBorder.LOWERED, Color.BLACK, new Color(150, 150, 150, 150));
			style = new PanelStyle(new Color(51, 102, 153), builder.empty(4));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The cast relies on DefaultTableCellRenderer returning itself, which is a JLabel.
			JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			style.makeOver(lbl);
			TextStyles.EntityPageTableHeaderText.makeOver(lbl);
			return lbl;
		}
	}

	/**
	 * Owner that supplies the model, key bindings, editors, popup menu and double-click handling.
	 */
	private final DocDefTable table;

	private RowMouseSelector rowSelector;


	// -----------------------------------------------------------------------------------------------------------------
	// constructors

	public DocDefTableUi(DocDefTable table) {
		// Uses the owner's model directly, so table and owner always show the same data.
		super(table.getModel());
		this.table = table;
		customize();
	}

	protected void customize() {
		setupSelectionModel();
		if (USE_ROW_SELECTOR) {
			setupRowSelector();
		}
		customizeHeaders();
		setupEditors();
		customizeColumnRenderers();
		setupKeyBindings();
		setupDoubleClickListener();

		setTerminateEditOnFocusLost(true);

		setFont(TextStyles.InfoText.getFont());

		// Column 0 gets the index renderer in customizeColumnRenderers, and this keeps it narrow.
		getColumnModel().getColumn(0).setMaxWidth(40);

		// Lets the owner add its Ctrl shortcuts after this table's own bindings are in place.
		table.registerKeyBindings(this);

		TableStyles.narrow().makeOver(this);
	}

	private void setupKeyBindings() {
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter work while the table or any child, such
		// as a cell editor, has focus.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyUtils.ENTER, "edit_fields");
		getActionMap().put("edit_fields", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedRows();
				// Does nothing when zero or several rows are selected, so the handler always
				// receives exactly one row.
				if (selectedRows.length == 1) {
					table.onDoubleClick(selectedRows[0]);
				}
			}
		});
	}

	private void setupSelectionModel() {
		if (USE_ROW_SELECTOR) {
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} else {
			// Multiple interval selection lets onDelete remove several scattered rows in one step.
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
	}

	private void setupRowSelector() {
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);

		rowSelector = new RowMouseSelector(this);
		addMouseListener(rowSelector);
		getSelectionModel().addListSelectionListener(rowSelector);
	}

	private void customizeHeaders() {
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(true);
		if (!SystemUtils.IS_OS_WINDOWS_VISTA) {
			// The customized header renderers are not used on Vista; the stock Vista headers are used instead.
			customizeHeaderRenderers();
		}
	}

	private void customizeHeaderRenderers() {
		// A single renderer instance is shared by all columns.
		HeaderRenderer headerRenderer = new HeaderRenderer();
		for (int i = 0; i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
		}
	}

	private void setupEditors() {
		// Subclass editors are installed first. The String default editor set next applies only to
		// columns that have no specific editor.
		table.setEditors(this);
		TableStringEditor stringEditor = new TableStringEditor();
		setDefaultEditor(String.class, stringEditor);
		// A single click starts editing instead of the JTable default of two.
		setClickCountToStartEdit(1);
	}

	private void customizeColumnRenderers() {
		setCellRendererAt(0, new TableRenderers.IndexRenderer());
	}

	private void setupDoubleClickListener() {
		addMouseListener(new MouseActionListener() {
			@Override
			protected void onDoubleClick(MouseEvent e) {
				// JTable.rowAtPoint returns -1 when the click is below the last row, so handlers
				// may receive -1.
				table.onDoubleClick(rowAtPoint(e.getPoint()));
			}
		});
	}

	// -----------------------------------------------------------------------------------------------------------------
	// overridden methods

	@Override
	public boolean isCellSelected(int row, int col) {
		return USE_ROW_SELECTOR ? rowSelector.isRowSelected(row) : super.isCellSelected(row, col);
	}

	protected void onPopupTriggered(int x, int y) {
		JPopupMenu popupMenu = table.getPopupMenu();
		if (popupMenu != null) {
			// Nothing is shown when the owner has no popup menu.
			showPopupMenu(popupMenu);
		}
	}

	protected void mapKeyStrokes() {
		InputMap inputMap = getInputMap();
		ActionMap actionMap = getActionMap();

		// Map keystrokes to actions.
		final String deleteKey = "DELETE_SELECTED_ROWS";

		// Plain Delete with no modifiers. It is bound in the default WHEN_FOCUSED input map, so it
		// fires only while the table itself has focus.
		KeyStroke deleteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		inputMap.put(deleteKeyStroke, deleteKey);

		actionMap.put(deleteKey, getDeleteAction());
	}

	private Action getDeleteAction() {
		// The provider hands the owner to the action on request instead of passing it in directly.
		return new KeyStrokeDeleteAction(this, new KeyStrokeDeleteAction.TableProvider() {
			@Override
			public DocDefTable getTable() {
				return DocDefTableUi.this.table;
			}
		});
	}

	@Override
	public int getRowHeight() {
		// Adds 25% and truncates to int. A base height of 16 gives 20, and 18 gives 22 (22.5
		// truncated).
		return (int) (super.getRowHeight() * 1.25);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		Dimension size = super.getPreferredScrollableViewportSize();
		// Keeps the superclass width and sets the height to the row pitch times the visible-row
		// count. With row height 20 and margin 1, that is 21 × 4 = 84 pixels.
		return new Dimension(size.width, (getRowHeight() + getRowMargin()) * table.getVisibleRows());
	}

	@Override
	protected final boolean processKeyBinding(KeyStroke keyStroke, KeyEvent keyEvent, int condition, boolean pressed) {
		// Returning false tells Swing the table did not handle the key, so it keeps looking for a
		// binding in ancestor components.
		if (keyStroke.equals(KeyUtils.UNDO) || keyStroke.equals(KeyUtils.REDO)) {
			// The Undo / Redo key combinations are not processed by the table.
			return false;
		} else {
			return super.processKeyBinding(keyStroke, keyEvent, condition, pressed);
		}
	}
}
