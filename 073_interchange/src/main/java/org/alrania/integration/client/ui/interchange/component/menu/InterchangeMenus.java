/*
 * Ids of the interchange menus, shared so menus, extensions and lookups refer to the same ids.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

public final class InterchangeMenus
{
    /**
     * Id of the File > New menu.
     */
    public static final String FILE_NEW = "File.New";

    /**
     * Id of the top-level Transformation menu, shown or hidden by
     * TransformationMenuPreferenceListener.
     */
    public static final String TRANSFORMATION = "menu.ic.Transformation";
    /**
     * The remaining ids share the "menu.ic.tx." prefix and belong to parts of the Transformation
     * menu.
     */
    public static final String TRANSFORMATION_TOOLBAR = "menu.ic.tx.Tools";
    public static final String TRANSFORMATION_EDIT = "menu.ic.tx.Edit";
    public static final String TRANSFORMATION_IMPORT = "menu.ic.tx.Import";
    public static final String TRANSFORMATION_EXPORT = "menu.ic.tx.Export";
    public static final String TRANSFORMATION_SHOW_DATA_NODES = "menu.ic.tx.ShowData";
    public static final String TRANSFORMATION_SHOW_MAPPED_NODES = "menu.ic.tx.ShowMappedNodes";
    public static final String NODE_EXPANSION_MODE = "menu.ic.tx.NodeExpansion";
    public static final String MAP_AREA_SETTINGS = "menu.ic.tx.MapArea";
    public static final String SIMPLE_XML_ELEMENT_DISPLAY_SETTINGS = "menu.ic.tx.SimpleXmlElementDisplay";
    public static final String SIMPLE_NODE_DISPLAY_SETTINGS = "menu.ic.tx.SimpleNodeDisplay";


    private InterchangeMenus() {}
}
