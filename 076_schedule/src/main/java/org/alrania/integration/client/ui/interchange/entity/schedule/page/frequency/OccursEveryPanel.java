/*
 * Provides the input panel for a repeating run within a day: a count, a time unit chosen from
 * seconds, minutes or hours, and a start and end time of day. The unit combo box's listener
 * renames the count field and resets its maximum to the chosen unit's allowed maximum, so the
 * count's valid range always follows the unit. setDailyFrequency fills every control from a
 * frequency object, or restores the defaults when given null. The constructor builds the controls
 * first, then registers them as input fields, then lays them out.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.frequency;

import com.google.common.collect.Maps;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.EnumMap;
import java.util.TimeZone;

import javax.swing.JLabel;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.integration.data.entity.schedule.OccursEvery;
import org.alrania.integration.data.entity.schedule.ScheduleDailyFrequency;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.input.TimeOfTheDayInputField;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.time.TimeOfTheDayControl;
import org.alrania.ui.widget.combobox.EnumComboBox;

class OccursEveryPanel extends InputPanel {

  final static String OCCURS_EVERY = "Occurs_Every";

  private final IntegerInputField everyNumField;
  private final EnumComboBox<OccursEvery> everyHMSBox;
  /**
   * Built once per panel and shared by the combo box, which shows these texts as its item labels,
   * and by the listener, which uses them as the count field's name.
   */
  private final EnumMap<OccursEvery, String> hmsLabels = createOccursEveryDisplayStrings();
  private final TimeOfTheDayControl startTimeSelector;
  private final TimeOfTheDayControl endTimeSelector;

  public OccursEveryPanel() {
    // Starts out matching the MINUTE unit selected below, with a minimum of 1 and a maximum of
    // MINUTE's allowed maximum.
    everyNumField = InputFieldFactory.getIntegerInputField(hmsLabels.get(OccursEvery.MINUTE), "", 1, OccursEvery.MINUTE.getMaxAllowedValue(), 4);
    everyNumField.setSelectAllWhenFocused(true);

    everyHMSBox = new EnumComboBox<OccursEvery>(OccursEvery.class);
    everyHMSBox.setDisplayStrings(hmsLabels);
    // Registered before MINUTE is selected, so the listener sees that selection if it changes the
    // combo box's current item.
    everyHMSBox.addItemListener(new EveryHMSListener());
    everyHMSBox.setSelectedItem(OccursEvery.MINUTE);

    startTimeSelector = new TimeOfTheDayControl();
    endTimeSelector = new TimeOfTheDayControl();

    // New panels span the whole day, from the start of day to the end of day.
    resetStartTime();
    resetEndTime();
    
    addInputFields();
    layoutComponents();
  }

  private void resetStartTime() {
    startTimeSelector.setToStartOfDay();
  }

  private void resetEndTime() {
    endTimeSelector.setToEndOfDay();
  }

  private static EnumMap<OccursEvery, String> createOccursEveryDisplayStrings() {
    EnumMap<OccursEvery, String> occursHMSLabels = Maps.newEnumMap(OccursEvery.class);
    occursHMSLabels.put(OccursEvery.SECOND, ScheduleResources.getString("Label.Seconds"));
    occursHMSLabels.put(OccursEvery.MINUTE, ScheduleResources.getString("Label.Minutes"));
    occursHMSLabels.put(OccursEvery.HOUR, ScheduleResources.getString("Label.Hours"));
    return occursHMSLabels;
  }

  private void addInputFields() {
    addInputField(everyNumField, everyNumField, everyNumField);
    addInputField(new ComboBoxInputField(ScheduleResources.getString("Frequency.TimeUnit.Name"), everyHMSBox));
    addInputField(new TimeOfTheDayInputField(ScheduleResources.getString("Frequency.StartTime.Name"), startTimeSelector));
    addInputField(new TimeOfTheDayInputField(ScheduleResources.getString("Frequency.EndTime.Name"), endTimeSelector));  }

  private void layoutComponents() {
    OneRowPanel panel = new OneRowPanel();
    panel.withInsets(3, 5, 10, 10);
    panel.add(InputFieldFactory.getCapsule(everyNumField));
    panel.add(everyHMSBox);
    panel.add(getTimePanel());

    wrap(panel);
  }

  private TwoColumnPanel getTimePanel() {
    TwoColumnPanel panel = new TwoColumnPanel();
    panel.withAnchor(TwoColumnPanel.NORTHWEST);
    panel.addRow(new JLabel(ScheduleResources.getString("Label.StartingAt")), startTimeSelector);
    panel.addRow(new JLabel(ScheduleResources.getString("Label.EndingAt")), endTimeSelector);
    return panel;
  }

  public int getEveryNum() {
    return everyNumField.getIntValue(0);
  }

  public void setEveryNum(int intValue) {
    everyNumField.setValue(intValue);
  }

  public OccursEvery getEveryHMS() {
    return everyHMSBox.getSelectedItem();
  }

  public void setEveryHMS(OccursEvery hms) {
    everyHMSBox.setSelectedItem(hms);
  }

  public Date getStartTime(TimeZone timeZone) {
    return startTimeSelector.getDate(timeZone);
  }

  public void setStartTime(Date startTime, TimeZone timeZone) {
    startTimeSelector.setDate(startTime, timeZone);
  }

  public Date getEndTime(TimeZone timeZone) {
    return endTimeSelector.getDate(timeZone);
  }

  public void setEndTime(Date endTime, TimeZone timeZone) {
    endTimeSelector.setDate(endTime, timeZone);
  }

  public void setDailyFrequency(ScheduleDailyFrequency frequency, TimeZone timeZone) {
    // Null clears the count and resets the unit to MINUTE and the times to the full day, matching
    // a newly built panel.
    if (frequency == null) {
      everyNumField.setValue("");
      everyHMSBox.setSelectedItem(OccursEvery.MINUTE);
      resetStartTime();
      resetEndTime();
    }
    else {
      setEveryNum(frequency.get_Every_Num());
      setEveryHMS(frequency.get_Every_HMS());
      // A null start or end time leaves that selector's current value in place instead of
      // resetting it.
      if (frequency.getStartTime() != null) setStartTime(frequency.getStartTime(), timeZone);
      if (frequency.getEndTime() != null) setEndTime(frequency.getEndTime(), timeZone);
    }
  }

  /**
   * Keeps the count field's name and upper bound in step with the selected unit.
   */
  private class EveryHMSListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent event) {
      // Item listeners get one event for the item being deselected and one for the newly selected
      // item, so only SELECTED is handled, once per change.
      if (event.getStateChange() == ItemEvent.SELECTED) {
        OccursEvery hms = everyHMSBox.getSelectedItem();
        everyNumField.setName(hmsLabels.get(hms));
        // Moving from MINUTE to HOUR, for example, changes the count's upper bound from MINUTE's
        // maximum to HOUR's.
        everyNumField.setMaximumValue(hms.getMaxAllowedValue());
        decorateFields();
      }
    }
  }
}
