/*
 * Builds the Operations preferences page from two groups. The first covers new operations
 * (activity selector, default operation type, schedule policy and source history) plus the
 * success-message toggle. The second holds three integer limits for fetched log, history and queue
 * entries. The constructor creates every control and registers it with addControls, and display
 * later lays the controls out in one column. When ClientInfo.isDataLoader() is true, only the
 * activity limits are registered and shown.
 */
package org.alrania.integration.client.ui.operation.prefs;

import java.awt.Container;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.IntPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.integration.activity.ui.MaxActivityEntriesToFetchPreference;
import org.alrania.integration.activity.ui.MaxHistoryEntriesToFetchPreference;
import org.alrania.integration.activity.ui.MaxLogEntriesToFetchPreference;
import org.alrania.integration.activity.ui.MaxQueueEntriesToFetchPreference;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.SchedulePolicy;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * General settings for operation management.
 */
public class OperationPreferencesPage extends AbstractPreferencesPage {

	/**
	 * Path segment passed to the superclass and to every preference factory call in this package.
	 */
	public static final String PATH = "Operations";

	private final BooleanPreferenceUi showActicitySelector;
	private final FixedSetPreferenceUi<OperationType> defaultOpType;
	private final FixedSetPreferenceUi<SchedulePolicy> schedulePolicy;
	private final BooleanPreferenceUi sourceHistory;
	private final BooleanPreferenceUi runOperationMessage;
	/**
	 * Both the constructor and display read this flag, so the controls that are registered and the
	 * controls that are shown always match.
	 */
	private final boolean includeNonActivityPrefs = !ClientInfo.isDataLoader();

	private final ActivityPreferences activityPrefs;

	public OperationPreferencesPage() {
		super(PATH);
		showActicitySelector = new BooleanPreferenceUi(ShowActivitySelectorPreference.INSTANCE, Strings.get("Prefs.ShowActivitySelector"));
		defaultOpType = new FixedSetPreferenceUi<OperationType>(DefaultOperationTypePreference.instance(), Strings.get("Prefs.OpType"), false);
		schedulePolicy = new SchedulePolicyPreferenceUi();
		sourceHistory = new BooleanPreferenceUi(DefaultSourceHistorySettingPreference.INSTANCE, Strings.get("Prefs.SourceHistory"));
		runOperationMessage = new BooleanPreferenceUi(RunOperationSuccessMessagePreference.INSTANCE, Strings.get("Prefs.RunOperation.Message"));
		activityPrefs = new ActivityPreferences();
		// The non-activity controls are always built, so their fields are never null and
		// bindActivityTypePreferences can run. They are registered only outside the data loader
		// client.
		if( includeNonActivityPrefs ){
			addControls(showActicitySelector, defaultOpType, schedulePolicy, sourceHistory, runOperationMessage);
		}
		// Must run after the controls exist, because it reads the checkbox state.
		bindActivityTypePreferences();
	}

	/**
	 * The default operation type can only be edited while the activity selector is turned off.
	 */
	private void bindActivityTypePreferences() {
		// Sets the initial state before any change event fires. For example, with the selector
		// checked, the type control starts disabled.
		defaultOpType.setEnabled(!showActicitySelector.isSelected());
		showActicitySelector.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				defaultOpType.setEnabled(!showActicitySelector.isSelected());
			}
		});
	}

	@Override
	public void display(Container container) {
		OneColumnPanel panel = new OneColumnPanel().withInsets(5, 5, 10, 5)
			.withBorder(Empty.border(10, 0, 10, 0));
		
		panel.setWeightX(1.0);
		if (includeNonActivityPrefs) layoutNonActivityPrefs(panel);
		
		// The activity group is added in both modes, after the optional new operations group.
		panel.add(activityPrefs);
		BorderLayoutBuilder.from(container).north(panel);
	}

	private void layoutNonActivityPrefs(OneColumnPanel panel) {
		OneColumnPanel settingsPanel = new OneColumnPanel();
		settingsPanel.setWeightX(1.0);
		settingsPanel.withInsets(0, 0, 15, 0);
		settingsPanel.add(layoutNewOperationSettings());
		// The success-message checkbox sits below the titled group, outside its border.
		settingsPanel.add(runOperationMessage);
		panel.add(settingsPanel.invisible());
	}

	private UiProvider layoutNewOperationSettings() {
		TwoColumnPanel panel = new TwoColumnPanel()
			.withLeftInsets(0, 5, 15, 10).withRightInsets(0, 0, 15, 0)
			.withAnchor(TwoColumnPanel.WEST)
			.withBorder(StyleSheet.getDefaultTitleBorder(Strings.get("Prefs.NewOperations")));

		BorderLayoutBuilder builder = new BorderLayoutBuilder();
		builder.north(showActicitySelector);
		// The selector checkbox is wrapped in its own container and takes a whole row, whereas
		// defaultOpType and schedulePolicy add their rows through layout.
		panel.addRow(builder.container());

		defaultOpType.layout(panel);
		schedulePolicy.layout(panel);
		
		// The source history checkbox gets its own label in the left column.
		panel.addRow(new KongaLabel(Strings.get("Prefs.SourceHistory.Label")).asUiProvider(), sourceHistory);
		return panel;
	}

	/**
	 * Fixed-set control for the schedule policy that gives STRICT and YIELD_IF_STILL_RUNNING their
	 * own localised captions and leaves any other constant to the superclass.
	 */
	private static class SchedulePolicyPreferenceUi extends FixedSetPreferenceUi<SchedulePolicy> {

		public SchedulePolicyPreferenceUi() {
			super(
				DefaultSchedulePolicyPreference.instance(),
				Strings.get("Prefs.SchedulePolicy"),
				false);
		}

		@Override
		protected String getDisplayString(SchedulePolicy schedulePolicy) {
			switch (schedulePolicy) {
				case STRICT: return Strings.get("Prefs.SchedulePolicy.Strict");
				case YIELD_IF_STILL_RUNNING: return Strings.get("Prefs.SchedulePolicy.Yield");
				default: return super.getDisplayString(schedulePolicy);
			}
		}
	}

	/**
	 * Group of three integer fields that limit how many log, history and queue entries are
	 * fetched. As an inner class, it registers the fields with the enclosing page's addControls.
	 */
	private class ActivityPreferences implements UiProvider {

		private final IntPreferenceUi[] prefs;

		public ActivityPreferences() {
			prefs = new IntPreferenceUi[]{
				createEntryUi(new MaxLogEntriesToFetchPreference(),
					Strings.get("Prefs.Activity.MaxLog")),
				createEntryUi(new MaxHistoryEntriesToFetchPreference(),
					Strings.get("Prefs.Activity.MaxHistory")),
				createEntryUi(new MaxQueueEntriesToFetchPreference(),
					Strings.get("Prefs.Activity.MaxQueue"))
			};
			addControls((PreferenceUi[]) prefs);
		}

		@Override
		public void decorate(UiCanvas canvas) {
			// Each call builds a fresh Layout and with it a new grid.
			new Layout().decorate(canvas);
		}

		@Override
		public void requestFocus() {
			// Focus goes to the first field, the log entry limit.
			prefs[0].requestFocus();
		}

		private IntPreferenceUi createEntryUi(MaxActivityEntriesToFetchPreference preference, String caption) {
			IntPreferenceUi preferenceUi = new IntPreferenceUi(preference.getPreference(), caption, 5);
			// Selecting all text on focus lets a typed number replace the old value.
			preferenceUi.setSelectAllWhenFocused(true);
			return preferenceUi;
		}

		private class Layout {

			private final TwoColumnPanel grid;

			public Layout() {
				grid = new TwoColumnPanel().withBorder(
					StyleSheet.getDefaultTitleBorder(Strings.get("Prefs.Activity.Title"))
				);
				// The caption is added before the fields, and each step sets its insets before
				// adding its rows.
				addCaption();
				addFields();
			}

			public void decorate(UiCanvas canvas) {
				canvas.display(InvisiblePanel.of(grid));
			}

			private void addCaption() {
				grid.withInsets(0, 0, 15, 0);
				grid.addRow(TextStyles.InfoText.makeLabel(Strings.get("Prefs.Activity.Caption")));
			}

			private void addFields() {
				grid.withLeftInsets(0, 0, 10, 5);
				grid.withRightInsets(0, 0, 10, 5);
				// Rows follow the array order: log, history, queue.
				for (IntPreferenceUi ui : prefs) {
					ui.layout(grid);
				}
			}
		}
	}
}
