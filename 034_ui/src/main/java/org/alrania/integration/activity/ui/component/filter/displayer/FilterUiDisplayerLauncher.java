/*
 * Provides a single button that opens the filter editor through a new FilterUiDisplayer on each
 * click. getUi creates the button and stores it in launchButton, so getUi must run before focus
 * requests or clicks. A click looks for an overlay container among the button's ancestors and uses
 * it if found. Otherwise it opens a dialog owned by the button's window, placed just off the
 * button's top-left corner.
 */
package org.alrania.integration.activity.ui.component.filter.displayer;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.ui.component.filter.ActivityEntryFilterUi;
import org.alrania.integration.activity.ui.component.filter.FilterListener;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class FilterUiDisplayerLauncher<T extends ActivityEntry> {

	private final ActivityEntryFilterUi<T> filter;
	private final FilterListener filterListener;
	private final String title;

	/**
	 * The button is set by createUi and replaced on every getUi call. Each returned provider's
	 * requestFocus reads whichever button was stored last.
	 */
	private JButton launchButton;

	public FilterUiDisplayerLauncher(ActivityEntryFilterUi<T> filter, FilterListener filterListener, String title) {
		this.filter = filter;
		this.filterListener = filterListener;
		this.title = title;
	}

	public UiProvider getUi() {
		final JComponent ui = createUi();
		return new UiProvider() {
			@Override
			public void decorate(UiCanvas container) {
				container.display(ui);
			}

			@Override
			public void requestFocus() {
				launchButton.requestFocusInWindow();
			}
		};
	}
	
	private JComponent createUi() {
		launchButton = createLaunchButton();
		return InvisiblePanel.of(launchButton);
	}

	private JButton createLaunchButton() {
		JButton button = new KongaButton(PackageResources.Launcher.LABEL, PackageResources.Launcher.ICON);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showDisplayer();
			}
		});
		return button;
	}

	private void showDisplayer() {
		// A new displayer is built per click. It shares the same filter and listener instances.
		FilterUiDisplayer<T> displayer = new FilterUiDisplayer<T>(filter, filterListener, title);
		OverlayContainer overlay = WidgetUtils.getOverlayContainerAncestor(launchButton);
		if (overlay != null)
			displayer.showInOverlay(overlay, launchButton);
		else openDialog(displayer);
	}

	private void openDialog(FilterUiDisplayer<T> displayer) {
		Window windowAncestor = SwingUtilities.getWindowAncestor(launchButton);
		displayer.showInDialog(windowAncestor, getDialogLocation());
	}

	private Point getDialogLocation() {
		// Takes the button's top-left corner in screen coordinates and shifts it 5 pixels right
		// and down. For example, a button at (100, 40) gives (105, 45). getLocationOnScreen
		// requires the button to be showing, which holds right after it was clicked.
		Point pt = launchButton.getLocationOnScreen();
		pt.x += 5;
		pt.y += 5;
		return pt;
	}
}
