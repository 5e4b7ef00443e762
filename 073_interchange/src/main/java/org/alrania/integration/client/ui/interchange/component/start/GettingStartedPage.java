/*
 * Editor page that greets the user with a fixed title and hint, a UI built from the two actions
 * and the show-on-start preference, and a slogan opener. Title, toolbar and main panel are built
 * when the page is added to a window, not in the constructor. Removal from the window disposes the
 * slogan opener. A history point lets the editor history reopen an equivalent page.
 */
package org.alrania.integration.client.ui.interchange.component.start;

import java.awt.event.ActionListener;

import javax.swing.Icon;

import org.alrania.application.ui.ShowGettingStartedPagePreference;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.ui.layout.BorderLayoutBuilder;

public final class GettingStartedPage extends GenericEditor {

	/**
	 * Static and never reset, so once any instance has been added to a window it stays true for
	 * the rest of the run.
	 */
	private static boolean hasBeenOpened;
	
	public static boolean hasBeenOpened() {
		return hasBeenOpened;
	}
	
	public static final String ID = "design.getting.started";
	private final GettingStartedUi ui;
	private SloganOpener sloganOpener;
	private final EditorHistoryPoint historyPoint;

	public GettingStartedPage(
			ActionListener newOperationAction,
			ActionListener openConnectConsoleAction) {
		super(ID,
				"Getting Started",
				"You can use the Project Explorer to the left to create a new integration. "
				+ "Or use the links below to get started.");
		ui = new GettingStartedUi(
				newOperationAction,
				openConnectConsoleAction,
				ShowGettingStartedPagePreference.INSTANCE);
		historyPoint = new GettingStartedPageHistoryPoint(newOperationAction, openConnectConsoleAction);
		setCategory(new EditorCategory(
				"Getting Started",
				CommonIcons.GETTING_STARTED_16));
	}
	
	@Override
	public void addToWindow(ApplicationWindow window) {
		createTitlePanel();
		setSubTitleStyle(TextStyles.DefaultText);
		setToolBar(createToolBar());
		BorderLayoutBuilder builder = new BorderLayoutBuilder();
		builder.north(ui);
		setMainPanel(builder.container());
		super.addToWindow(window);
		// Set only after the base class has added the page.
		hasBeenOpened = true;
		// A new opener for each addToWindow, registered as a resource of this editor.
		sloganOpener = new SloganOpener(window, this);
		addResource(sloganOpener);
	}

	public EditorHistoryPoint getHistoryPoint() {
		return historyPoint;
	}
	
	protected boolean includeMainTitleInTitleBar() {
		return false;
	}
	
	@Override
	public Icon getSmallIcon() {
		return CommonIcons.GETTING_STARTED_16;
	}
	
	@Override
	public boolean removeFromWindow(boolean force) {
		if (super.removeFromWindow(force)) {
			// Null when the page was never added to a window.
			if (sloganOpener != null) {
				sloganOpener.dispose(this);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void requestFocus() {
		ui.requestFocus();
	}
}
