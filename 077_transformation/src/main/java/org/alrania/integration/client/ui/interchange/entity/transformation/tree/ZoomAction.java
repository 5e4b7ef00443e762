/*
 * Swing action that changes the owning TreeMapper's font size by a fixed step, +1 for zoom in and
 * -1 for zoom out. Instances come only from the two factory methods.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.integration.client.ui.icons.ClientIcons;

public final class ZoomAction extends AbstractAction
{
    private final TreeMapper treeMapper;
    private final int delta;

    public static ZoomAction zoomIn(TreeMapper treeMapper)
    {
        return new ZoomAction(treeMapper, "Zoom In", ClientIcons.getIcon("ZoomIn.16"),
                ClientIcons.getIcon("ZoomIn.24"), "Zoom In", 1);
    }

    public static ZoomAction zoomOut(TreeMapper treeMapper)
    {
        return new ZoomAction(treeMapper, "Zoom Out", ClientIcons.getIcon("ZoomOut.16"),
                ClientIcons.getIcon("ZoomOut.24"), "Zoom Out", -1);
    }

    private ZoomAction(TreeMapper treeMapper, String name, Icon icon, Icon largeIcon, String description, int delta)
    {
        super(name, icon);
        this.treeMapper = treeMapper;
        this.delta = delta;
        // The large icon is stored under a custom key, next to the small icon given to the
        // superclass. The description becomes the tooltip.
        putValue("KongaMediumIconKey", largeIcon);
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Each trigger applies one step, so repeated use adds up.
        treeMapper.changeFontSize(delta);
    }
}
