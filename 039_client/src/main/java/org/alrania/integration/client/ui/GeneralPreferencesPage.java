/*
 * Builds the "General" preferences page from controls added in this order: an optional
 * application-directory chooser, log-file retention in days, an optional getting-started checkbox,
 * and the server call timeout in minutes. The directory control keeps the pending choice in a file
 * selector and writes it to ApplicationDirectoryLocationPreference only on apply. Its restore and
 * restoreDefault methods just reset the selector. The log and directory controls each add the
 * requires-restart note to their layout.
 */
package org.alrania.integration.client.ui;

import java.io.File;

import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.log.ApplicationLogHistoryPreference;
import org.alrania.application.ui.ShowGettingStartedPagePreference;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.IntPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.integration.client.runtime.appdir.ApplicationDirectoryLocationPreference;
import org.alrania.integration.client.runtime.appdir.DefaultLocation;
import org.alrania.integration.client.server.prefs.ServerCallTimeoutPreference;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;

/**
 * Integration Client's Preferences page.
 */
public final class GeneralPreferencesPage extends AbstractPreferencesPage {

	public GeneralPreferencesPage() {
		// Shows both optional controls.
		this(true, true);
	}

	public GeneralPreferencesPage(
			boolean showApplicationDirectory,
			boolean showGettingStarted) {

		super(new String[] {"General"});

		// The flags hide only the directory chooser or the getting-started checkbox; log history
		// and the server timeout are always added.
		if (showApplicationDirectory) {
			addControl(new ApplicationDirectoryPreference());
		}
		addControl(new LogHistoryPreference());
		if (showGettingStarted) {
			addControl(new BooleanPreferenceUi(
					ShowGettingStartedPagePreference.INSTANCE, 
					"Show getting started page on startup"));
		}
		addControl(createServerCallTimeoutPrefUi());
	}

	private PreferenceUi createServerCallTimeoutPrefUi() {
		IntPreferenceUi prefUi = new IntPreferenceUi(
				ServerCallTimeoutPreference.INSTANCE,
				"Alrania Server call timeout (in minutes):",
				4);
		prefUi.setSelectAllWhenFocused(true);
		return prefUi;
	}


	/**
	 * Every PreferenceUi operation here is implemented against the single file selector.
	 */
	private static class ApplicationDirectoryPreference
			implements PreferenceUi {

		private final FileSelectorPanel fileBrowser =
				FileSelectorFactory.getFactory()
						.singleFilePanel(
								null,
								FileSelectorPanel.OPEN,
								"Select an Application Directory",
								null);

		public ApplicationDirectoryPreference() {
			fileBrowser.setSelectionMode(FileChooser.SelectionMode.DIRECTORIES_ONLY);
			// The selector starts at the stored location, which is the value isDirty compares
			// against.
			restore();
		}

		@Override
		public void decorate(UiCanvas canvas) {
			// Each decorate call builds a new Layout, and so a new panel around the same selector.
			new Layout().decorate(canvas);
		}

		@Override
		public void requestFocus() {
			fileBrowser.requestFocus();
		}

		@Override
		public void apply() {
			File file = fileBrowser.getSelectedFile();
			// With nothing selected, apply leaves the stored location unchanged.
			if (file != null) {
				ApplicationDirectoryLocationPreference.set(file);
			}
		}

		@Override
		public void restore() {
			fileBrowser.setSelectedFile(ApplicationDirectoryLocationPreference.get());
		}

		@Override
		public void restoreDefault() {
			// Only the selector changes; the default location is stored only when apply runs.
			fileBrowser.setSelectedFile(DefaultLocation.LOCATION);
		}

		@Override
		public boolean isDirty() {
			// Dirty whenever the selection differs from the stored location, which is unset (null)
			// when the folder came from -d only.
			return !java.util.Objects.equals(ApplicationDirectoryLocationPreference.get(),
					fileBrowser.getSelectedFile());
		}

		@Override
		public void addChangeListener(final ChangeListener listener) {
			// Each call adds another input listener that re-sends the selector's change as a
			// ChangeEvent with the same source.
			fileBrowser.addInputChangeListener(new InputChangeListener() {
				@Override
				public void inputChanged(InputChangeEvent event) {
					listener.stateChanged(
							new ChangeEvent(event.getSource()));
				}
			});
		}

		@Override
		public void share() {
			// This control throws UnsupportedOperationException, so the page must not call share
			// on it.
			throw new UnsupportedOperationException();
		}


		private class Layout {

			private final OneColumnPanel layout;

			public Layout() {

				final BorderBuilder builder =
						new BorderBuilder(new Border[] {
								StyleSheet.getDefaultTitleBorder(
										"Application Directory")})
								.empty(5);

				layout = new OneColumnPanel()
						.withInsets(0, 0, 5, 0)
						.withBorder(builder);
				addBrowser();
				addRestartNotice();

				layout.deeplyNonOpaque();
			}

			public void decorate(UiCanvas canvas) {
				layout.decorate(canvas);
			}

			public void addBrowser() {
				// A weight of 1 lets the selector take the horizontal space, while the restart
				// note is added without fill.
				layout.setWeightX(1);
				layout.add(fileBrowser);
			}

			public void addRestartNotice() {
				layout.noFill(AbstractPreferencesPage.getRequiresRestartNote());
			}
		}
	}


	private static class LogHistoryPreference
			extends IntPreferenceUi {

		public LogHistoryPreference() {
			super(
					ApplicationLogHistoryPreference.INSTANCE,
					"Delete log files older than (in days):",
					4);

			setSelectAllWhenFocused(true);
		}

		@Override
		public void decorate(UiCanvas canvas) {

			Grid grid = Grid.oneColumn();
			// The inherited int field is decorated into the grid instead of the canvas, so the
			// restart note and the titled border wrap it before the grid is drawn on the canvas.
			super.decorate(grid);
			grid.add(AbstractPreferencesPage.getRequiresRestartNote());
			grid.withBorder(
					StyleSheet.getDefaultTitleBorder("Application Log History"));

			grid.decorate(canvas);
		}
	}
}
