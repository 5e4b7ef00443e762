/*
 * Builds a transient web service call set up for one Salesforce partner operation: a fixed WSDL
 * file, a service URL string, the target namespace, other namespaces, and a SOAP operation
 * description whose operation and message names come from the method. The parent folder defaults
 * to the project's web service call root and can be replaced before creating.
 * createWebServiceCallUnderParent uses the parent to find a free name and pairs the call with it,
 * while createWebServiceCall keeps the suggested name as is and attaches no parent.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;
import org.alrania.integration.salesforce.wsdl.partner.PartnerWsdlInfo;

public final class WebServiceCallFactory {

    private final SfdcMethod method;
    private final String suggestedName;
    private Folder parent;

    public WebServiceCallFactory(IntegrationProject project, SfdcMethod method) {
        // Default name example: a method name of query gives SFDC Query, since only the first
        // letter is capitalized.
        this(project, "SFDC " + StringUtils.capitalize(method.getMethodName()), method);
    }

    public WebServiceCallFactory(IntegrationProject project, String suggestedName, SfdcMethod method) {
        this.parent = project.getRootFolder(EntityType.WebServiceCall);
        this.suggestedName = suggestedName;
        this.method = method;
    }

    public void setParent(Folder parent) {
        // Null is rejected here, so the folder used for name lookup is never null.
        this.parent = Preconditions.checkNotNull(parent);
    }

    public Folder getParent() {
        return parent;
    }

    public ImplementingObject<WebServiceCall> createWebServiceCallUnderParent() {
        // The suggested name is adjusted against the parent's existing children, so repeated calls
        // under one parent do not collide on name.
        WebServiceCall wscall = createWebServiceCallImpl(EntityUtils.getAvailableChildName(parent, suggestedName));
        return ImplementingObject.newObject(parent, wscall);
    }

    public WebServiceCall createWebServiceCall() {
        return createWebServiceCallImpl(suggestedName);
    }

    private WebServiceCall createWebServiceCallImpl(String name) {
        WebServiceCall wscall = new WebServiceCall(name);
        WsdlFile wsdlFile = new WsdlFile("alrania.salesforce.partner.29.wsdl");
        wscall.setWsdlFile(wsdlFile);
        String url = "[__Salesforce.ServiceURL]";
        wscall.setUrl(url);
        wscall.setOperationInfo(createWsOpInfo(wsdlFile, url));
        wscall.setTargetNamespace("urn:partner.soap.sforce.com");
        wscall.setOtherNamespaces(WebServiceInfo.getOtherNamespacesString(PartnerWsdlInfo.getOtherNamespaceMappings()));
        wscall.setTransient(true);
        wscall.setPartOfSalesforceWizard(true);
        return wscall;
    }

    private WebServiceOperationInfo createWsOpInfo(WsdlFile wsdlFile, String url) {
        WebServiceOperationInfo opInfo = new WebServiceOperationInfo();
        // The URL string set on the call is repeated here, so the call and its operation
        // description carry the same value.
        opInfo.setProperty("WebService_Url", url);
        opInfo.setProperty("Service", "SforceService");
        setWebServiceOperation(opInfo);
        opInfo.setProperty("SoapStyle", "document");
        opInfo.setProperty("SoapBodyUse", "literal");
        opInfo.setProperty("SoapAction", "");
        opInfo.setProperty("Soap_Transport", "HTTP");
        opInfo.setProperty("Port", "Soap");
        opInfo.setProperty("SoapVersion", "1");
        // Identifier ties the operation description to the WSDL file through that file's locator.
        opInfo.setProperty("Identifier", wsdlFile.getLocator());
        opInfo.setProperty("Binding", "SoapBinding");
        return opInfo;
    }

    private void setWebServiceOperation(WebServiceOperationInfo opInfo) {
        opInfo.setProperty("Operation", method.getMethodName());
        opInfo.setProperty("InputName", SalesforceWsdlConstants.getInputMessageName(method));
        opInfo.setProperty("OutputName", SalesforceWsdlConstants.getOutputMessageName(method));
    }
}
