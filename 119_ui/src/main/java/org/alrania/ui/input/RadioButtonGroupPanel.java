package org.alrania.ui.input;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

import org.alrania.collections.KongaMaps;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.input.undo.UndoableButtonGroup;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.property.Binding;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.util.Property;

/**
 * Container for a group of {@link JRadioButton}'s with help in performing
 * certain operations. An example of basic use:
 * 
 * <pre>
 * RadioButtonGroupPanel&lt;Fruit&gt; panel = new RadioButtonGroupPanel&lt;&gt;();
 * panel.addOption(Fruit.APPLE, &quot;Apple&quot;, true);
 * panel.addOption(Fruit.ORANGE, &quot;Orange&quot;, false);
 * panel.addOption(Fruit.BANANA, &quot;Banana&quot;, false);
 * 
 * panel.oneRowLayout().container();</pre>
 * 
 * @param <T>
 *            the type of the selection options
 */
public class RadioButtonGroupPanel<T> {

	/**
	 * Keeps options and buttons in insertion order, and that order drives layout, keyboard
	 * navigation and default focus.
	 */
	private final ButtonMap<T> buttons = new ButtonMap<T>();

	private final UndoableButtonGroup undoableGroup;

	// used to retrieve the selected button (or value)
	private final ButtonGroup standardGroup = new ButtonGroup();

	/**
	 * Visual grouping of the radio buttons.
	 */
	public static enum Layout {
		/** Radio buttons displayed in one row. */
		ONE_ROW,
		/** Radio buttons split into two rows. */
		TWO_ROWS,
		/** Radio buttons displayed in one column. */
		ONE_COLUMN;
	}

	/**
	 * Creates a panel for selecting amongst all the constants of an enum. The
	 * text of each radio button is the toString of the constant and the first
	 * enum constant is selected by default.
	 */
	public static <E extends Enum<E>> RadioButtonGroupPanel<E> forEnum(
			Class<E> enumType) {
		RadioButtonGroupPanel<E> panel = new RadioButtonGroupPanel<E>();

		// Only the first enum constant starts selected. An enum with no constants gives a panel
		// with no options and no selection.
		boolean selected = true;
		for (E e : enumType.getEnumConstants()) {
			panel.addOption(e, e.toString(), selected);
			selected = false;
		}

		return panel;
	}

	public RadioButtonGroupPanel() {
		this(null);
	}

	public RadioButtonGroupPanel(InputPanel inputPanel) {
		// undoableGroup is always created here, so registerAsChangeSource can still be called
		// later when no panel was given.
		undoableGroup = new UndoableButtonGroup();
		if (inputPanel != null)
			registerAsChangeSource(inputPanel);
	}

	public final void registerAsChangeSource(InputPanel panel) {
		panel.addChangeSource(undoableGroup);
	}

	/**
	 * Adds a radio button for this group with the given option and label but
	 * not selected by default.
	 */
	public final JRadioButton addOption(T option, String label) {
		return addOption(option, label, false);
	}

	/**
	 * Adds a radio button for this group with the given option, label and
	 * selection state.
	 */
	public final JRadioButton addOption(T option, String label,
			boolean selected) {
		KongaRadioButton b = new KongaRadioButton(label, selected);
		// Joining the ButtonGroup makes the buttons mutually exclusive, so at most one is
		// selected; getSelection and hasSelection rely on this.
		standardGroup.add(b);
		buttons.add(b, option);
		if (undoableGroup != null)
			undoableGroup.add(b, selected);
		return b;
	}

	/**
	 * Returns the option corresponding to the active selected radio button or
	 * null if none. The option is the associated value given at creation time.
	 */
	public final T getSelection() {
		return buttons.getSelection();
	}

	public final boolean hasSelection() {
		// Reads the ButtonGroup instead of the option map, so a selected button whose option is
		// null still counts as a selection.
		return standardGroup.getSelection() != null;
	}

	public final void setSelectedValue(T newSelection) {
		if (buttons.getButton(newSelection) == null)
			undoableGroup.clearSelection();
		buttons.setSelectedValue(newSelection);
	}

	public final Binding bindWith(Property<T> selection) {
		return new RadioButtonGroupPanelBinding<T>(selection, this);
	}

	/**
	 * Adds a selection listener. An event is sent when a new radio button is
	 * selected. The new selection is passed through the given receiver.
	 */
	public final void addSelectionListener(Receiver<T> receiver) {
		buttons.addReceiver(receiver);
	}

	public final void removeSelectionListener(Receiver<T> receiver) {
		buttons.removeReceiver(receiver);
	}

	/**
	 * Adds an action listener to be notified when an action is performed (i.e.
	 * a change of selection) on any of the radio buttons.
	 */
	public final void addActionListener(ActionListener listener) {
		buttons.addActionListener(listener);
	}

	public final void removeActionListener(ActionListener listener) {
		buttons.removeActionListener(listener);
	}

	public boolean contains(T option) {
		return buttons.contains(option);
	}

	/**
	 * Returns a building object with the UI for this radio button group. This
	 * panel has no label, like a title, and is displayed with a single row.
	 */
	public final UiProvider oneRowLayout() {
		return getUi(null, Layout.ONE_ROW);
	}

	public final UiProvider getUi(JLabel label, Layout layout) {
		switch (layout) {
		case ONE_ROW:
			return new OneRowLayout(label);
		case ONE_COLUMN:
			return new OneColumnLayout(label);
		// TwoRowsLayout requires a label, so without one this falls back to the single row layout.
		case TWO_ROWS:
			return label != null ? new TwoRowsLayout(label)
					: new OneRowLayout(null);
		}
		// Reached only for a Layout constant that has no case above.
		throw new IllegalArgumentException("Unknown layout: " + layout);
	}

	public void requestFocus() {
		getButtonToFocus().requestFocusInWindow();
	}

	private JRadioButton getButtonToFocus() {
		JRadioButton selectedButton = buttons.getSelectedButton();
		// With no selection, focus goes to the first option; a group with no options throws
		// IndexOutOfBoundsException here.
		if (selectedButton == null)
			selectedButton = buttons.getButtons().get(0);
		return selectedButton;
	}

	/**
	 * UI builder for radio buttons scattered over a single row. Use this when
	 * there are at least two options and the width of the panel is large enough
	 * to display all radio buttons.
	 */
	private class OneRowLayout implements UiProvider {

		private final OneRowPanel row = new OneRowPanel();

		public OneRowLayout(JLabel label) {
			row.setAnchor(OneRowPanel.WEST);
			row.withInsets(0, 0, 0, 12);

			if (label != null)
				row.add(label);

			BoxBuilder b = BoxBuilder.horizontal();
			// Buttons are spaced 12 pixels apart, in the order their options were added.
			b.addAllWithSpace(12, getButtonLayouts());
			row.setWeightX(1);
			row.add(b);

			// Left and right keys move the selection while any component inside the row has focus.
			installLeftRightNavigation(row.container());
		}

		@Override
		public void decorate(UiCanvas canvas) {
			row.decorate(canvas);
		}

		@Override
		public void requestFocus() {
			row.requestFocus();
		}
	}

	/**
	 * Do not forget to also call {@link #setAnchor(int)} and
	 * {@link #setWeightX(double)} on the row added to the panel.
	 */
	protected JComponent getButtonLayout(JRadioButton button, T option) {
		// Hook for subclasses to wrap a button in extra components; by default the bare button is
		// placed.
		return button;
	}

	private List<JComponent> getButtonLayouts() {
		List<JComponent> layouts = Lists.newArrayList();
		// Options come in insertion order, so the on-screen order matches the order of addOption
		// calls.
		for (T option : buttons.getOptions())
			layouts.add(getButtonLayout(buttons.getButton(option), option));

		return layouts;
	}

	private class TwoRowsLayout implements UiProvider {

		private final OneColumnPanel column;

		public TwoRowsLayout(JLabel label) {
			assert label != null;

			column = new OneColumnPanel();
			column.setWeightX(1);
			column.withInsets(0, 0, 5, 0);
			column.add(label);
			column.add(new OneRowLayout(null));

			installLeftRightNavigation(column.container());
		}

		@Override
		public void decorate(UiCanvas canvas) {
			column.decorate(canvas);
		}

		@Override
		public void requestFocus() {
			column.requestFocus();
		}
	}

	/**
	 * UI builder for radio buttons scattered over a single column. Use this
	 * when there are only a few options and the height of the panel is all what
	 * is needed to display these options.
	 */
	private class OneColumnLayout implements UiProvider {

		private final OneColumnPanel column = new OneColumnPanel();

		public OneColumnLayout(JLabel label) {
			column.withInsets(0, 0, 5, 0);
			if (label != null)
				column.add(label);

			column.addAll(getButtonLayouts().toArray()); // TODO: remove usage of raw array
			// The column layout binds only up and down; left and right are not installed here.
			installNavigationActions();
		}

		private void installNavigationActions() {
			JPanel container = column.container();
			// TODO: use keycode symbolic constants to improve readability
			int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
			ActionKeyBinding.install(new NavigationAction(40), container,
					condition); // down
			ActionKeyBinding.install(new NavigationAction(38), container,
					condition); // up
		}

		@Override
		public void decorate(UiCanvas canvas) {
			column.decorate(canvas);
		}

		@Override
		public void requestFocus() {
			column.requestFocus();
		}
	}

	/**
	 * Map of a collection of buttons where each button is associated with a
	 * unique value.
	 */
	private static class ButtonMap<E> {

		/**
		 * Both maps are linked so their iteration orders match, and index-based navigation pairs
		 * positions in values() with positions in getButtons().
		 */
		private final Map<JRadioButton, E> buttonToOption = Maps
				.newLinkedHashMap();
		private final Map<E, JRadioButton> optionToButton = Maps
				.newLinkedHashMap();
		/**
		 * The copy-on-write list lets a receiver add or remove receivers while a selection is
		 * being dispatched.
		 */
		private final List<Receiver<E>> selectionListeners = new CopyOnWriteArrayList<Receiver<E>>();

		/**
		 * Only SELECTED events are handled, so each change notifies receivers once and not again
		 * for the button being deselected.
		 */
		private final ItemListener selectionDispatcher = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					E selection = getSelection();
					for (Receiver<E> receiver : selectionListeners)
						receiver.handle(selection);
				}
			}
		};

		public void add(JRadioButton button, E option) {
			// A repeated option replaces the earlier button in optionToButton only; both buttons
			// stay in buttonToOption.
			buttonToOption.put(button, option);
			optionToButton.put(option, button);
			button.addItemListener(selectionDispatcher);
		}

		public List<JRadioButton> getButtons() {
			// Returns a copy, so changes to the list do not affect the map.
			return Lists.newArrayList(buttonToOption.keySet());
		}

		public Collection<E> getOptions() {
			return optionToButton.keySet();
		}

		public boolean contains(E option) {
			return optionToButton.containsKey(option);
		}

		public JRadioButton getButton(E option) {
			return optionToButton.get(option);
		}

		public E getSelection() {
			// Option of the first selected button in insertion order, or null when none is
			// selected.
			return KongaMaps.findValue(buttonToOption,
					ButtonUtils.TOGGLE_BUTTON_SELECTED).orNull();
		}

		public void setSelectedValue(E newSelection) {
			JRadioButton button = optionToButton.get(newSelection);
			if (button != null) {
				button.setSelected(true);
			} else { // uncheck the currently checked radio button
				for (JRadioButton b : buttonToOption.keySet())
					b.setSelected(false);
			}
		}

		public void selectNext() {
			// With no selection the index is -1, so the first button is selected; after the last
			// button it wraps to index 0.
			int selected = getIndexOfSelectedButton();
			selected++;
			if (selected == buttonToOption.size())
				selected = 0;
			selectButton(selected);
		}

		private int getIndexOfSelectedButton() {
			E selection = getSelection();
			// indexOf compares options with equals, so among equal options the first position
			// wins.
			return Lists.newArrayList(buttonToOption.values()).indexOf(
					selection);
		}

		private void selectButton(int selected) {
			JRadioButton b = getButtons().get(selected);
			// doClick acts like a user click, so action listeners and selection receivers fire
			// just as they do for mouse input.
			b.doClick();
		}

		public void selectPrevious() {
			int selected = getIndexOfSelectedButton();
			// With no selection -1 becomes -2 and wraps to the last button; before the first
			// button it also wraps to the last.
			selected--;
			if (selected < 0)
				selected = buttonToOption.size() - 1;
			selectButton(selected);
		}

		/**
		 * Returns the currently selected button or null if none are selected.
		 */
		public JRadioButton getSelectedButton() {
			int idx = getIndexOfSelectedButton();
			return idx >= 0 ? getButtons().get(idx) : null;
		}

		public void addReceiver(Receiver<E> listener) {
			selectionListeners.add(listener);
		}

		public void removeReceiver(Receiver<E> listener) {
			selectionListeners.remove(listener);
		}

		public void addActionListener(ActionListener listener) {
			// Only buttons already added get the listener; buttons from later addOption calls do
			// not.
			for (JRadioButton button : buttonToOption.keySet())
				button.addActionListener(listener);
		}

		public void removeActionListener(ActionListener listener) {
			for (JRadioButton button : buttonToOption.keySet())
				button.removeActionListener(listener);
		}

		public void setEnabled(boolean enabled) {
			for (JRadioButton button : buttonToOption.keySet())
				button.setEnabled(enabled);
		}
	}

	private void installLeftRightNavigation(JComponent component) {
		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		ActionKeyBinding.install(new NavigationAction(37), component, condition);
		ActionKeyBinding.install(new NavigationAction(39), component, condition);
	}

	private class NavigationAction extends AbstractAction {

		private final int key;

		public NavigationAction(int key) {
			this.key = key;
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, 0));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// 38 and 40 are bound as up and down by the column layout, and 37 and 39 by
			// installLeftRightNavigation. Any other code throws, so only these four may be passed.
			switch (key) {
			case 37:
			case 38:
				buttons.selectPrevious();
				break;
			case 39:
			case 40:
				buttons.selectNext();
				break;
			default:
				throw new RuntimeException("Unexpected keycode: " + key);
			}
		}
	}

	/**
	 * Disable all the components of the group.
	 */
	public final void setEnabled(boolean b) {
		buttons.setEnabled(b);
	}

	/**
	 * Makes this button group share the same model with the given panel. Its
	 * purpose is to make it possible to "bind" two different visual
	 * representations of a radio button group: for instance, one for when the
	 * widget is visually expanded and the other when visually collapsed.
	 */
	public final void shareModel(RadioButtonGroupPanel<T> panel) {
		// Sharing with itself would change nothing, so it returns early.
		if (this == panel)
			return;
		for (T option : buttons.getOptions()) {
			JRadioButton button = buttons.getButton(option);
			// Every option of this panel must exist in the other panel; extra options in the other
			// panel are ignored.
			JRadioButton otherButton = panel.buttons.getButton(option);
			if (otherButton == null)
				throw new IllegalArgumentException("Incompatible panels");
			// From here on both buttons share selection state. If a later option fails, the
			// buttons already handled keep the other panel's models.
			button.setModel(otherButton.getModel());
		}
	}

	public final void setUndoRedoPresentationName(String name) {
		undoableGroup.setUndoRedoPresentationName(name);
	}

}
