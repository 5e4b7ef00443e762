/*
 * Edits a graph node's value in a text field that is created on the first getComponent call and
 * reused afterwards. Pressing Enter or moving focus away commits the edit through stopCellEditing,
 * while Escape cancels it.
 */
package org.alrania.ui.graph2d;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.text.KongaTextField;

public class DefaultTextFieldEditor extends AbstractCellEditor implements GraphNodeEditor {
	
	private final Object node;
	private JTextField field;
	private Point offset;
	/**
	 * Set by cancelCellEditing; while true, focus loss or Enter no longer commits the edit.
	 */
	private boolean canceled;
	/**
	 * Blocks a nested commit if stopCellEditing, through its listeners, fires another focus-lost
	 * or action event before it returns.
	 */
	private boolean processingStop;
	
	public DefaultTextFieldEditor(Object node) {
		this.node = node;
		offset = new Point();
	}

	@Override
	public JComponent getComponent(Graph2D graph) {
		if (field == null) {
			field = createTextField(node);
			prepareField(field);
		}
		return field;
	}

	@Override
	public Object getNode() {
		return node;
	}

	@Override
	public String getCellEditorValue() {
		// Needs getComponent to have run first, since the field is null until then.
		return field.getText();
	}

	@Override
	public void cancelCellEditing() {
		canceled = true;
		super.cancelCellEditing();
	}

	@Override
	public Point getOffset() {
		// Copies in both directions keep callers from changing the stored offset through a shared
		// Point.
		return new Point(offset);
	}

	public void setOffset(Point offset) {
		this.offset = new Point(offset);
	}
	
	protected JTextField createTextField(Object node) {
		KongaTextField field = new KongaTextField();
		field.setSelectAllWhenFocused(true);
		return field;
	}
	
	protected void prepareField(JTextField field) {
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				processStopEvent();
			}
		});
		field.getInputMap().put(KeyUtils.ESCAPE, "cancel");
		field.getActionMap().put("cancel", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelCellEditing();
			}
		});
		field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				processStopEvent();
			}
		});
	}
	
	private void processStopEvent() {
		if (!canceled && !processingStop) {
			processingStop = true;
			try {
				// The finally block clears the guard even when stopCellEditing throws, so later
				// commits still work.
				stopCellEditing();
			} finally {
				processingStop = false;
			}
		}
	}
}
