package org.alrania.ui.util.find;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * The UI for {@link SearchAndReplaceTextDialog}.
 */
public final class TextSearchAndReplaceUi implements UiProvider, Disposable {

	private final TextSearchController controller;
	
	private final TextSearchUi searchUi;
	private final TextSearchUi replaceUi;
	
	private final JTabbedPane tabs;

	/**
	 * Creates a new instance of this object.
	 * 
	 * @param model search model
	 * @param controller search controller
	 */
	public TextSearchAndReplaceUi(TextSearchModel model, TextSearchController controller) {
		this.controller = controller;

		// Both tabs are built on the same model, so the search string and options stay in sync
		// when switching tabs.
		searchUi = TextSearchUi.searchOnly(model);
		replaceUi = TextSearchUi.searchAndReplace(model);

		tabs = createTabs();
	}

	/**
	 * Tab indices 0 and 1 follow the order of addTab here; showSearchUi, showReplaceUi and
	 * requestFocus depend on it.
	 */
	private JTabbedPane createTabs() {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Search", layoutSearchUi());
		tabs.addTab("Replace", layoutReplaceUi());
		return tabs;
	}

	private JComponent layoutSearchUi() {
		// A 10-pixel horizontal gap separates the fields from the find button.
		BorderLayoutBuilder builder = new BorderLayoutBuilder(10, 0);
		builder.center(searchUi);
		builder.east(controller.getFindAction());
		builder.withBorder(Empty.border(5));
		return builder.container();
	}

	private JComponent layoutReplaceUi() {
		return BorderLayoutBuilder.fillWith(new ReplaceUiLayout(replaceUi, controller));
	}

	// implements Disposable
	@Override
	public void dispose() {
		// Disposing the UI also disposes the controller passed to the constructor.
		searchUi.dispose();
		replaceUi.dispose();
		controller.dispose();
	}

	/**
	 * Displays the search tab.
	 */
	public void showSearchUi() {
		tabs.setSelectedIndex(0);
	}
	
	/**
	 * Displays the replace tab.
	 */
	public void showReplaceUi() {
		tabs.setSelectedIndex(1);
	}
	
	/**
	 * Sets an action to be triggered when the search button is pressed.
	 * 
	 * @param action action to trigger
	 */
	public void setDefaultAction(Action action) {
		searchUi.setDefaultAction(action);
		replaceUi.setDefaultAction(action);
	}

	/**
	 * Sets the search and replace target.
	 * 
	 * @param target search and replace target
	 */
	public void setTarget(SearchAndReplaceTarget target) {
		controller.setTarget(target);
	}

	// implements UiProvider
	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(tabs);
	}

	// implements UiProvider
	@Override
	public void requestFocus() {
		// Focus goes to the fields of whichever tab is showing.
		if (tabs.getSelectedIndex() == 0) {
			searchUi.requestFocus();
		}
		else {
			replaceUi.requestFocus();
		}
	}

	public void addObserver(TextSearchObserver observer) {
		controller.addObserver(observer);
	}

	public void removeObserver(TextSearchObserver observer) {
		controller.removeObserver(observer);
	}
}
