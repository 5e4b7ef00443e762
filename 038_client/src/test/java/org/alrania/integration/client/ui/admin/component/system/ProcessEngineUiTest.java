/*
 * Fills a KongaPopupMenu through ProcessEngineUi on the event dispatch thread and checks that its
 * last two items carry the start and stop icons from AdminViewResources. Admin is replaced by a
 * dynamic proxy that returns null from every method.
 */
package org.alrania.integration.client.ui.admin.component.system;

import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;

import javax.swing.JMenuItem;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.junit.Test;

public class ProcessEngineUiTest {

    @Test
    public void theStartAndStopItemsShowTheirOwnIcons() throws Exception {
        Admin admin = (Admin) Proxy.newProxyInstance(Admin.class.getClassLoader(), new Class<?>[] {Admin.class},
                (proxy, method, args) -> null);
        KongaPopupMenu menu = new KongaPopupMenu();
        EventQueue.invokeAndWait(() -> new ProcessEngineUi(admin).populatePopupMenu(menu));

        // The start and stop items come last.
        Component[] items = menu.getComponents();
        // Comparing by identity passes only when ICONS returns the same icon object for a key on
        // both lookups.
        assertSame(AdminViewResources.ICONS.getIcon("System.ActionPanel.Start"), ((JMenuItem) items[items.length - 2]).getIcon());
        assertSame(AdminViewResources.ICONS.getIcon("System.ActionPanel.Stop"), ((JMenuItem) items[items.length - 1]).getIcon());
    }
}
