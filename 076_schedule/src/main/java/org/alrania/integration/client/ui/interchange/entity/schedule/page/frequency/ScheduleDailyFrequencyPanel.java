/*
 * Lets the user choose between running once at a set time of day and running repeatedly at an
 * interval, using two radio buttons in an undoable button group. Interval details are delegated to
 * a nested OccursEveryPanel, and the selector listener enables only the controls of the chosen
 * mode. setDailyFrequency loads stored values into the controls, while getDailyFrequency and the
 * start and end time getters read back whichever mode is selected. The constructor must create,
 * register and lay out the components before loading values, because loading selects a button and
 * that fires the listener.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.frequency;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.schedule.ScheduleDailyFrequency;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TimeOfTheDayInputField;
import org.alrania.ui.input.undo.UndoableButtonGroup;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.time.TimeOfTheDayControl;
import org.alrania.ui.widget.button.KongaRadioButton;

public class ScheduleDailyFrequencyPanel extends InputPanel
{
	private UndoableButtonGroup buttonGroup;

	private JRadioButton occursOnceSelector;

	private JRadioButton occursEverySelector;

	private TimeOfTheDayControl onceAtTimeControl;

	private OccursEveryPanel occursEveryPanel;

	private JLabel captionLabel;

	public ScheduleDailyFrequencyPanel(Schedule schedule)
	{
		this(schedule.getDailyFrequency(), schedule.getTimeZone());
	}

	public ScheduleDailyFrequencyPanel(ScheduleDailyFrequency dailyFrequency, TimeZone timeZone)
	{
		createComponents();
		addInputComponents();
		layoutComponents();

		// Selecting a radio button here fires SelectorListener, which sets the initial enabled
		// state of both modes.
		setDailyFrequency(dailyFrequency, timeZone);
		
		UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
	}

	public void setDailyFrequency(ScheduleDailyFrequency dailyFrequency, TimeZone timeZone)
	{
		// With no frequency the panel shows "occurs once", and the once time control keeps its
		// current value.
		if (dailyFrequency == null) setOccursType(ScheduleDailyFrequency.OCCURS_ONCE_AT);
		else
		{
			// Any type other than OCCURS_ONCE_AT is shown as "occurs every".
			if (dailyFrequency.getFrequencyType() == ScheduleDailyFrequency.OCCURS_ONCE_AT)
			{
				occursOnceSelector.setSelected(true);
				if (dailyFrequency.getOccursOnceTime() != null)
					onceAtTimeControl.setDate(dailyFrequency.getOccursOnceTime(), timeZone);
			}
			else occursEverySelector.setSelected(true);
		}
		
		// The interval panel is loaded in both modes, and reset when the frequency is null.
		// Switching to "occurs every" then shows stored or default values.
		occursEveryPanel.setDailyFrequency(dailyFrequency, timeZone);
	}

	/**
	 * Builds a new frequency that holds only the selected mode's values. Settings in the other
	 * mode are dropped.
	 */
	public ScheduleDailyFrequency getDailyFrequency(TimeZone timeZone)
	{		
		ScheduleDailyFrequency dailyFrequency = new ScheduleDailyFrequency();
		// getOccursType throws IllegalStateException if neither button is selected.
		if (getOccursType() == ScheduleDailyFrequency.OCCURS_ONCE_AT)
		{
			dailyFrequency.setOccursOnce(onceAtTimeControl.getDate(timeZone));
		}
		else
		{
			dailyFrequency.setOccursEvery(
					occursEveryPanel.getEveryNum(), 
					occursEveryPanel.getEveryHMS(), 
					occursEveryPanel.getStartTime(timeZone), 
					occursEveryPanel.getEndTime(timeZone));
		}
		return dailyFrequency;
	}

	public Calendar getStartTime(TimeZone timeZone)
	{
		Calendar calendar = Calendar.getInstance(timeZone);
		// In "occurs once" mode both start and end are the once time, so getStartTime and
		// getEndTime return equal calendars.
		if (getOccursType() == ScheduleDailyFrequency.OCCURS_ONCE_AT)
		{
			calendar.setTime(onceAtTimeControl.getDate(timeZone));
		}
		else
		{
			calendar.setTime(occursEveryPanel.getStartTime(timeZone));
		}
		return calendar;
	}

	public Calendar getEndTime(TimeZone timeZone)
	{
		Calendar calendar = Calendar.getInstance(timeZone);
		if (getOccursType() == ScheduleDailyFrequency.OCCURS_ONCE_AT)
		{
			calendar.setTime(onceAtTimeControl.getDate(timeZone));
		}
		else
		{
			calendar.setTime(occursEveryPanel.getEndTime(timeZone));
		}
		return calendar;
	}

	// The frequency type of the selected button
	private int getOccursType()
	{
		if (occursOnceSelector.isSelected()) return ScheduleDailyFrequency.OCCURS_ONCE_AT;
		else if (occursEverySelector.isSelected()) return ScheduleDailyFrequency.OCCURS_EVERY_X;
		else throw new IllegalStateException("No type has been selected.");
	}

	private void createComponents()
	{
		createSelectors();
		createOnceAtField();
		createOccursEveryPanel();
		createCaption();
	}

	private void createSelectors()
	{
		buttonGroup = createButtonGroup();
		SelectorListener listener = new SelectorListener();
		occursOnceSelector = createSelector("Label.OccursOnce", listener, buttonGroup);
		occursEverySelector = createSelector("Label.OccursEvery", listener, buttonGroup);
	}

	/**
	 * Registered as a change source, so switching modes counts as a change to this panel, and the
	 * presentation name labels its undo and redo entries.
	 */
	private UndoableButtonGroup createButtonGroup()
	{
		UndoableButtonGroup buttonGroup = new UndoableButtonGroup();
		String frequencyTypeEdit = ScheduleResources.getString("FrequencyType.Edit");
		buttonGroup.setUndoRedoPresentationName(frequencyTypeEdit);

		addChangeSource(buttonGroup);

		return buttonGroup;
	}

	private void createOnceAtField()
	{
		onceAtTimeControl = new TimeOfTheDayControl();
	}

	private void createOccursEveryPanel()
	{
		occursEveryPanel = new OccursEveryPanel();
	}

	private void createCaption()
	{
		String caption = ScheduleResources.getString("Caption.HowAreTheTimesInterpreted");
		captionLabel = TextStyles.AdminHint.makeLabel(caption);
	}

	private static JRadioButton createSelector(String key, ItemListener listener, ButtonGroup buttonGroup)
	{
		String text = ScheduleResources.getString(key);
		JRadioButton button = new KongaRadioButton(text, false);

		buttonGroup.add(button);

		button.addItemListener(listener);
		return button;
	}

	private void addInputComponents()
	{
		addInputField(new TimeOfTheDayInputField(ScheduleResources.getString("Frequency.OneAtTime.Name"), onceAtTimeControl));
		addInputField(buttonGroup.createInputField(occursOnceSelector, "", null));
		addInputField(buttonGroup.createInputField(occursEverySelector, "", null));
		// The nested interval panel is added as a child input panel rather than as single fields.
		addInputPanel(occursEveryPanel);
	}

	private void layoutComponents()
	{
		TwoColumnPanel panel = new TwoColumnPanel();
		panel.withAnchor(TwoColumnPanel.WEST);
		panel.addRow(captionLabel);

		panel.addRow(occursOnceSelector, onceAtTimeControl);
		// The anchor is switched only for the last row, so the radio button lines up with the top
		// of the taller interval panel.
		panel.withAnchor(TwoColumnPanel.NORTHWEST);
		panel.addRow(occursEverySelector, occursEveryPanel.getUi());

		wrap(panel);
	}

	private void setOccursType(int type)
	{
		switch(type)
		{
			case ScheduleDailyFrequency.OCCURS_ONCE_AT :
				occursOnceSelector.setSelected(true);
				break;

			case ScheduleDailyFrequency.OCCURS_EVERY_X :
				occursEverySelector.setSelected(true);
				break;

			default :
				// Only the two frequency types are accepted.
				throw new IllegalArgumentException( "type must be one of ScheduleDailyFrequency.OCCURS_ONCE_AT and ScheduleDailyFrequency.OCCURS_EVERY_X.");
		}
	}

	/**
	 * Reads the current state of both buttons rather than the event's state change, so both the
	 * deselect and the select event leave the same result. With neither button selected it changes
	 * nothing.
	 */
	private class SelectorListener implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			if (occursOnceSelector.isSelected())
			{
				onceAtTimeControl.setEnabled(true);
				occursEveryPanel.setActive(false);
			}
			else if (occursEverySelector.isSelected())
			{
				onceAtTimeControl.setEnabled(false);
				occursEveryPanel.setActive(true);
			}
		}
	}
}
