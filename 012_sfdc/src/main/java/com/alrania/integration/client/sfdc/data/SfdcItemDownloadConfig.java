/*
 * After a project is assembled, visits every entity of the configured wizard class. For each
 * wizard it first protects the operation pipeline, using a protector made by the subclass, and
 * then runs an optional subclass hook. The entity factory is built once, from the entity type
 * given to the constructor.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Preconditions;
import com.alrania.integration.data.download.ItemDownloadConfig;
import com.alrania.integration.data.download.entity.DefaultEntityFactory;
import com.alrania.integration.data.download.entity.EntityFactory;

import java.util.Collection;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.project.IntegrationProject;

public abstract class SfdcItemDownloadConfig<T extends IntegrationEntity & SalesforceWizardEntity>
        implements ItemDownloadConfig {

    private final Class<T> wizardClass;
    private final EntityFactory factory;

    protected SfdcItemDownloadConfig(EntityType text, Class<T> wizardClass) {
        // A null wizard class fails here, with the message "wizardClass", rather than later during
        // post-assembly processing.
        this.wizardClass = Preconditions.checkNotNull(wizardClass, "wizardClass");
        this.factory = new DefaultEntityFactory(text);
    }

    @Override
    public final EntityFactory getFactory() {
        return this.factory;
    }

    @Override
    public final void doPostProjectAssemblyProcessing(IntegrationProject project) {
        Iterable<T> wizards = project.getAllEntitiesOfClass(this.wizardClass);
        for (IntegrationEntity wizard : wizards) {
            processWizard((T) wizard, project);
        }
    }

    private void processWizard(T wizard, IntegrationProject project) {
        // Protection runs before the hook, so doAdditionalProcessing sees the wizard after its
        // pipeline has been protected.
        protectPipeline(wizard, project.getItemLookup());
        doAdditionalProcessing(wizard, project);
    }

    private void protectPipeline(T wizard, IntegrationEntityLookup lookup) {
        // A new protector is created for each wizard, so no protector instance is shared between
        // wizards.
        OperationPipelineProtector protector = createPipelineProtector();
        protector.protectPipeline(wizard, lookup);
    }

    protected abstract OperationPipelineProtector createPipelineProtector();

    /**
     * The default does nothing; subclasses override it for per-wizard work after pipeline
     * protection.
     */
    protected void doAdditionalProcessing(T wizard, IntegrationProject project) {}

}
