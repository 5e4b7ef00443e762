/*
 * Shows a right-aligned strip with a warning icon, a note that the project list may be out of
 * date, and a refresh button. Callers attach the refresh action with setRefreshAction and show or
 * hide the strip with setVisible.
 */
package org.alrania.integration.client.ui.project.info;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.system.callback.Acceptor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.ComponentTraverser;
import org.alrania.ui.widget.button.KongaButton;

final class CachedInfoStatusPanel implements UiProvider {

    private final JButton refreshButton =
        new KongaButton(CommonIcons.REFRESH_24).makeToolbarButton();

    private final JComponent ui;

    public CachedInfoStatusPanel() {

        ui = BoxBuilder.horizontal().glue().addAllWithSpace(5,
                CommonIcons.WARNING_16,
                "The project list may be out-of-date.",
                refreshButton).container();
    }

    public void setRefreshAction(Action refresh) {

        // Each call adds one more listener, so calling it twice makes one click run both actions.
        refreshButton.addActionListener(refresh);
    }

    public void setVisible(final boolean visible) {

        // Applies the visibility to each component that ComponentTraverser visits under ui, then
        // revalidates ui so the surrounding layout reflects the change.
        ComponentTraverser.traverse(ui, new Acceptor<Component>() {
            @Override
            public boolean accept(Component comp) {
                comp.setVisible(visible);
                return true;
            }
        });
        UiUtils.revalidate(ui);
    }

    @Override
    public void decorate(UiCanvas canvas) {

        canvas.display(ui);
    }

    @Override
    public void requestFocus() {
        /* Do nothing. */
    }
}
