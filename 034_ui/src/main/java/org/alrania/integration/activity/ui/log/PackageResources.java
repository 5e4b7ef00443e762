/*
 * Gathers the localized texts, icons and mnemonic labels of the log UI package, grouped into
 * nested classes by the component that uses them. Plain constants are read from ActivityResources
 * when their enclosing class is initialized, so a nested class's resources load only when that
 * class is first used. The static methods instead format their message with MessageFormat on each
 * call.
 */
package org.alrania.integration.activity.ui.log;

import java.text.MessageFormat;
import java.util.EnumSet;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.collections.Collections2;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.ui.resources.ActivityResources;
import org.alrania.ui.MnemonicString;

final class PackageResources {

  static final String TITLE = getString("Log.Title");

  static final String FILTER_TITLE = getString("Log.Filter.Title");

  static final String STATUS_COMBO_ALL = getString("Log.StatusCombo.All");

  static Icon getStatusIcon(LogStatus logStatus) {
    return LogStatusIcons.getIcon(logStatus);
  }

  static class Page {

    static final Icon ICON = getIcon("Log.Page");

    static String getEmptyPageTitle(String jobName) {
      return getFormattedMessage("Log.Page.EmptyPageTitle", jobName);
    }

  }

  static class Displayer {

    static final String DETAILS_LABEL = getString("Log.Displayer.Details.Label");

    static final String FIND_TOOLTIP = getString("Log.Displayer.Details.Find.ToolTip");

    static final String FIND_TITLE = getString("Log.Displayer.Details.Find.Title");

  }

  static class TableController {

    static final MnemonicString AS_PLAIN_TEXT = getMnemonicString("Log.TableController.AsPlainText");

    static final MnemonicString AS_XML = getMnemonicString("Log.TableController.AsXml");

    static class Copy {
      static final String NAME = getString("Log.TableController.Copy.Name");
      static final String TOOLTIP = getString("Log.TableController.Copy.ToolTip");
      /**
       * The copy submenu has no icon, unlike the save submenu.
       */
      static final Icon ICON = null;
    }

    static class Save {
      static final String NAME = getString("Log.TableController.Save.Name");
      static final String TOOLTIP = getString("Log.TableController.Save.ToolTip");
      static final Icon ICON = ApplicationResources.ICONS.getIcon("Save.16");
      static final String ERROR = getString("Log.TableController.Save.Error");
    }
  }

  static class LogStatusFilter {

    static final String LABEL = getString("Log.LogStatusFilter.Label");

    /**
     * Picks a summary text for the set of statuses and places it into the
     * Log.LogStatusFilter.String pattern.
     */
    static String getFilterString(EnumSet<LogStatus> statii) {
      String statusRestriction;
      // Checked first, so the full set gets the all-statuses text even if it also equals one of
      // the named sets.
      if (statii.size() == LogStatus.values().length) {
        statusRestriction = getString("Log.LogStatusFilter.AllStatii");
      } else if (statii.equals(LogStatus.completed())) {
        statusRestriction = getString("Log.LogStatusFilter.Completed");
      } else if (statii.equals(LogStatus.stillInQueue())) {
        statusRestriction = getString("Log.LogStatusFilter.StillRunning");
      } else {
        // Any other set is joined with " / " in enum order; for example, two statuses A and B give
        // "A / B".
        statusRestriction = Collections2.join(statii, " / ");
      }

      // The chosen text is passed as argument 0 of the pattern.
      return getFormattedMessage("Log.LogStatusFilter.String", statusRestriction);
    }

  }

  static class MessageFilter {

    static final String LABEL = getString("Log.MessageFilter.Label");

    static String getFilterString(String messageRestriction) {
      return getFormattedMessage("Log.MessageFilter.String", messageRestriction);
    }

  }

  static class LogJob {

    static String getName(ActivitySubject subject) {
      return getFormattedMessage("Log.LogJob.Name", subject.getJobName());
    }

    static final String STARTED = getString("Log.LogJob.Started");

    static final String ERROR_TITLE = getString("Log.LogJob.ErrorTitle");

  }

  /**
   * Every text lookup in this class goes through ActivityResources.STRINGS.
   */
  private static String getString(String key) {
    return ActivityResources.STRINGS.getString(key);
  }

  /**
   * Apostrophes and braces in the resource pattern follow MessageFormat's quoting rules, so a
   * literal single quote must be doubled.
   */
  private static String getFormattedMessage(String key, Object... parameters) {
    return MessageFormat.format(getString(key), parameters);
  }

  private static Icon getIcon(String key) {
    return ActivityResources.ICONS.getIcon(key);
  }

  /**
   * Mnemonic labels are built by the application-wide factory from the resource text.
   */
  private static MnemonicString getMnemonicString(String resourceKey) {
    return ApplicationResources.MNEMONIC_FACTORY.fromString(getString(resourceKey));
  }

}
