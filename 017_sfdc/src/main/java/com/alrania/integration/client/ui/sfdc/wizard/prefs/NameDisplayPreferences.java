/*
 * Combines two name-display enum preferences, one for objects and one for fields, into one titled
 * preferences panel. Each preference gets its own fixed-set chooser, and the PreferenceUi calls
 * apply, restore, restoreDefault, addChangeListener and share are each forwarded to both choosers,
 * so the pair acts as one control. The panel counts as dirty when either chooser does.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import com.alrania.integration.salesforce.ui.NameDisplayMode;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import org.alrania.application.prefs.EnumPreference;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class NameDisplayPreferences implements PreferenceUi {

  private final FixedSetPreferenceUi<NameDisplayMode> objectNames;
  private final FixedSetPreferenceUi<NameDisplayMode> fieldNames;

  public NameDisplayPreferences(
      EnumPreference<NameDisplayMode> objectPreference,
      EnumPreference<NameDisplayMode> fieldPreference) {

    // The object preference is the first constructor argument and the field preference the second;
    // swapping them would swap which row edits which preference.
    objectNames = createPart(objectPreference);
    fieldNames = createPart(fieldPreference);
  }

  /**
   * Each chooser gets an empty caption, because decorate puts a row label beside it, and it starts
   * on the value currently stored in its preference.
   */
  private static FixedSetPreferenceUi<NameDisplayMode> createPart(
      EnumPreference<NameDisplayMode> preference) {

    FixedSetPreferenceUi<NameDisplayMode> part =
        new FixedSetPreferenceUi<NameDisplayMode>(preference, "", false);
    part.setSelectedValue(preference.get());
    return part;
  }

  @Override
  public void decorate(UiCanvas canvas) {
    TwoColumnPanel panel = new TwoColumnPanel()
        .withBorder(StyleSheet.getDefaultTitleBorder("Object & Field Names"));

    panel.addRow(new JLabel("Use Labels or API Names when displaying objects and fields"));
    panel.addRow(new JLabel("(This does not affect wizards and pages that are already open)"));
    panel.addRow(new JLabel("Objects:"), InvisiblePanel.of(objectNames));
    panel.addRow(new JLabel("Fields:"), InvisiblePanel.of(fieldNames));

    canvas.display(panel.invisible());
  }

  @Override
  public void requestFocus() {
    // Focus goes to the object chooser, which is the first of the two rows.
    objectNames.requestFocus();
  }

  @Override
  public void apply() {
    objectNames.apply();
    fieldNames.apply();
  }

  @Override
  public void restore() {
    objectNames.restore();
    fieldNames.restore();
  }

  @Override
  public void restoreDefault() {
    objectNames.restoreDefault();
    fieldNames.restoreDefault();
  }

  @Override
  public boolean isDirty() {
    return objectNames.isDirty() || fieldNames.isDirty();
  }

  @Override
  public void addChangeListener(ChangeListener listener) {
    // The same listener is added to both choosers, so a change in either one notifies it.
    objectNames.addChangeListener(listener);
    fieldNames.addChangeListener(listener);
  }

  @Override
  public void share() {
    objectNames.share();
    fieldNames.share();
  }

}
