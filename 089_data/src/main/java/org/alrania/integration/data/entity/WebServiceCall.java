package org.alrania.integration.data.entity;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.CallRestrictions;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.entity.webservicecall.WebServiceCallValidator;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.http.HttpConnector;
import org.alrania.integration.http.HttpProperties;
import org.alrania.integration.http.HttpPropertiesSupport;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.http.SslVersion;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.id.KongaID;
import org.alrania.util.persist.Persistor;

/**
 * A call to a SOAP Web service.
 *
 */
public final class WebServiceCall extends IntegrationEntity implements HttpConnector, Function {

    @IdProperty
    public static final String WEB_SERVICE_ID = "webservice_id";
    public static final String FUNCTION_ID = "function_id";
    @NameProperty
    public static final String WEB_SERVICE_NAME = "webservice_name";
    public static final String WEB_SERVICE_URL = "webservice_url";
    public static final String WSDL_LOCATOR = "wsdl_id";
    public static final String SERVICE = "service";
    public static final String PORT = "port";
    public static final String BINDING = "binding";
    public static final String OPERATION = "operation";
    public static final String OPERATION_INPUT = "operation_input";
    public static final String OPERATION_OUTPUT = "operation_output";
    public static final String SOAP_VERSION = "soapversion";
    public static final String SOAP_ACTION = "soapaction";
    public static final String SOAP_STYLE = "soapstyle";
    public static final String SOAP_BODY_USE = "soapbodyuse";
    public static final String INPUT_XSD_FILENAME = "inputxsdfilename";
    public static final String OUTPUT_XSD_FILENAME = "outputxsdfilename";
    public static final String HTTP_USER_NAME = "httpusername";
    public static final String HTTP_PASSWORD = "httppassword";
    public static final String CERTIFICATE = "certificate";
    public static final String TARGET_NAMESPACE = "targetnamespace";
    public static final String OTHER_NAMESPACES = "othernamespaces";
    public static final String USED_IN_SFDC_PARTNER_WIZARD = "sfdc_partner_wsdl";

    // Not an attribute of the Web service, but saved as a property anyway
    private static final String HAS_REQUEST = "has_request";

    /**
     * Keys reported by getPropertyKeys(). FUNCTION_ID and HAS_REQUEST are not among them.
     */
    private static final String[] PROPERTIES = {WEB_SERVICE_ID, WSDL_LOCATOR, WEB_SERVICE_NAME, WEB_SERVICE_URL,
        SERVICE, PORT, BINDING, OPERATION, SOAP_VERSION, SOAP_ACTION, SOAP_STYLE, SOAP_BODY_USE,
        INPUT_XSD_FILENAME, OUTPUT_XSD_FILENAME, HTTP_USER_NAME, HTTP_PASSWORD, CERTIFICATE, TARGET_NAMESPACE, OTHER_NAMESPACES,
        "enable_content_encoding", "enable_chunked_transfer_encoding", "send_expect_100_continue",
        "http_request_headers", "http_ssl_version",
        OPERATION_INPUT, OPERATION_OUTPUT, "salesforce_wizard_object",
        USED_IN_SFDC_PARTNER_WIZARD};

    /**
     * Event names passed to firePropertyChange. They are not data keys.
     */
    public static final String CALL_RESTRICTION = "WebService#CallRestriction";
    public static final String WSDL_FILE = "WebService#WsdlFile";
    public static final String OPERATION_INFO = "WebService#OperationInfo";

    public static final String PROPERTY_HTTP_PROPERTIES = "httpProperties";

    private CallRestrictions callRestriction;
    private WsdlFile wsdlFile;

    public String[] getPropertyKeys() {
        // Returns the shared static array itself, so callers must not modify it.
        return PROPERTIES;
    }

    public WebServiceCall(String defaultName) {
        this(null, defaultName);
    }

    public WebServiceCall(WebServiceCallId id, String defaultName) {
        super(EntityType.WebServiceCall, id, defaultName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebServiceCallId getID() {
        return (WebServiceCallId)super.getID();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setID(KongaID idToSet) {
        super.setID(idToSet);
        // Keeps the restriction's FUNCTION_ID equal to this call's ID. With restrictions present,
        // a null ID throws NullPointerException.
        if (callRestriction != null) {
            callRestriction.setProperty(FUNCTION_ID, idToSet.toString());
        }
    }
    
    /**
     * Gets this Web Service's Call/Channel restrictions.
     *
     * @return A <code>CallRestrictions</code> copy of this Web Service call's <code>CallRestriction</code>.
     *         In case it hasn't been set, a new instance of such class is returned.
     */
    public CallRestrictions getCallRestrictions() {
        // The copy, or a fresh default that is not stored, keeps callers from mutating this
        // entity's restrictions in place.
        return callRestriction == null ? new CallRestrictions(this) : callRestriction.getCopy();
    }

    /**
     * Sets this Web Service's call/channel restrictions.
     *
     * @param callRestrictionsToSet New <code>CallRestrictions</code> to set.
     */
    public void setCallRestrictions(CallRestrictions callRestrictionsToSet) {
        // Proceeds only on a real change: set to null from non-null, or to a value not equal to
        // the current one. Null to null does nothing.
        if (callRestrictionsToSet == null && callRestriction != null ||
            callRestrictionsToSet != null && !callRestrictionsToSet.equals(callRestriction)) {

            CallRestrictions oldCallRestriction = callRestriction;
            callRestriction = callRestrictionsToSet == null ? null : callRestrictionsToSet.getCopy();
            // Listeners receive the caller's object, while the field keeps a private copy, so
            // later edits by the caller do not reach this entity.
            firePropertyChange(CALL_RESTRICTION, oldCallRestriction, callRestrictionsToSet);
        }
    }

    /**
     * Gets this Web Service's WSDL file.
     *
     * @return A copy of the <code>WsdlFile</code> of this Web Service, or a new
     *         instance if it hasn't been set.
     */
    public WsdlFile getWsdlFile() {
        // Returns a copy or a fresh default that is not stored, so edits by callers never reach
        // the held WsdlFile.
        return wsdlFile == null ? new WsdlFile() : wsdlFile.getCopy();
    }

    /**
     * Sets this Web Service's WSDL file.
     *
     * @param wsdlFileToSet New WSDL file value for this Web Service.
     */
    public void setWsdlFile(WsdlFile wsdlFileToSet) {
        // The locator property is written before the equality check, so it is updated even when no
        // change event fires. A null argument throws NullPointerException here.
        setProperty(WSDL_LOCATOR, wsdlFileToSet.getLocator());
        if (!wsdlFileToSet.equals(wsdlFile)) {
            WsdlFile oldWsdlFile = wsdlFile;
            wsdlFile = wsdlFileToSet.getCopy();
            firePropertyChange(WSDL_FILE, oldWsdlFile, wsdlFileToSet);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IntegrationEntityId getFunctionID() {
        return getID();
    }

    /**
     * Gets this Web Service's operation information, including the WSDL
     * locator.
     *
     * @return A <code>WebServiceOperationInfo</code> object containing the
     *         operation information found in the WSDL set for this Web Service.
     */
    public WebServiceOperationInfo getOperationInfo() {
        // Reads all fields under the data lock so the returned info is one consistent snapshot.
        // "Identifier" comes from the WSDL locator, not a stored property.
        synchronized (getDataLock()) {
            WebServiceOperationInfo webServiceOperationInfo = new WebServiceOperationInfo();
            webServiceOperationInfo.setProperty("Identifier", getWsdlFile().getLocator());
            webServiceOperationInfo.setProperty("Operation", getProperty(OPERATION));
            webServiceOperationInfo.setProperty("InputName", getProperty(OPERATION_INPUT));
            webServiceOperationInfo.setProperty("OutputName", getProperty(OPERATION_OUTPUT));
            webServiceOperationInfo.setProperty("Service", getProperty(SERVICE));
            webServiceOperationInfo.setProperty("Port", getProperty(PORT));
            webServiceOperationInfo.setProperty("Binding", getProperty(BINDING));
            webServiceOperationInfo.setProperty("SoapVersion", getProperty(SOAP_VERSION));
            webServiceOperationInfo.setProperty("SoapAction", getProperty(SOAP_ACTION));
            webServiceOperationInfo.setProperty("SoapStyle", getProperty(SOAP_STYLE));
            webServiceOperationInfo.setProperty("SoapBodyUse", getProperty(SOAP_BODY_USE));
            return webServiceOperationInfo;
        }
        
    }

    /**
     * Sets this Web Service's operation information. This one is similar
     * to {@link #setWsdlFile(WsdlFile wsdlFile)}, but without the WSDL locator
     * (ID).
     *
     * @param webServiceOperationInfo The <code>WebServiceOperationInfo</code>
     *         containing the operation information to be set in this Web Service.
     */
    public void setOperationInfo(WebServiceOperationInfo webServiceOperationInfo) {
        WebServiceOperationInfo oldOperationInfo;
        synchronized (getDataLock()) {
            // The snapshot is taken under the same lock as the writes, so it reflects the state
            // before any of them.
            oldOperationInfo = getOperationInfo();
    
            // Sets properties
            setProperty(OPERATION, webServiceOperationInfo.getProperty("Operation"));
            setProperty(OPERATION_INPUT, webServiceOperationInfo.getProperty("InputName"));
            setProperty(OPERATION_OUTPUT, webServiceOperationInfo.getProperty("OutputName"));
            setProperty(SERVICE, webServiceOperationInfo.getProperty("Service"));
            setProperty(PORT, webServiceOperationInfo.getProperty("Port"));
            setProperty(BINDING, webServiceOperationInfo.getProperty("Binding"));
            setProperty(SOAP_VERSION, webServiceOperationInfo.getProperty("SoapVersion"));
            setProperty(SOAP_ACTION, webServiceOperationInfo.getProperty("SoapAction"));
            setProperty(SOAP_STYLE, webServiceOperationInfo.getProperty("SoapStyle"));
            setProperty(SOAP_BODY_USE, webServiceOperationInfo.getProperty("SoapBodyUse"));
        }

        // The event is fired outside the lock, so listeners never run while the data lock is held.
        if (!oldOperationInfo.equals(webServiceOperationInfo)) {
            firePropertyChange(OPERATION_INFO, oldOperationInfo, webServiceOperationInfo);
        }
    }

    /**
     * Gets the name of this Web Service's operation, found in the WSDL.
     *
     * @return This Web Service's operation name.
     */
    public String getOperationName() {
        return getProperty(OPERATION);
    }

    /**
     * Gets the name of this Web Service call's service, found in the WSDL.
     * 
     * @return This Web Service's Service name.
     */
    public String getServiceName() {
        return getProperty(SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebServiceRequestStructure getInputStructure() {
        WebServiceRequestStructure webServiceRequestStructure = new WebServiceRequestStructure(getID());
        webServiceRequestStructure.setOpInfo(getOperationInfo());
        return webServiceRequestStructure;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebServiceResponseStructure getOutputStructure() {
        WebServiceResponseStructure webServiceResponseStructure = new WebServiceResponseStructure(getID());
        webServiceResponseStructure.setOpInfo(getOperationInfo());
        return webServiceResponseStructure;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptsOutputFrom(Function f) {
        if (f == null) {
            return false;
        } else if (f == SystemTransformation.SALESFORCE_QUERY_REQUEST) {
            // SOQL query request can only go as a call to the query operation
            // in the SFDC Partner WSDL
            return isPartOfSalesforcePartnerWizard() && SfdcMethod.QUERY.getMethodName().equals(getOperationName());
        }
        // Compares structures built fresh from both sides, so the result follows the current
        // operation info of each.
        return getInputStructure().equals(f.getOutputStructure());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean hasRequestTransformation() {
        // An unset property counts as having a request transformation.
        return getBooleanProperty(HAS_REQUEST, true);
    }

    /**
     * Sets if this <code>WebServiceCall</code> has a request transformation.
     *
     * @param yes true if it does have a request transformation, false
     *         otherwise.
     */
    @VisibleForTesting
    public void setHasRequestTransformation(boolean yes) {
        setBooleanProperty(HAS_REQUEST, yes);
    }

    /**
     * {@inheritDoc}
     */
    protected String getIdKey() {
        return WEB_SERVICE_ID;
    }

    /**
     * Gets the key to identify the name property in this Web Service call.
     *
     * @return The name property key for this Web Service call.
     */
    protected String getNameKey() {
        return WEB_SERVICE_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyValuePairs getCopyOfKeyValues() {
        StringKeyValuePairs returnData = new StringKeyValuePairs();
    	returnData.putAll(super.getCopyOfKeyValues());

        // Ensure WS id and WSDL locator are in synch
        returnData.put(WEB_SERVICE_ID, getID().toString());
        // When no WsdlFile is set, this is the locator of a new default WsdlFile.
        returnData.put(WSDL_LOCATOR, getWsdlFile().getLocator());

        returnData.put(WEB_SERVICE_NAME, getName());

        return returnData;
    }

    public static final String[] getFunctionPropertyKeys() {
        // A new array is returned on every call, so callers may modify it.
        return new String[] { FUNCTION_ID, "functiontype_id", "foreignkeyfunction_id" };
    }

    /**
     * {@inheritDoc}
     */
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector result) {
        // All checks other than the name are delegated to WebServiceCallValidator, which reports
        // into the given collector.
        new WebServiceCallValidator(this, result).run();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebServiceCall clone() {
        WebServiceCall clone = (WebServiceCall)super.clone();
        // Deep-copies the mutable members so the clone and the original do not share restrictions
        // or WSDL data.
        if (callRestriction != null) {
            clone.callRestriction = callRestriction.getCopy();
        }
        if (wsdlFile != null) {
            clone.wsdlFile = wsdlFile.getCopy();
        }
        return clone;
    }

    public void setUrl(String url) {
        setStringProperty(WEB_SERVICE_URL, url);
    }

    public String getUrl() {
        // Returns an empty string rather than null when no URL is set.
        return getProperty(WEB_SERVICE_URL, "");
    }

    public HttpProperties getHttpProperties() {
        synchronized (getDataLock()) {
            // Builds the properties from the entity's underlying data map, under the lock so the
            // fields are read together.
            return new HttpPropertiesSupport(getData()).createProperties();
        }
    }

    public void setHttpProperties(HttpProperties newValue) {
        HttpProperties oldValue;

        // The old value is read and the new one applied under one lock. A null newValue throws
        // NullPointerException.
        synchronized (getDataLock()) {
            oldValue = getHttpProperties();
            if (!newValue.equals(getHttpProperties())) {
                new HttpPropertiesSupport(getData()).applyProperties(newValue);
            }
        }

        // Fires even when nothing was applied because the values were equal.
        firePropertyChange(PROPERTY_HTTP_PROPERTIES, oldValue, newValue);
    }

    public HttpVerb getHttpVerb() {
        // The verb is fixed: SOAP calls are always POST, and setHttpVerb rejects any change.
        return HttpVerb.POST;
    }

    public void setHttpVerb(HttpVerb verb) {
        throw new UnsupportedOperationException();
    }

    public SslVersion getSslVersion() {
        SslVersion defaultVersion = SslVersion.defaultVersion();
        // Falls back to the default version when the stored ID is absent or matches no known
        // version.
        return EnumWithIdLookup.lookupOr(getIntProperty("http_ssl_version", defaultVersion.getId()), defaultVersion);
    }

    public void setSslVersion(SslVersion version) {
        // Persisted as the version's integer ID, not its name.
        setIntProperty("http_ssl_version", version.getId());
    }

    public void setSoapAction(String soapAction) {
        setStringProperty(SOAP_ACTION, soapAction);
    }

    public String getHttpUserName() {
        synchronized (getDataLock()) {
            return getProperty(HTTP_USER_NAME);
        }
    }

    public void setHttpUserName(String username) {
        setStringProperty(HTTP_USER_NAME, username);
    }

    public Optional<Password> getHttpPassword() {
        // The password is kept under the HTTP_PASSWORD key and handled through PasswordUtils,
        // which also covers the empty Optional.
        return PasswordUtils.getPassword(this, HTTP_PASSWORD);
    }

    public void setHttpPassword(Optional<Password> password) {
        PasswordUtils.setPassword(this, HTTP_PASSWORD, password);
    }

    public void setCertificateName(String certificateName) {
        setStringProperty(CERTIFICATE, certificateName);
    }

    public void setTargetNamespace(String namespace) {
        setStringProperty(TARGET_NAMESPACE, namespace);
    }

    public void setOtherNamespaces(String namespaces) {
        setStringProperty(OTHER_NAMESPACES, namespaces);
    }

    /**
     * {@inheritDoc}
     */
    protected void writeAdditionalData(Persistor persistor) {
        writeCallRestriction(persistor);
        writeWsdlFile(persistor);
    }

    private void writeCallRestriction (Persistor persistor) {
        // The child node is written only when restrictions exist. restoreCallRestrictions accepts
        // its absence.
        if (callRestriction != null) {
	        Persistor callRestrictionPersistor = persistor.createChild("CallRestrictions");
        	callRestriction.writeTo(callRestrictionPersistor);
        }
    }

    private void writeWsdlFile (Persistor persistor) {
		Persistor wsdlFilePersistor = persistor.createChild("WsdlFile");
		getWsdlFile().writeTo(wsdlFilePersistor);
    }

    /**
     * {@inheritDoc}
     */
	protected void restoreAdditionalData(Persistor persistor) {
        restoreWsdlFile(persistor);
        // A missing CallRestrictions child leaves the current restrictions unchanged rather than
        // clearing them.
        restoreCallRestrictions(persistor);
    }
    private void restoreWsdlFile (Persistor persistor) {
        // Replaces the field with whatever fromPersistor yields, whether or not a WsdlFile child
        // exists.
        wsdlFile = WsdlFile.fromPersistor(persistor.getFirstChild("WsdlFile"));
    }

    private void restoreCallRestrictions (Persistor persistor) {
    	Persistor subTreePersistor = persistor.getFirstChild("CallRestrictions");
    	if (subTreePersistor != null) {
    		callRestriction = new CallRestrictions();
    		callRestriction.restoreFrom(subTreePersistor);
    	}
    }

    /**
     * {@inheritDoc}
     */
    public void importAdditionalDataFrom(IntegrationEntity entity) {
        // Throws ClassCastException for any entity that is not a WebServiceCall. Copies are taken
        // so the two entities never share mutable members.
        WebServiceCall other = (WebServiceCall) entity;
        callRestriction = other.callRestriction != null ? other.callRestriction.getCopy() : null;
        wsdlFile = other.wsdlFile != null ? other.wsdlFile.getCopy() : null;
    }

    public String getRequestHeaders() {
        return getProperty("http_request_headers");
    }

    public void setRequestHeaders(String requestHeaders) {
        setStringProperty("http_request_headers", requestHeaders);
    }

    /**
     * Returns whether this <code>Web Service Call</code> belongs to the
     * Salesforce wizard.
     * 
     * @return <code>true</code> if it's part of Salesforce wizard,
     *         <code>false</code> otherwise.
     */
    public boolean isPartOfSalesforceWizard() {
        return SalesforceUtils.isSalesforceWizardObject(this);
    }

    /**
     * Sets whether this <code>Web Service Call</code> belongs to the Salesforce
     * wizard or not.
     *
     * @param newValue {@code true} if it belongs to Salesforce wizard
     *                 {@code false} if it doesn't.
     */
    public void setPartOfSalesforceWizard(boolean newValue) {
        SalesforceUtils.setSalesforceWizardObject(this, newValue);
        setBooleanProperty(USED_IN_SFDC_PARTNER_WIZARD, newValue);
    }

    /**
     * Returns whether this <code>Web Service Call</code> belongs to the
     * Salesforce partner WSDL.
     * 
     * @return <code>true</code> if it's part of Salesforce partner WSDL,
     *         <code>false</code> otherwise.
     */
    public boolean isPartOfSalesforcePartnerWizard() {
        synchronized (getDataLock()) {
            // Reads as false when the property was never set.
            return getBooleanProperty(USED_IN_SFDC_PARTNER_WIZARD, false);
        }
    }
}
