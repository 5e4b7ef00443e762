/*
 * Shows the script's data elements in an editable table and rebuilds the table model whenever the
 * observed model fires an allDataElements change. Tooltips, edit checks and cell rendering all
 * read through the current tableModel field. That field is replaced rather than changed in place,
 * and the table is switched to the new model on the event thread. dispose detaches the listener
 * from the shared model when the viewer is no longer needed.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableStringEditor;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

public final class DataElementViewer implements UiProvider {

	private final ScriptDataElementsModel dataElements;
	private DataElementTableModel tableModel;
	private final KongaRowTable table;
	/**
	 * Kept so that dispose can remove the same listener instance that was registered.
	 */
	private final PropertyChangeListener modelListener;

	/**
	 * Read on every edit check, so changing it takes effect without rebuilding the table.
	 */
	private boolean sourceDataElementValuesEditable;

	public DataElementViewer(ScriptDataElementsModel model) {
		this.dataElements = model;
		this.tableModel = new DataElementTableModel(dataElements.getDataElements());
		// The table model must already exist here, because createTable hands it to the table.
		this.table = createTable();

		this.modelListener = new DebugModelListener();
		this.sourceDataElementValuesEditable = true;

		model.addPropertyChangeListener("allDataElements", modelListener);
	}

	@Override
	public void decorate(UiCanvas c) {
		table.decorate(c);
	}

	@Override
	public void requestFocus() {
		table.requestFocus();
	}

	/**
	 * Without this call the model keeps a reference to the listener and goes on rebuilding this
	 * viewer's table.
	 */
	public void dispose() {
		dataElements.removePropertyChangeListener("allDataElements", modelListener);
	}

	public void setSourceDataElementValuesEditable(boolean editable) {
		sourceDataElementValuesEditable = editable;
	}

	/**
	 * Caption legend that matches the icons DataElementIcons gives to global and source elements;
	 * local elements have no icon.
	 */
	public static JComponent getDefaultCaption() {
		var builder = BoxBuilder.horizontal();
		var globalScopeHint = new JLabel("= global", DataElementIcons.GLOBAL, SwingConstants.LEADING);
		var sourceScopeHint = new JLabel("= source", DataElementIcons.SOURCE, SwingConstants.LEADING);
		builder.addAllWithSpace(10, "Data Elements", globalScopeHint, sourceScopeHint);
		return builder.container();
	}

	private void updateTable() {
		// A fresh model is built from the current elements instead of updating rows in place; the
		// field changes at once, but the table switches only when the event thread runs.
		tableModel = new DataElementTableModel(dataElements.getDataElements());
		applyNewModel();
	}

	private void applyNewModel() {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				table.setModel(tableModel);
			}
		});
	}

	private KongaRowTable createTable() {
		var t = new KongaTable(tableModel) {
			@Override
			public String getToolTipText(MouseEvent event) {
				var p = event.getPoint();
				// Hovering a name cell shows the element's full name. The view row is converted to
				// a model row because sorting may reorder rows, and a row of -1 means no row is
				// under the pointer.
				if (columnDescriptorAtPoint(p) == DataElementTableModel.NAME) {
					int mouseOverRow = rowAtPoint(p);
					if (mouseOverRow >= 0) {
						mouseOverRow = convertRowIndexToModel(mouseOverRow);
						var de = tableModel.getRowObjectAt(mouseOverRow);
						return de.getName();
					}
				}
				return super.getToolTipText(event);
			}
			@Override
			protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
				// leave F8 to other components
				if (KeyUtils.F8.equals(ks)) {
					return false;
				}
				return super.processKeyBinding(ks, e, condition, pressed);
			}
			// Name is never editable. Source-scope values are editable only while
			// sourceDataElementValuesEditable is set, and no value is editable unless the model allows it.
			@Override
			public boolean isCellEditable(int row, int col) {
				if (tableModel.getColumnDescriptor(col) == DataElementTableModel.NAME) {
					return false;
				}
				var de = tableModel.getRowObjectAt(convertRowIndexToModel(row));
				return (de.getScope() == DataElementScope.SOURCE? sourceDataElementValuesEditable: true)
						&& super.isCellEditable(row, col);
			}
		};
		// Row sorting is why every row index taken from the view is converted before it reaches
		// the model.
		t.setAutoCreateRowSorter(true);
		TableStyles.wide().makeOver(t);
		t.setShowVerticalLines(true);
		installEditors(t);
		t.setCellRendererFor(DataElementTableModel.NAME, new NameTableRenderer());
		t.setRendererPreparer(new RendererPreparerImpl(t.getFont()));
		setNumberOfVisibleRows(t, 10);
		return new KongaRowTable(t);
	}

	private void setNumberOfVisibleRows(KongaTable t, int rows) {
		var size = t.getPreferredScrollableViewportSize();
		// The viewport height is sized for ten rows, for example 16-pixel rows give 160 pixels;
		// the preferred width is kept.
		size.height = t.getRowHeight() * rows;
		t.setPreferredScrollableViewportSize(size);
	}

	private void installEditors(KongaTable t) {
		var e = new TableStringEditor();
		e.setTextStyle(TextStyles.DefaultMonoSpaced);
		e.setClickCountToStart(1);
		// Column 1 is the value column. Its editor starts on a single click and uses monospaced
		// text, and leaving the table ends the edit.
		t.setCellEditorAt(1, e);
		t.setTerminateEditOnFocusLost(true);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	private class DebugModelListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			updateTable();
		}
	}

	private static class RendererPreparerImpl implements TableRendererPreparer {

		/**
		 * Background painted behind the value cells of elements whose null box is ticked.
		 */
		private final Color disabled = new Color(225, 225, 225);
		private final Font normalFont, valueFont;

		public RendererPreparerImpl(Font font) {
			normalFont = font;
			valueFont = TextStyles.DefaultMonoSpaced.getFont();
		}

		@Override
		public boolean doDefaultPreparation() {
			return true;
		}

		@Override
		public Component prepare(JTable table, TableCellRenderer r, Component rendererComp, int row, int col) {
			boolean enabled = true;
			rendererComp.setForeground(table.getForeground());
			// Only value cells change with state: they use the monospaced font and are greyed out
			// while the null box is ticked, so the other cells always get the normal font and the
			// table background.
			if (((KongaTable) table).getColumnDescriptor(col) == DataElementTableModel.VALUE) {
				var model = (DataElementTableModel) table.getModel();
				enabled = !model.isNull(table.convertRowIndexToModel(row));
				rendererComp.setFont(valueFont);
			} else {
				rendererComp.setFont(normalFont);
			}
			rendererComp.setEnabled(enabled);
			rendererComp.setBackground(enabled? table.getBackground(): disabled);
			return rendererComp;
		}
	}

}
