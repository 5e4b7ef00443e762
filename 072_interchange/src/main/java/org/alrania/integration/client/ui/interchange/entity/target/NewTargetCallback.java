/*
 * New-entity callback for targets. It passes the given type selector to the base class, and each
 * time type folders are requested it wraps the supplied root folder in a new TargetFolders.
 */
package org.alrania.integration.client.ui.interchange.entity.target;

import com.google.common.base.Function;

import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.AbstractNewLocatableCallback;
import org.alrania.integration.data.entity.LocatableFolders;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.TargetFolders;
import org.alrania.integration.data.location.DataLocationType;

final class NewTargetCallback extends AbstractNewLocatableCallback {

	public NewTargetCallback(Function<Collection<DataLocationType>, DataLocationType> typeSelector) {
		super(typeSelector);
	}

	@Override
	protected LocatableFolders createTypeFolders(RootFolder rootFolder) {
		return new TargetFolders(rootFolder);
	}

}
