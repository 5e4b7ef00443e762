/*
 * Window-section content that shows a DependencyGraph under the section's title panel, with back
 * and forward toolbar buttons ahead of the inherited ones. The constructor attaches a
 * BackAndForthNavigator to the graph and registers both with the section for disposal.
 */
package org.alrania.integration.client.ui.entity.dependencies.graph;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * {@link WindowSection} content displaying the dependencies for an {@link IntegrationEntity}
 * in a graph format.
 */
public final class DependencyGraphView extends AbstractWindowSectionContent {

    public static final String CONTENT_ID = DependencyGraphView.class.getName();

    private final DependencyGraph graph;
    private final BackAndForthNavigator navigator;

    /**
     * Initializes the {@link DependencyGraphView}.
     */
    public DependencyGraphView(WindowSection section, DependencyGraph graph) {
        super(CONTENT_ID, section);
        this.graph = graph;
        // Made at construction, so the navigator's history starts with the graph's initial entity.
        this.navigator = new BackAndForthNavigator(graph);

        // The navigator's dispose removes its "model" listener from the graph.
        addResource(new DisposableWindowElementResource(new Disposable[] {graph}));
        addResource(new DisposableWindowElementResource(new Disposable[] {navigator}));
    }

    /**
     * Goes through the graph, so the navigator records it like any other recentering.
     */
    public void showDependenciesFor(IntegrationEntity entity) {
        graph.showDependenciesFor(entity);
    }

    @Override
    public String getTitle() {
        return "Dependencies";
    }

    @Override
    public Icon getIcon() {
        return ClientIcons.DEPENDENT_ITEMS_16;
    }

    @Override
    public void decorate(JComponent target) {
        JComponent content = new BorderLayoutBuilder().north(getTitlePanel()).center(graph).container();
        BorderLayoutBuilder.from(target).center(content);
    }

    @Override
    protected void populateToolBar(JToolBar bar) {
        // The navigator's actions start disabled and are enabled as history builds up.
        bar.add(createToolBarButton(navigator.getBackAction()));
        bar.add(createToolBarButton(navigator.getForwardAction()));
        bar.addSeparator();

        super.populateToolBar(bar);
    }
}
