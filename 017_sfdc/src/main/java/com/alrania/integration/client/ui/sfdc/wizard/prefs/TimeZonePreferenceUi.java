/*
 * Adapts a time zone selector to the PreferenceUi contract so the time zone preference can sit in
 * a preferences group. The selector is loaded from the preference at construction, apply writes
 * its selection back, and restore and restoreDefault reload it from the stored or the default
 * value. Selector input changes reach the nested dispatcher and are re-sent as Swing ChangeEvents
 * to the listeners added through addChangeListener.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import com.alrania.integration.client.ui.sfdc.TimeZoneSelector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.event.ChangeListeners;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * A preference UI wrapper around a time zone selector.
 */
final class TimeZonePreferenceUi implements PreferenceUi {

  private final TimeZoneSelector selector = new TimeZoneSelector();

  private final TimeZonePreference pref;
  private final InputPanel inputPanel = new InputPanel();
  private final ChangeEventDispatcher changeEventDispatcher = new ChangeEventDispatcher();

  public TimeZonePreferenceUi(TimeZonePreference pref) {
    this.pref = pref;
    selector.setCaption("Specify the time zone when reading source data:");
    selector.setSelectedTimeZoneId(pref.getTimeZoneId());
    // Registering with the input panel and turning on its change events is what lets selector
    // edits reach the dispatcher.
    selector.registerWithParent(inputPanel);
    inputPanel.setSendInputChangeEvents(true);
    inputPanel.addInputChangeListener(changeEventDispatcher);
  }

  @Override
  public void decorate(UiCanvas canvas) {
    canvas.display(InvisiblePanel.of(selector));
  }

  @Override
  public void requestFocus() {
    selector.requestFocus();
  }

  @Override
  public void apply() {
    TimeZoneId selectedId = selector.getSelectedTimeZoneId();
    // Because setTimeZoneId returns early when the value is unchanged, applying an untouched
    // selection fires no event.
    pref.setTimeZoneId(selectedId);
  }

  @Override
  public void restore() {
    TimeZoneId selectedId = pref.getTimeZoneId();
    selector.setSelectedTimeZoneId(selectedId);
  }

  @Override
  public void restoreDefault() {
    TimeZoneId defaultSelectedId = pref.getDefaultValue();
    selector.setSelectedTimeZoneId(defaultSelectedId);
  }

  @Override
  public boolean isDirty() {
    // Compares with the stored value as it is now, not the value from construction.
    return !selector.getSelectedTimeZoneId().equals(pref.getTimeZoneId());
  }

  @Override
  public void addChangeListener(ChangeListener listener) {
    changeEventDispatcher.addReceiver(listener);
  }

  @Override
  public void share() {}

  private static class ChangeEventDispatcher implements InputChangeListener {

    private final ChangeListeners receivers = new ChangeListeners();

    @Override
    public void inputChanged(InputChangeEvent event) {
      // Wraps the source of the input event in a ChangeEvent, so the listeners get the standard
      // Swing event type.
      ChangeEvent changeEvent = new ChangeEvent(event.getSource());
      receivers.call().stateChanged(changeEvent);
    }

    public void addReceiver(ChangeListener listener) {
      receivers.add(listener);
    }

  }

}
