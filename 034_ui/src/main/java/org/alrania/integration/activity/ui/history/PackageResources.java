/*
 * Supplies the localized strings and icons used by the history package, grouped into nested
 * classes by the UI part that uses them. Constant strings and icons are looked up from
 * ActivityResources when their class is initialized. Parameterized texts are formatted with
 * MessageFormat at each call.
 */
package org.alrania.integration.activity.ui.history;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ui.resources.ActivityResources;

final class PackageResources {

	private PackageResources() {
	}

	/**
	 * Looked up once, when this class is initialized.
	 */
	static final String OPERATION_TITLE = getString("History.Operation.Title");

	static class OperationPage {

		static final Icon ICON = getIcon("History.OperationPage");

		/**
		 * baseTitle fills the first placeholder of the empty-page pattern.
		 */
		static String getEmptyPageTitle(String baseTitle) {
			return getFormattedMessage("History.OperationPage.EmptyPageTitle", baseTitle);
		}
	}

	static class OperationFilter {

		static final String TITLE = getString("History.OperationFilter.Title");

		static final String TRANSFER_SIZE = getString("History.OperationFilter.TransferSize");
	}

	static class OperationJob {

		/**
		 * The subject's job name fills placeholder {0}, for example a pattern "Fetching {0}" with
		 * job name "Nightly" gives "Fetching Nightly".
		 */
		static String getName(ActivitySubject subject) {
			return getFormattedMessage("History.OperationJob.Name",
				subject.getJobName());
		}

		static final String ERROR_TITLE = getString("History.OperationJob.ErrorTitle");
	}

	static final String SOURCE_TITLE = getString("History.Source.Title");

	static class SourceJob {

		static String getName(ActivitySubject activitySubject) {
			return getFormattedMessage("History.SourceJob.Name", activitySubject.getJobName());
		}

		static final String STARTED = getString("History.SourceJob.Started");
		static final String ERROR_TITLE = getString("History.SourceJob.ErrorTitle");
	}

	static class SourceDisplayer {

		static class Actions {

			static final String DELETE_TOOLTIP = getString("History.SourceDisplayer.Action.Delete.ToolTip");
		}
	}

	static class SourceTable {

		static class Columns {

			static final String OPERATION = getString("History.SourceTable.Column.Operation");
			static final String SOURCE_FILES = getString("History.SourceTable.Column.SourceFiles");
			static final String FILE_SIZE = getString("History.SourceTable.Column.FileSize");
			static final String TIME_STAMP = getString("History.SourceTable.Column.TimeStamp");
		}
	}

	static class SourceFilter {

		static final String TITLE = getString("History.SourceFilter.Title");
		static final String FILE_SIZE = getString("History.SourceFilter.FileSize");
	}

	static class SourceDeleter {

		static final String ERROR_TITLE = getString("History.SourceDeleter.ErrorTitle");
	}

	private static String getString(String id) {
		return ActivityResources.STRINGS.getString(id);
	}

	/**
	 * MessageFormat replaces {0}, {1} and so on with args in order. Single quotes in the pattern
	 * act as quoting characters, not literal apostrophes.
	 */
	private static String getFormattedMessage(String id, Object... args) {
		return MessageFormat.format(getString(id), args);
	}

	/**
	 * Icons come from the shared ICONS registry of ActivityResources.
	 */
	private static Icon getIcon(String key) {
		return ActivityResources.ICONS.getIcon(key);
	}
}
