/*
 * Writes the parts of a managed project that this package still saves: the deleted-items XML, the
 * UI state XML and the pipeline plugin file. Each goes to a path taken from a project property and
 * resolved against the project's location. Relation saving, entity saving and entity file lookup
 * throw UnsupportedOperationException. The deleted-items XML has the shape DeletedItemsSaxParser
 * reads back: a DeletedItems root with one child per deleted id. IOException from writing is
 * wrapped as XmlSavingException, or as InterchangeSavingException for plugin info.
 */
package org.alrania.integration.client.project.persistor.v10;

import java.io.File;
import java.io.IOException;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectUiState;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.io.KongaIoUtils;
import org.alrania.xml.XmlStringBuilder;

public final class InterchangeXmlSaver implements ProjectPersistor {

    private final ManagedProject managedProject;
    private final ProjectFile projectFile;
    private final File rootDirectory;

    public InterchangeXmlSaver(ManagedProject managedProject) {
        this.managedProject = managedProject;
        this.projectFile = managedProject.getProjectFile();
        this.rootDirectory = managedProject.getLocation();
    }

    public void saveProjectRelations() throws XmlSavingException {
        throw new UnsupportedOperationException();
    }

    public void save(IntegrationEntity entity) throws XmlSavingException {
        throw new UnsupportedOperationException();
    }

    public void saveDeletedItemsInformation() throws XmlSavingException {

        // Checks that the project lock is held before the deleted ids are read; saveUiState makes
        // no such check.
        IntegrationProjectLock.ensureLockHeld();

        // The path is resolved against the project's location, while the reader resolves the same
        // property against the project file's parent folder.
        File file = new File(rootDirectory, projectFile.getProperty("deleted-file"));

        try {
            KongaIoUtils.createAndWrite(file, createDeletedItemsXml());
        } catch (IOException e) {
            throw new XmlSavingException(e);
        }
    }

    public void saveUiState(ProjectUiState projectUiState) throws XmlSavingException {

        String fileName = projectFile.getProperty("uistate-file");
        File file = new File(rootDirectory, fileName);

        try {
            KongaIoUtils.createAndWrite(file, projectUiState.getXml());
        } catch (IOException e) {
            throw new XmlSavingException(e);
        }
    }

    public File getFile(IntegrationEntity integrationEntity) {
        throw new UnsupportedOperationException();
    }

    /**
     * Ids are grouped by EntityType in the enum's declaration order; e.g. one deleted id 5 of a
     * type whose toString is Foo gives a DeletedItems element holding one Foo child with id_val 5,
     * and no deleted ids give an empty DeletedItems element.
     */
    private String createDeletedItemsXml() {
        XmlStringBuilder builder = new XmlStringBuilder();
        builder.addElement("DeletedItems");
        for (EntityType type: EntityType.values()) {
            for (IntegrationId entityId : managedProject.getDeletedItemsOfType(type)) {
                // The element name is type.toString(), which the parser reads back as the
                // descriptor type, so the two must stay in step.
                builder.addElement(type.toString());
                builder.addAttribute("id_val", entityId.toString());
                builder.closeElement();
            }
        }
        builder.closeElement();
        return builder.getXml();
    }

    public void savePluginInfo() throws InterchangeSavingException {
        try {
            new PipelinePluginInfoWriter(managedProject).write();
        } catch (IOException e) {
            throw new InterchangeSavingException(e);
        }
    }

}
