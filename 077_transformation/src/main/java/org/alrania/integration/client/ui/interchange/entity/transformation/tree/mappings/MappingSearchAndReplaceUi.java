/*
 * Connects a text search controller to the mappings of a tree mapper and shows its results. The
 * controller asks the MappingSearchAndReplaceTarget for matches, and the SearchListener turns each
 * event into a match display, a highlighted mapping and a status line. The match displayer is
 * passed in and shared, so reset() clears both the search position and what the displayer shows.
 * matchCount counts matches shown since the last reset, and decides which message appears when no
 * further match is found.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.swing.JLabel;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.find.ReplaceUiLayout;
import org.alrania.ui.util.find.SearchTarget;
import org.alrania.ui.util.find.TextSearchController;
import org.alrania.ui.util.find.TextSearchModel;
import org.alrania.ui.util.find.TextSearchObserver;
import org.alrania.ui.util.find.TextSearchUi;

public final class MappingSearchAndReplaceUi implements UiProvider {
    private final TreeMapper treeMapper;
    private final MappingSearchAndReplaceTarget target;
    private final TextSearchUi searchParametersUi;
    private final TextSearchController controller;
    /**
     * Grows by one for each match shown and goes back to zero only in reset(). A search that ends
     * after at least one match therefore reports "no more" rather than "no match".
     */
    private int matchCount;
    private final MappingSearchMatchDisplayer matchDisplayer;
    private final StatusPanel statusPanel;

    public MappingSearchAndReplaceUi(TreeMapper treeMapper, ExpressionTranslator expressionTranslator, MappingSearchMatchDisplayer matchDisplayer) {
        Preconditions.checkNotNull(treeMapper, "treeMapper");
        Preconditions.checkNotNull(treeMapper, "translator");
        Preconditions.checkNotNull(matchDisplayer, "matchDisplayer");

        this.treeMapper = treeMapper;
        this.matchDisplayer = matchDisplayer;
        this.target = new MappingSearchAndReplaceTarget(treeMapper, expressionTranslator);

        TextSearchModel model = new TextSearchModel();
        controller = new TextSearchController(model);
        controller.addObserver(new SearchListener());
        controller.setTarget(target);

        searchParametersUi = TextSearchUi.searchAndReplace(model);
        searchParametersUi.setDefaultAction(controller.getFindAction());

        statusPanel = new StatusPanel();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        searchParametersUi.requestFocus();
    }

    /**
     * Starts the next search from the first mapping again, reloading the mapping set, and blanks
     * the status line and the match panel.
     */
    public void reset() {
        target.reset();
        matchCount = 0;
        setStatus(null);
        matchDisplayer.clear();
    }

    /**
     * The count is raised on the calling thread. The display and highlighting are handed to the
     * Swing event thread, since they touch components.
     */
    private void displayNewMatch(final MappingSearchMatch match) {
        assert match != null : "displayNewMatch() should be called only when a new match has been found";
        matchCount++;
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                setStatus(null);

                matchDisplayer.displayMatch(match);

                highlightMapping(match);
            }
        });
    }

    /**
     * Highlights the mapping in the mapping manager first. Then the target tree scrolls to its
     * node, but only when a node exists for the mapping's target path; otherwise the tree is left
     * as it is.
     */
    private void highlightMapping(MappingSearchMatch match) {
        NodeMapping mapping = match.getMapping();

        treeMapper.getMappingManager().changeHighLighted(mapping);

        Node elem = treeMapper.findTargetNode(mapping.getTargetPath());
        if (elem != null) {
            treeMapper.m_targetTreeComponent.showNode(elem, true);
        }
    }

    /**
     * With no match since the last reset, the panel is cleared and "no match" is shown. Otherwise
     * the last match stays visible under a "no more matches" status.
     */
    private void clearMatch() {
        if (matchCount == 0) {
            setStatus(TreeStrings.get("Search.Mappings.NoMatch"));
            matchDisplayer.clear();
        } else {
            setStatus(TreeStrings.get("Search.Mappings.NoMoreMatch"));
            // keep the old match displayed
        }
    }

    private void setStatus(String text) {
        statusPanel.setStatus(text);
    }

    private class SearchListener implements TextSearchObserver {
        public SearchListener() {
        }

        @Override
        public void newMatch(SearchTarget.Match match) {
            displayNewMatch((MappingSearchMatch) match);
            setStatus("");
        }

        public void noMatch() {
            clearMatch();
        }

        public void searchWrappedAround(SearchTarget.Match match) {
            displayNewMatch((MappingSearchMatch) match);

            setStatus("Wrapped search");
        }

        @Override
        public void matchReplaced(SearchTarget.Match match, String string) {
            displayNewMatch((MappingSearchMatch) match);

            setStatus("");
        }

        /**
         * Reports the count in the status line: one match gives "1 match replaced", and three give
         * "3 matches replaced". An empty list is ruled out by the assertion.
         */
        @Override
        public void matchesReplaced(List<? extends SearchTarget.Match> matches, String string) {
            assert matches.size() > 0;
            String message;
            if (matches.size() == 1) {
                message = "1 match replaced";
            } else {
                message = matches.size() + " matches replaced";
            }
            setStatus(message);
        }
    }

    /**
     * Stacks the search and replace controls, the match panel and the status label from top to
     * bottom.
     */
    private class Layout {
        private final BorderLayoutBuilder layout = new BorderLayoutBuilder();

        public Layout() {
            layout.northToSouth(new ReplaceUiLayout(searchParametersUi, controller), matchDisplayer, statusPanel.label);
        }

        public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }
    }

    /**
     * Both null and empty text become a single space, the same text the label starts with. In
     * Swing an empty label has no height, so the line would otherwise collapse.
     */
    private static class StatusPanel {
        private final JLabel label;

        public StatusPanel() {
            label = new JLabel(" ");
        }

        public void setStatus(String text) {
            String displayText = text;
            if (text == null || text.length() == 0) {
                displayText = " ";
            }
            label.setText(displayText);
        }
    }
}
