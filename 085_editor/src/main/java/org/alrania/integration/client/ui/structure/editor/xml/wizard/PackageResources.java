/*
 * Supplies the XML structure wizard's localized strings, all looked up in the structure editor's
 * string bundle. Each constant is read from the bundle when its holding class is initialized, so a
 * nested class loads its keys only when first used. The nested classes group strings by page or
 * component. Two of them share names with classes in this package, so code refers to them through
 * PackageResources, as GetRootsJob does. getFormattedMessage fills bundle patterns with
 * MessageFormat, and the RootSelector helpers use it for messages about a file or a root name.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.xml.ExpandedName;

final class PackageResources
{
    static final String TITLE = getString( "XmlStructureWizard.Title" );
    static final String NAMESPACE_URI = getString( "XmlStructureWizard.NamespaceUri" );
    static final String LOCAL_NAME = getString( "XmlStructureWizard.LocalName" );
    static final String NO_ROOT_SELECTED = getString( "XmlStructureWizard.NoRootSelected" );
    static final String ROOT_EXTRACTION_FAILED = getString( "XmlStructureWizard.RootExtractionFailed" );

    static class StartPage
    {
        static final String DEFAULT_SUB_TITLE = getString( "XmlStructureWizard.StartPage.SubTitle" );
        static final String NO_FILES_AVAILABLE_ON_SERVER = getString( "XmlStructureWizard.StartPage.NoFilesAvailableOnServer" );
        static final String NO_FILES_AVAILABLE_ON_SERVER_TOOLTIP = getString( "XmlStructureWizard.StartPage.NoFilesAvailableOnServer.ToolTip" );
        static final String UPLOAD_FILE_COMMENT = getString ( "XmlStructureWizard.StartPage.Label.UploadFileComment" );

        static class Choices
        {
            static final String SELECT_EXISTING = getString( "XmlStructureWizard.StartPage.Choice.SelectExisting" );
            static final String UPLOAD_FILE = getString( "XmlStructureWizard.StartPage.Choice.UploadFile" );
        }

        static class Browse
        {
            static final String LABEL = getString( "XmlStructureWizard.StartPage.Browse.Label" );
            /**
             * The browse action has no icon; readers of ICON get null.
             */
            static final Icon ICON = null;
            static final String DIALOG_TITLE = getString( "XmlStructureWizard.StartPage.Browse.DialogTitle" );
        }
    }

    static class RootNodePage
    {
        static final String MAIN_CAPTION = getString( "XmlStructureWizard.RootNodePage.MainCaption" );
        static final String DEFAULT_SUB_TITLE = getString( "XmlStructureWizard.RootNodePage.SubTitle" );
        static final String MULTIPLE_ROOTS_MESSAGE = getString( "XmlStructureWizard.RootNodePage.MultipleRootsMessage" );
        static final String NO_ROOTS_ERROR = getString( "XmlStructureWizard.RootNodePage.NoRootsMessage" );

        static class Labels
        {
            static final String PICK_FROM_LIST = getString( "XmlStructureWizard.RootNodePage.Label.PickFromList" );
            static final String PICK_ROOT = getString( "XmlStructureWizard.RootNodePage.Label.PickRoot" );
            static final String ROOT_NAME = getString( "XmlStructureWizard.RootNodePage.Label.RootName" );
            static final String SORT = getString( "XmlStructureWizard.RootNodePage.Label.Sort" );
        }
    }

    static class OptionsPage
    {
        static final String MAIN_CAPTION = getString( "XmlStructureWizard.OptionsPage.MainCaption" );
        static final String DEFAULT_SUB_TITLE = getString( "XmlStructureWizard.OptionsPage.SubTitle" );
    }

    static class GetRootsJob
    {
        static final String NAME = getString( "XmlStructureWizard.GetRootsJob.Name" );
        static final String STARTED = getString( "XmlStructureWizard.GetRootsJob.Started" );
        static final String ERROR_MESSAGE = getString( "XmlStructureWizard.GetRootsJob.ErrorMessage" );
    }

    static class RootSelector
    {
       static final String SINGLE_NAMESPACE_LABEL = getString( "XmlStructureWizard.RootSelector.SingleNamespaceLabel" );
       static final String MULTIPLE_NAMESPACE_LABEL = getString( "XmlStructureWizard.RootSelector.MultipleNamespaceLabel" );
       static final String SAMPLE_FILE_LABEL = getString( "XmlStructureWizard.RootSelector.SampleFileLabel" );
       static final String BROWSE_TITLE = getString( "XmlStructureWizard.RootSelector.FileBrowsingTitle" );

       /**
        * The file name fills placeholder {0}; for example, "order.xml" is inserted wherever the
        * pattern has {0}.
        */
       static String getAmbiguousRootMessage( String file )
       {
           return getFormattedMessage( "XmlStructureWizard.RootSelector.AmbiguousRoot",
                                       new Object[]{ file } );
       }

       /**
        * MessageFormat renders the ExpandedName through its toString, since it is neither a number
        * nor a date.
        */
       static String getInvalidRootMessage( ExpandedName name )
       {
           return getFormattedMessage( "XmlStructureWizard.RootSelector.InvalidRoot",
                                       new Object[]{ name } );
       }
    }

    /**
     * Every constant and message in this class goes through this single lookup.
     */
    private static String getString( String key )
    {
        return StructureEditorResources.STRINGS.getString( key );
    }

    static String getFormattedMessage( String key, Object[] args )
    {
        // MessageFormat treats single quotes in the pattern as escapes, so a literal apostrophe in
        // a bundle value has to be written twice.
        return MessageFormat.format( getString( key ), args );
    }

    /**
     * Holds only static members; no instances.
     */
    private PackageResources()
    {
    }
}
