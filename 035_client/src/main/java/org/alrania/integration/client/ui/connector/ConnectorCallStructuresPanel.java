/*
 * Shows a connector call's structures as mapping trees. The response tree always exists; the
 * request tree exists only if the call has a request transformation when the panel is built.
 * displayStructures fills the trees, and the wait service adds or removes a waiting node on each
 * tree. decorate lays out two trees side by side in a grid, or the response tree alone.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Objects;

import java.awt.Dimension;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.client.ui.MappingStructureTreeWidget;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.wait.AbstractWaitService;
import org.alrania.ui.wait.WaitService;

@ParametersAreNonnullByDefault
public final class ConnectorCallStructuresPanel implements UiProvider
{
    @Nullable private final MappingStructureTreeWidget requestTree;
    private final MappingStructureTreeWidget responseTree;
    
    public ConnectorCallStructuresPanel(ConnectorCall entity)
    {
        // Null marks a call without a request side, and every method checks it before touching the
        // request tree.
        this.requestTree = entity.hasRequestTransformation() ? createTree("Request structure") : null;
        this.responseTree = createTree("Response structure");
    }
    
    private static MappingStructureTreeWidget createTree(String title)
    {
        MappingStructureTreeWidget tree = new MappingStructureTreeWidget(title);
        tree.setRootVisible(true);
        return tree;
    }

    /**
     * requestStructure is ignored when there is no request tree, so callers may pass null for such
     * calls.
     */
    public void displayStructures(@Nullable MappingTreeStructure requestStructure,
        MappingTreeStructure responseStructure)
    {
        if (this.requestTree != null) {
            this.requestTree.populate(requestStructure);
        }
        this.responseTree.populate(responseStructure);
    }
    
    public WaitService asWaitService() {
        return new AbstractWaitService()
        {
            @Override
            protected void goToWaitingState()
            {
                if (requestTree != null) {
                    requestTree.displayWaitNode();
                }
                responseTree.displayWaitNode();
            }

            @Override
            protected void stopWaiting()
            {
                if (requestTree != null) {
                    requestTree.removeWaitNode();
                }
                responseTree.removeWaitNode();
            }
        };
    }
    
    @Override
    public void decorate(UiCanvas canvas)
    {
        if (this.requestTree != null) {
            // Grid holding the request tree first and the response tree second, with a preferred
            // size of 800 by 400.
            Grid pageGrid = new Grid(1, 2, 5, 0).nonOpaque();
            pageGrid
                .addAll(requestTree, responseTree)
                .withPreferredSize(new Dimension(800, 400));
            pageGrid.decorate(canvas);
        } else {
            this.responseTree.decorate(canvas);
        }
    }
    
    @Override
    public void requestFocus() {
        // Focus goes to the request tree when it exists, otherwise to the response tree.
        Objects.firstNonNull(this.requestTree, this.responseTree).requestFocus();
    }
}
