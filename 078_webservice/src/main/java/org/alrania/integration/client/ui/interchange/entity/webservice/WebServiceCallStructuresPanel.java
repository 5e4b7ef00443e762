/*
 * Shows a web service call's request and response structures as two titled tree widgets in one
 * grid. Both trees are built when the panel is created. displayStructures fills them from one
 * WebServiceCallStructures result, and decorate lays them out on a canvas.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import java.awt.Dimension;

import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.ui.MappingStructureTreeWidget;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;

public final class WebServiceCallStructuresPanel implements UiProvider {

    private final MappingStructureTreeWidget requestTree = createTree("Request structure");
    private final MappingStructureTreeWidget responseTree = createTree("Response structure");

    private static MappingStructureTreeWidget createTree(String title) {
        MappingStructureTreeWidget tree = new MappingStructureTreeWidget(title);
        // The root node is hidden, so the tree opens directly at the root's children.
        tree.setRootVisible(false);
        return tree;
    }

    /**
     * The structures argument must not be null; both request() and response() are dereferenced.
     */
    public void displayStructures(WebServiceCallStructures structures) {
        requestTree.populate(structures.request());
        responseTree.populate(structures.response());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        Grid grid = new Grid(1, 2, 5, 0);
        // Both trees are added in one call, request first, and share one preferred size of 800 by
        // 400.
        grid.addAll(requestTree, responseTree).withPreferredSize(new Dimension(800, 400));
        grid.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Focus always goes to the request tree, never the response tree.
        requestTree.requestFocus();
    }
}
