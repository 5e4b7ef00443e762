/*
 * Holds the localized text for this package's WSDL selectors and jobs as static string constants,
 * grouped in nested classes named after their users. Each constant is looked up from the
 * web-service string table when its nested class is first initialized. Later reads therefore reuse
 * the stored string instead of repeating the lookup.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import org.alrania.integration.client.ui.interchange.entity.webservice.resources.WebServiceResources;

final class PackageResources 
{
    /**
     * Every member is static, and the constructor throws, so not even reflection can create an
     * instance.
     */
    private PackageResources()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Every key is resolved against the one shared WebServiceResources string table.
     */
    private static String getString(final String key)
    {
        return WebServiceResources.STRINGS.getString(key);
    }

    /**
     * Labels for the three ways a WSDL can be chosen: an existing file, a URL or a local file.
     */
    static class WsdlSelectorPanel
    {
        static class Choices
        {
            static final String EXISTING = getString("WsdlSelectorPanel.Choice.Existing");
            static final String URL = getString("WsdlSelectorPanel.Choice.URL");
            static final String LOCAL = getString("WsdlSelectorPanel.Choice.Local");
        }
    }

    static class GetWsdlFilesJob
    {
        static final String NAME = getString("GetWsdlFilesJob.Name");
        static final String STARTED = getString("GetWsdlFilesJob.Started");
        static final String UPDATING_UI = getString("GetWsdlFilesJob.UpdatingUi");
        static final String ERROR_STATUS = getString("GetWsdlFilesJob.ErrorStatus");
    }

    static class ProcessExistingFileJob
    {
        static final String STATUS_DOWNLOAD = getString("ProcessExistingWsdlFileJob.Status.Download");
        static final String STATUS_PARSING = getString("ProcessExistingWsdlFileJob.Status.Parsing");
    }

    static class ProcessLocalFileJob
    {
        static final String STATUS_PARSING = getString("ProcessLocalWsdlFileJob.Status.Parsing");
        static final String STATUS_UPLOAD = getString("ProcessLocalWsdlFileJob.Status.Upload");
    }

    static class ProcessRemoteFileJob
    {
        static final String STATUS_PARSING = getString("ProcessRemoteWsdlFileJob.Status.Parsing");
        static final String STATUS_UPLOAD = getString("ProcessRemoteWsdlFileJob.Status.Upload");
    }

    static class ExistingWsdlFileDefiner
    {
        static final String NO_FILES_AVAILABLE = getString("ExistingWsdlFileDefiner.NoFilesAvailable");
    }

    /**
     * Title of the browse dialog opened by the local file selector.
     */
    static class LocalWsdlFileDefiner
    {
        static final String BROWSE_DIALOG_TITLE = getString("LocalWsdlFileDefiner.BrowseDialogTitle");
    }

}
