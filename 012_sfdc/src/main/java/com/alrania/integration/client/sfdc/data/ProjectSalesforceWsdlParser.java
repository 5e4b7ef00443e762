package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfoCache;

import java.io.InputStream;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.salesforce.config.SalesforceConfig;

/**
 * Parses Salesforce WSDLs contained in an integration project.
 */
public final class ProjectSalesforceWsdlParser {

    /**
     * Set by parseWsdl(WebServiceCall) and read only when no local wsdl file store is set.
     * parseWsdl(String) reuses whatever call was stored last.
     */
    private WebServiceCall wsCall;
    private final SalesforceConfig config;
    private Function<String, InputStream> localWsdlFileStore;
    private SalesforceWsdlInfoCache wsdlCache = SalesforceWsdlInfoCache.NONE;

    public ProjectSalesforceWsdlParser(SalesforceConfig config) {
        Preconditions.checkNotNull(config);
        this.config = config;
    }

    /**
     * Sets a local wsdl file store to use instead of the file reader of the
     * project of the web service call. Entries passed to the function are
     * Salesforce wsdl file names.
     */
    public void setLocalWsdlFileStore(Function<String, InputStream> localWsdlFileStore) {
        // Passing null switches back to reading through the project of the web service call.
        this.localWsdlFileStore = localWsdlFileStore;
    }

    /**
     * Sets the wsdl cache used by the parser.
     */
    public void setWsdlCache(SalesforceWsdlInfoCache wsdlCache) {
        Preconditions.checkNotNull(wsdlCache);
        this.wsdlCache = wsdlCache;
    }

    /**
     * Parses the WSDL of the web service call in the given entity.
     * 
     * @return The WSDL parse results, or {@link SalesforceWsdlInfo#NOT_SALESFORCE}
     *         if the entity does not contain a web service call
     */
    public SalesforceWsdlInfo parseWsdl(SalesforceWizardEntity entity) {
        WizardItemBrowser wizard = new WizardItemBrowser(entity);
        WebServiceCall wsCall = wizard.getWebServiceCall();
        // Entities without a web service call are not parsed and leave the stored call unchanged.
        if (wsCall == null)
            return SalesforceWsdlInfo.NOT_SALESFORCE;

        return parseWsdl(wsCall);
    }

    /**
     * Parses the WSDL in the given web service call.
     * 
     * @return The WSDL parse results
     */
    public SalesforceWsdlInfo parseWsdl(WebServiceCall wsCall) {
        this.wsCall = wsCall;
        WsdlFile wsdlFile = wsCall.getWsdlFile();

        return createWsdlParser().parse(wsdlFile);
    }

    /**
     * Parses the WSDL file given by name.
     */
    public SalesforceWsdlInfo parseWsdl(String wsdlFilePath) {
        return createWsdlParser().parse(new WsdlFile(wsdlFilePath));
    }

    /**
     * A new parser is built for every parse. Only the configuration, the file store and the cache
     * carry over between parses.
     */
    private WsdlFileParser createWsdlParser() {
        Function<String, InputStream> localWsdlFileStore = getLocalWsdlFileStore();
        WsdlFileParser parser = new WsdlFileParser(config, localWsdlFileStore);
        parser.setCache(wsdlCache);
        return parser;
    }

    /**
     * Without a local store, the project comes from the stored web service call, so a
     * parseWsdl(WebServiceCall) call must come first. The project's ManagedProject extension then
     * supplies the files.
     */
    private Function<String, InputStream> getLocalWsdlFileStore() {
        if (localWsdlFileStore != null)
            return localWsdlFileStore;

        IntegrationProject project = ProjectUtils.getProject(wsCall);
        ManagedProject managedProject = project.getExtensionObject(ManagedProject.class);
        return new LocalWsdlFileReader(managedProject);
    }

}
