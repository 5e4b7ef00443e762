/*
 * Shows a filter editor and tells a listener when the user confirms a real change. Both display
 * paths follow the same sequence. Each records the filter's string, shows the editor, and on OK
 * calls apply. It then calls filterChanged only if a listener exists and the new string differs
 * from the recorded one. The dialog path checks wasOkPressed directly after setVisible returns.
 * The overlay path returns once the overlay is shown and reacts later through the decorator's onOk
 * callback.
 */
package org.alrania.integration.activity.ui.component.filter.displayer;

import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.ui.component.filter.ActivityEntryFilterUi;
import org.alrania.integration.activity.ui.component.filter.FilterListener;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;
import org.alrania.ui.widget.window.WindowUtils;

/**
 * Displays the UI for activity entry filters, either in a dialog or in an overlay.
 * 
 * A null window passed to {@link #showInDialog(Window, Point)} falls back to the
 * active frame. A null component passed to
 * {@link #showInOverlay(OverlayContainer, JComponent)} centers the overlay.
 */
public final class FilterUiDisplayer<T extends ActivityEntry> {

	/**
	 * These are fixed at construction and handed to a fresh displayer on each show call.
	 */
	private final ActivityEntryFilterUi<T> filter;
	private final FilterListener listener;
	private final String title;

	public FilterUiDisplayer(ActivityEntryFilterUi<T> filter,
			FilterListener listener, String title) {
		this.filter = filter;
		this.listener = listener;
		this.title = title;
	}

	public void showInDialog(Window windowAncestor, Point locationOnScreen) {
		new DialogDisplayer<T>(windowAncestor, locationOnScreen).display(title, filter, listener);
	}

	public void showInOverlay(OverlayContainer overlay, JComponent otherOwner) {
		new OverlayDisplayer<T>(overlay, otherOwner).display(title, filter, listener);
	}
	
	/**
	 * This is the common strategy, so both show paths receive the same title, filter and listener.
	 */
	private static interface Displayer<E extends ActivityEntry> {
		void display(String title, ActivityEntryFilterUi<E> filter, FilterListener listener);
	}

	private static final class DialogDisplayer<E extends ActivityEntry> implements Displayer<E> {
		private final Window owner;
		private final Point locationOnScreen;

		public DialogDisplayer(Window windowAncestor, Point locationOnScreen) {
			this.owner = windowAncestor == null ? UiUtils.getActiveFrame() : windowAncestor;
			this.locationOnScreen = locationOnScreen;
		}

		@Override
		public void display(String title, ActivityEntryFilterUi<E> filter, FilterListener listener) {
			// The string is taken before the dialog opens so the listener fires only on a real
			// change. Pressing OK without edits yields the same string and no event.
			String originalFilter = filter.getFilterString();
			
			KongaDialog dialog = createDialog(filter, title);
			dialog.setVisible(true);
			
			// Without OK, apply is never called, so the filter's applied state stays as it was.
			if (dialog.wasOkPressed()) {
				filter.apply();
				notifyFilterListeners(filter, listener, originalFilter);
			}
		}
		
		private void notifyFilterListeners(
				ActivityEntryFilterUi<E> filter, FilterListener listener, String originalFilter) {
			String filterString = filter.getFilterString();
			if (listener != null && !filterString.equals(originalFilter))
				listener.filterChanged(filter);
		}

		private KongaDialog createDialog(ActivityEntryFilterUi<E> filter, String title) {
			// Focus is handed to the filter's own widget once the dialog has opened.
			KongaDialog dialog = new KongaDialog(owner, title) {
				@Override
				protected void onDialogOpened() {
					filter.requestFocus();
				}
			};
			layoutDialog(dialog, filter);
			// Without a location the dialog keeps its default placement. With one, the dialog is
			// moved there and then kept fully on screen.
			if (locationOnScreen != null) {
				dialog.setLocation(locationOnScreen);
				WindowUtils.ensureWindowCompletelyVisibleOnScreen(dialog);
			}
			return dialog;
		}

		private void layoutDialog(KongaDialog dialog, ActivityEntryFilterUi<E> filter) {
			dialog.standardLayout(filter, KongaDialog.OK_CANCEL);
			dialog.setOkButtonAsDefault();
			dialog.setResizable(false);
		}
	}
	
	private final class OverlayDisplayer<E extends ActivityEntry> implements Displayer<E> {
		
		private final OverlayContainer container;
		private final JComponent trigger;

		public OverlayDisplayer(OverlayContainer container, JComponent trigger) {
			this.container = container;
			this.trigger = trigger;
		}

		@Override
		public void display(String title, ActivityEntryFilterUi<E> filter, FilterListener listener) {
			// The string is captured now because onOk runs later, after the user confirms. The
			// comparison is against the state in force when the overlay opened.
			final String originalFilter = filter.getFilterString();

			final BorderLayoutBuilder layout = new BorderLayoutBuilder(filter).withEmptyBorder(10);
			final OverlayDecorator decorator = new OverlayDecorator(layout, title) {
				@Override
				protected void onOk() {
					// apply and the listener run only from this callback.
					filter.apply();
					OverlayDisplayer.this.notifyListeners(filter, listener, originalFilter);
				}
			};
			decorator.setFadeIn(AnimationPreference.get());
			decorator.setBlocking(true);
			decorator.useOkAndCancel();
			decorator.setAlpha(0.8f);
			decorator.show(container, getPositioner());

			// Focus is requested after show, when the filter's widgets are already inside the
			// overlay.
			filter.requestFocus();
		}
		
		private void notifyListeners(
				ActivityEntryFilterUi<E> filter, FilterListener listener, String originalFilter) {
			String filterString = filter.getFilterString();
			if (listener != null && !filterString.equals(originalFilter))
				listener.filterChanged(filter);
		}

		private OverlayPositioner getPositioner() {
			// A trigger component places the overlay at an (8, 8) offset from it.
			return trigger != null
					? (OverlayPositioner) new OverlayRelativePositioner(trigger, new Point(8, 8))
					: (OverlayPositioner) new OverlayCenterPositioner();
		}
	}
}
