/*
 * Assembles the operation history view. The navigation toolbar sits at the top, the operation log
 * table in the middle and a filter description panel at the bottom. The description panel is built
 * from the toolbar's filters and also handed to the log displayer. Title, displayed subject and
 * icon are delegated to the toolbar, and focus goes to the log displayer.
 */
package org.alrania.integration.activity.ui.history;

import javax.swing.Icon;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ui.component.filter.FilterDescriptionPanel;
import org.alrania.integration.activity.ui.log.OperationLogDisplayer;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

final class OperationHistoryDisplayer implements UiProvider {

	private final OperationHistoryNavigationControl toolbar;
	private final FilterDescriptionPanel filterDescriptionPanel;
	private final OperationLogDisplayer displayer;
	
	public OperationHistoryDisplayer(OperationHistoryModel model, OperationHistoryNavigationControl toolbar) {
		this.toolbar = toolbar;
		// Must be created before the displayer, which receives this panel in its constructor.
		this.filterDescriptionPanel = new FilterDescriptionPanel(toolbar.getFilters());
		this.displayer = new OperationLogDisplayer(model, filterDescriptionPanel, getColumnsToInclude());
	}
	
	/**
	 * Six columns, listed in display order; a new array is built on each call.
	 */
	private static OperationLogTableColumn[] getColumnsToInclude() {
		return new OperationLogTableColumn[] {
				OperationLogTableColumn.OPERATION,
				OperationLogTableColumn.TIME_STARTED,
				OperationLogTableColumn.TIME_DONE,
				OperationLogTableColumn.DURATION,
				OperationLogTableColumn.SOURCE_RECORDS,
				OperationLogTableColumn.TARGET_RECORDS
		};
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder();
		// The argument order fixes the vertical order: toolbar first, then the log table, then the
		// filter description.
		builder.northToSouth(toolbar.getDisplayer(), displayer, filterDescriptionPanel);
		builder.decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		displayer.requestFocus();
	}
	
	public String getTitle() {
		return toolbar.getTitle();
	}
	
	public void setDisplayedSubject(ActivitySubject subject) {
		toolbar.setDisplayedSubject(subject);
	}
	
	public void setSubjectIcon(Icon icon) {
		toolbar.setSubjectIcon(icon);
	}
}
