/*
 * Time-window input with an optional titled border. apply copies the start and end dates from the
 * TimeWindowControl, and reset pushes them back. Either date may be null, which leaves that side
 * open, and the filter is active when at least one date is set. apply notifies the registered
 * ChangeListeners, which are separate from the FilterListener list, only when a date differs from
 * before. getFilter and getFilterString are built from the applied dates.
 */
package org.alrania.integration.activity.ui.component.filter;

import com.google.common.base.Objects;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.ui.util.TimeWindowControl;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.event.ChangeListeners;
import org.alrania.ui.layout.BorderLayoutBuilder;

public final class TimeWindowFilterUi<T extends ActivityEntry> extends AbstractActivityEntryFilterUi<T> {
	private final String title;
	private final TimeWindowControl timeControl;
	private Date startDate;
	private Date endDate;
	private final ChangeListeners changeListeners;

	public TimeWindowFilterUi() {
		this(null);
	}

	public TimeWindowFilterUi(String title) {
		this.title = title;
		timeControl = new TimeWindowControl();
		changeListeners = new ChangeListeners();
	}

	@Override
	public void apply() {
		Date oldStartDate = startDate;
		Date oldEndDate = endDate;
		startDate = timeControl.getStart();
		endDate = timeControl.getEnd();
		notifyListenersOnChange(oldStartDate, oldEndDate);
	}

	private void notifyListenersOnChange(Date oldStartDate, Date oldEndDate) {
		// Objects.equal treats two nulls as equal, so applying while both dates are still unset
		// fires nothing. Going from a null start to a set start fires once.
		if (!Objects.equal(oldStartDate, startDate) || !Objects.equal(oldEndDate, endDate)) {
			ChangeEvent event = new ChangeEvent(this);
			ChangeListener listener = changeListeners.call();
			listener.stateChanged(event);
		}
	}

	@Override
	public void reset() {
		timeControl.setStartAndEndDates(startDate, endDate);
	}

	@Override
	public TimeWindowFilter getFilter() {
		return new TimeWindowFilter(startDate, endDate);
	}

	public void setFieldLabels(String first, String second) {
		timeControl.setFieldLabels(first, second);
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	@Override
	public String getFilterString() {
		String filterString = "";
		Date s = startDate;
		Date e = endDate;
		// Four cases: both dates null give "", only an end date gives the before text, only a
		// start date gives the after text, and both give the between text.
		if (s == null && e == null) {
			// No beginning or ending time to print
		} else
		if (s == null) {
			filterString = PackageResources.TimeWindowFilter.getBefore(e);
		} else
		if (e == null) {
			filterString = PackageResources.TimeWindowFilter.getAfter(s);
		} else {
			filterString = PackageResources.TimeWindowFilter.getBetween(s, e);
		}
		return filterString;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		// Without a title the control draws straight onto the canvas. With a title, it is centred
		// in a border layout with the default title border.
		if (title == null) {
			timeControl.decorate(canvas);
		} else {
			layoutWithTitle(canvas);
		}
	}

	private void layoutWithTitle(UiCanvas canvas) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder();
		builder.center(timeControl).withBorder(StyleSheet.getDefaultTitleBorder(title));
		builder.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		timeControl.requestFocus();
	}

	@Override
	public boolean isActive() {
		return startDate != null || endDate != null;
	}
}
