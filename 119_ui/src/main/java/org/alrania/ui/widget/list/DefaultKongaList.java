/*
 * Wraps a JList as a KongaList and bridges selection in both directions. JList selection events
 * become IndexedSelection objects that are broadcast through SelectionSourceWidgetSupport.
 * setSelection turns Selection objects back into selected indices or values on the JList.
 * SelectionHandler listens to both the selection model and the list model, and NewModelListener
 * moves it onto any replacement model. processKeyEvent lets other components forward key events:
 * the list's key listeners run first, then its input and action maps. decorate places the list,
 * optionally inside a scroll pane, with the label above it.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSourceWidgetSupport;
import org.alrania.ui.util.UiUtils;

/**
 * Default implementation of a {@code KongaList}.
 */
public class DefaultKongaList implements KongaList {
	
	private final JList list;
	private JLabel label;
	/**
	 * Created at field initialization because the constructor registers it with both models.
	 */
	private final SelectionHandler selectionHandler = new SelectionHandler();
	private final SelectionSourceWidgetSupport support;
	private boolean useScrolling = true;
	/**
	 * Used both when building a ListSelection from the JList and when mapping OrderedSelection
	 * items back before selecting them.
	 */
	private SelectionConverter selectionConverter = SelectionConverter.TRIVIAL;
	private boolean isTransient;
	private MouseMotionListSelector mouseMotionSelector;
	
	/**
	 * Creates a default {@code KongaList} with an underlying {@code JList}.
	 */
	public DefaultKongaList() {
		this(null);
	}
	
	/**
	 * Creates a {@code KongaList} with a specified underlying {@code JList}.
	 * 
	 * @param l
	 *            a specified {@code JList}, or {@code null} to create a default
	 */
	public DefaultKongaList(JList l) {
		if (l == null) {
			l = new JList();
		}
		list = l;
		// Only the current model is listened to; NewModelListener moves this listener when
		// setModel replaces the model.
		list.getModel().addListDataListener(selectionHandler);
		support = new SelectionSourceWidgetSupport(this, list);
		list.getSelectionModel().addListSelectionListener(selectionHandler);
		ListUtils.installCyclicKeyNavigation(list);
		list.addMouseListener(new ContextMenuItemSelector());
		list.addPropertyChangeListener("model", new NewModelListener());
	}
	
	public int getSize() {
		return getModel().getSize();
	}
	
	public void setCellRenderer(ListCellRenderer renderer) {
		list.setCellRenderer(renderer);
	}
	
	public void setVisibleRowCount(int n) {
		list.setVisibleRowCount(n);
	}
	
	public void setPrototypeValue(Object value) {
		list.setPrototypeCellValue(value);
	}
	
	@Override
	public ListModel getModel() {
		return list.getModel();
	}
	
	@Override
	public void setModel(ListModel model) {
		list.setModel(model);
	}
	
	@Override
	public void setDefaultAction(SelectionAction a) {
		support.setDefaultAction(a);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		UiUtils.setEnabled(enabled, list, label);
	}
	
	public void setSelectionConverter(SelectionConverter converter) {
		selectionConverter = Preconditions.checkNotNull(converter, "converter");
	}
	
	@Override
	public IndexedSelection getSelection() {
		return selectionHandler.getSelection();
	}
	
	@Override
	public void setSelectedIndex(int index) {
		// An index of -1 means clearing the selection; any other index is looked up in the model
		// to build a one-item selection.
		IndexedSelection sel = null;
		if (index == -1) {
			sel = IndexedSelection.EMPTY;
		} else {
			Object value = list.getModel().getElementAt(index);
			sel = SelectionFactory.newIndexedSelection(value, index);
		}
		setSelection(sel);
		
		if (useScrolling && (index >= 0)) {
			list.ensureIndexIsVisible(index);
		}
	}
	
	@Override
	public boolean isEmpty() {
		return getSize() == 0;
	}
	
	@Override
	public void selectFirst() {
		if (getSize() > 0) {
			setSelectedIndex(0);
		}
	}
	
	@Override
	public void repaint() {
		list.repaint();
	}
	
	@Override
	public void setSelection(Selection sel) {
		// Null is normalized to Selection.EMPTY so the assertion in SelectionHandler.setSelection
		// holds.
		if (sel == null) {
			sel = Selection.EMPTY;
		}
		selectionHandler.setSelection(sel);
	}
	
	@Override
	public void addSelectionListener(SelectionListener l) {
		support.addListener(l);
	}
	
	@Override
	public void removeSelectionListener(SelectionListener l) {
		support.removeListener(l);
	}
	
	@Override
	public boolean processKeyEvent(KeyEvent e) {
		// The source is switched to the list so listeners and actions see the list as the event
		// source. The finally block restores it even if a listener throws.
		Object oldSource = e.getSource();
		try {
			if (oldSource != list) {
				e.setSource(list);
			}
			notifyKeyListenersOnEvent(e);
			if (e.isConsumed()) {
				return true;
			}
			// Reached only when no listener consumed the event.
			return processKeyStroke(e);
		} finally {
			if (oldSource != list) {
				e.setSource(oldSource);
			}
		}
	}

	private void notifyKeyListenersOnEvent(KeyEvent e) {
		KeyListener[] listeners = list.getKeyListeners();
		for (KeyListener l : listeners) {
			notifyListenerOnEvent(e, l);
		}
		
		// Consuming here makes processKeyEvent return true without consulting the input map for
		// typed characters.
		if (e.isConsumed() || isTypedChar(e)) {
			// Typed characters are always consumed.
			e.consume();
		}
	}
	
	private void notifyListenerOnEvent(KeyEvent e, KeyListener l) {
		switch (e.getID()) {
			case KeyEvent.KEY_TYPED:
				l.keyTyped(e);
				break;
			case KeyEvent.KEY_PRESSED:
				l.keyPressed(e);
				break;
			case KeyEvent.KEY_RELEASED:
				l.keyReleased(e);
				break;
		}
	}

	private static boolean isTypedChar(KeyEvent e) {
		return e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() != '\0';
	}

	private boolean processKeyStroke(KeyEvent e) {
		boolean consumed = false;
		KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
		// getInputMap() is the list's WHEN_FOCUSED map, the same one addKeyBinding writes to, so
		// forwarded events can trigger those bindings.
		Object behaviorKey = list.getInputMap().get(stroke);
		
		if (behaviorKey != null) {
			Action action = list.getActionMap().get(behaviorKey);
			if (action != null) {
				// The event counts as consumed only when both an input-map key and an action for
				// it exist.
				ActionUtils.run(action, list, (String)action.getValue(Action.ACTION_COMMAND_KEY));
				consumed = true;
			}
		}
		return consumed;
	}
	
	@Override
	public void setTransient(boolean value) {
		// Repeated calls with the same value return early, so the mouse motion selector is never
		// installed twice by this path.
		if (value == isTransient) {
			return;
		}
		
		if (value) {
			installMouseMotionSelection();
		} else {
			uninstallMouseMotionSelection();
		}
		// Single-click selection is switched on and off together with hover selection.
		support.setSingleClickSelectionEnabled(value);
		isTransient = value;
	}
	
	@Override
	public void ensureSelectedIndexVisible() {
		int index = list.getLeadSelectionIndex();
		if (index >= 0) {
			list.ensureIndexIsVisible(index);
		}
	}

	private void installMouseMotionSelection() {
		if (mouseMotionSelector == null) {
			mouseMotionSelector = MouseMotionListSelector.install(list);
		}
	}

	private void uninstallMouseMotionSelection() {
		if (mouseMotionSelector != null) {
			mouseMotionSelector.uninstall();
			mouseMotionSelector = null;
		}
	}
	
	/**
	 * Prevents the underlying {@code JList} from being placed into a scrolling
	 * pane when it is decorated. By default, scrolling is enabled.
	 */
	public void noScrolling() {
		useScrolling = false;
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		JComponent decoration = null;
		if (useScrolling) {
			decoration = installScrolling();
		} else {
			decoration = list;
		}
		
		// Without a label, the list or its pane is displayed directly; with one, the label sits
		// north of it.
		if (label == null) {
			canvas.display(decoration);
		} else {
			BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 2);
			builder.north(label).center(decoration);
			builder.decorate(canvas);
		}
	}
	
	public void setLabel(JLabel l) {
		label = Preconditions.checkNotNull(l, "label");
		// The KongaListLabel instance is not kept; only its construction with this list and label
		// is needed here.
		new KongaListLabel(this, label);
	}
	
	private JComponent installScrolling() {
		assert useScrolling;
		
		// Each call creates a new JScrollPane around the list. The white viewport colors any area
		// below the last row.
		JScrollPane pane = new JScrollPane(list);
		pane.getViewport().setBackground(Color.white);
		return pane;
	}
	
	@Override
	public void requestFocus() {
		list.requestFocusInWindow();
	}
	
	@Override
	public Disposable installKeyTraversalBindings(JComponent c) {
		Preconditions.checkNotNull(c, "c");
		ListContainerKeyBindingsInstaller installer = new ListContainerKeyBindingsInstaller(c);
		installer.install(list);
		return installer;
	}
	
	@Override
	public void addKeyBinding(KeyStroke ks, String command, Action a) {
		// Bound in the WHEN_FOCUSED map, so the binding fires when the list has focus or when
		// events reach it through processKeyEvent.
		list.getInputMap().put(ks, command);
		list.getActionMap().put(command, a);
	}
	
	@Override
	public void addFocusListener(FocusListener l) {
		list.addFocusListener(l);
	}
	
	@Override
	public void removeFocusListener(FocusListener l) {
		list.removeFocusListener(l);
	}
	
	/**
	 * Listens for a selection event in the contained {@code JList}.
	 */
	private class SelectionHandler implements ListSelectionListener, ListDataListener {
		
		/**
		 * Holds the last selection broadcast; it starts empty, so getSelection never returns null.
		 */
		private IndexedSelection selection = IndexedSelection.EMPTY;
		
		public SelectionHandler() {
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Events flagged as adjusting, such as those during a drag, are skipped, so only the
			// finished change is broadcast.
			if (!e.getValueIsAdjusting()) {
				updateSelection();
			}
		}
		
		private void updateSelection() {
			// Rebuilt from the JList's current state each time, using the current converter.
			onNewSelection(new ListSelection(list, selectionConverter));
		}

		private void onNewSelection(IndexedSelection newSelection) {
			selection = newSelection;
			support.fireSelectionChange(newSelection);
		}

		public IndexedSelection getSelection() {
			return selection;
		}
		
		public void setSelection(Selection sel) {
			assert sel != null : "A null selection should be converted to an empty selection before this point";
			// An empty selection of any type clears the list before type dispatch. Indexed
			// selections are tested before ordered ones so their indices are used directly.
			if (sel.isEmpty()) {
				list.clearSelection();
			} else if (sel instanceof IndexedSelection) {
				setSelectionImpl((IndexedSelection)sel);
			} else if (sel instanceof OrderedSelection) {
				setSelectionImpl((OrderedSelection)sel);
			} else {
				throw new IllegalArgumentException("sel must be null, empty, or an OrderedSelection");
			}
		}
		
		private void setSelectionImpl(OrderedSelection sel) {
			Object[] selection = sel.toArray();
			for (int i = 0; i < selection.length; i++) {
				// Entries of the array returned by toArray are overwritten with their converted
				// form before the matching objects are selected.
				selection[i] = selectionConverter.toSelection(selection[i]);
			}
			
			ListUtils.selectObjects(list, selection);
		}

		private void setSelectionImpl(IndexedSelection sel) {
			if (sel.isEmpty()) {
				list.clearSelection();
			} else {
				list.setSelectedIndices(sel.indeces());
			}
		}
		
		@Override
		public void intervalAdded(ListDataEvent e) {
			checkSelectionAfterModelChange();
		}

		private void checkSelectionAfterModelChange() {
			// The check is deferred with invokeLater so it runs after the current event, including
			// other listeners' reactions to the model change, has been handled.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The comparison uses selected values in order, not indices. Removing an
					// unselected row above a selected one shifts indices but leaves the values
					// equal, so no new selection is fired.
					if (!Arrays.equals(selection.toArray(), list.getSelectedValues())) {
						updateSelection();
					}
				}
			});
		}
		
		@Override
		public void intervalRemoved(ListDataEvent e) {
			checkSelectionAfterModelChange();
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			checkSelectionAfterModelChange();
		}
	}
	
	/**
	 * Moves the data listener from the old model to the new one, so content changes keep being
	 * tracked after setModel.
	 */
	private class NewModelListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			((ListModel)e.getOldValue()).removeListDataListener(selectionHandler);
			((ListModel)e.getNewValue()).addListDataListener(selectionHandler);
		}
	}
	
	/**
	 * Selects an item when it is the target of a popup trigger (if it's not
	 * already selected), so that menu commands can be applied to it.
	 */
	private class ContextMenuItemSelector extends MouseActionListener {
		
		@Override
		protected void onPopupTrigger(MouseEvent e) {
			// Only an unmodified popup trigger selects; with Ctrl, Alt or Shift held the current
			// selection is left as is.
			if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown()) {
				selectItemClickedOn(e);
			}
		}
		
		private void selectItemClickedOn(MouseEvent e) {
			int index = list.locationToIndex(e.getPoint());
			// locationToIndex returns -1 when there is no cell. Already-selected rows are skipped
			// so a multi-row selection survives opening the menu on one of its rows.
			if (index != -1 && !list.isSelectedIndex(index)) {
				list.setSelectedIndex(index);
			}
		}
	}
}
