/*
 * Upgrades a loaded integration project to version 29 of the Salesforce API in two phases.
 * preLoading checks whether the project's data folder holds any Salesforce connector entities,
 * stores the answer in requiresUpgrade, and if so runs the default pre-loader. postLoading reads
 * that field, so it must follow preLoading on the same instance. It then sets each connector's API
 * version, points partner-wizard web service calls at the bundled version 29 WSDL and copies that
 * file into the file store. Last, it replaces old query requests and inserts new CROM headers into
 * request and response transformations.
 */
package com.alrania.integration.client.sfdc.project.upgrade.v29;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.io.Resources;
import com.alrania.integration.client.sfdc.project.upgrade.CromHeaderInserter;
import com.alrania.integration.client.sfdc.project.upgrade.QueryRequestReplacer;

import java.util.logging.Logger;

import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.integration.client.project.DataFolder;
import org.alrania.integration.client.project.EntityDataDirectory;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.UpgradeStrategy;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.project.upgrade.DefaultPreLoader;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.alrania.integration.salesforce.soap.header.OwnerChangeOptionsHeader;
import org.alrania.integration.salesforce.wsdl.partner.crom.LimitInfoCromHeader;
import org.alrania.integration.salesforce.wsdl.partner.crom.OwnerChangeOptionsCromHeader;
import org.alrania.io.Folder;

final class V29Upgrade implements ProjectVersionHandler {

    /**
     * Serves both as the classpath resource read for the WSDL bytes and as the name the file is
     * stored under, so the locator set on each call matches the stored file.
     */
    private static final String PARTNER_WSDL = "alrania.salesforce.partner.29.wsdl";

    /**
     * Written by preLoading and read by postLoading; it is false until preLoading runs, so
     * postLoading on a fresh instance changes nothing and returns false.
     */
    private boolean requiresUpgrade;
    /**
     * Used until setLogger is called; the same logger is handed on to each CromHeaderInserter.
     */
    private Logger logger = Logger.getAnonymousLogger();

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public PreLoadingResult preLoading(
            String projectName,
            ProjectFile zip,
            UpgradeStrategy strategy) {

        // The folder holding the project file is treated as the project root whose data folder is
        // inspected.
        requiresUpgrade = isUpgradeRequired(Folder.parentOf(zip.getFile()));
        if (!requiresUpgrade) {
            return PreLoadingResult.NOT_APPLICABLE;
        }

        DefaultPreLoader preLoader = new DefaultPreLoader(projectName, zip, strategy);
        preLoader.run();
        return preLoader.getResult();
    }

    /**
     * True when the Salesforce connector entity folder holds anything: a project with one
     * connector is upgraded, one with none is left as it is.
     */
    private boolean isUpgradeRequired(Folder root) {
        DataFolder data = DataFolder.in(root);
        EntityDataDirectory folder = data.getEntityTypeFolder(EntityType.SalesforceConnector);
        return !folder.isEmpty();
    }

    @Override
    public boolean postLoading(IntegrationProject project, ProjectFile zip) {
        if (!requiresUpgrade) {
            return false;
        }

        logger.info("Upgrading the project " + project.getName() +
            " to use version 29 of the Salesforce API.");
        updateOrgVersionNumber(project);
        updateWsdlLocators(project);
        removeOldQueryRequestTransformations(project);
        updateRequestTransformations(project);
        updateResponseTransformations(project);
        // True is returned only on the path where every upgrade step ran without throwing.
        return true;
    }

    private void updateOrgVersionNumber(IntegrationProject project) {
        logger.info("Updating Salesforce Orgs to use new version");
        for (SalesforceConnector org : project.getAllEntitiesOfClass(SalesforceConnector.class)) {
            logger.info("Updating " + org);
            org.setSalesforceVersion(SalesforceVersion.V_29);
            org.setDeployDirty(true);
        }
    }

    private void updateWsdlLocators(IntegrationProject project) {

        logger.info("Updating Web Service Calls to use new WSDL locator: " + PARTNER_WSDL);
        // Records whether any call was switched, so the WSDL is copied once, and only when at
        // least one call now refers to it.
        boolean isUpdated = false;
        for (WebServiceCall wsc : project.getAllEntitiesOfClass(WebServiceCall.class)) {
            if (wsc.isPartOfSalesforcePartnerWizard()) {
                logger.info("Upgrading: " + wsc);
                wsc.setWsdlFile(new WsdlFile(PARTNER_WSDL));
                wsc.setDeployDirty(true);
                isUpdated = true;
            }
        }

        if (isUpdated) {
            copyNewPartnerWsdlIntoFileStore(project);
        }
    }

    private void copyNewPartnerWsdlIntoFileStore(IntegrationProject project) {
        try {
            logger.info("Now copying the new partner WSDL into the local filestore.");
            // The bytes come from the classpath and are written with REPLACE_EXISTING, so a stored
            // file of the same name is overwritten.
            ProjectUtils
                .getManagedProject(project)
                .getFileStore()
                .addFile(
                    PARTNER_WSDL, Resources.toByteArray(Resources.getResource(PARTNER_WSDL)),
                    FileCollisionResolver.REPLACE_EXISTING);

        } catch (Exception e) {
            // Any failure, such as a missing resource or a file store error, is logged with its
            // stack trace and rethrown unchecked, ending postLoading before the query and header
            // steps run.
            logger.severe(Throwables.getStackTraceAsString(e));
            String message = String.format(
                "Failed to copy the new partner WSDL (%s) into the local filestore. Reason: %s",
                PARTNER_WSDL,
                e.getMessage());
            throw new RuntimeException(message, e);
        }
    }

    private void removeOldQueryRequestTransformations(IntegrationProject project) {
        new QueryRequestReplacer(project).replaceRequests();
    }

    private void updateRequestTransformations(IntegrationProject project) {
        // Targets request-side transformations of update and upsert wizards only, supplying the
        // owner-change-options header in both its SOAP and CROM forms, with EmailHeader as the
        // final argument.
        CromHeaderInserter requestInserter = new CromHeaderInserter(
            SalesforceWizardRole.Position.REQUEST,
            Sets.immutableEnumSet(EntityType.SalesforceUpdate, EntityType.SalesforceUpsert),
            ImmutableList.of(new OwnerChangeOptionsHeader()),
            ImmutableList.of(new OwnerChangeOptionsCromHeader()),
            "EmailHeader");

        requestInserter.setLogger(logger);
        requestInserter.updateTransformations(project);
    }

    private void updateResponseTransformations(IntegrationProject project) {
        // Query responses are handled apart from the other operations because their inserter gets
        // null as the final argument rather than a header name.
        updateQueryResponseTransformations(project);
        updateOtherResponseTransformations(project);
    }

    private void updateQueryResponseTransformations(IntegrationProject project) {

        // Query responses receive only the limit-info CROM header: the SOAP header list is empty
        // and no header name is given.
        CromHeaderInserter responseInserter = new CromHeaderInserter(
            SalesforceWizardRole.Position.RESPONSE,
            Sets.immutableEnumSet(EntityType.SalesforceQuery),
            ImmutableList.of(),
            ImmutableList.of(new LimitInfoCromHeader()),
            null);

        responseInserter.setLogger(logger);
        responseInserter.updateTransformations(project);
    }

    private void updateOtherResponseTransformations(IntegrationProject project) {

        // Update, upsert, create and delete responses also get the limit-info CROM header and no
        // SOAP header; unlike the query case, DebuggingInfo is passed as the final argument.
        CromHeaderInserter responseInserter = new CromHeaderInserter(
            SalesforceWizardRole.Position.RESPONSE,
            Sets.immutableEnumSet(
                EntityType.SalesforceUpdate,
                EntityType.SalesforceUpsert,
                EntityType.SalesforceCreate,
                EntityType.SalesforceDelete),

            ImmutableList.of(),
            ImmutableList.of(new LimitInfoCromHeader()),
            "DebuggingInfo");

        responseInserter.setLogger(logger);
        responseInserter.updateTransformations(project);
    }
}
