/*
 * Builds the preferences page at path "Salesforce Wizards" that edits the defaults used by the
 * Salesforce wizards. It first adds a data options group for the UTF-8 read and write flags, the
 * time zone and the European date format. It then adds the object and field name display panel. A
 * checkbox for confirming a wizard cancel is added only when the constructor is asked for it.
 */
package com.alrania.integration.client.ui.sfdc.wizard.prefs;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUiGroup;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.wizard.prefs.ConfirmWizardCancelledPreference;

public final class SalesforceWizardsPreferencesPage extends AbstractPreferencesPage {

  public static final String PATH = "Salesforce Wizards";

  /**
   * The no-argument form leaves out the cancel-confirmation option.
   */
  public SalesforceWizardsPreferencesPage() {
    this(false);
  }

  public SalesforceWizardsPreferencesPage(boolean confirmCancel) {
    super(new String[]{PATH});

    addControl(createDataOptions());
    addControl(new NameDisplayPreferences(ObjectNameDisplayPreference.INSTANCE, FieldNameDisplayPreference.INSTANCE));

    if (confirmCancel) {
      addControl(new BooleanPreferenceUi(
          ConfirmWizardCancelledPreference.instance(), "Confirm before processing a cancel request"));
    }
  }

  private PreferenceUiGroup createDataOptions() {
    PreferenceUiGroup group = new PreferenceUiGroup("Data Options",
        new BooleanPreferenceUi(ReadFilesAsUTF8Preference.INSTANCE, "Read source files as UTF-8"),
        new BooleanPreferenceUi(WriteFilesAsUTF8Preference.INSTANCE, "Write target files as UTF-8"),
        new TimeZonePreferenceUi(TimeZonePreference.INSTANCE),
        new BooleanPreferenceUi(EuropeanDateFormatPreference.INSTANCE, "Use European date format (dd/mm/yyyy)"));

    // The newline marks a line break; the next line turns it into <br> inside HTML, since a JLabel
    // does not break plain text at newlines.
    final String warning =
        "These settings only affect new operations that are created.\n" +
        "To change an existing operation, double-click on it in the tree, and expand the Advanced Options section.";
    JLabel label = new JLabel("<html><b>" + warning.replace("\n", "<br>") + "</b></html>");
    label.setIcon(CommonIcons.WARNING_16);
    // Lines up the top of the two-line caption with the top of the warning icon.
    label.setVerticalTextPosition(SwingConstants.TOP);
    group.setCaption(label);
    return group;
  }

}
