/*
 * Wraps a StringSearchModelDefiner and calls the subclass's applyNewFilter whenever the search
 * rule or the search string changes. For small models the filter runs at once on the thread that
 * made the change. For large models each change is moved onto the event thread and debounced, so
 * only the last change in a burst applies the filter. Setters only forward to the wrapped UI.
 */
package org.alrania.application.ui.search.string;

import java.awt.EventQueue;

import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;

/**
 * This class provides a basic implementation of {@link UiProvider} and provides a panel with a configurable
 * search field and a search rule selector.
 */
public abstract class AbstractStringSearchService implements UiProvider {

    /**
     * Delay handed to DelayedJob before a large model is filtered again.
     */
    private static final int LARGE_MODEL_DELAY = 200;

    private final StringSearchModelDefiner ui;
    /**
     * Picks the debounced path in updateFilter; it can be switched at any time and applies to the
     * next change.
     */
    private boolean largeModel;
    /**
     * Pending debounced job, or null when none is waiting; it is read and written only on the
     * event thread.
     */
    private DelayedJob delayedUpdater;

    public AbstractStringSearchService() {
        this(
                StringSearchRule.CONTAINS_IGNORE_CASE,
                StringSearchRule.STARTS_WITH_IGNORE_CASE,
                StringSearchRule.ENDS_WITH_IGNORE_CASE
            );
    }

    public AbstractStringSearchService(final StringSearchRule...rules) {
        ui = createUi(rules);
        // Both kinds of change lead to the same update, so a subclass only has to rebuild its
        // filter from the current model state.
        ui.getSearchModel().addModelListener(new StringSearchModelListener() {

            @Override
            public void searchRuleChanged(final StringSearchModel source, final StringSearchRule newRule) {
                updateFilter();
            }

            @Override
            public void searchStringChanged(final StringSearchModel source, final String newSearchString) {
                updateFilter();
            }

        });
    }

    protected abstract void applyNewFilter();

    public final void setLargeModel(final boolean largeModel) {
        this.largeModel = largeModel;
    }

    public final void setSearchString(final String searchString) {
        ui.setSearchString(searchString);
    }

    public final void setSelectedRule(final StringSearchRule searchRule) {
        ui.setSelectedRule(searchRule);
    }

    public final void setCaption(final String caption) {
        ui.setCaption(caption);
    }

    public final void setToolTip(final String toolTip) {
        ui.setToolTip(toolTip);
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        ui.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    protected final StringSearchModel getSearchModel() {
        return ui.getSearchModel();
    }

    /**
     * With largeModel false the filter runs on the caller's thread, which may not be the event
     * thread.
     */
    private void updateFilter() {
        if (largeModel) {
            UiUtils.runOnEventThread(new Runnable() {

                @Override
                public void run() {
                    doDelayedUpdate();
                }

            });
        } else {
            applyNewFilter();
        }
    }

    /**
     * Each call cancels the job still waiting, so typing "a", "ab", "abc" quickly ends in one
     * applyNewFilter after the last keystroke.
     */
    private void doDelayedUpdate() {
        assert EventQueue.isDispatchThread() : "This method should be called from the EDT";
        if (delayedUpdater != null) {
            delayedUpdater.cancel();
        }
        delayedUpdater = DelayedJob.createAndSchedule(LARGE_MODEL_DELAY, new Runnable() {

            @Override
            public void run() {
                AbstractStringSearchService.this.applyNewFilter();
                // Cleared after running so the next change has no finished job to cancel.
                delayedUpdater = null;
            }

        });
    }

    private StringSearchModelDefiner createUi(final StringSearchRule...rules) {
        final StringSearchModelDefiner ui = new StringSearchModelDefiner(rules);
        ui.setSelectedRule(StringSearchRule.CONTAINS_IGNORE_CASE);
        // An empty search field then matches every entry, so clearing it shows everything.
        ui.setEmptyStringMatchesEverything(true);
        return ui;
    }

}
