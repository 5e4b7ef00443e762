/*
 * Window section that shows the error log inside a scroll pane, with a help button and a title
 * label giving the error count. addToWindow creates the dynamic error displayer and registers two
 * resources. decorate reads that displayer, so addToWindow has to run first. When the window
 * element is disposed, the resources turn dynamic mode off and remove the ErrorLog listener that
 * keeps the count label current.
 */
package org.alrania.application.ui.viewer.error.log;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.errorlog.ErrorLogListener;
import org.alrania.application.ui.help.HelpButtonResource;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.label.KongaLabel;

final class ErrorLogViewImpl extends AbstractWindowSectionContent implements
		ErrorLogView {

	private static final String HELP_ID = "consoles.error";

	/**
	 * Stays null until addToWindow assigns it, which is why it is not final.
	 */
	private ErrorLogDisplayer errorDisplayer;

	private final JButton helpButton;
	
	private final TitleLabel titleLabel;

	public ErrorLogViewImpl(WindowSection section) {
		super(CONTENT_ID, section);
		helpButton = HelpButtonResource.forToolbar(this, HELP_ID);
		titleLabel = new TitleLabel();
	}

	@Override
	public String getTitle() {
		return ApplicationResources.STRINGS.getString("ErrorLog.View.Title");
	}

	@Override
	protected JComponent getAdditionalTitleComponent() {
		return titleLabel.label;
	}

	@Override
	public Icon getIcon() {
		return CommonIcons.ERROR_16;
	}

	@Override
	public void decorate(JComponent component) {
		BorderLayoutBuilder builder = BorderLayoutBuilder.from(component);
		component.setBackground(StyleSheet.GenericEditorPanelClass.getBackground());
		JComponent titlePanel = getTitlePanel();
		// If addToWindow has not run yet, errorDisplayer is still null here.
		KongaScrollPane center = new KongaScrollPane(errorDisplayer);
		center.getViewport().setBackground(Color.WHITE);
		builder.north(titlePanel).center(center);
		setInitialFocus();
	}

	private void setInitialFocus() {
		// Focus is requested on a later event, after the component built here has been placed in
		// the hierarchy.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				errorDisplayer.requestFocus();
			}
		});
	}

	@Override
	public void addToWindow(ApplicationWindow window) {
		super.addToWindow(window);

		// Created here rather than in the constructor, so a display only exists once the content
		// joins a window.
		errorDisplayer = createErrorDisplayer();

		addResource(new ErrorDisplayerResource());
		addResource(new CountUpdaterResource(titleLabel));
	}

	private ErrorLogDisplayer createErrorDisplayer() {
		ErrorLogDisplayer displayer = new DetailedErrorLogDisplayer();
		// Switched back off by ErrorDisplayerResource when the window element is disposed.
		displayer.setDynamic(true);
		return displayer;
	}

	@Override
	protected void populateToolBar(JToolBar bar) {
		bar.add(helpButton);
		// The help button is added before the superclass adds its own tool bar items, so it comes
		// first.
		super.populateToolBar(bar);
	}
	
	private class ErrorDisplayerResource extends AbstractWindowElementResource {

		@Override
		public void dispose(WindowElement element) {
			// Reverses the setDynamic(true) call made in createErrorDisplayer.
			errorDisplayer.setDynamic(false);
		}
	}

	private static class CountUpdaterResource extends
			AbstractWindowElementResource {

		private final TitleLabel label;
		
		private final ErrorLogListener listener = new ErrorLogListener() {

			@Override
			public void errorOccurred(ErrorLogEntry entry) {
				// Each event re-reads the total from ErrorLog instead of adding one, so the label
				// cannot drift from the log.
				updateLabel();
			}

			private void updateLabel() {
				int numberOfErrors = ErrorLog.getNumberOfErrors();
				label.setCount(numberOfErrors);
			}
		};
		
		public CountUpdaterResource(TitleLabel label) {
			this.label = label;
			// The listener is registered as soon as the resource is created and stays registered
			// until dispose removes it.
			ErrorLog.addListener(listener);
		}
		
		@Override
		public void dispose(WindowElement element) {
			ErrorLog.removeListener(listener);
		}

	}

	private static class TitleLabel {
		
		public final KongaLabel label;

		public TitleLabel() {
			this.label = new KongaLabel();
			// Starts from the current total, so the label is right before the first listener event
			// arrives.
			setCount(ErrorLog.getNumberOfErrors());
		}
		
		public void setCount(int count) {
			// The text is built on the caller's thread, and only the label update is moved to the
			// event thread.
			final String text = getText(count);
			UiUtils.runOnEventThread(new Runnable() {
				
				@Override
				public void run() {
					TitleLabel.this.label.setText(text);
				}
			});
		}

		private String getText(int count) {
			if (count == 0) {
				// The count is 0: no hint is shown, because there is nothing to double-click.
				return "0 errors";
			}
			// For 1 this gives "1 error. Double-click on the error to view details.", and for 3 it
			// gives "3 errors. Double-click on an error to view details."
			return String.format(
					"%d %s. Double-click on %s error to view details.",
					count, count == 1 ? "error" : "errors", count == 1 ? "the" : "an");
		}
	}

}
