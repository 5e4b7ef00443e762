/*
 * Creates a target from a source, giving it a copy of the source's location in the target role;
 * making that copy may prompt the user for a missing password.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TargetFolders;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.project.ProjectUtils;

public final class SourceToTargetFactory extends ProjectItemTransform {

    public SourceToTargetFactory(UiEntityFactory uiFactory) {
        super(uiFactory, EntityType.Target);
    }

    @Override
    public boolean isSupported(IntegrationEntity source, Optional<Folder> parent) {
        if (! (source instanceof Source)) {
            return false;
        }
        // With a parent folder, the target root's folder rules must allow the source's location
        // type under that parent; without a parent, any source is accepted.
        if (parent.isPresent()) {
            RootFolder rootFolder = ProjectUtils.getProject(source).getRootFolder(EntityType.Target);
            return new TargetFolders(rootFolder).isTypeAllowed(
                    ((Source) source).getLocation().getDataLocationType(), parent.get());
        }
        return true;
    }

    @Override
    protected void configureDestination(IntegrationEntity source, IntegrationEntity dest) {
        DataLocation location = LocatableTransformHelper.cloneLocation((Source) source);
        ((Target) dest).setLocation(location);
    }

}
