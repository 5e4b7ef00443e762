/*
 * Supplies the English display name and tooltip for each transformation page action as a Java
 * ListResourceBundle. Each entry pairs a key, built by ActionDictionaryKeys.name or
 * ActionDictionaryKeys.tooltip from an action ID, with the text to show. Some IDs come from the ID
 * constants of action classes in this package. Others are written out as literals that must equal
 * the ID the matching action uses, or no entry is found for that action.
 * TransformationActionDictionary names this class by its full name in its ActionStrings
 * annotation.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;

/**
 * Being a ListResourceBundle, it is found by class name through the ResourceBundle lookup. Moving
 * or renaming it therefore also means changing the string in the ActionStrings annotation.
 * Translations would be sibling classes whose names carry a locale suffix.
 */
public final class Strings extends ListResourceBundle {

    /**
     * Laid out as one name row followed by one tooltip row for each action ID. ListResourceBundle
     * loads these rows into a map the first time a key is requested, so their order does not
     * affect lookup. A null key or value makes that loading fail with a NullPointerException, and
     * a repeated key keeps only the later text. The ShowSourceDataNodesAction and
     * ShowMappedSourceNodesAction names are both "&Source Tree", and the two target actions share
     * "&Target Tree"; only their tooltips differ. The RefreshAllTransformations key uses the
     * "action.ic." prefix without the "tx" segment, so any action reading it must use that exact
     * ID.
     */
    private static final Object[][] contents = {
        {
            ActionDictionaryKeys.name("action.ic.tx.EditUpdateKeys"),
            "Edit &Update Keys..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.EditUpdateKeys"),
            "Edit the update keys used in the database target."},
        {
            ActionDictionaryKeys.name("action.ic.tx.EditSource"),
            "Edit &Source Structure..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.EditSource"),
            "Edit the structure that is used as source in this transformation"},
        {
            ActionDictionaryKeys.name("action.ic.tx.EditTarget"),
            "Edit &Target Structure..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.EditTarget"),
            "Edit the target structure that is used as target in this transformation"},
        {
            ActionDictionaryKeys.name("action.ic.tx.EditWhereClause"),
            "Edit &WHERE Clause..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.EditWhereClause"),
            "Edit the WHERE clause used when retrieving the source data from the database."},
        {
            ActionDictionaryKeys.name("action.ic.tx.ExportMappings"),
            "E&xport Mappings..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.ExportMappings"),
            "Export the mappings to an external file"},
        {
            ActionDictionaryKeys.name("action.ic.tx.ExportMultipleFolders"),
            "Export Renamed Mapping Folders..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.ExportMultipleFolders"),
            "Export the renamed mapping folders to an external file"},
        {
            ActionDictionaryKeys.name("action.ic.tx.ImportMappings"),
            "&Import Mappings..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.ImportMappings"),
            "Import mappings into the displayed transformation"},
        {
            ActionDictionaryKeys.name("action.ic.tx.ImportMultipleFolders"),
            "Import Renamed Mapping Folders..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.ImportMultipleFolders"),
            "Import renamed mapping folders into the displayed transformation"},
        {
            ActionDictionaryKeys.name("action.ic.tx.TextWizard"),
            "&Convert to Text Document..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.TextWizard"),
            "Convert the transformation's source and/or target structure to a text document."},
        {
            ActionDictionaryKeys.name("action.ic.tx.Print"),
            "&Print..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.Print"),
            "Print the displayed transformation"},
        {
            ActionDictionaryKeys.name("action.ic.tx.LoadSource"),
            "&Load Source Data"},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.LoadSource"),
            "Load sample source data into the transformation"},
        {
            ActionDictionaryKeys.name("action.ic.tx.Migrate"),
            "&Migrate..."},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.Migrate"),
            "Migrate the displayed transformation into another transformation"},
        {
            ActionDictionaryKeys.name("action.ic.RefreshAllTransformations"),
            "Refresh All Transformations"},
        {
            ActionDictionaryKeys.tooltip("action.ic.RefreshAllTransformations"),
            "Refresh the source and target structures for all transformations in the project"},
        {
            ActionDictionaryKeys.name(RefreshTransformationAction.ID),
            "Refresh Structures"},
        {
            ActionDictionaryKeys.tooltip(RefreshTransformationAction.ID),
            "Refresh the source and target structures in the displayed transformation"},
        {
            ActionDictionaryKeys.name(ShowSourceDataNodesAction.ID),
            "&Source Tree"},
        {
            ActionDictionaryKeys.tooltip(ShowSourceDataNodesAction.ID),
            "Hide nodes in the source tree that do not hold data"},
        {
            ActionDictionaryKeys.name(ShowTargetDataNodesAction.ID),
            "&Target Tree"},
        {
            ActionDictionaryKeys.tooltip(ShowTargetDataNodesAction.ID),
            "Hide nodes in the target tree that do not hold data"},
        {
            ActionDictionaryKeys.name(TestOperationAction.ID),
            "Test &Operation"},
        {
            ActionDictionaryKeys.tooltip(TestOperationAction.ID),
            "Test an operation that uses the transformation"},
        {
            ActionDictionaryKeys.name(TestTransformationAction.ID),
            "Test &Transformation"},
        {
            ActionDictionaryKeys.tooltip(TestTransformationAction.ID),
            "Test the transformation"},
        {
            ActionDictionaryKeys.name(TreeMapperSearchAction.ID),
            "&Find / Replace..."},
        {
            ActionDictionaryKeys.tooltip(TreeMapperSearchAction.ID),
            "Find nodes in the mapping tree, and/or search and replace in the mapping scripts"},
        {
            ActionDictionaryKeys.name("action.ic.tx.ViewSourceFile"),
            "&View Source File"},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.ViewSourceFile"),
            "View the file that was loaded into the source tree"},
        {
            ActionDictionaryKeys.name("action.ic.tx.ViewTargetFile"),
            "View Target File"},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.ViewTargetFile"),
            "View the file that was loaded into the target tree"},
        {
            ActionDictionaryKeys.name("action.ic.tx.ViewLinkFile"),
            "View Link File"},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.ViewLinkFile"),
            "View the file that links the source and target data"},
        {
            ActionDictionaryKeys.name(ViewInputJtrAction.ID),
            "&View Input JTR"},
        {
            ActionDictionaryKeys.tooltip(ViewInputJtrAction.ID),
            "View the JTR data from which the mapping input structure is created"},
        {
            ActionDictionaryKeys.name("action.ic.tx.OutputJtr"),
            "&View Output JTR"},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.OutputJtr"),
            "View the JTR data from which the mapping output structure is created"},
        {
            ActionDictionaryKeys.name("action.ic.tx.RemoveData"),
            "Remove Test Data"},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.RemoveData"),
            "Remove test data from the mapping tree"},
        {
            ActionDictionaryKeys.name("action.ic.tx.CreateOperation"),
            "Create Operation"},
        {
            ActionDictionaryKeys.tooltip("action.ic.tx.CreateOperation"),
            "Create a new Operation based on this Transformation"},
        {
            ActionDictionaryKeys.name(ShowMappedSourceNodesAction.ID),
            "&Source Tree"},
        {
            ActionDictionaryKeys.tooltip(ShowMappedSourceNodesAction.ID),
            "Hide nodes in the source tree that are not mapped"},
        {
            ActionDictionaryKeys.name(ShowMappedTargetNodesAction.ID),
            "&Target Tree"},
        {
            ActionDictionaryKeys.tooltip(ShowMappedTargetNodesAction.ID),
            "Hide nodes in the target tree that are not mapped"},
    };

    /**
     * Called by ListResourceBundle when it builds its lookup, not by the actions. The actions in
     * this package reach these texts through TransformationActionDictionary.DICTIONARY, which they
     * pass to their superclass.
     */
    @Override
    protected Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so any change made to the
        // returned rows affects every later lookup built from this class.
        return contents;
    }
}
