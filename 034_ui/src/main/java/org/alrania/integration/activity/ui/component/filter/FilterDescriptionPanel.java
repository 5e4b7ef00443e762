/*
 * Shows one etched row holding a hint label and the current filter string of a filter UI, followed
 * by horizontal glue. The panel registers itself as a listener of that filter in the constructor.
 * On each change it replaces the label text with the notifying filter's string.
 */
package org.alrania.integration.activity.ui.component.filter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.label.KongaLabel;

public final class FilterDescriptionPanel implements FilterListener, UiProvider {
	private final JComponent row;
	private final JLabel filterString;

	public FilterDescriptionPanel(ActivityEntryFilterUi<?> filter) {
		filter.addFilterListener(this);

		row = Box.createHorizontalBox();
		KongaLabel label = TextStyles.AdminHint.makeLabel(PackageResources.FilterDescriptionPanel.LABEL);
		row.add(label);
		filterString = new JLabel(filter.getFilterString());
		row.add(filterString);
		row.add(Box.createHorizontalGlue());
		row.setBorder(BorderFactory.createEtchedBorder());
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(row);
	}

	@Override
	public void requestFocus() {
		// Not focusable
	}

	@Override
	public void filterChanged(ActivityEntryFilterUi<?> filterUi) {
		// Uses the string of the UI passed in the event. For events that a composite fires again,
		// that UI is the composite itself.
		filterString.setText(filterUi.getFilterString());
	}
}
