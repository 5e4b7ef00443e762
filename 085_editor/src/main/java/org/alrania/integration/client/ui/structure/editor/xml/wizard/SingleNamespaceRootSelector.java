/*
 * A RootSelector for names from a single namespace that delegates selection and display to a
 * RootList it owns. The list is shown inside a panel. Activating it enables the list and queues a
 * focus request on the event thread. The option label comes from package resources.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.awt.EventQueue;

import javax.swing.JComponent;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.xml.ExpandedName;

final class SingleNamespaceRootSelector implements RootSelector {

    private final RootList rootList;

    public SingleNamespaceRootSelector(RootSelectorContainer container,
                                       ExpandedName[] names)  {

        assert container != null;
        // Requires at least two names, matching the assert in
        // RootNodePageUi.createSingleNamespaceRootSelector.
        assert names != null && names.length > 1;

        this.rootList = new RootList(this, container);
        rootList.setAvailableRoots(names);
    }

    @Override
    public ExpandedName getSelectedRoot() {
        return rootList.getSelectedRoot();
    }

    @Override
    public void setSelectedRoot(ExpandedName root) {

        // A null root is ignored, leaving the list's current selection in place.
        if (root != null) {
            rootList.setSelectedRoot(root);
        }
    }

    @Override
    public void setActive(boolean isActive) {

        rootList.setActive(isActive);

        if (isActive) {

            // Focus is requested later on the event thread, after the enabled state set above has
            // been applied.
            EventQueue.invokeLater(new Runnable() {

                @Override public void run() {
                    requestFocus();
                }
            });
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(createUi());
    }

    private JComponent createUi() {
        return InvisiblePanel.of(rootList);
    }

    @Override
    public void requestFocus() {
        rootList.requestFocus();
    }

    @Override
    public void decorate(OptionSelector selector) {
        selector.setText(PackageResources.RootSelector.SINGLE_NAMESPACE_LABEL);
    }
}
