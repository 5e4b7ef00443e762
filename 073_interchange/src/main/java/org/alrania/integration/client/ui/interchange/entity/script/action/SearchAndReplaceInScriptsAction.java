/*
 * Provides the menu action that opens one search-and-replace dialog over the scripts listed in the
 * current project's content viewer, and keeps that dialog pointed at the current project. Running
 * the action builds a target from three parts: the viewer's script order, an expression translator
 * over the project's path cache, and a replace strategy that persists changes. It then either
 * retargets the open dialog or creates a new one. While a dialog exists, a project listener swaps
 * its target when projects open or close. Closing the dialog clears the dialog reference and
 * unregisters that listener. Each match the dialog reports opens the script's page and highlights
 * the matched text after a short delay.
 */
package org.alrania.integration.client.ui.interchange.entity.script.action;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.entity.search.ProjectItemOrder;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.CurrentProjectServiceListener;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.entity.script.page.ScriptPage;
import org.alrania.integration.client.ui.interchange.entity.script.search.PersistingScriptReplaceStrategy;
import org.alrania.integration.client.ui.interchange.entity.script.search.ScriptReplaceStrategy;
import org.alrania.integration.client.ui.interchange.entity.script.search.ScriptSearchAndReplaceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.script.CachedPathsExpressionTranslator;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.integration.data.entity.script.ProjectGuidPathCache;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.find.SearchAndReplaceTarget;
import org.alrania.ui.util.find.SearchAndReplaceTextDialog;
import org.alrania.ui.util.find.SearchTarget;
import org.alrania.ui.util.find.TextSearchModel;
import org.alrania.ui.util.find.TextSearchObserver;
import org.alrania.util.Interval;

public final class SearchAndReplaceInScriptsAction extends
        AbstractSingleActiveObjectAction<RootFolder> {

    /**
     * Identifier of this action, passed to the superclass together with its label and the
     * RootFolder type it acts on.
     */
    public static final String ID = "action.ic.SearchAndReplaceInScripts";

    private static final boolean IN_PAGE_CHANGES_SUPPORTED = false;
    /**
     * Delay before highlighting a match when the script's page has to be opened first.
     */
    private static final int DELAY_OPEN_PAGE = 250;
    /**
     * Shorter delay used when the page is already open: 0.2 times 250 gives 50.
     */
    private static final int DELAY_OPEN_PAGE_ON_HIGHLIGHT = (int) (0.2 * DELAY_OPEN_PAGE);

    private final ApplicationWindow appWin;
    private final CurrentProjectService projectManager;
    private final ProjectContentViewerManager contentViewers;
    private final ProjectPersistor persistor;
    private final EntityPageDisplayer pageDisplayer;

    /**
     * Search parameters kept across dialog instances, so a reopened dialog starts with the
     * previous settings; created lazily on the first open.
     */
    private TextSearchModel parameterModel;
    /**
     * The open dialog, or null when none is shown; DialogCloseListener resets it to null.
     */
    private SearchAndReplaceTextDialog dialog;
    /**
     * Registered with the project service only while a dialog is open.
     */
    private NewProjectListener newProjectListener;

    public SearchAndReplaceInScriptsAction(ApplicationWindow appWin,
            CurrentProjectService projectManager,
            ProjectContentViewerManager contentViewers,
            ProjectPersistor persistor, EntityPageDisplayer pageDisplayer) {
        super(ID, appWin.getActiveObjectService(),
                "Search and Replace in Scripts...", null, RootFolder.class);
        this.appWin = appWin;
        this.projectManager = projectManager;
        this.contentViewers = contentViewers;
        this.persistor = persistor;
        this.pageDisplayer = pageDisplayer;
    }

    @Override
    protected boolean isEnabledFor(RootFolder folder) {
        // The action is enabled only for root folders whose items are scripts.
        return folder.getItemType() == EntityType.Script;
    }

    @Override
    protected void runOnObject(RootFolder object) {
        // The dialog is opened later on the event dispatch thread rather than inside the current
        // action handling.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openDialog();
            }
        });
    }

    private void openDialog() {
        // A new target is built on every run, so a reused dialog sees the viewer's current script
        // order and the current project's paths.
        SearchAndReplaceTarget target = createTarget();
        // Only one dialog exists at a time: a second run retargets it and brings it to the front
        // instead of opening another.
        if (dialog != null) {
            dialog.setTarget(target);
            dialog.toFront();
        } else {
            TextSearchModel parameterModel = getParameterModel();
            dialog = new SearchAndReplaceTextDialog(parameterModel, target);
            dialog.addObserver(new MatchDisplayer());
            dialog.addCloseListener(new DialogCloseListener());
            // The listener is added only when a dialog is created, which pairs it with its removal
            // in DialogCloseListener.
            addNewProjectListener();
            dialog.show(appWin.getFrame());
        }
    }

    private SearchAndReplaceTarget createTarget() {
        ProjectItemOrder<Script> scriptsToSearch = getScriptsToSearch();
        ExpressionTranslator expressionTranslator = getExpressionTranslator();
        // The replace strategy shares the same translator instance as the search target.
        ScriptReplaceStrategy replaceStrategy = getReplaceStrategy(expressionTranslator);
        return new ScriptSearchAndReplaceTarget(scriptsToSearch,
                expressionTranslator, replaceStrategy);
    }

    private ProjectItemOrder<Script> getScriptsToSearch() {
        return contentViewers.getViewer().getItemOrder(EntityType.Script,
                Script.class);
    }

    private ExpressionTranslator getExpressionTranslator() {
        IntegrationProject project = projectManager.getProject();
        // Builds the cache from the project the service holds at this moment, so the translator
        // reflects that project when the target is created.
        ProjectGuidPathCache cache = FunctionRegistry.getRegistry()
                .buildProjectBuidPathCache(project);
        return new CachedPathsExpressionTranslator(cache);
    }

    private ScriptReplaceStrategy getReplaceStrategy(
            ExpressionTranslator translator) {
        return new PersistingScriptReplaceStrategy(persistor, translator);
    }

    private TextSearchModel getParameterModel() {
        if (parameterModel == null) {
            parameterModel = new TextSearchModel();
        }
        return parameterModel;
    }

    private void addNewProjectListener() {
        newProjectListener = new NewProjectListener();
        projectManager.addListener(newProjectListener);
    }

    /**
     * Receives matches from the dialog; the casts require that every match comes from a
     * ScriptSearchAndReplaceTarget.
     */
    private class MatchDisplayer extends TextSearchObserver.Adapter {

        public void newMatch(SearchTarget.Match match) {
            displayMatch((ScriptSearchAndReplaceTarget.ScriptMatch) match);
        }

        /**
         * A search that wraps around also reports a match, and that match is shown the same way as
         * a new one.
         */
        public void searchWrappedAround(SearchTarget.Match match) {
            displayMatch((ScriptSearchAndReplaceTarget.ScriptMatch) match);
        }

        private void displayMatch(ScriptSearchAndReplaceTarget.ScriptMatch match) {
            Script script = match.getScript();
            // The delay is chosen before openPage is called. After opening, the page would always
            // be found open and the shorter delay would always apply.
            int delay = getDelay(script);
            Editor editor = pageDisplayer.openPage(script);
            // Highlighting happens only when the opened editor is a ScriptPage; other editors are
            // left as opened.
            if (editor instanceof ScriptPage)
                highlightText((ScriptPage) editor, match.getTextLocation(), delay);
        }

        private int getDelay(Script script) {
            int delay;
            // Example: the first match in a script with no open page gets 250, and a later match
            // in the same script gets 50.
            if (pageDisplayer.findOpenPage(script) == null)
                delay = DELAY_OPEN_PAGE;
            else
                delay = DELAY_OPEN_PAGE_ON_HIGHLIGHT;
            return delay;
        }

        private void highlightText(final ScriptPage page,
                final Interval interval, int delay) {
            DelayedJob.createAndSchedule(delay, new Runnable() {
                @Override
                public void run() {
                    // Once the delay has passed, focus is requested on the application frame
                    // before the text is highlighted.
                    appWin.getFrame().requestFocus();
                    page.highlightText(interval);
                }
            });
        }

    }

    private class OpenPageReplaceStrategy implements ScriptReplaceStrategy {

        @Override
        public boolean handleReplace(Script script, String expression) {
            ScriptPage page = findOpenPage(script);
            if (page == null)
                return false;
            replaceDisplayedExpression(expression, page);
            return true;
        }

        private ScriptPage findOpenPage(Script script) {
            Editor editor = pageDisplayer.findOpenPage(script);
            return editor instanceof ScriptPage ? (ScriptPage) editor : null;
        }

        private void replaceDisplayedExpression(String expression,
                ScriptPage page) {
            page.getScriptBuilder().replaceDisplayedExpression(expression);
        }

    }

    /**
     * Called when the dialog closes. The next run then creates a fresh dialog that reuses the kept
     * parameter model.
     */
    private class DialogCloseListener implements Receiver<Void> {

        @Override
        public void handle(Void value) {
            dialog = null;
            removeProjectListener();
        }

        private void removeProjectListener() {
            projectManager.removeListener(newProjectListener);
            newProjectListener = null;
        }

    }

    private class NewProjectListener extends
            CurrentProjectServiceListener.Adapter {

        public void projectOpened(CurrentProjectEvent event) {
            // Project events are handed to the event thread, where the dialog is checked again
            // because it may have closed in the meantime.
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        // A newly opened project gets a freshly built target with its own scripts
                        // and path cache.
                        SearchAndReplaceTarget target = createTarget();
                        dialog.setTarget(target);
                    }
                }
            });
        }

        public void projectClosed(CurrentProjectEvent event) {
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    // With no project the dialog stays open but gets a null target.
                    if (dialog != null)
                        dialog.setTarget(null);
                }
            });
        }

    }

}
