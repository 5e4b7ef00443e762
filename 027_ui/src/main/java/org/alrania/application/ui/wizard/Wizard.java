package org.alrania.application.ui.wizard;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.DoNotShowAgainQuestion;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.wizard.prefs.ConfirmWizardCancelledPreference;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.preference.KongaPreferences;

/**
 * Base for a wizard that walks a page chain and, once that chain ends, continues through the
 * chains of its nested wizards in the order they were added. T is the type returned by
 * finishWizard and passed to wizardCompleted.
 */
public abstract class Wizard<T> {
	
	/**
	 * Delay passed to the wait service when navigating between wizard pages.
	 */
	private static final int NAVIGATION_WAIT_DELAY = 100;
	
	private WizardDisplayer displayer;
	/**
	 * Volatile because saveRequested reads it from a parallel worker thread, not the event thread.
	 */
	private volatile WizardPage currentPage;
	
	/**
	 * The pages on the current navigation path. These may differ from all the pages of the chain
	 * because the user might navigate back to a previous page, choose another option, change the
	 * next page and resume navigation.
	 */
	private final LinkedList<WizardPage> applicablePages = new LinkedList<WizardPage>();
	/**
	 * Used as an identity set; the values are always null. A page is added to the wizard once,
	 * however often it is revisited, and closeAllPages removes each one, including pages no longer
	 * on the current path.
	 */
	private final Map<WizardPage, Boolean> allVisitedPages = new IdentityHashMap<WizardPage, Boolean>();
	
	private final WizardListeners<T> listeners = new WizardListeners<T>();
	
	private WizardPageChain pageChain;

	private boolean isInCancelledState;
	
	private boolean isNavigating;
	
	private boolean isInDone;
	
	private String title;
	private String helpId;
	
	/**
	 * The list order is the navigation order after this wizard's own chain ends.
	 */
	private final List<Wizard> nestedWizards = Lists.newArrayList();
	/**
	 * Either this wizard or the nested wizard whose chain is being navigated; currentPageChain
	 * always belongs to it.
	 */
	private Wizard currentWizard;
	
	private WizardPageChain currentPageChain;
	
	private boolean started;
	
	private final KongaPreferences preferences;
	private volatile WaitService waitService = WaitService.NONE;
	private boolean finishWizardOnEventThread = true;
	private final DisposableCollection disposables = new DisposableCollection();
	
	public Wizard() {
		preferences = KongaPreferences.getPreferences(getClass());
	}

	public final void setWaitService(WaitService waitService) {
		this.waitService = Preconditions.checkNotNull(waitService);
	}

	protected final WaitService getWaitService() {
		return waitService;
	}

	public final KongaPreferences getPreferences() {
		return preferences;
	}
	
	/**
	 * Adds a wizard as a child to this wizard.
	 * 
	 * Child wizards are taken into account when executing methods such as <code>cancelWizard()</code>,
	 * <code>done()</code> or during wizard navigation.
	 *  
	 * @param wizard the wizard to add as a child.
	 */
	public void addNestedWizard(Wizard wizard) {
		checkNotNull(wizard, "wizard");
		// Only direct self-nesting is rejected here; setDisplayer and cancelWizard recurse through
		// the nested wizards.
		checkArgument(wizard != this, "A wizard cannot add itself as a sub-wizard");
		
		nestedWizards.add(wizard);
		// A nested wizard added after the displayer is set inherits it here; earlier ones get it
		// through setDisplayer.
		if (displayer != null) {
			wizard.setDisplayer(displayer);
		}
	}
	
	/**
	 * Sets the displayer for this wizard.
	 * 
	 * @param displayer a non-null displayer
	 * 
	 * @throws NullPointerException if the displayer is null
	 */
	public void setDisplayer(WizardDisplayer displayer) {
		checkNotNull(displayer, "displayer");
		this.displayer = displayer;
		
		for (Wizard wizard : nestedWizards) {
			wizard.setDisplayer(displayer);
		}
	}
	
	/**
	 * Returns the displayer of this wizard.
	 * 
	 * Note: this may be null if the displayer was not set at this point.
	 * 
	 * @return the displayer of this wizard
	 */
	public WizardDisplayer getDisplayer() {
		return displayer;
	}
	
	/**
	 * Sets the page chain for this wizard.
	 * 
	 * @param pageChain a non-null chain
	 */
	public void setPageChain(WizardPageChain pageChain) {
		checkNotNull(pageChain, "chain");
		this.pageChain = pageChain;
	}
	
	protected WizardPageChain getPageChain() {
		return pageChain;
	}
	
	/**
	 * Updates the wizard navigation controls.
	 */
	public void updateNavigationControls() {
		if (displayer != null) {
			displayer.updateNavigationControls();
		}
	}
	
	public void start() {
		checkState(displayer != null, "A Wizard cannot be started without a displayer.");
		checkState(pageChain != null, "A Wizard cannot be started without pages.");
		
		// Starting resets navigation to this wizard's own chain.
		currentWizard = this;
		currentPageChain = pageChain;
		
		WizardPage firstPage = getFirstPage();
		
		// The page is recorded and added to the wizard before the displayer shows it.
		newPageVisited(firstPage);
		switchToPage(firstPage);
		
		started = true;
	}

	private void newPageVisited(WizardPage page) {
		// Skipping a repeat of the last page matters when a nested wizard is started: start()
		// records its first page, and NextPageRequestedJob then records that page again.
		if (applicablePages.isEmpty() || applicablePages.getLast() != page) {
			applicablePages.addLast(page);
		}
		
		if (!allVisitedPages.containsKey(page)) {
			page.addToWizard();
			allVisitedPages.put(page, null);
		}
	}
	
	private void switchToPage(WizardPage currentPage) {
		getDisplayer().showPage(currentPage);
		this.currentPage = currentPage;
	}
	
	/**
	 * Returns the name of this wizard, if any.
	 * 
	 * @return the name of this wizard, if any, <code>null</code> otherwise
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Sets the name of this wizard (optional).
	 * 
	 * @param title the name of this wizard (optional)
	 */
	public void setTitle(String title) {
		this.title = title;
		if (displayer != null) {
			displayer.updateTitle();
		}
	}
	
	public String getHelpId() {
		return helpId;
	}
	
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}
	
	public final WizardPage getCurrentPage() {
		return currentPage;
	}
	
	public List<WizardPage> getAllApplicablePages() {
		// Returns a copy, so callers cannot alter the navigation path.
		return new ArrayList<WizardPage>(applicablePages);
	}
	
	protected final synchronized boolean isInCancelledState() {
		return isInCancelledState;
	}
	
	protected final synchronized void setCancelledState(boolean isInCancelledState) {
		this.isInCancelledState = isInCancelledState;
	}
	
	private final void onWizardDone() {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					T result = finishWizard();
					// currentPage is cleared only on success. After a WizardPageException it stays
					// set and the wizard is not disposed.
					currentPage = null;
					fireWizardCompleted(result);
				} catch (WizardPageException e) {
					fireWizardFailed(e);
				}
			}
		};
		// When true, finishWizard runs on the calling thread, which is the event thread when
		// reached through navigation or save.
		if (finishWizardOnEventThread) {
			runnable.run();
		} else {
			KongaSwingWorker.runWhileWaiting(runnable, getWaitService());
		}
	}

	/**
	 * Signal that the wizard has completed. All state should be saved.
	 * 
	 * @throws WizardPageException if it occurs
	 */
	protected abstract T finishWizard() throws WizardPageException;
	
	/**
	 * Signal that the wizard is cancelled.
	 * This method is called before all pages get removed. It gives an opportunity for subclasses to
	 * access some data before it is lost and to free system resources.
	 * 
	 * @return true if the wizard was successfully cancelled.
	 */
	protected abstract boolean onWizardCancelled();
	
	public WizardPage getFirstPage() {
		return pageChain.getFirstPage();
	}
	
	public boolean hasNextPage(WizardPage currentPage) {
		return currentPageChain.hasNextPage(currentPage) || getNextWizard() != null;
	}
	
	private Wizard getNextWizard() {
		if (nestedWizards.isEmpty()) {
			return null;
		}
		// indexOf returns -1 while this wizard is current, so the first nested wizard follows.
		// With three nested wizards and the second current (index 1), the third is returned; with
		// the third current, null is returned.
		int index = nestedWizards.indexOf(currentWizard) + 1;
		return index < nestedWizards.size() ? nestedWizards.get(index) : null;
	}
	
	public boolean hasPreviousPage(WizardPage currentPage) {
		return currentPageChain.hasPreviousPage(currentPage) || getPreviousWizard() != null;
	}
	
	private Wizard getPreviousWizard() {
		if (currentWizard != this && !nestedWizards.isEmpty()) {
			int index = nestedWizards.indexOf(currentWizard) - 1;
			// From the first nested wizard (index 0 - 1 = -1), navigation goes back to this
			// wizard. While this wizard is current there is no previous wizard.
			return index < 0 ? this : nestedWizards.get(index);
		}
		return null;
	}
	
	public boolean canFinish() {
		// This is false before start and after completion or disposal, because currentPage is null
		// then.
		return currentPage != null && currentPage.canContinue() && !hasNextPage(currentPage);
	}
	
	public void handlePageException(String msg, Throwable throwable) {
		if (msg == null) {
			msg = "An error occurred.";
		}
		ErrorLog.attention(getClass(), msg, throwable);
	}
	
	//
	//-- Wizard navigation methods --
	//
	
	/**
	 * Moves the wizard to the next page and updates the displayer accordingly.
	 * 
	 * If there is no page remaining, this method fires the wizard completed event.
	 * The page that will be presented next is provided by the current page chain.
	 * 
	 *  A {@link NullPointerException} is raised if the current page doesn't exist.
	 *  The method has no effect if the wizard is currently navigating.
	 *  The current page is also intended to validate its state, this method won't be executed
	 *  otherwise.
	 */
	public final void nextPageRequested() {
		// The navigating flag stops repeated clicks from starting a second job;
		// NextPageRequestedJob clears it when finished. A null currentPage throws here.
		if (isNavigating() || !currentPage.canContinue()) {
			return;
		}
		
		setNavigating(true);
		
		WaitLock waitLock = startWaitBeforeMovingToTheNextPage();
		new NextPageRequestedJob(currentPage, waitLock).execute();
	}

	private WaitLock startWaitBeforeMovingToTheNextPage() {
		if (currentPage instanceof AbstractWizardPage) {
			String message = ((AbstractWizardPage) currentPage).getForwardNavigationMessage();
			if (StringUtils.isNotEmpty(message)) {
				// A page's message is shown only if the displayer's wait service supports
				// messages; otherwise the plain delayed wait is used.
				WaitService waitService = getDisplayer().getWaitService();
				if (waitService instanceof MessageWaitService) {
					return ((MessageWaitService) waitService).startWait(message);
				}
			}
		}
		return startWait(NAVIGATION_WAIT_DELAY);
	}

	protected final void setFinishWizardOnEventThread(boolean on) {
		finishWizardOnEventThread = on;
	}
	
	private void done() {
		// This guards against re-entry while the wizard is finishing. Nested wizards that were
		// never started are not finished.
		if (isInDone) {
			return;
		}
		
		isInDone = true;
		onWizardDone();
		
		finishNestedWizards();
		isInDone = false;
	}

	private void finishNestedWizards() {
		for (Wizard wizard : nestedWizards) {
			if (wizard.isStarted()) {
				wizard.onWizardDone();
			}
		}
	}
	
	private void removeLastPage() {
		applicablePages.removeLast();
	}

	protected final boolean isStarted() {
		return started;
	}
	
	/**
	 * Moves the wizard back to the previous page and updates the displayer accordingly.
	 * 
	 * The method has no effect if the wizard is currently navigating.
	 */
	public final void previousPageRequested() {
		if (isNavigating()) {
			return;
		}
		
		setNavigating(true);
		WaitLock waitLock = startWait(NAVIGATION_WAIT_DELAY);
		EventQueue.invokeLater(new PreviousPageRequestedJob(waitLock));
	}

	/**
	 * Performs any validation and then attempt to save data.  Note that data
	 * may not be saved at this point.
	 */
	public final void saveRequested() {
		// prepareForForwardNavigation runs off the event thread. done is posted back to the event
		// thread only if it returns true.
		checkState(currentPage != null && !applicablePages.isEmpty(),
				"Cannot invoke save on an empty wizard.");
		
		final Runnable saveJob = new Runnable() {
			public void run() {
				done();
			}
		};
		
		ApplicationWorker.SafeRunnable saveRequest = new ApplicationWorker.SafeRunnable() {
			public void run() {
				if (currentPage.prepareForForwardNavigation()) {
					EventQueue.invokeLater(saveJob);
				}
			}
		};
		Application.getWorker().submitForParallel(saveRequest);
	}
	
	/**
	 * Cancels the wizard that is currently being processed.
	 * 
	 * @return true if this wizard and all its sub-wizards have been cancelled successfully,
	 * 		false otherwise. 
	 */
	public final boolean cancelWizard() {
		// The && short-circuits. Sub-wizards are not asked if this wizard refuses, and cancelling
		// stops at the first sub-wizard that refuses. Earlier sub-wizards stay cancelled and have
		// already notified their listeners.
		boolean cancel = onWizardCancelled() && cancelSubWizards();
		if (cancel) {
			fireWizardCancelled();
		}
		return cancel;
	}
	
	private boolean cancelSubWizards() {
		for (Wizard wizard : nestedWizards) {
			if (!wizard.cancelWizard()) {
				return false;
			}
		}
		return true;
	}
	
 	private WaitLock startWait(int delay) {
		// Navigation uses the displayer's wait service, not the one set by setWaitService. That
		// one is used only when finishing off the event thread.
		return getDisplayer().getWaitService().startWait(delay);
	}
	
	private void setNavigating(boolean navigating) {
		isNavigating = navigating;
	}
	
	private boolean isNavigating() {
		return isNavigating;
	}
	
	/**
	 * Removes all visited pages from the wizard and clears the page lists, on the UI thread.
	 */
	protected final void closeAllPages() {
		UiThreadSupplier.call(new Supplier<Void>() {
			public Void get() {
				for (Iterator iterator = allVisitedPages.keySet().iterator(); iterator.hasNext();) {
					WizardPage page = (WizardPage) iterator.next();
					page.removeFromWizard();
				}
				
				applicablePages.clear();
				allVisitedPages.clear();
				return null;
			}
		});
	}
	
	//
	//-- Event Model --
	//
	
	/**
	 * Adds a listener to listen to wizard events (completed/failed/cancelled).
	 * 
	 * @param listener the listener to add
	 */
	public final void addWizardListener(WizardListener<T> listener) {
		listeners.add(listener);
	}
	
	/**
	 * Removes a listener from listening to wizard events (completed/failed/cancelled).
	 * 
	 * @param listener the listener to remove
	 */
	public final void removeWizardListener(WizardListener<T> listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Fires a wizard completed event to all wizard listeners.
	 * 
	 * @param result the result of the wizard, can be <code>null</code>
	 */
	protected final void fireWizardCompleted(final T result) {
		// Listeners run before dispose, so they can still read pages and state. A failure does not
		// dispose the wizard.
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				listeners.call().wizardCompleted(result);
				dispose();
			}
		});
	}
	
	/**
	 * Fires a wizard failed event to all wizard listeners.
	 * 
	 * @param throwable the exception that caused the failure
	 */
	protected final void fireWizardFailed(final Throwable throwable) {
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				listeners.call().wizardFailed(throwable);
			}
		});
	}

	/**
	 * Fires a wizard cancelled event to all wizard listeners.
	 */
	protected final void fireWizardCancelled() {
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				listeners.call().wizardCancelled();
				dispose();
			}
		});
	}
	
	private void dispose() {
		closeAllPages();
		disposables.dispose();
		listeners.removeAll();
		currentPage = null;
	}
	
	protected final void addDisposableResource(Disposable resource) {
		disposables.add(resource);
	}
	
	protected final boolean promptUserOnCancel() {
		return new DoNotShowAgainQuestion(
				"Are you sure you want to abort the wizard?",
				"Abort the wizard?",
				ConfirmWizardCancelledPreference.instance(),
				Alert.Option.YES_NO, Alert.Option.YES, Alert.Type.WARNING)
			.ask(null);
	}
	
	/**
	 * Runs prepareForForwardNavigation in the background for the page that was current when the
	 * request was made.
	 */
	private class NextPageRequestedJob extends KongaSwingWorker<Boolean, Void> {

		private final WizardPage currentPage;
		private final WaitLock waitLock;
		
		public NextPageRequestedJob(WizardPage currentPage, WaitLock waitLock) {
			this.currentPage = currentPage;
			this.waitLock = waitLock;
		}

		protected Boolean doInBackground() throws Exception {
			return currentPage.prepareForForwardNavigation();
		}
		
		@Override
		protected void finished() {
			// Releases the wait and re-enables navigation whether or not the wizard moves.
			waitLock.release();
			setNavigating(false);
		}
		
		@Override
		protected void onSuccess(Boolean shouldMove) {
			// False leaves the wizard on the current page.
			if (!shouldMove) {
				return;
			}

			WizardPage nextPage = getNextPage();
			if (nextPage == null) {
				Wizard.this.done();
			} else {
				// getNextPage may have switched currentWizard to a nested wizard, so the page is
				// recorded in that wizard's lists.
				currentWizard.newPageVisited(nextPage);
				switchToPage(nextPage);
			}
		}
		
		private WizardPage getNextPage() {
			checkState(currentPage != null, "No page is currently displayed by this wizard.");
			
			WizardPage nextPage = currentPageChain.getNextPage(currentPage);
			if (nextPage == null) {
				Wizard nextWizard = getNextWizard();
				if (nextWizard != null) {
					currentWizard = nextWizard;
					currentPageChain = currentWizard.getPageChain();
					// A nested wizard is started only on the first entry. Returning to it later
					// keeps its visited pages.
					if (!nextWizard.isStarted()) {
						nextWizard.start();
					}
					nextPage = currentPageChain.getFirstPage();
				}
			}
			return nextPage;
		}
	}
	
	private final class PreviousPageRequestedJob implements Runnable {
		private final WaitLock waitLock;
		
		private PreviousPageRequestedJob(WaitLock waitLock) {
			this.waitLock = waitLock;
		}
		
		/**
		 * This runs on the event thread. The finally block releases the wait and the navigating
		 * flag even when the page refuses to go back.
		 */
		public void run() {
			try {
				if (!currentPage.prepareForBackwardNavigation()) {
					return;
				}
				
				// The current page is dropped from the path of the wizard that owns it, before
				// currentWizard can move to a previous wizard.
				currentWizard.removeLastPage();
				
				WizardPage previousPage = getPreviousPage();
				if (previousPage != null) {
					switchToPage(previousPage);
				}
			} finally {
				waitLock.release();
				setNavigating(false);
			}
		}
		
		private WizardPage getPreviousPage() {
			WizardPage previousPage = currentPageChain.getPreviousPage(currentPage);
			if (previousPage == null) {
				Wizard previousWizard = getPreviousWizard();
				if (previousWizard != null) {
					currentWizard = previousWizard;
					currentPageChain = currentWizard.getPageChain();
					// Going back into a previous wizard lands on the last page of its chain.
					previousPage = currentPageChain.getLastPage();
				}
			}
			return previousPage;
		}
	}
}
