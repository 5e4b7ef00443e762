/*
 * Creates the transformation wizard for the entity-wizard framework from a configuration fixed at
 * construction. createWizard builds the wizard with the context's project explorer and file store,
 * attaches a completer listener bound to the project, its persistor and the parent folder, and
 * then sets up the displayer for the Transformation entity type.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardConfiguration;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardSections;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;

public final class TransformationWizardFactory extends EntityWizardFactory {

    private final WizardConfiguration config;

    public TransformationWizardFactory(WizardConfiguration config) {
        this.config = config;
    }

    public Wizard<?> createWizard(EntityWizardContext ctx, IntegrationEntity root, Folder parent) {
        // root is cast to Transformation, so any non-null root of another entity type throws
        // ClassCastException here.
        TransformationWizard w = createWizardImpl(ctx, (Transformation)root, parent);
        // The wizard is fully built, with its completer listener attached, before the displayer is
        // created for it.
        createWizardDisplayer(w, ctx, EntityType.Transformation);
        return w;
    }

    private TransformationWizard createWizardImpl(
        EntityWizardContext ctx, Transformation root, Folder parent) {

        TransformationWizard w = new TransformationWizard(
            config, root, parent, ctx.getProjectExplorer(), ctx.getFileStore());

        // The completer receives the same parent folder that the wizard was created with.
        w.addWizardListener(new EntityWizardCompleter(
            w, ctx.getProject(), ctx.getProjectPersistor(), parent));

        return w;
    }

    /**
     * The transformation wizard offers every section that WizardSections defines.
     */
    protected String[] getSections() {
        return WizardSections.all();
    }
}
