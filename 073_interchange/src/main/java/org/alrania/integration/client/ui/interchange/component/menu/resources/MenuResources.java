/*
 * Provides menu labels and icons as a list resource bundle, keyed by a menu id plus ".Name" or
 * ".Icon". Names put "&" before the mnemonic letter. Icons come either from the shared application
 * resources or from the images package beside this class.
 */
package org.alrania.integration.client.ui.interchange.component.menu.resources;

import java.util.ListResourceBundle;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.util.ImageLoader;

public final class MenuResources extends ListResourceBundle {

    private static final String ICON_PACKAGE =
        "org.alrania.integration.client.ui.interchange.component.menu.resources.images";

    private static final String NAME = ".Name";
    private static final String ICON = ".Icon";

    /**
     * Built once when the class loads, so the icons are loaded then; entries without an ".Icon"
     * key have no icon in this bundle.
     */
    private static final Object[][] contents = new Object[][] {

        // New menu
        {"File.New" + NAME, "&New"},
        {"File.New" + ICON, ApplicationResources.getIcon("New.16")},

        // Transformation menu
        {"menu.ic.Transformation" + NAME, "&Transformation"},

        // Transformation toolkit menu items
        {"menu.ic.tx.Tools" + NAME, "&Advanced"},
        {"menu.ic.tx.Tools" + ICON, getIcon("TransformationToolkit16.gif")},

        {"menu.ic.tx.ShowData" + NAME, "&Show Only Data"},

        {"menu.ic.tx.Edit" + NAME, "&Edit"},
        {"menu.ic.tx.Export" + NAME, "E&xport"},
        {"menu.ic.tx.Import" + NAME, "&Import"},

        // Transformation toolkit options menu items
        {"menu.ic.tx.NodeExpansion" + NAME, "XML Node E&xpansion Mode"},
        {"menu.ic.tx.MapArea" + NAME, "Map &Area Settings"},

        {"menu.ic.tx.SimpleXmlElementDisplay" + NAME, "Simple XML Element Display"},

        {"menu.ic.tx.SimpleNodeDisplay" + NAME, "Simple Node Display"},
        {"menu.ic.tx.ShowMappedNodes" + NAME, "Hide Unmapped Nodes"},
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Loads an image by file name from ICON_PACKAGE; it is called only while building contents.
     */
    private static Icon getIcon(String iconName) {
        return ImageLoader.getImageIcon(ICON_PACKAGE, iconName);
    }
}
