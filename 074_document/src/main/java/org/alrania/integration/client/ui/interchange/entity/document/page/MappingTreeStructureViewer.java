/*
 * Receives a finished mapping tree and shows it in a dialog. It wraps the structure in a tree
 * widget, hides the root and expands every node. It then gives the container a minimum preferred
 * width and displays it over the active window, under the title given at construction.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.awt.Dimension;

import org.alrania.integration.client.ui.MappingStructureTreeWidget;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

final class MappingTreeStructureViewer
        implements Receiver<MappingTreeStructure> {

    private final String title;

    public MappingTreeStructureViewer(String title) {
        this.title = title;
    }

    @Override
    public void handle(MappingTreeStructure mappingTreeStructure) {
        MappingStructureTreeWidget tree =
            new MappingStructureTreeWidget(title, mappingTreeStructure);
        tree.setRootVisible(false);
        tree.expandAll();

        BorderLayoutBuilder container = ensureMinimumWidth(tree);
        UiProviderDialogDisplayer.display(UiUtils.getActiveWindow(), container, title);
    }

    private BorderLayoutBuilder ensureMinimumWidth(MappingStructureTreeWidget tree) {
        BorderLayoutBuilder container = new BorderLayoutBuilder(tree);

        // Preferred height is kept and only the width is raised to at least 300; for example, 180
        // becomes 300 while 450 stays 450.
        Dimension d = container.container().getPreferredSize();
        d.width = Math.max(300, d.width);
        container.container().setPreferredSize(d);

        return container;
    }
}
