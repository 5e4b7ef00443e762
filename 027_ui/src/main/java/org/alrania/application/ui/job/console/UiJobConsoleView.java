/*
 * Shows the job console inside a window section: a title panel sits above a scroll pane that wraps
 * the console's own UI, on the neutral background. The toolbar gets a remove-completed-jobs button
 * ahead of the entries the superclass adds. The console passed in is shared: decorate reads its
 * UI, and the toolbar action changes it.
 */
package org.alrania.application.ui.job.console;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.job.ProcessConsoleIcons;
import org.alrania.application.ui.job.UiJobConsole;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;

/**
 * Main view for the job console.
 * 
 */
public class UiJobConsoleView extends AbstractWindowSectionContent {

	/**
	 * Identifier passed to the superclass constructor for this content.
	 */
	public static final String CONTENT_ID = "ui_job_console";

	private final UiJobConsole console;

	public UiJobConsoleView(final UiJobConsole console,
			final WindowSection parentSection) {
		super(CONTENT_ID, parentSection);
		this.console = console;
	}

	/** {@inheritDoc} */
	@Override
	public String getTitle() {
		return Strings.get("JobConsole.View.Title");
	}

	/** {@inheritDoc} */
	@Override
	public Icon getIcon() {
		return ProcessConsoleIcons.PROCESS_OFF_16;
	}

	/** {@inheritDoc} */
	@Override
	public void decorate(final JComponent canvas) {
		final BorderLayoutBuilder layout = BorderLayoutBuilder.from(canvas);
		layout.north(getTitlePanel());
		final JComponent tableComponent = ComponentCanvasFactory.northBorder(console.getUi()).getUi();
		final KongaScrollPane scrollPane = new KongaScrollPane(tableComponent);
		layout.center(scrollPane);
		// Clearing opacity on the scroll pane and its children lets the canvas background set
		// below show through.
		UiUtils.setOpaqueRecursively(scrollPane, false);
		canvas.setBackground(Colors.NEUTRAL_BACKGROUND);
	}

	/** {@inheritDoc} */
	@Override
	protected void populateToolBar(final JToolBar toolBar) {
		// Added before the super call so this button comes ahead of the inherited toolbar entries.
		toolBar.add(createRemoveCompletedButton());
		super.populateToolBar(toolBar);
	}

	/** Creates the button that removes the completed jobs. */
	private JButton createRemoveCompletedButton() {
		return createToolBarButton(new RemoveCompletedAction());
	}

	/**
	 * A non-static inner class, so actionPerformed can reach the enclosing view's console.
	 */
	private class RemoveCompletedAction extends AbstractAction {
		public RemoveCompletedAction() {
			// The empty name leaves only the icon on the button; the tooltip below describes the
			// action.
			super("", ProcessConsoleIcons.DELETE);
			putValue(SHORT_DESCRIPTION, Strings
					.get("JobConsole.View.Remove.ToolTip"));
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			console.removeCompletedJobs();
		}
	}
}
