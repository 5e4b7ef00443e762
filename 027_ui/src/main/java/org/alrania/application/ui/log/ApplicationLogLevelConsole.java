/*
 * Shows the given loggers in an editable level table, with a "Global setting" checkbox and level
 * selector below it, and writes the chosen levels into the loggers when apply is called. The table
 * and the inner GlobalSelector share the view: ticking the checkbox disables the table and enables
 * the selector, and unticking does the reverse. If the checkbox is enabled and ticked, apply gives
 * every logger the one selected level and reloads the table from them. Otherwise the table writes
 * back its per-row levels. saveLogLevels hands the loggers listed in the table to a log directory.
 */
package org.alrania.application.ui.log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

import org.alrania.application.appdir.LogDirectory;
import org.alrania.application.log.ApplicationLog;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.log.LogLevelSelector;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class ApplicationLogLevelConsole implements UiProvider {

	private final ApplicationLogLevelsTable table;
	private final GlobalSelector globalLevelSelector;
	private final Collection<Logger> loggers;

	public ApplicationLogLevelConsole() {
		this(ApplicationLog.getExistingLoggers());
	}

	public ApplicationLogLevelConsole(Collection<Logger> loggers) {
		this.loggers = loggers;
		table = new ApplicationLogLevelsTable(loggers);
		globalLevelSelector = new GlobalSelector();
		// With no loggers the checkbox is disabled, so isActive stays false and apply goes to the
		// empty table.
		globalLevelSelector.setEnabled(!loggers.isEmpty());
	}

	public void apply() {
		if (globalLevelSelector.isActive())
			applyGlobalLevel();
		else
			table.apply();
	}

	/**
	 * A null level changes nothing. Otherwise the table is reloaded afterwards, so it shows the
	 * new levels rather than older edits, which a later table apply would write back.
	 */
	private void applyGlobalLevel() {
		final Level level = globalLevelSelector.getLevel();
		if (level != null) {
			for (final Logger logger : loggers) {
				logger.setLevel(level);
			}
			table.reset();
		}
	}

	public void saveLogLevels(final LogDirectory directory) {
		directory.saveLogLevels(table.getDisplayedLoggers());
	}

	public void reset() {
		table.reset();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		final BorderLayoutBuilder borderLayout = new BorderLayoutBuilder(0, 10);
		borderLayout.center(table)
					.south(globalLevelSelector.getUi());
		borderLayout.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		table.requestFocus();
	}

	/**
	 * Pairs the checkbox with a level selector and, as the checkbox's listener, decides which of
	 * the selector and the table can be edited.
	 */
	private final class GlobalSelector implements ActionListener {

		private final JCheckBox activator = new KongaCheckBox("&Global setting:");
		private final LogLevelSelector selector;

		public GlobalSelector() {
			activator.addActionListener(this);
			selector = new LogLevelSelector();
			// Starts disabled because the checkbox starts unticked.
			selector.setEnabled(false);
		}

		public UiProvider getUi() {
			return BoxBuilder.horizontal().addAllWithSpace(10, new Object[]{activator, selector});
		}

		public void setEnabled(boolean enabled) {
			activator.setEnabled(enabled);
			// Enabled only when the checkbox is both enabled and ticked, the same test isActive
			// uses.
			selector.setEnabled(enabled && activator.isSelected());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final boolean selected = activator.isSelected();
			selector.setEnabled(selected);
			// Only one of the table and the global selector is editable at a time.
			table.setEnabled(!selected);
		}

		public boolean isActive() {
			// A ticked but disabled checkbox counts as inactive.
			return activator.isEnabled() && activator.isSelected();
		}

		public Level getLevel() {
			// applyGlobalLevel treats a null result as no choice.
			return selector.getSelectedLevel();
		}
	}
}
