/*
 * Builds the shared base for wizard pages. It tracks the page's title, help id and "can continue"
 * flag, and nests the page's wait locks. On the first decorate, it lays out the subclass panel
 * inside a scroll pane and overlay container, and binds keyboard navigation shortcuts. The wizard
 * calls addToWizard once, decorate to show the page, and removeFromWizard to tear it down. The
 * inner actions check the wizard's state when a key is pressed. Most of them then post the actual
 * navigation request to the event queue.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.undo.UndoRedoInstallerFactory;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayContainer;

public abstract class AbstractWizardPage implements WizardPage {

	private final Wizard				wizard;
	private boolean						displayed;
	/**
	 * The default true is overwritten in the constructor, so every page starts unable to continue
	 * until a subclass enables it.
	 */
	private boolean						canContinue			= true;
	private final UndoRedoInstaller		undoRedoInstaller;
	/**
	 * Each startWait pushes one lock and each stopWait pops and releases the most recent one, so
	 * nested waits end in reverse order. The stack is guarded by its own monitor.
	 */
	private final Stack<WaitLock>		waitLocks;
	private String						title;
	private String						subTitle;
	private String						helpId;
	/**
	 * Its base component stays null until the first decorate, and decorate uses that null as its
	 * "not yet laid out" test.
	 */
	private final KongaLayeredPane		overlayContainer	= new KongaLayeredPane();
	/**
	 * Placeholder panel, replaced by the subclass result of layoutPage during the first decorate.
	 */
	private JPanel						mainPanel			= new JPanel();

	public AbstractWizardPage(final Wizard wizard, final String title) {
		super();
		// A null wizard fails here with a NullPointerException carrying the name "wizard".
		this.wizard = Preconditions.checkNotNull(wizard, "wizard");
		this.title = title;

		undoRedoInstaller = UndoRedoInstallerFactory.newInstaller();
		waitLocks = new Stack<>();

		setHelpId("welcome");
		// Subclasses that are valid from the start, such as EnumSelectionPage, must call
		// setCanContinue(true) after this constructor runs.
		setCanContinue(false);
	}

	@Override
	public Wizard getWizard() {
		return wizard;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getSubTitle() {
		return subTitle;
	}

	public final void setSubTitle(final String subTitle) {
		this.subTitle = subTitle;
	}

	public final void setHelpId(final String helpId) {
		this.helpId = helpId;
	}

	@Override
	public final String getHelpId() {
		return helpId;
	}

	@Override
	public final void addToWizard() {
		// The displayed flag is never reset, so a second call, even after removeFromWizard, throws
		// IllegalStateException before onFirstDisplay runs again.
		Preconditions.checkState(!displayed, "This page has already been added to the wizard");
		displayed = true;

		onFirstDisplay();
	}

	/**
	 * Subclasses can override this method to be notified when the page is
	 * displayed for the first time.  This method is called during
	 * {@link #addToWizard()}.
	 *
	 * <p>
	 * This optional method implementation does nothing.
	 */
	protected void onFirstDisplay() {

	}

	@Override
	public final void removeFromWizard() {
		// The undo/redo installer is disposed before the subclass hook, so dispose() overrides
		// must not rely on it.
		undoRedoInstaller.dispose();

		dispose();
	}

	/**
	 * Subclasses can override this method to be notified when the page is
	 * removed from the wizard.  This method is called during
	 * {@link #removeFromWizard()}.
	 *
	 * <p>
	 * This optional method implementation does nothing.
	 */
	protected void dispose() {

	}

	@Override
	public boolean prepareForForwardNavigation() {
		return true;
	}

	@Override
	public boolean prepareForBackwardNavigation() {
		return true;
	}

	public void setCanContinue(final boolean canContinue) {
		this.canContinue = canContinue;

		// When the wizard has a displayer, its navigation controls are refreshed to reflect the
		// new flag. With no displayer, only the field changes.
		final WizardDisplayer displayer = getWizard().getDisplayer();
		if (displayer != null) {
			displayer.updateNavigationControls();
		}
	}

	@Override
	public boolean canContinue() {
		return canContinue;
	}

	public final UndoRedoInstaller getUndoRedoInstaller() {
		return undoRedoInstaller;
	}

	public final WaitService getWaitService() {
		return getWizard().getDisplayer().getWaitService();
	}

	public final void startWait() {
		final WaitService waitService = getWaitService();
		// With no wait service nothing is pushed, so a matching stopWait finds either an older
		// lock or an empty stack.
		if (waitService != null) {
			synchronized (waitLocks) {
				waitLocks.push(waitService.startWait());
			}
		}
	}

	public final void startWait(final String message) {
		final WaitService waitService = getWaitService();

		if (waitService == null) {
			return;
		}

		synchronized (waitLocks) {
			final WaitLock lock;

			// The message is shown only by a MessageWaitService. Any other service starts a plain
			// wait and the text is dropped.
			if (waitService instanceof MessageWaitService) {
				lock = ((MessageWaitService) waitService).startWait(message);
			} else {
				lock = waitService.startWait();
			}

			waitLocks.push(lock);
		}
	}

	public final void stopWait() {
		WaitLock lock = null;

		synchronized (waitLocks) {
			// An empty stack makes stopWait a no-op. The pop happens under the monitor, but the
			// release happens after leaving it.
			if (!waitLocks.isEmpty()) {
				lock = waitLocks.pop();
			}
		}

		if (lock != null) {
			lock.release();
		}
	}

	/**
	 * Subclasses can override this method to provide a message for forward
	 * navigation from this page.
	 *
	 * @return the message; this implementation returns <code>null</code>
	 */
	protected String getForwardNavigationMessage() {
		return null;
	}

	@Override
	public void requestFocus() {
		/* no-op */
	}

	@Override
	public final void decorate(final UiCanvas canvas) {
		// The layout and shortcuts are built only on the first call. Later calls redisplay the
		// same overlay container.
		if (overlayContainer.getBaseComponent() == null) {
			installPageLayout();
			installNavigationShortcuts();
		}

		canvas.display(overlayContainer);
	}

	private void installPageLayout() {
		// layoutPage is invoked exactly once per page, here.
		mainPanel = layoutPage();
		prepMainPanel(mainPanel);

		// The subclass panel is filled into a wrapper, styled, and placed in a borderless scroll
		// pane. That pane becomes the overlay's base, with a 20-pixel top inset.
		final JPanel filledPanel = BorderLayoutBuilder.fillWith(mainPanel);

		StyleSheet.GenericEditorCanvas.makeOver(filledPanel);

		final KongaScrollPane scrollPane = new KongaScrollPane(filledPanel);
		scrollPane.setBorder(Empty.border());
		overlayContainer.setBaseComponent(scrollPane);
		overlayContainer.setBaseInsets(new Insets(20, 5, 5, 5));
	}

	/**
	 * Subclasses must override this method to provide the main UI panel for
	 * the page.
	 *
	 * @return the main UI panel
	 */
	protected abstract JPanel layoutPage();

	private void prepMainPanel(final JPanel p) {
		p.setOpaque(true);
		p.setBackground(StyleSheet.GenericEditorPanelClass.getBackground());
		p.setBorder(StyleSheet.GenericEditorPanelClass.getBorder());
	}

	private void installNavigationShortcuts() {
		final NextPageAction nextPage = new NextPageAction();
		final PreviousPageAction previousPage = new PreviousPageAction();
		final FinishAction finish = new FinishAction();
		final CancelAction cancel = new CancelAction();

		for (final Action a : Arrays.<Action> asList(nextPage, previousPage, finish, cancel)) {
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes each shortcut fire while focus is anywhere
			// inside the overlay container.
			ActionKeyBinding.install(a, overlayContainer, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}

	public OverlayContainer getOverlayContainer() {
		return overlayContainer;
	}

	public final JPanel getMainPanel() {
		return mainPanel;
	}

	private class NextPageAction extends AbstractAction {

		public NextPageAction() {
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_RIGHT));
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			// The flag is checked when the key is pressed. The move itself is deferred to a later
			// event-queue turn.
			if (!canContinue()) {
				return;
			}

			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					moveNext();
				}
			});
		}

		private void moveNext() {
			final Wizard wizard = getWizard();

			// Advances when another page follows. On the last page it saves if the wizard can
			// finish, and otherwise it does nothing.
			if (wizard.hasNextPage(AbstractWizardPage.this)) {
				wizard.nextPageRequested();
			}

			else if (wizard.canFinish()) {
				wizard.saveRequested();
			}
		}
	}

	private class PreviousPageAction extends AbstractAction {

		public PreviousPageAction() {
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_LEFT));
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			final Wizard wizard = getWizard();

			// The previous-page check happens immediately, and only the request is deferred.
			if (wizard.hasPreviousPage(AbstractWizardPage.this)) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						getWizard().previousPageRequested();
					}
				});
			}
		}
	}

	private class CancelAction extends AbstractAction {

		public CancelAction() {
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_W));
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			final Wizard wizard = getWizard();
			// Cancel is neither checked nor deferred. It reaches the wizard synchronously on the
			// key event.
			wizard.cancelWizard();
		}
	}

	private class FinishAction extends AbstractAction {

		public FinishAction() {
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlShiftDown(KeyEvent.VK_RIGHT));
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			final Wizard wizard = getWizard();

			// Finish depends only on the wizard's state and ignores this page's canContinue flag.
			if (wizard.canFinish()) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						getWizard().saveRequested();
					}
				});
			}
		}
	}
}
