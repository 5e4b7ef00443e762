package org.alrania.integration.client.ui.entity.dependencies.graph;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;

/**
 * Navigation history for one DependencyGraph. The stack holds the visited entities, and
 * currentIndex points at the one on display. Index 0 is the entity the graph showed at
 * construction, so the stack is never empty.
 */
final class BackAndForthNavigator implements Disposable {

    private final Back back = new Back();
    private final Forward forward = new Forward();

    private final ArrayList<IntegrationEntity> stack = new ArrayList<IntegrationEntity>();
    private int currentIndex;

    private final DependencyGraph graph;
    /**
     * True while navigateTo drives the graph. A "model" change fired then is a back or forward
     * step, so it must not be recorded as new history.
     */
    private boolean internalChange;
    private final ChangeListener listener = new ChangeListener();

    /**
     * Initializes the {@link BackAndForthNavigator}, adding a listener to the {@code graph}.
     */
    public BackAndForthNavigator(DependencyGraph graph) {
        this.graph = graph;
        stack.add(graph.getModel().getEntity());
        graph.addPropertyChangeListener("model", listener);
    }

    /**
     * Returns an {@link Action} that when invoked navigates back one element in the stack.
     */
    public Action getBackAction() {
        return back;
    }

    /**
     * Returns an {@link Action} that when invoked navigates forward one element in the stack.
     */
    public Action getForwardAction() {
        return forward;
    }

    @Override
    public void dispose() {
        this.graph.removePropertyChangeListener("model", listener);
    }

    private class ChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Any model change not caused by navigateTo counts as a new visit, such as a
            // double-click, the context menu or DependencyGraphView.showDependenciesFor.
            if (internalChange) {
                return;
            }

            // the graph was changed from outside the navigator; synchronize navigation list
            DependencyGraphModel model = (DependencyGraphModel) e.getNewValue();
            IntegrationEntity entity = model.getEntity();

            // truncate everything after the current element, if any
            for (int i = stack.size() - 1; i > currentIndex; i--) {
                stack.remove(i);
            }

            // add new element and set position there
            stack.add(entity);
            currentIndex = stack.size() -1;
            updateActions();
        }
    }

    // update back and forward actions enabled "state"
    private void updateActions() {
        // Back is enabled only when an earlier entry exists, and Forward only when a later one
        // exists. This keeps navigateTo's index inside the stack.
        back.setEnabled(currentIndex > 0);
        forward.setEnabled(currentIndex < stack.size() -1);
    }

    // navigate to the desired index, displaying the graph with the corresponding entity
    private void navigateTo(final int toIndex) {
        // Set before showDependenciesFor, so a "model" change fired during that call is ignored
        // instead of truncating the stack.
        internalChange = true;

        IntegrationEntity entity = stack.get(toIndex);
        graph.showDependenciesFor(entity);

        currentIndex = toIndex;
        updateActions();
        internalChange = false;
    }

    private class Back extends AbstractAction {

        public Back() {
            super(null, ApplicationResources.getIcon("PreviousEditor.16")); //$NON-NLS-1$
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // currentIndex is read when the runnable runs, not at the time of the click.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    navigateTo(currentIndex - 1);
                }
            });
        }
    }

    private class Forward extends AbstractAction {

        public Forward() {
            super(null, ApplicationResources.getIcon("NextEditor.16")); //$NON-NLS-1$
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    navigateTo(currentIndex + 1);
                }
            });
        }
    }
}
