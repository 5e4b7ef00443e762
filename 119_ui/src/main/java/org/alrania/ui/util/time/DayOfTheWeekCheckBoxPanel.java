package org.alrania.ui.util.time;

import com.google.common.base.Preconditions;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.alrania.ui.UiResources;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.util.time.DayOfTheWeek;

/**
 * Seven check boxes, one per DayOfTheWeek, that report selection changes as a property change.
 */
public final class DayOfTheWeekCheckBoxPanel extends JPanel implements ActionListener {

	/**
	 * Key that may be used to insert a font in the UI resources.
	 */
	public static final String FONT_RESOURCE_KEY = DayOfTheWeekCheckBoxPanel.class.getName() + "#font";

	/**
	 * If the selection has changed, the old and new selections are delivered to
	 * property listeners. The property name for the selection is {@value}.
	 */
	public static final String SELECTION_CHANGED = "SelectionChanged";

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Indexed by DayOfTheWeek.ordinal(), so layout follows the enum's declaration order.
	 */
	private final JCheckBox[] boxes = new JCheckBox[7];
	/**
	 * Count of checked boxes; getSelectedDays sizes its array from it, so it must match the boxes.
	 */
	private int selected;
	/**
	 * A new array is made on every change, and firePropertyChange compares arrays by identity, so
	 * events are never suppressed as equal.
	 */
	private DayOfTheWeek[] oldSelection;
	/**
	 * While true, actionPerformed still adjusts the count but fires no event, so a bulk change
	 * sends one event.
	 */
	private boolean blockEvents;

	public DayOfTheWeekCheckBoxPanel() {
		this(HORIZONTAL, null);
	}

	public DayOfTheWeekCheckBoxPanel(int orientation) {
		this(orientation, null);
	}

	public DayOfTheWeekCheckBoxPanel(DayOfTheWeek[] selection) {
		this(HORIZONTAL, selection);
	}

	/**
	 * Creates a new panel with checkboxes representing the days of the week
	 * with an initial selection if provided. The checkboxes can be laid out
	 * horizontally or vertically, depending on the provided orientation.
	 * 
	 * @param orientation one of {@link #HORIZONTAL} or {@link #VERTICAL}.
	 * @param selection the initial selection; this array of days in the week
	 * is assumed to be sorted in the chronological order; null indicates an
	 * empty selection (no day of the week is selected).
	 * 
	 * @throws IllegalArgumentException if orientation is not horizontal or
	 * vertical.
	 */
	public DayOfTheWeekCheckBoxPanel(int orientation, DayOfTheWeek[] selection) {
		validateOrientation(orientation);

		if (selection == null) {
			// Null is treated as an empty selection.
			selection = new DayOfTheWeek[0];
		}

		createBoxes(selection);
		oldSelection = selection;
		// Assumes no duplicates: a day listed twice checks one box but is counted twice.
		selected = selection.length;

		layoutComponents(orientation);
	}

	private static void validateOrientation(int orientation) {
		boolean validOrientation = orientation == HORIZONTAL || orientation == VERTICAL;
		Preconditions.checkArgument(validOrientation, "orientation must be one of HORIZONTAL or VERTICAL");
	}

	private void createBoxes(DayOfTheWeek[] selection) {
		UiResources resources = UiResources.getDefault();
		Font font = resources.getFont(FONT_RESOURCE_KEY);

		for (DayOfTheWeek day : DayOfTheWeek.values()) {
			JCheckBox box = new JCheckBox(day.getShortName());
			box.setOpaque(false);
			if (font != null) {
				box.setFont(font);
			}

			// Check if day of the week is in the initial selection.
			for (DayOfTheWeek selected : selection) {
				if (day == selected) {
					box.setSelected(true);
					break;
				}
			}

			box.addActionListener(this);
			boxes[day.ordinal()] = box;
		}
	}

	private void layoutComponents(int orientation) {
		BoxBuilder builder = orientation == VERTICAL ? BoxBuilder.vertical(this) : BoxBuilder.horizontal(this);
		builder.addAllWithSpace(10, boxes);
	}

	public boolean isDaySelected(DayOfTheWeek day) {
		return boxes[day.ordinal()].isSelected();
	}

	/**
	 * Clears the selection so no day of the week is selected. Notifies the
	 * property listeners that the selection has changed.
	 */
	public void clearSelection() {
		// Nothing is selected, so no event is fired.
		if (selected == 0) {
			return; // Nothing to clear.
		}

		// Prevent clearing the days one by one.
		blockEvents = true;
		for (JCheckBox box : boxes) {
			box.setSelected(false);
		}

		selected = 0;
		fireSelectionChanged();

		blockEvents = false;
	}

	/**
	 * Selects the provided day of the week. If the day is already selected,
	 * this method has no effect. The selection is added to the existing one.
	 */
	public void select(DayOfTheWeek day) {
		JCheckBox box = boxes[day.ordinal()];
		// setSelected raises no ActionEvent, so the count is kept here, and no selection event is
		// fired.
		if (!box.isSelected()) {
			box.setSelected(true);
			selected++;
		}
	}

	/**
	 * Sets the selection according to the provided array. If the selection
	 * passed in is null, no day of the week is selected. Notifies the property
	 * listeners that the selection has changed.
	 */
	public void setSelection(DayOfTheWeek[] days) {
		// Prevent selecting or clearing the days one by one.
		blockEvents = true;

		for (JCheckBox box : boxes) {
			box.setSelected(false); // Clear all.
		}

		// Reset by hand because setSelected above raised no ActionEvent to decrement it.
		selected = 0;

		if (days != null) {
			for (DayOfTheWeek day : days) {
				boxes[day.ordinal()].setSelected(true);
				// A day repeated in days is counted twice while checking only one box.
				selected++;
			}
		}

		fireSelectionChanged();

		blockEvents = false;
	}

	/**
	 * Returns an array of the currently selected days of the week sorted in
	 * the chronological order.
	 */
	public DayOfTheWeek[] getSelectedDays() {
		// The length comes from the count, which must equal the number of checked boxes.
		DayOfTheWeek[] days = new DayOfTheWeek[selected];

		if (selected > 0) {
			int index = 0;
			for (DayOfTheWeek day : DayOfTheWeek.values()) {
				if (boxes[day.ordinal()].isSelected()) {
					days[index++] = day;
				}
			}
		}
		return days;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		UiUtils.setEnabled(enabled, boxes);
	}

	public void makeReadOnly() {
		WidgetUtils.makeReadOnly(boxes);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Runs after the box has toggled, so a checked box was just selected.
		if (((JCheckBox) event.getSource()).isSelected()) {
			selected++;
		} else {
			selected--;
		}

		if (!blockEvents) {
			fireSelectionChanged();
		}
	}

	private void fireSelectionChanged() {
		DayOfTheWeek[] newSelection = getSelectedDays();
		firePropertyChange(SELECTION_CHANGED, oldSelection, newSelection);
		oldSelection = newSelection;
	}
}
