package org.alrania.ui.util.find;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * A choice between forward and backward search directions.
 */
public final class SearchDirectionPanel implements UiProvider {

	private final RadioButtonGroupPanel<SearchDirection> panel;
	private final UiProvider ui;

	private boolean useTitle;

	private SearchDirectionPanel(RadioButtonGroupPanel.Layout layout) {
		panel = new RadioButtonGroupPanel<SearchDirection>();
		// Forward is listed first and is selected at first, so new panels search down.
		panel.addOption(SearchDirection.DOWN, SearchDirection.DOWN.toString(), true);
		panel.addOption(SearchDirection.UP, SearchDirection.UP.toString(), false);

		ui = panel.getUi(null, layout);
		// Shows the titled border unless setUseTitle(false) is called.
		useTitle = true;
	}

	/**
	 * Creates a new horizontal panel.
	 * 
	 * @return panel
	 */
	public static SearchDirectionPanel newHorizontalPanel() {
		return new SearchDirectionPanel(RadioButtonGroupPanel.Layout.ONE_ROW);
	}

	/**
	 * Creates a new vertical panel.
	 * 
	 * @return panel
	 */
	public static SearchDirectionPanel newVerticalPanel() {
		return new SearchDirectionPanel(RadioButtonGroupPanel.Layout.ONE_COLUMN);
	}

	/**
	 * Sets whether to show the title.
	 * 
	 * @param useTitle if <code>true</code>, show the title; if <code>false</code>, do not show the title
	 */
	public void setUseTitle(boolean useTitle) {
		// Read only in decorate, so it must be set before the panel is displayed.
		this.useTitle = useTitle;
	}

	/**
	 * Set this panel to use the model of another panel, which allows to synchronize the state of the two panels.
	 * 
	 * @param other the other panel
	 */
	public void shareModel(SearchDirectionPanel other) {
		// After sharing, a direction picked in either panel shows in both.
		panel.shareModel(other.panel);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		JComponent invisible = InvisiblePanel.of(ui);
		// Without the title, a 5-pixel empty border keeps roughly the same spacing.
		invisible.setBorder(useTitle
			? new TitledBorder(PackageResources.TextSearch.DIRECTION)
			: Empty.border(5));
		
		canvas.display(invisible);
	}

	@Override
	public void requestFocus() {
		ui.requestFocus();
	}

	/**
	 * Returns the selected search direction.
	 * 
	 * @return selected search direction 
	 */
	public SearchDirection getSearchDirection() {
		return panel.getSelection();
	}

	/**
	 * Sets the search direction.
	 * 
	 * @param direction search direction
	 */
	public void setSearchDirection(SearchDirection direction) {
		panel.setSelectedValue(direction);
	}

	/**
	 * Adds a action listener to be notified when the search direction changes.
	 * 
	 * @param listener action listener to add
	 */
	public void addActionListener(ActionListener listener) {
		panel.addActionListener(listener);
	}

	/**
	 * Removes an action listener.
	 * 
	 * @param listener action listener to remove
	 */
	public void removeActionListener(ActionListener listener) {
		panel.removeActionListener(listener);
	}
}
