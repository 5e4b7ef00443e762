/*
 * Bundles one DownloadedItems reference per download category, 56 in all from projects to
 * jtrFiles, into a serializable bean that Apache Axis converts to and from an XML complex type.
 * Callers fill it through the full positional constructor or through the setters, and any field
 * may stay null. equals and hashCode walk every field in declaration order: null pairs count as
 * equal, and the hash code is a sum over the non-null fields. Per-instance flags stop either
 * method from recursing into itself while it is already running. A static block builds the shared
 * TypeDesc that getSerializer and getDeserializer pass to the Axis bean serializer and
 * deserializer. The field list, the constructor, equals, hashCode and that descriptor therefore
 * all need to change together.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Serializable is only a marker here and no serialVersionUID is declared, so the JVM derives the
 * stream ID from the class shape. Adding or removing any of the category fields changes that ID.
 */
public class DownloadDataHolder  implements java.io.Serializable {
    /**
     * First category, and the first constructor argument. It is serialized as the nillable element
     * Projects and is also the first pair checked in equals, so a mismatch here ends the
     * comparison before any other field is read.
     */
    private DownloadedItems projects;

    /**
     * Second constructor argument, serialized as element Sources; null is allowed and compares
     * equal only to another null sources value.
     */
    private DownloadedItems sources;

    /**
     * Third constructor argument, serialized as element Targets; when non-null, its hash code is
     * one of the summed terms in hashCode.
     */
    private DownloadedItems targets;

    /**
     * Fourth constructor argument and XML element Schedules; like every category field it is typed
     * DownloadedItems and described as nillable in the static block.
     */
    private DownloadedItems schedules;

    /**
     * Fifth constructor argument, serialized as EmailMessages; the XML name is the field name with
     * its first letter upper-cased.
     */
    private DownloadedItems emailMessages;

    /**
     * Sixth constructor argument, serialized as Scripts; the setter replaces the reference without
     * any check, so the last value set before serialization is the one sent.
     */
    private DownloadedItems scripts;

    /**
     * Seventh constructor argument and XML element TextStructures; null is written as a nil
     * element because its descriptor is nillable.
     */
    private DownloadedItems textStructures;

    /**
     * Eighth constructor argument, mapped to DocumentDefinitions; it sits next to
     * documentFieldValidations in every list in this class, and that adjacency is what lets the
     * positional constructor line up.
     */
    private DownloadedItems documentDefinitions;

    /**
     * Ninth constructor argument, mapped to DocumentFieldValidations.
     */
    private DownloadedItems documentFieldValidations;

    /**
     * Tenth constructor argument and first of the five transformation-related fields, which stay
     * grouped in declaration, constructor, equals, hashCode and descriptor order; XML element
     * Transformations.
     */
    private DownloadedItems transformations;

    /**
     * Eleventh constructor argument, XML element TransformationDefinitions.
     */
    private DownloadedItems transformationDefinitions;

    /**
     * Twelfth constructor argument, XML element TransformationRelations.
     */
    private DownloadedItems transformationRelations;

    /**
     * Thirteenth constructor argument, XML element TransformationFilters.
     */
    private DownloadedItems transformationFilters;

    /**
     * Fourteenth constructor argument, XML element TransformationChainLinks; it closes the
     * transformation group before the database-related fields begin.
     */
    private DownloadedItems transformationChainLinks;

    /**
     * Fifteenth constructor argument, XML element DbFields.
     */
    private DownloadedItems dbFields;

    /**
     * Sixteenth constructor argument, XML element DbTables.
     */
    private DownloadedItems dbTables;

    /**
     * Seventeenth constructor argument, XML element SqlScripts.
     */
    private DownloadedItems sqlScripts;

    /**
     * Eighteenth constructor argument, XML element LdapSearchParameters.
     */
    private DownloadedItems ldapSearchParameters;

    /**
     * Nineteenth constructor argument, XML element LdapStructureEntries.
     */
    private DownloadedItems ldapStructureEntries;

    /**
     * Twentieth constructor argument, XML element WebServiceMethods.
     */
    private DownloadedItems webServiceMethods;

    /**
     * Twenty-first constructor argument; its XML element is Wsdls, upper-casing only the first
     * letter of the field name.
     */
    private DownloadedItems wsdls;

    /**
     * Twenty-second constructor argument, XML element CallRestrictions.
     */
    private DownloadedItems callRestrictions;

    /**
     * Twenty-third constructor argument, XML element Folders; folderItems follows immediately in
     * every ordered list of this class.
     */
    private DownloadedItems folders;

    /**
     * Twenty-fourth constructor argument, XML element FolderItems.
     */
    private DownloadedItems folderItems;

    /**
     * Twenty-fifth constructor argument and start of the five operation-related fields; XML
     * element Operations.
     */
    private DownloadedItems operations;

    /**
     * Twenty-sixth constructor argument, XML element OperationPipelineActivities.
     */
    private DownloadedItems operationPipelineActivities;

    /**
     * Twenty-seventh constructor argument; the name is singular, and so is its XML element
     * OperationTransformationTab, but it still holds a DownloadedItems like the plural fields.
     */
    private DownloadedItems operationTransformationTab;

    /**
     * Twenty-eighth constructor argument, XML element SiblingOperations.
     */
    private DownloadedItems siblingOperations;

    /**
     * Twenty-ninth constructor argument, XML element OperationGraphLayout.
     */
    private DownloadedItems operationGraphLayout;

    /**
     * Thirtieth constructor argument, XML element HttpEndpoints.
     */
    private DownloadedItems httpEndpoints;

    /**
     * Thirty-first constructor argument, XML element HttpEndpointOperations.
     */
    private DownloadedItems httpEndpointOperations;

    /**
     * Thirty-second constructor argument and first of seven salesforce-prefixed fields, which run
     * through to salesforceBulkLoads in every ordered list; XML element SalesforceConnectors.
     */
    private DownloadedItems salesforceConnectors;

    /**
     * Thirty-third constructor argument, XML element SalesforceQueries.
     */
    private DownloadedItems salesforceQueries;

    /**
     * Thirty-fourth constructor argument, XML element SalesforceUpserts.
     */
    private DownloadedItems salesforceUpserts;

    /**
     * Thirty-fifth constructor argument, XML element SalesforceCreates.
     */
    private DownloadedItems salesforceCreates;

    /**
     * Thirty-sixth constructor argument, XML element SalesforceUpdates.
     */
    private DownloadedItems salesforceUpdates;

    /**
     * Thirty-seventh constructor argument, XML element SalesforceDeletes.
     */
    private DownloadedItems salesforceDeletes;

    /**
     * Thirty-eighth constructor argument, XML element SalesforceBulkLoads.
     */
    private DownloadedItems salesforceBulkLoads;

    /**
     * Thirty-ninth constructor argument; from here on, fields come in Endpoints/Functions pairs,
     * each pair adjacent in every ordered list. XML element SapEndpoints.
     */
    private DownloadedItems sapEndpoints;

    /**
     * Fortieth constructor argument, XML element SapFunctions.
     */
    private DownloadedItems sapFunctions;

    /**
     * Forty-first constructor argument. The name starts with two capitals, so JavaBeans
     * introspection keeps the property name MSCrmEndpoints unchanged, and that matches both the
     * setFieldName value and the XML element name in the static block.
     */
    private DownloadedItems MSCrmEndpoints;

    /**
     * Forty-second constructor argument, XML element MSCrmFunctions, with the same capitalization
     * rule as MSCrmEndpoints.
     */
    private DownloadedItems MSCrmFunctions;

    /**
     * Forty-third constructor argument, XML element MSAXEndpoints.
     */
    private DownloadedItems MSAXEndpoints;

    /**
     * Forty-fourth constructor argument, XML element MSAXFunctions.
     */
    private DownloadedItems MSAXFunctions;

    /**
     * Forty-fifth constructor argument, XML element MSGPEndpoints.
     */
    private DownloadedItems MSGPEndpoints;

    /**
     * Forty-sixth constructor argument, XML element MSGPFunctions.
     */
    private DownloadedItems MSGPFunctions;

    /**
     * Forty-seventh constructor argument, XML element EbsEndpoints; unlike the MS-prefixed fields,
     * this lower-case name is capitalized for XML.
     */
    private DownloadedItems ebsEndpoints;

    /**
     * Forty-eighth constructor argument, XML element EbsFunctions.
     */
    private DownloadedItems ebsFunctions;

    /**
     * Forty-ninth constructor argument, XML element AutoDeskEndpoints.
     */
    private DownloadedItems autoDeskEndpoints;

    /**
     * Fiftieth constructor argument, XML element AutoDeskFunctions.
     */
    private DownloadedItems autoDeskFunctions;

    /**
     * Fifty-first constructor argument, XML element NetSuiteEndpoints.
     */
    private DownloadedItems netSuiteEndpoints;

    /**
     * Fifty-second constructor argument, XML element NetSuiteFunctions; it closes the
     * Endpoints/Functions pairs.
     */
    private DownloadedItems netSuiteFunctions;

    /**
     * Fifty-third constructor argument, XML element UserPermissions; groupPermissions follows it
     * everywhere.
     */
    private DownloadedItems userPermissions;

    /**
     * Fifty-fourth constructor argument, XML element GroupPermissions.
     */
    private DownloadedItems groupPermissions;

    /**
     * Fifty-fifth constructor argument, XML element AppliedPlugins.
     */
    private DownloadedItems appliedPlugins;

    /**
     * Fifty-sixth and last constructor argument, XML element JtrFiles; it is also the last term in
     * equals and hashCode and the last descriptor added in the static block.
     */
    private DownloadedItems jtrFiles;

    /**
     * Leaves every category null. The Axis bean deserializer needs a no-argument constructor so
     * that it can create an empty holder and then fill each property from the incoming elements.
     */
    public DownloadDataHolder() {
    }

    /**
     * Takes one value per category in exact field declaration order. Every parameter has the same
     * type, so the compiler cannot catch swapped arguments: passing (a, b, ...) stores a in
     * projects and b in sources, and swapping them silently reverses the two.
     */
    public DownloadDataHolder(
           DownloadedItems projects,
           DownloadedItems sources,
           DownloadedItems targets,
           DownloadedItems schedules,
           DownloadedItems emailMessages,
           DownloadedItems scripts,
           DownloadedItems textStructures,
           DownloadedItems documentDefinitions,
           DownloadedItems documentFieldValidations,
           DownloadedItems transformations,
           DownloadedItems transformationDefinitions,
           DownloadedItems transformationRelations,
           DownloadedItems transformationFilters,
           DownloadedItems transformationChainLinks,
           DownloadedItems dbFields,
           DownloadedItems dbTables,
           DownloadedItems sqlScripts,
           DownloadedItems ldapSearchParameters,
           DownloadedItems ldapStructureEntries,
           DownloadedItems webServiceMethods,
           DownloadedItems wsdls,
           DownloadedItems callRestrictions,
           DownloadedItems folders,
           DownloadedItems folderItems,
           DownloadedItems operations,
           DownloadedItems operationPipelineActivities,
           DownloadedItems operationTransformationTab,
           DownloadedItems siblingOperations,
           DownloadedItems operationGraphLayout,
           DownloadedItems httpEndpoints,
           DownloadedItems httpEndpointOperations,
           DownloadedItems salesforceConnectors,
           DownloadedItems salesforceQueries,
           DownloadedItems salesforceUpserts,
           DownloadedItems salesforceCreates,
           DownloadedItems salesforceUpdates,
           DownloadedItems salesforceDeletes,
           DownloadedItems salesforceBulkLoads,
           DownloadedItems sapEndpoints,
           DownloadedItems sapFunctions,
           DownloadedItems MSCrmEndpoints,
           DownloadedItems MSCrmFunctions,
           DownloadedItems MSAXEndpoints,
           DownloadedItems MSAXFunctions,
           DownloadedItems MSGPEndpoints,
           DownloadedItems MSGPFunctions,
           DownloadedItems ebsEndpoints,
           DownloadedItems ebsFunctions,
           DownloadedItems autoDeskEndpoints,
           DownloadedItems autoDeskFunctions,
           DownloadedItems netSuiteEndpoints,
           DownloadedItems netSuiteFunctions,
           DownloadedItems userPermissions,
           DownloadedItems groupPermissions,
           DownloadedItems appliedPlugins,
           DownloadedItems jtrFiles) {
           // Each parameter is assigned to the field of the same name, and null arguments are
           // stored as they are. Nothing is copied, so the holder shares each DownloadedItems with
           // the caller.
           this.projects = projects;
           this.sources = sources;
           this.targets = targets;
           this.schedules = schedules;
           this.emailMessages = emailMessages;
           this.scripts = scripts;
           this.textStructures = textStructures;
           this.documentDefinitions = documentDefinitions;
           this.documentFieldValidations = documentFieldValidations;
           this.transformations = transformations;
           this.transformationDefinitions = transformationDefinitions;
           this.transformationRelations = transformationRelations;
           this.transformationFilters = transformationFilters;
           this.transformationChainLinks = transformationChainLinks;
           this.dbFields = dbFields;
           this.dbTables = dbTables;
           this.sqlScripts = sqlScripts;
           this.ldapSearchParameters = ldapSearchParameters;
           this.ldapStructureEntries = ldapStructureEntries;
           this.webServiceMethods = webServiceMethods;
           this.wsdls = wsdls;
           this.callRestrictions = callRestrictions;
           // Mid-list check for maintainers: this is the twenty-third assignment, matching the
           // twenty-third parameter, folders, and keeping field, parameter and assignment order
           // aligned makes insertions easy to verify.
           this.folders = folders;
           this.folderItems = folderItems;
           this.operations = operations;
           this.operationPipelineActivities = operationPipelineActivities;
           this.operationTransformationTab = operationTransformationTab;
           this.siblingOperations = siblingOperations;
           this.operationGraphLayout = operationGraphLayout;
           this.httpEndpoints = httpEndpoints;
           this.httpEndpointOperations = httpEndpointOperations;
           // The salesforce assignments run in the same order as their parameters, from connectors
           // through bulk loads.
           this.salesforceConnectors = salesforceConnectors;
           this.salesforceQueries = salesforceQueries;
           this.salesforceUpserts = salesforceUpserts;
           this.salesforceCreates = salesforceCreates;
           this.salesforceUpdates = salesforceUpdates;
           this.salesforceDeletes = salesforceDeletes;
           this.salesforceBulkLoads = salesforceBulkLoads;
           this.sapEndpoints = sapEndpoints;
           this.sapFunctions = sapFunctions;
           // The MS-prefixed fields are assigned with the same capital-led names used for the
           // parameters, fields and accessors.
           this.MSCrmEndpoints = MSCrmEndpoints;
           this.MSCrmFunctions = MSCrmFunctions;
           this.MSAXEndpoints = MSAXEndpoints;
           this.MSAXFunctions = MSAXFunctions;
           this.MSGPEndpoints = MSGPEndpoints;
           this.MSGPFunctions = MSGPFunctions;
           this.ebsEndpoints = ebsEndpoints;
           this.ebsFunctions = ebsFunctions;
           this.autoDeskEndpoints = autoDeskEndpoints;
           this.autoDeskFunctions = autoDeskFunctions;
           this.netSuiteEndpoints = netSuiteEndpoints;
           this.netSuiteFunctions = netSuiteFunctions;
           this.userPermissions = userPermissions;
           this.groupPermissions = groupPermissions;
           this.appliedPlugins = appliedPlugins;
           // jtrFiles is the last assignment; a category added to the class needs a parameter and
           // an assignment here as well as a field.
           this.jtrFiles = jtrFiles;
    }


    /**
     * Gets the projects value for this DownloadDataHolder.
     * 
     * @return projects
     */
    public DownloadedItems getProjects() {
        // Returns the stored reference itself, not a copy, so changes made through it are visible
        // to this holder. Returns null when projects was never set or was set to null.
        return projects;
    }


    /**
     * Sets the projects value for this DownloadDataHolder.
     * 
     * @param projects
     */
    public void setProjects(DownloadedItems projects) {
        // Replaces the reference with no null check or validation; passing null clears the
        // category, and the Axis deserializer can reach this setter through the bean property
        // mapping.
        this.projects = projects;
    }


    /**
     * Gets the sources value for this DownloadDataHolder.
     * 
     * @return sources
     */
    public DownloadedItems getSources() {
        // Called on the other holder by equals, which reads this holder's field directly but the
        // other holder's value through this getter.
        return sources;
    }


    /**
     * Sets the sources value for this DownloadDataHolder.
     * 
     * @param sources
     */
    public void setSources(DownloadedItems sources) {
        // Overwrites any earlier value; the previous DownloadedItems is no longer referenced by
        // this holder.
        this.sources = sources;
    }


    /**
     * Gets the targets value for this DownloadDataHolder.
     * 
     * @return targets
     */
    public DownloadedItems getTargets() {
        // hashCode reads targets through this getter, so the value returned here is the one that
        // contributes to the sum.
        return targets;
    }


    /**
     * Sets the targets value for this DownloadDataHolder.
     * 
     * @param targets
     */
    public void setTargets(DownloadedItems targets) {
        // Changing targets after the holder is placed in a hash-based collection changes its
        // hashCode sum, so the holder may no longer be found there.
        this.targets = targets;
    }


    /**
     * Gets the schedules value for this DownloadDataHolder.
     * 
     * @return schedules
     */
    public DownloadedItems getSchedules() {
        // Plain accessor; null means no schedules were set.
        return schedules;
    }


    /**
     * Sets the schedules value for this DownloadDataHolder.
     * 
     * @param schedules
     */
    public void setSchedules(DownloadedItems schedules) {
        // Stores the reference as given; a later setSchedules call replaces it.
        this.schedules = schedules;
    }


    /**
     * Gets the emailMessages value for this DownloadDataHolder.
     * 
     * @return emailMessages
     */
    public DownloadedItems getEmailMessages() {
        // Returns the live emailMessages reference, or null.
        return emailMessages;
    }


    /**
     * Sets the emailMessages value for this DownloadDataHolder.
     * 
     * @param emailMessages
     */
    public void setEmailMessages(DownloadedItems emailMessages) {
        // Accepts null, which equals treats as matching only another holder whose emailMessages is
        // also null.
        this.emailMessages = emailMessages;
    }


    /**
     * Gets the scripts value for this DownloadDataHolder.
     * 
     * @return scripts
     */
    public DownloadedItems getScripts() {
        // Returns the stored scripts reference without copying it.
        return scripts;
    }


    /**
     * Sets the scripts value for this DownloadDataHolder.
     * 
     * @param scripts
     */
    public void setScripts(DownloadedItems scripts) {
        // No validation is done; any DownloadedItems, or null, is accepted.
        this.scripts = scripts;
    }


    /**
     * Gets the textStructures value for this DownloadDataHolder.
     * 
     * @return textStructures
     */
    public DownloadedItems getTextStructures() {
        // Returns the live textStructures reference, or null.
        return textStructures;
    }


    /**
     * Sets the textStructures value for this DownloadDataHolder.
     * 
     * @param textStructures
     */
    public void setTextStructures(DownloadedItems textStructures) {
        this.textStructures = textStructures;
    }


    /**
     * Gets the documentDefinitions value for this DownloadDataHolder.
     * 
     * @return documentDefinitions
     */
    public DownloadedItems getDocumentDefinitions() {
        // Returns documentDefinitions as stored; the other holder's value is read through this
        // getter during equals.
        return documentDefinitions;
    }


    /**
     * Sets the documentDefinitions value for this DownloadDataHolder.
     * 
     * @param documentDefinitions
     */
    public void setDocumentDefinitions(DownloadedItems documentDefinitions) {
        this.documentDefinitions = documentDefinitions;
    }


    /**
     * Gets the documentFieldValidations value for this DownloadDataHolder.
     * 
     * @return documentFieldValidations
     */
    public DownloadedItems getDocumentFieldValidations() {
        // Returns documentFieldValidations as stored.
        return documentFieldValidations;
    }


    /**
     * Sets the documentFieldValidations value for this DownloadDataHolder.
     * 
     * @param documentFieldValidations
     */
    public void setDocumentFieldValidations(DownloadedItems documentFieldValidations) {
        this.documentFieldValidations = documentFieldValidations;
    }


    /**
     * Gets the transformations value for this DownloadDataHolder.
     * 
     * @return transformations
     */
    public DownloadedItems getTransformations() {
        // Returns the transformations reference; a null result adds nothing to hashCode.
        return transformations;
    }


    /**
     * Sets the transformations value for this DownloadDataHolder.
     * 
     * @param transformations
     */
    public void setTransformations(DownloadedItems transformations) {
        this.transformations = transformations;
    }


    /**
     * Gets the transformationDefinitions value for this DownloadDataHolder.
     * 
     * @return transformationDefinitions
     */
    public DownloadedItems getTransformationDefinitions() {
        // Returns transformationDefinitions as stored.
        return transformationDefinitions;
    }


    /**
     * Sets the transformationDefinitions value for this DownloadDataHolder.
     * 
     * @param transformationDefinitions
     */
    public void setTransformationDefinitions(DownloadedItems transformationDefinitions) {
        this.transformationDefinitions = transformationDefinitions;
    }


    /**
     * Gets the transformationRelations value for this DownloadDataHolder.
     * 
     * @return transformationRelations
     */
    public DownloadedItems getTransformationRelations() {
        // Returns transformationRelations as stored.
        return transformationRelations;
    }


    /**
     * Sets the transformationRelations value for this DownloadDataHolder.
     * 
     * @param transformationRelations
     */
    public void setTransformationRelations(DownloadedItems transformationRelations) {
        this.transformationRelations = transformationRelations;
    }


    /**
     * Gets the transformationFilters value for this DownloadDataHolder.
     * 
     * @return transformationFilters
     */
    public DownloadedItems getTransformationFilters() {
        // Returns transformationFilters as stored.
        return transformationFilters;
    }


    /**
     * Sets the transformationFilters value for this DownloadDataHolder.
     * 
     * @param transformationFilters
     */
    public void setTransformationFilters(DownloadedItems transformationFilters) {
        this.transformationFilters = transformationFilters;
    }


    /**
     * Gets the transformationChainLinks value for this DownloadDataHolder.
     * 
     * @return transformationChainLinks
     */
    public DownloadedItems getTransformationChainLinks() {
        // Returns transformationChainLinks as stored.
        return transformationChainLinks;
    }


    /**
     * Sets the transformationChainLinks value for this DownloadDataHolder.
     * 
     * @param transformationChainLinks
     */
    public void setTransformationChainLinks(DownloadedItems transformationChainLinks) {
        this.transformationChainLinks = transformationChainLinks;
    }


    /**
     * Gets the dbFields value for this DownloadDataHolder.
     * 
     * @return dbFields
     */
    public DownloadedItems getDbFields() {
        // Returns dbFields as stored, or null.
        return dbFields;
    }


    /**
     * Sets the dbFields value for this DownloadDataHolder.
     * 
     * @param dbFields
     */
    public void setDbFields(DownloadedItems dbFields) {
        this.dbFields = dbFields;
    }


    /**
     * Gets the dbTables value for this DownloadDataHolder.
     * 
     * @return dbTables
     */
    public DownloadedItems getDbTables() {
        // Returns dbTables as stored, or null.
        return dbTables;
    }


    /**
     * Sets the dbTables value for this DownloadDataHolder.
     * 
     * @param dbTables
     */
    public void setDbTables(DownloadedItems dbTables) {
        this.dbTables = dbTables;
    }


    /**
     * Gets the sqlScripts value for this DownloadDataHolder.
     * 
     * @return sqlScripts
     */
    public DownloadedItems getSqlScripts() {
        // Returns sqlScripts as stored, or null.
        return sqlScripts;
    }


    /**
     * Sets the sqlScripts value for this DownloadDataHolder.
     * 
     * @param sqlScripts
     */
    public void setSqlScripts(DownloadedItems sqlScripts) {
        this.sqlScripts = sqlScripts;
    }


    /**
     * Gets the ldapSearchParameters value for this DownloadDataHolder.
     * 
     * @return ldapSearchParameters
     */
    public DownloadedItems getLdapSearchParameters() {
        // Returns ldapSearchParameters as stored, or null.
        return ldapSearchParameters;
    }


    /**
     * Sets the ldapSearchParameters value for this DownloadDataHolder.
     * 
     * @param ldapSearchParameters
     */
    public void setLdapSearchParameters(DownloadedItems ldapSearchParameters) {
        this.ldapSearchParameters = ldapSearchParameters;
    }


    /**
     * Gets the ldapStructureEntries value for this DownloadDataHolder.
     * 
     * @return ldapStructureEntries
     */
    public DownloadedItems getLdapStructureEntries() {
        // Returns ldapStructureEntries as stored, or null.
        return ldapStructureEntries;
    }


    /**
     * Sets the ldapStructureEntries value for this DownloadDataHolder.
     * 
     * @param ldapStructureEntries
     */
    public void setLdapStructureEntries(DownloadedItems ldapStructureEntries) {
        this.ldapStructureEntries = ldapStructureEntries;
    }


    /**
     * Gets the webServiceMethods value for this DownloadDataHolder.
     * 
     * @return webServiceMethods
     */
    public DownloadedItems getWebServiceMethods() {
        // Returns webServiceMethods as stored, or null.
        return webServiceMethods;
    }


    /**
     * Sets the webServiceMethods value for this DownloadDataHolder.
     * 
     * @param webServiceMethods
     */
    public void setWebServiceMethods(DownloadedItems webServiceMethods) {
        this.webServiceMethods = webServiceMethods;
    }


    /**
     * Gets the wsdls value for this DownloadDataHolder.
     * 
     * @return wsdls
     */
    public DownloadedItems getWsdls() {
        // Returns wsdls as stored; the bean property name wsdls matches the setFieldName value in
        // the static block.
        return wsdls;
    }


    /**
     * Sets the wsdls value for this DownloadDataHolder.
     * 
     * @param wsdls
     */
    public void setWsdls(DownloadedItems wsdls) {
        this.wsdls = wsdls;
    }


    /**
     * Gets the callRestrictions value for this DownloadDataHolder.
     * 
     * @return callRestrictions
     */
    public DownloadedItems getCallRestrictions() {
        // Returns callRestrictions as stored, or null.
        return callRestrictions;
    }


    /**
     * Sets the callRestrictions value for this DownloadDataHolder.
     * 
     * @param callRestrictions
     */
    public void setCallRestrictions(DownloadedItems callRestrictions) {
        this.callRestrictions = callRestrictions;
    }


    /**
     * Gets the folders value for this DownloadDataHolder.
     * 
     * @return folders
     */
    public DownloadedItems getFolders() {
        // Returns folders as stored, or null.
        return folders;
    }


    /**
     * Sets the folders value for this DownloadDataHolder.
     * 
     * @param folders
     */
    public void setFolders(DownloadedItems folders) {
        this.folders = folders;
    }


    /**
     * Gets the folderItems value for this DownloadDataHolder.
     * 
     * @return folderItems
     */
    public DownloadedItems getFolderItems() {
        // Returns folderItems as stored, or null.
        return folderItems;
    }


    /**
     * Sets the folderItems value for this DownloadDataHolder.
     * 
     * @param folderItems
     */
    public void setFolderItems(DownloadedItems folderItems) {
        this.folderItems = folderItems;
    }


    /**
     * Gets the operations value for this DownloadDataHolder.
     * 
     * @return operations
     */
    public DownloadedItems getOperations() {
        // Returns operations as stored, or null.
        return operations;
    }


    /**
     * Sets the operations value for this DownloadDataHolder.
     * 
     * @param operations
     */
    public void setOperations(DownloadedItems operations) {
        this.operations = operations;
    }


    /**
     * Gets the operationPipelineActivities value for this DownloadDataHolder.
     * 
     * @return operationPipelineActivities
     */
    public DownloadedItems getOperationPipelineActivities() {
        // Returns operationPipelineActivities as stored, or null.
        return operationPipelineActivities;
    }


    /**
     * Sets the operationPipelineActivities value for this DownloadDataHolder.
     * 
     * @param operationPipelineActivities
     */
    public void setOperationPipelineActivities(DownloadedItems operationPipelineActivities) {
        this.operationPipelineActivities = operationPipelineActivities;
    }


    /**
     * Gets the operationTransformationTab value for this DownloadDataHolder.
     * 
     * @return operationTransformationTab
     */
    public DownloadedItems getOperationTransformationTab() {
        // Returns operationTransformationTab as stored, or null.
        return operationTransformationTab;
    }


    /**
     * Sets the operationTransformationTab value for this DownloadDataHolder.
     * 
     * @param operationTransformationTab
     */
    public void setOperationTransformationTab(DownloadedItems operationTransformationTab) {
        this.operationTransformationTab = operationTransformationTab;
    }


    /**
     * Gets the siblingOperations value for this DownloadDataHolder.
     * 
     * @return siblingOperations
     */
    public DownloadedItems getSiblingOperations() {
        // Returns siblingOperations as stored, or null.
        return siblingOperations;
    }


    /**
     * Sets the siblingOperations value for this DownloadDataHolder.
     * 
     * @param siblingOperations
     */
    public void setSiblingOperations(DownloadedItems siblingOperations) {
        this.siblingOperations = siblingOperations;
    }


    /**
     * Gets the operationGraphLayout value for this DownloadDataHolder.
     * 
     * @return operationGraphLayout
     */
    public DownloadedItems getOperationGraphLayout() {
        // Returns operationGraphLayout as stored, or null.
        return operationGraphLayout;
    }


    /**
     * Sets the operationGraphLayout value for this DownloadDataHolder.
     * 
     * @param operationGraphLayout
     */
    public void setOperationGraphLayout(DownloadedItems operationGraphLayout) {
        this.operationGraphLayout = operationGraphLayout;
    }


    /**
     * Gets the httpEndpoints value for this DownloadDataHolder.
     * 
     * @return httpEndpoints
     */
    public DownloadedItems getHttpEndpoints() {
        // Returns httpEndpoints as stored, or null.
        return httpEndpoints;
    }


    /**
     * Sets the httpEndpoints value for this DownloadDataHolder.
     * 
     * @param httpEndpoints
     */
    public void setHttpEndpoints(DownloadedItems httpEndpoints) {
        this.httpEndpoints = httpEndpoints;
    }


    /**
     * Gets the httpEndpointOperations value for this DownloadDataHolder.
     * 
     * @return httpEndpointOperations
     */
    public DownloadedItems getHttpEndpointOperations() {
        // Returns httpEndpointOperations as stored, or null.
        return httpEndpointOperations;
    }


    /**
     * Sets the httpEndpointOperations value for this DownloadDataHolder.
     * 
     * @param httpEndpointOperations
     */
    public void setHttpEndpointOperations(DownloadedItems httpEndpointOperations) {
        this.httpEndpointOperations = httpEndpointOperations;
    }


    /**
     * Gets the salesforceConnectors value for this DownloadDataHolder.
     * 
     * @return salesforceConnectors
     */
    public DownloadedItems getSalesforceConnectors() {
        // Returns salesforceConnectors as stored, or null.
        return salesforceConnectors;
    }


    /**
     * Sets the salesforceConnectors value for this DownloadDataHolder.
     * 
     * @param salesforceConnectors
     */
    public void setSalesforceConnectors(DownloadedItems salesforceConnectors) {
        this.salesforceConnectors = salesforceConnectors;
    }


    /**
     * Gets the salesforceQueries value for this DownloadDataHolder.
     * 
     * @return salesforceQueries
     */
    public DownloadedItems getSalesforceQueries() {
        return salesforceQueries;
    }


    /**
     * Sets the salesforceQueries value for this DownloadDataHolder.
     * 
     * @param salesforceQueries
     */
    public void setSalesforceQueries(DownloadedItems salesforceQueries) {
        this.salesforceQueries = salesforceQueries;
    }


    /**
     * Gets the salesforceUpserts value for this DownloadDataHolder.
     * 
     * @return salesforceUpserts
     */
    public DownloadedItems getSalesforceUpserts() {
        return salesforceUpserts;
    }


    /**
     * Sets the salesforceUpserts value for this DownloadDataHolder.
     * 
     * @param salesforceUpserts
     */
    public void setSalesforceUpserts(DownloadedItems salesforceUpserts) {
        this.salesforceUpserts = salesforceUpserts;
    }


    /**
     * Gets the salesforceCreates value for this DownloadDataHolder.
     * 
     * @return salesforceCreates
     */
    public DownloadedItems getSalesforceCreates() {
        return salesforceCreates;
    }


    /**
     * Sets the salesforceCreates value for this DownloadDataHolder.
     * 
     * @param salesforceCreates
     */
    public void setSalesforceCreates(DownloadedItems salesforceCreates) {
        this.salesforceCreates = salesforceCreates;
    }


    /**
     * Gets the salesforceUpdates value for this DownloadDataHolder.
     * 
     * @return salesforceUpdates
     */
    public DownloadedItems getSalesforceUpdates() {
        // Returns salesforceUpdates as stored, or null.
        return salesforceUpdates;
    }


    /**
     * Sets the salesforceUpdates value for this DownloadDataHolder.
     * 
     * @param salesforceUpdates
     */
    public void setSalesforceUpdates(DownloadedItems salesforceUpdates) {
        this.salesforceUpdates = salesforceUpdates;
    }


    /**
     * Gets the salesforceDeletes value for this DownloadDataHolder.
     * 
     * @return salesforceDeletes
     */
    public DownloadedItems getSalesforceDeletes() {
        return salesforceDeletes;
    }


    /**
     * Sets the salesforceDeletes value for this DownloadDataHolder.
     * 
     * @param salesforceDeletes
     */
    public void setSalesforceDeletes(DownloadedItems salesforceDeletes) {
        this.salesforceDeletes = salesforceDeletes;
    }


    /**
     * Gets the salesforceBulkLoads value for this DownloadDataHolder.
     * 
     * @return salesforceBulkLoads
     */
    public DownloadedItems getSalesforceBulkLoads() {
        // Returns salesforceBulkLoads as stored, or null.
        return salesforceBulkLoads;
    }


    /**
     * Sets the salesforceBulkLoads value for this DownloadDataHolder.
     * 
     * @param salesforceBulkLoads
     */
    public void setSalesforceBulkLoads(DownloadedItems salesforceBulkLoads) {
        this.salesforceBulkLoads = salesforceBulkLoads;
    }


    /**
     * Gets the sapEndpoints value for this DownloadDataHolder.
     * 
     * @return sapEndpoints
     */
    public DownloadedItems getSapEndpoints() {
        // Returns sapEndpoints as stored, or null.
        return sapEndpoints;
    }


    /**
     * Sets the sapEndpoints value for this DownloadDataHolder.
     * 
     * @param sapEndpoints
     */
    public void setSapEndpoints(DownloadedItems sapEndpoints) {
        this.sapEndpoints = sapEndpoints;
    }


    /**
     * Gets the sapFunctions value for this DownloadDataHolder.
     * 
     * @return sapFunctions
     */
    public DownloadedItems getSapFunctions() {
        return sapFunctions;
    }


    /**
     * Sets the sapFunctions value for this DownloadDataHolder.
     * 
     * @param sapFunctions
     */
    public void setSapFunctions(DownloadedItems sapFunctions) {
        this.sapFunctions = sapFunctions;
    }


    /**
     * Gets the MSCrmEndpoints value for this DownloadDataHolder.
     * 
     * @return MSCrmEndpoints
     */
    public DownloadedItems getMSCrmEndpoints() {
        // The getter name getMSCrmEndpoints gives the bean property MSCrmEndpoints, because
        // introspection leaves a name unchanged when its first two letters are upper case.
        return MSCrmEndpoints;
    }


    /**
     * Sets the MSCrmEndpoints value for this DownloadDataHolder.
     * 
     * @param MSCrmEndpoints
     */
    public void setMSCrmEndpoints(DownloadedItems MSCrmEndpoints) {
        // Because of that naming rule, the XML element MSCrmEndpoints binds to this setter without
        // any renaming.
        this.MSCrmEndpoints = MSCrmEndpoints;
    }


    /**
     * Gets the MSCrmFunctions value for this DownloadDataHolder.
     * 
     * @return MSCrmFunctions
     */
    public DownloadedItems getMSCrmFunctions() {
        return MSCrmFunctions;
    }


    /**
     * Sets the MSCrmFunctions value for this DownloadDataHolder.
     * 
     * @param MSCrmFunctions
     */
    public void setMSCrmFunctions(DownloadedItems MSCrmFunctions) {
        this.MSCrmFunctions = MSCrmFunctions;
    }


    /**
     * Gets the MSAXEndpoints value for this DownloadDataHolder.
     * 
     * @return MSAXEndpoints
     */
    public DownloadedItems getMSAXEndpoints() {
        // Returns MSAXEndpoints as stored, or null; the same two-capital naming rule applies.
        return MSAXEndpoints;
    }


    /**
     * Sets the MSAXEndpoints value for this DownloadDataHolder.
     * 
     * @param MSAXEndpoints
     */
    public void setMSAXEndpoints(DownloadedItems MSAXEndpoints) {
        this.MSAXEndpoints = MSAXEndpoints;
    }


    /**
     * Gets the MSAXFunctions value for this DownloadDataHolder.
     * 
     * @return MSAXFunctions
     */
    public DownloadedItems getMSAXFunctions() {
        return MSAXFunctions;
    }


    /**
     * Sets the MSAXFunctions value for this DownloadDataHolder.
     * 
     * @param MSAXFunctions
     */
    public void setMSAXFunctions(DownloadedItems MSAXFunctions) {
        this.MSAXFunctions = MSAXFunctions;
    }


    /**
     * Gets the MSGPEndpoints value for this DownloadDataHolder.
     * 
     * @return MSGPEndpoints
     */
    public DownloadedItems getMSGPEndpoints() {
        // Returns MSGPEndpoints as stored, or null.
        return MSGPEndpoints;
    }


    /**
     * Sets the MSGPEndpoints value for this DownloadDataHolder.
     * 
     * @param MSGPEndpoints
     */
    public void setMSGPEndpoints(DownloadedItems MSGPEndpoints) {
        this.MSGPEndpoints = MSGPEndpoints;
    }


    /**
     * Gets the MSGPFunctions value for this DownloadDataHolder.
     * 
     * @return MSGPFunctions
     */
    public DownloadedItems getMSGPFunctions() {
        return MSGPFunctions;
    }


    /**
     * Sets the MSGPFunctions value for this DownloadDataHolder.
     * 
     * @param MSGPFunctions
     */
    public void setMSGPFunctions(DownloadedItems MSGPFunctions) {
        this.MSGPFunctions = MSGPFunctions;
    }


    /**
     * Gets the ebsEndpoints value for this DownloadDataHolder.
     * 
     * @return ebsEndpoints
     */
    public DownloadedItems getEbsEndpoints() {
        // Returns ebsEndpoints as stored; here the bean property is ebsEndpoints, derived from
        // getEbsEndpoints by lower-casing the first letter.
        return ebsEndpoints;
    }


    /**
     * Sets the ebsEndpoints value for this DownloadDataHolder.
     * 
     * @param ebsEndpoints
     */
    public void setEbsEndpoints(DownloadedItems ebsEndpoints) {
        this.ebsEndpoints = ebsEndpoints;
    }


    /**
     * Gets the ebsFunctions value for this DownloadDataHolder.
     * 
     * @return ebsFunctions
     */
    public DownloadedItems getEbsFunctions() {
        return ebsFunctions;
    }


    /**
     * Sets the ebsFunctions value for this DownloadDataHolder.
     * 
     * @param ebsFunctions
     */
    public void setEbsFunctions(DownloadedItems ebsFunctions) {
        this.ebsFunctions = ebsFunctions;
    }


    /**
     * Gets the autoDeskEndpoints value for this DownloadDataHolder.
     * 
     * @return autoDeskEndpoints
     */
    public DownloadedItems getAutoDeskEndpoints() {
        // Returns autoDeskEndpoints as stored, or null.
        return autoDeskEndpoints;
    }


    /**
     * Sets the autoDeskEndpoints value for this DownloadDataHolder.
     * 
     * @param autoDeskEndpoints
     */
    public void setAutoDeskEndpoints(DownloadedItems autoDeskEndpoints) {
        this.autoDeskEndpoints = autoDeskEndpoints;
    }


    /**
     * Gets the autoDeskFunctions value for this DownloadDataHolder.
     * 
     * @return autoDeskFunctions
     */
    public DownloadedItems getAutoDeskFunctions() {
        return autoDeskFunctions;
    }


    /**
     * Sets the autoDeskFunctions value for this DownloadDataHolder.
     * 
     * @param autoDeskFunctions
     */
    public void setAutoDeskFunctions(DownloadedItems autoDeskFunctions) {
        this.autoDeskFunctions = autoDeskFunctions;
    }


    /**
     * Gets the netSuiteEndpoints value for this DownloadDataHolder.
     * 
     * @return netSuiteEndpoints
     */
    public DownloadedItems getNetSuiteEndpoints() {
        // Returns netSuiteEndpoints as stored, or null.
        return netSuiteEndpoints;
    }


    /**
     * Sets the netSuiteEndpoints value for this DownloadDataHolder.
     * 
     * @param netSuiteEndpoints
     */
    public void setNetSuiteEndpoints(DownloadedItems netSuiteEndpoints) {
        this.netSuiteEndpoints = netSuiteEndpoints;
    }


    /**
     * Gets the netSuiteFunctions value for this DownloadDataHolder.
     * 
     * @return netSuiteFunctions
     */
    public DownloadedItems getNetSuiteFunctions() {
        return netSuiteFunctions;
    }


    /**
     * Sets the netSuiteFunctions value for this DownloadDataHolder.
     * 
     * @param netSuiteFunctions
     */
    public void setNetSuiteFunctions(DownloadedItems netSuiteFunctions) {
        this.netSuiteFunctions = netSuiteFunctions;
    }


    /**
     * Gets the userPermissions value for this DownloadDataHolder.
     * 
     * @return userPermissions
     */
    public DownloadedItems getUserPermissions() {
        // Returns userPermissions as stored, or null.
        return userPermissions;
    }


    /**
     * Sets the userPermissions value for this DownloadDataHolder.
     * 
     * @param userPermissions
     */
    public void setUserPermissions(DownloadedItems userPermissions) {
        this.userPermissions = userPermissions;
    }


    /**
     * Gets the groupPermissions value for this DownloadDataHolder.
     * 
     * @return groupPermissions
     */
    public DownloadedItems getGroupPermissions() {
        // Returns groupPermissions as stored, or null.
        return groupPermissions;
    }


    /**
     * Sets the groupPermissions value for this DownloadDataHolder.
     * 
     * @param groupPermissions
     */
    public void setGroupPermissions(DownloadedItems groupPermissions) {
        this.groupPermissions = groupPermissions;
    }


    /**
     * Gets the appliedPlugins value for this DownloadDataHolder.
     * 
     * @return appliedPlugins
     */
    public DownloadedItems getAppliedPlugins() {
        // Returns appliedPlugins as stored, or null.
        return appliedPlugins;
    }


    /**
     * Sets the appliedPlugins value for this DownloadDataHolder.
     * 
     * @param appliedPlugins
     */
    public void setAppliedPlugins(DownloadedItems appliedPlugins) {
        this.appliedPlugins = appliedPlugins;
    }


    /**
     * Gets the jtrFiles value for this DownloadDataHolder.
     * 
     * @return jtrFiles
     */
    public DownloadedItems getJtrFiles() {
        // Returns jtrFiles as stored, or null.
        return jtrFiles;
    }


    /**
     * Sets the jtrFiles value for this DownloadDataHolder.
     * 
     * @param jtrFiles
     */
    public void setJtrFiles(DownloadedItems jtrFiles) {
        // Last setter; like the others it just stores the reference and does not affect any other
        // category.
        this.jtrFiles = jtrFiles;
    }

    /**
     * Holds the object this instance is currently being compared with, and is null when no equals
     * call is in progress. Because it is per instance, concurrent comparisons are kept apart by
     * the synchronized modifier on equals.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized on this holder, so two threads comparing the same instance take turns, and the
     * in-progress marker in __equalsCalc belongs to one call at a time.
     */
    public synchronized boolean equals(Object obj) {
        // Rejects null and every object that is not a DownloadDataHolder or a subclass; the cast
        // on the next line is safe only after this check.
        if (!(obj instanceof DownloadDataHolder)) return false;
        DownloadDataHolder other = (DownloadDataHolder) obj;
        if (obj == null) return false;
        // Identity shortcut: a holder always equals itself, without walking the 56 fields or
        // setting the marker.
        if (this == obj) return true;
        // A non-null marker means this holder is already inside a comparison further up the stack,
        // for example when nested items compare back to this holder. Instead of recursing again,
        // the call answers by identity: true only if obj is the very object already being
        // compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker is recorded before any field equals call, so a re-entrant call made during
        // the walk below sees it and returns at the guard above.
        __equalsCalc = obj;
        boolean _equals;
        // Each term accepts a field pair when both are null, or when this holder's value is
        // non-null and its equals accepts the other's value. The && chain stops at the first
        // failing term. Example: if projects match but this.sources is null while the other's is
        // non-null, the second term fails and no later field is examined. The leading true only
        // lets every term share the same && prefix.
        _equals = true && 
            ((this.projects==null && other.getProjects()==null) || 
             (this.projects!=null &&
              this.projects.equals(other.getProjects()))) &&
            ((this.sources==null && other.getSources()==null) || 
             (this.sources!=null &&
              this.sources.equals(other.getSources()))) &&
            ((this.targets==null && other.getTargets()==null) || 
             (this.targets!=null &&
              this.targets.equals(other.getTargets()))) &&
            ((this.schedules==null && other.getSchedules()==null) || 
             (this.schedules!=null &&
              this.schedules.equals(other.getSchedules()))) &&
            ((this.emailMessages==null && other.getEmailMessages()==null) || 
             (this.emailMessages!=null &&
              this.emailMessages.equals(other.getEmailMessages()))) &&
            ((this.scripts==null && other.getScripts()==null) || 
             (this.scripts!=null &&
              this.scripts.equals(other.getScripts()))) &&
            ((this.textStructures==null && other.getTextStructures()==null) || 
             (this.textStructures!=null &&
              this.textStructures.equals(other.getTextStructures()))) &&
            ((this.documentDefinitions==null && other.getDocumentDefinitions()==null) || 
             (this.documentDefinitions!=null &&
              this.documentDefinitions.equals(other.getDocumentDefinitions()))) &&
            ((this.documentFieldValidations==null && other.getDocumentFieldValidations()==null) || 
             (this.documentFieldValidations!=null &&
              this.documentFieldValidations.equals(other.getDocumentFieldValidations()))) &&
            ((this.transformations==null && other.getTransformations()==null) || 
             (this.transformations!=null &&
              this.transformations.equals(other.getTransformations()))) &&
            ((this.transformationDefinitions==null && other.getTransformationDefinitions()==null) || 
             (this.transformationDefinitions!=null &&
              this.transformationDefinitions.equals(other.getTransformationDefinitions()))) &&
            ((this.transformationRelations==null && other.getTransformationRelations()==null) || 
             (this.transformationRelations!=null &&
              this.transformationRelations.equals(other.getTransformationRelations()))) &&
            ((this.transformationFilters==null && other.getTransformationFilters()==null) || 
             (this.transformationFilters!=null &&
              this.transformationFilters.equals(other.getTransformationFilters()))) &&
            ((this.transformationChainLinks==null && other.getTransformationChainLinks()==null) || 
             (this.transformationChainLinks!=null &&
              this.transformationChainLinks.equals(other.getTransformationChainLinks()))) &&
            ((this.dbFields==null && other.getDbFields()==null) || 
             (this.dbFields!=null &&
              this.dbFields.equals(other.getDbFields()))) &&
            ((this.dbTables==null && other.getDbTables()==null) || 
             (this.dbTables!=null &&
              this.dbTables.equals(other.getDbTables()))) &&
            ((this.sqlScripts==null && other.getSqlScripts()==null) || 
             (this.sqlScripts!=null &&
              this.sqlScripts.equals(other.getSqlScripts()))) &&
            ((this.ldapSearchParameters==null && other.getLdapSearchParameters()==null) || 
             (this.ldapSearchParameters!=null &&
              this.ldapSearchParameters.equals(other.getLdapSearchParameters()))) &&
            ((this.ldapStructureEntries==null && other.getLdapStructureEntries()==null) || 
             (this.ldapStructureEntries!=null &&
              this.ldapStructureEntries.equals(other.getLdapStructureEntries()))) &&
            ((this.webServiceMethods==null && other.getWebServiceMethods()==null) || 
             (this.webServiceMethods!=null &&
              this.webServiceMethods.equals(other.getWebServiceMethods()))) &&
            ((this.wsdls==null && other.getWsdls()==null) || 
             (this.wsdls!=null &&
              this.wsdls.equals(other.getWsdls()))) &&
            ((this.callRestrictions==null && other.getCallRestrictions()==null) || 
             (this.callRestrictions!=null &&
              this.callRestrictions.equals(other.getCallRestrictions()))) &&
            ((this.folders==null && other.getFolders()==null) || 
             (this.folders!=null &&
              this.folders.equals(other.getFolders()))) &&
            ((this.folderItems==null && other.getFolderItems()==null) || 
             (this.folderItems!=null &&
              this.folderItems.equals(other.getFolderItems()))) &&
            ((this.operations==null && other.getOperations()==null) || 
             (this.operations!=null &&
              this.operations.equals(other.getOperations()))) &&
            ((this.operationPipelineActivities==null && other.getOperationPipelineActivities()==null) || 
             (this.operationPipelineActivities!=null &&
              this.operationPipelineActivities.equals(other.getOperationPipelineActivities()))) &&
            ((this.operationTransformationTab==null && other.getOperationTransformationTab()==null) || 
             (this.operationTransformationTab!=null &&
              this.operationTransformationTab.equals(other.getOperationTransformationTab()))) &&
            ((this.siblingOperations==null && other.getSiblingOperations()==null) || 
             (this.siblingOperations!=null &&
              this.siblingOperations.equals(other.getSiblingOperations()))) &&
            ((this.operationGraphLayout==null && other.getOperationGraphLayout()==null) || 
             (this.operationGraphLayout!=null &&
              this.operationGraphLayout.equals(other.getOperationGraphLayout()))) &&
            ((this.httpEndpoints==null && other.getHttpEndpoints()==null) || 
             (this.httpEndpoints!=null &&
              this.httpEndpoints.equals(other.getHttpEndpoints()))) &&
            ((this.httpEndpointOperations==null && other.getHttpEndpointOperations()==null) || 
             (this.httpEndpointOperations!=null &&
              this.httpEndpointOperations.equals(other.getHttpEndpointOperations()))) &&
            ((this.salesforceConnectors==null && other.getSalesforceConnectors()==null) || 
             (this.salesforceConnectors!=null &&
              this.salesforceConnectors.equals(other.getSalesforceConnectors()))) &&
            ((this.salesforceQueries==null && other.getSalesforceQueries()==null) || 
             (this.salesforceQueries!=null &&
              this.salesforceQueries.equals(other.getSalesforceQueries()))) &&
            ((this.salesforceUpserts==null && other.getSalesforceUpserts()==null) || 
             (this.salesforceUpserts!=null &&
              this.salesforceUpserts.equals(other.getSalesforceUpserts()))) &&
            ((this.salesforceCreates==null && other.getSalesforceCreates()==null) || 
             (this.salesforceCreates!=null &&
              this.salesforceCreates.equals(other.getSalesforceCreates()))) &&
            ((this.salesforceUpdates==null && other.getSalesforceUpdates()==null) || 
             (this.salesforceUpdates!=null &&
              this.salesforceUpdates.equals(other.getSalesforceUpdates()))) &&
            ((this.salesforceDeletes==null && other.getSalesforceDeletes()==null) || 
             (this.salesforceDeletes!=null &&
              this.salesforceDeletes.equals(other.getSalesforceDeletes()))) &&
            ((this.salesforceBulkLoads==null && other.getSalesforceBulkLoads()==null) || 
             (this.salesforceBulkLoads!=null &&
              this.salesforceBulkLoads.equals(other.getSalesforceBulkLoads()))) &&
            ((this.sapEndpoints==null && other.getSapEndpoints()==null) || 
             (this.sapEndpoints!=null &&
              this.sapEndpoints.equals(other.getSapEndpoints()))) &&
            ((this.sapFunctions==null && other.getSapFunctions()==null) || 
             (this.sapFunctions!=null &&
              this.sapFunctions.equals(other.getSapFunctions()))) &&
            ((this.MSCrmEndpoints==null && other.getMSCrmEndpoints()==null) || 
             (this.MSCrmEndpoints!=null &&
              this.MSCrmEndpoints.equals(other.getMSCrmEndpoints()))) &&
            ((this.MSCrmFunctions==null && other.getMSCrmFunctions()==null) || 
             (this.MSCrmFunctions!=null &&
              this.MSCrmFunctions.equals(other.getMSCrmFunctions()))) &&
            ((this.MSAXEndpoints==null && other.getMSAXEndpoints()==null) || 
             (this.MSAXEndpoints!=null &&
              this.MSAXEndpoints.equals(other.getMSAXEndpoints()))) &&
            ((this.MSAXFunctions==null && other.getMSAXFunctions()==null) || 
             (this.MSAXFunctions!=null &&
              this.MSAXFunctions.equals(other.getMSAXFunctions()))) &&
            ((this.MSGPEndpoints==null && other.getMSGPEndpoints()==null) || 
             (this.MSGPEndpoints!=null &&
              this.MSGPEndpoints.equals(other.getMSGPEndpoints()))) &&
            ((this.MSGPFunctions==null && other.getMSGPFunctions()==null) || 
             (this.MSGPFunctions!=null &&
              this.MSGPFunctions.equals(other.getMSGPFunctions()))) &&
            ((this.ebsEndpoints==null && other.getEbsEndpoints()==null) || 
             (this.ebsEndpoints!=null &&
              this.ebsEndpoints.equals(other.getEbsEndpoints()))) &&
            ((this.ebsFunctions==null && other.getEbsFunctions()==null) || 
             (this.ebsFunctions!=null &&
              this.ebsFunctions.equals(other.getEbsFunctions()))) &&
            ((this.autoDeskEndpoints==null && other.getAutoDeskEndpoints()==null) || 
             (this.autoDeskEndpoints!=null &&
              this.autoDeskEndpoints.equals(other.getAutoDeskEndpoints()))) &&
            ((this.autoDeskFunctions==null && other.getAutoDeskFunctions()==null) || 
             (this.autoDeskFunctions!=null &&
              this.autoDeskFunctions.equals(other.getAutoDeskFunctions()))) &&
            ((this.netSuiteEndpoints==null && other.getNetSuiteEndpoints()==null) || 
             (this.netSuiteEndpoints!=null &&
              this.netSuiteEndpoints.equals(other.getNetSuiteEndpoints()))) &&
            ((this.netSuiteFunctions==null && other.getNetSuiteFunctions()==null) || 
             (this.netSuiteFunctions!=null &&
              this.netSuiteFunctions.equals(other.getNetSuiteFunctions()))) &&
            ((this.userPermissions==null && other.getUserPermissions()==null) || 
             (this.userPermissions!=null &&
              this.userPermissions.equals(other.getUserPermissions()))) &&
            ((this.groupPermissions==null && other.getGroupPermissions()==null) || 
             (this.groupPermissions!=null &&
              this.groupPermissions.equals(other.getGroupPermissions()))) &&
            ((this.appliedPlugins==null && other.getAppliedPlugins()==null) || 
             (this.appliedPlugins!=null &&
              this.appliedPlugins.equals(other.getAppliedPlugins()))) &&
            ((this.jtrFiles==null && other.getJtrFiles()==null) || 
             (this.jtrFiles!=null &&
              this.jtrFiles.equals(other.getJtrFiles())));
        // Clears the marker once the walk is finished, so the next equals call on this holder
        // compares fields normally instead of taking the identity shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while this holder's hashCode is being computed, so that a nested call reaching this
     * holder again can be detected.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Synchronized so that the re-entry flag is never shared between two threads hashing the same
     * holder at once.
     */
    public synchronized int hashCode() {
        // A re-entrant call returns 0 and contributes nothing to the outer sum, which stops
        // endless recursion through nested items that lead back to this holder.
        if (__hashCodeCalc) {
            return 0;
        }
        // Raised before any field hash is requested; the nested hashCode calls below are where
        // re-entry could happen.
        __hashCodeCalc = true;
        // The sum starts at 1, so a holder with every category null hashes to 1.
        int _hashCode = 1;
        // Each non-null field adds its own hash code, and null fields add nothing. Addition is
        // order-independent: a holder with projects hashing to 10 and sources to 20 gives 1 + 10 +
        // 20 = 31, and so does one with those two values swapped.
        if (getProjects() != null) {
            _hashCode += getProjects().hashCode();
        }
        // Int addition wraps on overflow, as Java defines, so large field hashes can produce a
        // negative total; only consistency with equals matters.
        if (getSources() != null) {
            _hashCode += getSources().hashCode();
        }
        if (getTargets() != null) {
            _hashCode += getTargets().hashCode();
        }
        if (getSchedules() != null) {
            _hashCode += getSchedules().hashCode();
        }
        if (getEmailMessages() != null) {
            _hashCode += getEmailMessages().hashCode();
        }
        if (getScripts() != null) {
            _hashCode += getScripts().hashCode();
        }
        if (getTextStructures() != null) {
            _hashCode += getTextStructures().hashCode();
        }
        if (getDocumentDefinitions() != null) {
            _hashCode += getDocumentDefinitions().hashCode();
        }
        if (getDocumentFieldValidations() != null) {
            _hashCode += getDocumentFieldValidations().hashCode();
        }
        // Transformation fields are summed in the same order in which they are declared and
        // compared, which keeps the three lists easy to check against each other.
        if (getTransformations() != null) {
            _hashCode += getTransformations().hashCode();
        }
        if (getTransformationDefinitions() != null) {
            _hashCode += getTransformationDefinitions().hashCode();
        }
        if (getTransformationRelations() != null) {
            _hashCode += getTransformationRelations().hashCode();
        }
        if (getTransformationFilters() != null) {
            _hashCode += getTransformationFilters().hashCode();
        }
        if (getTransformationChainLinks() != null) {
            _hashCode += getTransformationChainLinks().hashCode();
        }
        if (getDbFields() != null) {
            _hashCode += getDbFields().hashCode();
        }
        if (getDbTables() != null) {
            _hashCode += getDbTables().hashCode();
        }
        if (getSqlScripts() != null) {
            _hashCode += getSqlScripts().hashCode();
        }
        if (getLdapSearchParameters() != null) {
            _hashCode += getLdapSearchParameters().hashCode();
        }
        if (getLdapStructureEntries() != null) {
            _hashCode += getLdapStructureEntries().hashCode();
        }
        if (getWebServiceMethods() != null) {
            _hashCode += getWebServiceMethods().hashCode();
        }
        if (getWsdls() != null) {
            _hashCode += getWsdls().hashCode();
        }
        if (getCallRestrictions() != null) {
            _hashCode += getCallRestrictions().hashCode();
        }
        if (getFolders() != null) {
            _hashCode += getFolders().hashCode();
        }
        if (getFolderItems() != null) {
            _hashCode += getFolderItems().hashCode();
        }
        // The operation group follows folderItems here, mirroring the field and constructor order.
        if (getOperations() != null) {
            _hashCode += getOperations().hashCode();
        }
        if (getOperationPipelineActivities() != null) {
            _hashCode += getOperationPipelineActivities().hashCode();
        }
        if (getOperationTransformationTab() != null) {
            _hashCode += getOperationTransformationTab().hashCode();
        }
        if (getSiblingOperations() != null) {
            _hashCode += getSiblingOperations().hashCode();
        }
        if (getOperationGraphLayout() != null) {
            _hashCode += getOperationGraphLayout().hashCode();
        }
        if (getHttpEndpoints() != null) {
            _hashCode += getHttpEndpoints().hashCode();
        }
        if (getHttpEndpointOperations() != null) {
            _hashCode += getHttpEndpointOperations().hashCode();
        }
        // Salesforce-prefixed fields contribute their terms here in declaration order.
        if (getSalesforceConnectors() != null) {
            _hashCode += getSalesforceConnectors().hashCode();
        }
        if (getSalesforceQueries() != null) {
            _hashCode += getSalesforceQueries().hashCode();
        }
        if (getSalesforceUpserts() != null) {
            _hashCode += getSalesforceUpserts().hashCode();
        }
        if (getSalesforceCreates() != null) {
            _hashCode += getSalesforceCreates().hashCode();
        }
        if (getSalesforceUpdates() != null) {
            _hashCode += getSalesforceUpdates().hashCode();
        }
        if (getSalesforceDeletes() != null) {
            _hashCode += getSalesforceDeletes().hashCode();
        }
        if (getSalesforceBulkLoads() != null) {
            _hashCode += getSalesforceBulkLoads().hashCode();
        }
        if (getSapEndpoints() != null) {
            _hashCode += getSapEndpoints().hashCode();
        }
        if (getSapFunctions() != null) {
            _hashCode += getSapFunctions().hashCode();
        }
        // The getter is called twice per field, once for the null test and once for the hash; if
        // another thread could call a setter in between, this relies on the setters never running
        // during hashCode.
        if (getMSCrmEndpoints() != null) {
            _hashCode += getMSCrmEndpoints().hashCode();
        }
        if (getMSCrmFunctions() != null) {
            _hashCode += getMSCrmFunctions().hashCode();
        }
        if (getMSAXEndpoints() != null) {
            _hashCode += getMSAXEndpoints().hashCode();
        }
        if (getMSAXFunctions() != null) {
            _hashCode += getMSAXFunctions().hashCode();
        }
        if (getMSGPEndpoints() != null) {
            _hashCode += getMSGPEndpoints().hashCode();
        }
        if (getMSGPFunctions() != null) {
            _hashCode += getMSGPFunctions().hashCode();
        }
        if (getEbsEndpoints() != null) {
            _hashCode += getEbsEndpoints().hashCode();
        }
        if (getEbsFunctions() != null) {
            _hashCode += getEbsFunctions().hashCode();
        }
        if (getAutoDeskEndpoints() != null) {
            _hashCode += getAutoDeskEndpoints().hashCode();
        }
        if (getAutoDeskFunctions() != null) {
            _hashCode += getAutoDeskFunctions().hashCode();
        }
        if (getNetSuiteEndpoints() != null) {
            _hashCode += getNetSuiteEndpoints().hashCode();
        }
        if (getNetSuiteFunctions() != null) {
            _hashCode += getNetSuiteFunctions().hashCode();
        }
        // The permission categories come after the Endpoints/Functions pairs, as they do in
        // equals.
        if (getUserPermissions() != null) {
            _hashCode += getUserPermissions().hashCode();
        }
        if (getGroupPermissions() != null) {
            _hashCode += getGroupPermissions().hashCode();
        }
        if (getAppliedPlugins() != null) {
            _hashCode += getAppliedPlugins().hashCode();
        }
        // Last term; with all 56 checks done, the total is ready.
        if (getJtrFiles() != null) {
            _hashCode += getJtrFiles().hashCode();
        }
        // Lowers the flag so later hashCode calls compute a full sum instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DownloadDataHolder.class, true);

    static {
        // Names the XML complex type DownloadDataHolder in the checkout interchange data
        // namespace; each element added below uses the same namespace for its own name and for its
        // type DownloadedItems.
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadDataHolder"));
        // One ElementDesc per category links the Java field name to its XML element name and type.
        // The first one links projects to element Projects.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("projects");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Projects"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        // Nillable lets a null projects field appear as a nil element in the XML description,
        // which matches the class allowing null in every category.
        elemField.setNillable(true);
        // Registers the descriptor. Descriptors are added in field declaration order, and the
        // class relies on this list staying in step with the fields.
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed for each field. Reusing the previous one would change the
        // descriptor that has already been registered instead of adding a new one.
        elemField = new org.apache.axis.description.ElementDesc();
        // setFieldName must match the bean property name exactly (here sources, from getSources)
        // so the Axis bean serializer and deserializer can find the accessors.
        elemField.setFieldName("sources");
        // The XML element name is the field name with an upper-case first letter, giving Sources;
        // the same rule applies to every lower-case-led field below.
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Sources"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("targets");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Targets"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schedules");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Schedules"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("emailMessages");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "EmailMessages"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("scripts");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Scripts"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("textStructures");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TextStructures"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("documentDefinitions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DocumentDefinitions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("documentFieldValidations");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DocumentFieldValidations"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The transformation group is described in the same order as the fields, starting with
        // Transformations.
        elemField.setFieldName("transformations");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Transformations"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transformationDefinitions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TransformationDefinitions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transformationRelations");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TransformationRelations"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transformationFilters");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TransformationFilters"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transformationChainLinks");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TransformationChainLinks"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Database categories map to DbFields and DbTables, and sqlScripts to SqlScripts.
        elemField.setFieldName("dbFields");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DbFields"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dbTables");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DbTables"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sqlScripts");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SqlScripts"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ldapSearchParameters");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "LdapSearchParameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ldapStructureEntries");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "LdapStructureEntries"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("webServiceMethods");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "WebServiceMethods"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Wsdls follows the same first-letter rule as all the other elements.
        elemField.setFieldName("wsdls");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Wsdls"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("callRestrictions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "CallRestrictions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folders");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Folders"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderItems");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "FolderItems"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The operation group starts here with the Operations element.
        elemField.setFieldName("operations");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Operations"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operationPipelineActivities");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "OperationPipelineActivities"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operationTransformationTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "OperationTransformationTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("siblingOperations");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SiblingOperations"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operationGraphLayout");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "OperationGraphLayout"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("httpEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "HttpEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("httpEndpointOperations");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "HttpEndpointOperations"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The salesforce-prefixed descriptors run from SalesforceConnectors to
        // SalesforceBulkLoads.
        elemField.setFieldName("salesforceConnectors");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceConnectors"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceQueries");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceQueries"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceUpserts");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceUpserts"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceCreates");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceCreates"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceUpdates");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceUpdates"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceDeletes");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceDeletes"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceBulkLoads");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceBulkLoads"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sapEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SapEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sapFunctions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SapFunctions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // For MSCrmEndpoints the field name and XML name are identical, because the first letter
        // is already upper case; the same holds for the other MS-prefixed descriptors below.
        elemField.setFieldName("MSCrmEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "MSCrmEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("MSCrmFunctions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "MSCrmFunctions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("MSAXEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "MSAXEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("MSAXFunctions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "MSAXFunctions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("MSGPEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "MSGPEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("MSGPFunctions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "MSGPFunctions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Lower-case-led names resume with ebsEndpoints, which maps to EbsEndpoints.
        elemField.setFieldName("ebsEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "EbsEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ebsFunctions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "EbsFunctions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("autoDeskEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "AutoDeskEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("autoDeskFunctions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "AutoDeskFunctions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("netSuiteEndpoints");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "NetSuiteEndpoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("netSuiteFunctions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "NetSuiteFunctions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Permission categories map to UserPermissions and GroupPermissions.
        elemField.setFieldName("userPermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "UserPermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("groupPermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "GroupPermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("appliedPlugins");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "AppliedPlugins"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Last descriptor; a category added to the class needs a matching block here, or the bean
        // serializer will have no element description for it.
        elemField.setFieldName("jtrFiles");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "JtrFiles"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DownloadedItems"));
        elemField.setNillable(true);
        // After this call the descriptor holds all 56 element descriptions, and getTypeDesc and
        // the serializer factories share it.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single static descriptor built above, not a copy, so changes made to it by a
        // caller affect every later serializer and deserializer created here.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new Axis BeanSerializer on every call, bound to the caller's Java type and XML
        // type plus the shared descriptor; mechType is not used.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new Axis BeanDeserializer on every call, using the same shared descriptor, so
        // serialization and deserialization use the same field-to-element mapping; mechType is not
        // used.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
