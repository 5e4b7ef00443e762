/*
 * Turns a Target entity into a new Source entity. isSupported accepts only Targets and, when a
 * destination folder is given, also checks that the target's data location type is allowed in that
 * folder, using the project's Source root folder. configureDestination gives the new Source a copy
 * of the Target's location, made by LocatableTransformHelper.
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

public final class TargetToSourceFactory extends ProjectItemTransform {

	public TargetToSourceFactory(UiEntityFactory uiEntityFactory) {
		// EntityType.Source is passed to the base class as this transform's destination type.
		super(uiEntityFactory, EntityType.Source);
	}
	
	@Override
	public boolean isSupported(IntegrationEntity entity, Optional<Folder> destinationFolder) {
		if(!(entity instanceof Target)) {
			return false;
		}
		
		// With no destination folder, any Target is accepted. With a folder, the folder rules of
		// the Source root decide.
		if(destinationFolder.isPresent()) {
			RootFolder sourceRoot = ProjectUtils.getProject(entity).getRootFolder(EntityType.Source);
			TargetFolders targetTypes = new TargetFolders(sourceRoot);
			return targetTypes.isTypeAllowed(((Target)entity).getLocation().getDataLocationType(), destinationFolder.get());
		}
		
		return true;
	}

	@Override
	protected void configureDestination(IntegrationEntity source, IntegrationEntity destination) {
		// The location is cloned, not shared, so later edits to the Source's location leave the
		// Target's location unchanged.
		DataLocation sourceLocation = LocatableTransformHelper.cloneLocation((Target)source);
		((Source)destination).setLocation(sourceLocation);
	}
}
