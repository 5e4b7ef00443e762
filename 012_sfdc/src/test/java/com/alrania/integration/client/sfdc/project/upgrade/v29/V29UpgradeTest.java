/*
 * Saves a Salesforce project at an older API level, reopens it through a ProjectManager and checks
 * what loading changed. The test builds a project with an org set to V_23 and a wizard web-service
 * call naming the partner 23 WSDL, then saves and closes it. It then loads the project again from
 * the same folder and finds both entities by the IDs they had before saving. Around each test the
 * project name validator is registered and the global project lock is held.
 */
package com.alrania.integration.client.sfdc.project.upgrade.v29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.common.collect.ImmutableList;

import java.io.File;

import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.alrania.util.name.NameValidatorStore;
import org.alrania.integration.data.ProjectNameValidator;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project whose org uses an older Salesforce API and whose wizard web-service call points at the old
 * partner WSDL is upgraded on open by the handler listed in Project.VersionHandlers.xml: the org moves to
 * API 29, the call to the version 29 partner WSDL, which is copied into the project's file store.
 */
public class V29UpgradeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void lock() {
        NameValidatorStore.getInstance().put(IntegrationProject.class, new ProjectNameValidator());
        IntegrationProjectLock.acquire();
    }

    @After
    public void unlock() {
        IntegrationProjectLock.release();
    }

    @Test
    public void anOldSalesforceProjectIsUpgradedOnOpen() throws Exception {
        // One temporary folder serves as the location, the working directory and the permanent
        // directory of the backup service.
        final File backups = tmp.newFolder("backup");
        // The manager handles the listed entity types, which include the WebServiceCall and
        // SalesforceConnector that the test stores; its first and fourth arguments are null.
        ProjectManager manager = new ProjectManager(null,
                ImmutableList.of(EntityType.Operation, EntityType.Transformation, EntityType.Source, EntityType.Target,
                        EntityType.Script, EntityType.EmailMessage, EntityType.WebServiceCall, EntityType.SalesforceConnector),
                new ProjectDataLoaderFactoryImpl(), null,
                new ProjectBackupServiceImpl(new BackupDirectory() {
                    public File getLocation() { return backups; }
                    public File getWorkingDirectory() { return backups; }
                    public File getPermanentBackupDirectory() { return backups; }
                }), new DefaultExporter());
        File folder = new File(tmp.newFolder("projects"), "Orders");
        IntegrationProject project = manager.createNewProject("Orders", folder);
        SalesforceConnector org = new SalesforceConnector("Org");
        org.setSalesforceVersion(SalesforceVersion.V_23);
        project.insertEntityUnderRoot(org);
        WebServiceCall call = new WebServiceCall("SFDC Query");
        call.setWsdlFile(new WsdlFile("alrania.salesforce.partner.23.wsdl"));
        // Flags the call as part of the Salesforce wizard, matching the case the upgrade handles.
        call.setPartOfSalesforceWizard(true);
        project.insertEntityUnderRoot(call);
        manager.saveProject(project);
        // The project is closed so that the following load opens it afresh from the folder it was
        // saved to.
        manager.closeProject(project.getExtensionObject(ManagedProject.class));

        // Loading issues are ignored, so only the upgrade result decides the test.
        IntegrationProject loaded = manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);
        // The IDs taken from the objects built above must find their loaded counterparts, so
        // entity IDs must survive saving and loading.
        SalesforceConnector upgraded = (SalesforceConnector) loaded.getItemLookup().getEntity(org.getID());
        assertEquals(SalesforceVersion.V_29, upgraded.getSalesforceVersion());
        WebServiceCall repointed = (WebServiceCall) loaded.getItemLookup().getEntity(call.getID());
        assertEquals("alrania.salesforce.partner.29.wsdl", repointed.getWsdlFile().getLocator());
        // The new WSDL must exist in the project's file store, not only be named by the call's
        // locator.
        assertNotNull(loaded.getExtensionObject(ManagedProject.class).getFileStore()
                .getFile("alrania.salesforce.partner.29.wsdl"));
    }
}
