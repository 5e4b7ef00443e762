/*
 * Builds KongaList widgets from settings kept in this factory. The setters and add methods only
 * record values in fields. Each newList call creates a fresh JList through createEmptyList and,
 * for the model overloads, installs the model. customizeList then applies the recorded settings,
 * and the result is wrapped in a DefaultKongaList. Settings therefore reach only lists created
 * after they are set, and one factory hands the same renderer, style, border, label, listeners and
 * handlers to every list it makes. Label, scrolling and selection converter go to the wrapper;
 * everything else goes to the JList itself.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

import org.alrania.collections.Pair;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;

public class DefaultKongaListFactory implements KongaListFactory {

	private ListCellRenderer renderer;
	private Function<Object, String> nextMatchFunction;
	/**
	 * Default used until setSelectionMode is called; that setter rejects null, so customizeList
	 * always has a mode to apply.
	 */
	private ListSelectionMode selectionMode = ListSelectionMode.MULTIPLE_INTERVAL_SELECTION;
	/**
	 * Passed to JList.setVisibleRowCount for every new list; setVisibleRowCount here does no range
	 * check of its own.
	 */
	private int visibleRows = 8;
	private Object prototypeValue;
	private PopupMenuRequestHandler popupMenuRequestHandler;
	/**
	 * Created on the first addKeyBindings call; null means no installer has been registered yet.
	 */
	private List<KeyBindingInstaller> keyBindings;
	/**
	 * Pairs each action with its command ID. When a list is customized, these pairs are merged
	 * into a single KeyBindingInstaller.
	 */
	private List<Pair<Action, String>> focusActions;
	private final List<MouseListener> mouseListeners = Lists.newArrayList();
	private boolean useScrolling = true;
	private boolean dragSource;
	private TransferHandler transferHandler;
	private TextStyle style;
	private Border border;
	private JLabel label;
	/**
	 * Starts as TRIVIAL and can never be set to null, so createKongaList always has a converter to
	 * pass on.
	 */
	private SelectionConverter selectionConverter = SelectionConverter.TRIVIAL;

	// Can be overridden to supply a JList subclass
	protected JList createEmptyList() {
		// An override that returns something other than a KongaListBase still gets every setting
		// except the next-match function, which installNextMatchFunction only installs on
		// KongaListBase.
		return new KongaListBase();
	}

	@Override
	public KongaList newList() {
		JList list = createEmptyList();
		customizeList(list);
		return createKongaList(list);
	}

	@Override
	public KongaList newList(Collection<?> items) {
		// The collection becomes an array and then a list view of that array, which
		// ListUtils.createModel turns into the model.
		return newList(items.toArray());
	}

	@Override
	public KongaList newList(Object[] items) {
		return newList(ListUtils.createModel(Arrays.asList(items)));
	}

	@Override
	public KongaList newList(ListModel model) {
		JList list = createEmptyList();
		list.setModel(model);
		customizeList(list);
		return createKongaList(list);
	}

	private DefaultKongaList createKongaList(JList list) {
		// Label and no-scrolling are applied only when they were set, so otherwise the wrapper
		// keeps its own defaults.
		final DefaultKongaList kongaList = new DefaultKongaList(list);
		kongaList.setSelectionConverter(selectionConverter);
		if (label != null) kongaList.setLabel(label);
		if (!useScrolling) kongaList.noScrolling();
		return kongaList;
	}

	@Override
	public void setCellRenderer(ListCellRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void setNextMatchFunction(Function<Object, String> nextMatchFunction) {
		// Null is rejected, and installNextMatchFunction treats null as not set, so once a
		// function is given it cannot be cleared.
		this.nextMatchFunction = Preconditions.checkNotNull(nextMatchFunction);
	}

	@Override
	public void setSelectionMode(ListSelectionMode mode) {
		this.selectionMode = Preconditions.checkNotNull(mode);
	}

	@Override
	public void setPrototypeValue(Object prototypeValue) {
		this.prototypeValue = prototypeValue;
	}

	@Override
	public void setVisibleRowCount(int count) {
		this.visibleRows = count;
	}

	@Override
	public void addKeyBindings(KeyBindingInstaller bindings) {
		Preconditions.checkNotNull(bindings);

		if (keyBindings == null) {
			keyBindings = Lists.newArrayList();
		}
		keyBindings.add(bindings);
	}

	@Override
	public void addFocusKeyBinding(Action action, String commandID) {
		if (focusActions == null) {
			focusActions = Lists.newArrayList();
		}
		focusActions.add(Pair.of(action, commandID));
	}

	@Override
	public void setPopupMenuRequestHandler(PopupMenuRequestHandler handler) {
		this.popupMenuRequestHandler = handler;
	}

	@Override
	public void addMouseListener(MouseListener l) {
		mouseListeners.add(l);
	}

	@Override
	public void noScrolling() {
		useScrolling = false;
	}

	@Override
	public void setDragSource(boolean dragSource) {
		this.dragSource = dragSource;
	}

	@Override
	public void setTransferHandler(TransferHandler transferHandler) {
		this.transferHandler = transferHandler;
	}

	@Override
	public void setStyle(TextStyle style) {
		this.style = style;
	}

	@Override
	public void setBorder(Border border) {
		this.border = border;
	}

	@Override
	public void setLabel(JLabel label) {
		this.label = label;
	}

	@Override
	public void setSelectionConverter(SelectionConverter converter) {
		this.selectionConverter = Preconditions.checkNotNull(converter);
	}

	private void customizeList(JList base) {
		// Steps run in this fixed order. Because applyBorder runs after applyStyle, a border set
		// on the factory is the last border placed on the list.
		selectionMode.applyTo(base);
		applyStyle(base);
		installRenderer(base);
		installNextMatchFunction(base);
		customizeHeightAndWidth(base);
		applyBorder(base);
		installKeyBindings(base);
		installController(base);
		installDragAndDrop(base);
	}

	private void applyBorder(JList list) {
		if (border != null) list.setBorder(border);
	}

	private void installRenderer(JList base) {
		if (renderer != null) base.setCellRenderer(renderer);
	}

	private void installNextMatchFunction(JList list) {
		if (nextMatchFunction != null && list instanceof KongaListBase) {
			((KongaListBase)list).setNextMatchFunction(nextMatchFunction);
		}
	}

	private void customizeHeightAndWidth(JList base) {
		// Called even when no prototype was set, in which case null is passed.
		base.setPrototypeCellValue(prototypeValue);
		base.setVisibleRowCount(visibleRows);
	}

	private void installKeyBindings(JList base) {
		// The focus actions are wrapped into one installer, which addFocusKeyBindings appends to
		// keyBindings, so the loop below installs it together with the other installers.
		if (focusActions != null) {
			addFocusKeyBindings();
		}
		if (keyBindings != null) {
			for (KeyBindingInstaller binding : keyBindings) {
				binding.install(base);
			}
		}
	}

	private void addFocusKeyBindings() {
		final KeyBindingInstaller keys = new KeyBindingInstaller(KeyEvent.VK_UNDEFINED);
		for (Pair<Action, String> focusAction : focusActions) {
			// The keystroke comes from the action's ACCELERATOR_KEY value. An action without one
			// is reported on System.err and skipped instead of failing the whole list.
			final KeyStroke keyStroke =
				(KeyStroke)focusAction.first.getValue(Action.ACCELERATOR_KEY);

			if (keyStroke != null) {
				keys.addBinding(
					keyStroke,
					focusAction.second,
					focusAction.first);
			} else {
				System.err.println("No keystroke defined for the action " +
					focusAction.first.getClass().getSimpleName());
			}
		}
		addKeyBindings(keys);
	}

	private void installController(JList base) {
		if (popupMenuRequestHandler != null) {
			PopupMenuRequestHandlers.install(base, popupMenuRequestHandler);
		}

		// The same listener instances are added, in registration order, to every list this factory
		// creates.
		for (MouseListener l : mouseListeners) {
			base.addMouseListener(l);
		}
	}

	private void installDragAndDrop(JList base) {
		// Drag is always set explicitly, to false unless setDragSource(true) was called; the
		// transfer handler is replaced only when one was given.
		base.setDragEnabled(dragSource);
		if (transferHandler != null) {
			base.setTransferHandler(transferHandler);
		}
	}

	private void applyStyle(JList base) {
		if (style != null) {
			style.makeOver(base);
		}
	}
}
