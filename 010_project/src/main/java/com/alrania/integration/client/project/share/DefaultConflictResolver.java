package com.alrania.integration.client.project.share;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A default {@link ConflictResolver} that handles name and ID conflicts
 * gracefully.
 * 
 * <ul>
 * <li>For {@link NameConflict name conflicts} the newly imported item will be
 * given a unique name to avoid the conflict.</li>
 * 
 * <li>For {@link IdConflict ID conflicts} the conflict is resolved by skipping
 * the imported item.</li>
 * </ul>
 */
public class DefaultConflictResolver implements ConflictResolver {

	private final ManagedProject sourceProject;

	public DefaultConflictResolver(ManagedProject sourceProject) {
		super();
		this.sourceProject = sourceProject;
	}

	@Override
	public ConflictResolution resolve(NameConflict nameConflict) {
		IntegrationEntity copiedEntity = nameConflict.getCopiedEntity();
		// The name must be unique among the existing entity's siblings, which is where the copy
		// will be inserted.
		copiedEntity.setName(getUniqueName(copiedEntity, nameConflict.getExistingEntity().getParent()));
		return ConflictResolution.CONTINUE;
	}

	@Override
	public ConflictResolution resolve(IdConflict idConflict) {
		// ID conflicts always keep the existing item.
		return ConflictResolution.SKIP;
	}

	/**
	 * Get a name that is unique given the specified parent and
	 * <code>entity</code>.
	 * 
	 * @param entity
	 *            The entity with the name that we want to make unique
	 * @param parent
	 *            The entity where the name has to be unique, i.e. the imported
	 *            item's future, potential parent
	 * @return A newly generated unique name for <code>entity</code>
	 */
	private String getUniqueName(IntegrationEntity entity, IntegrationEntity parent) {
		String name;
		int i = 1;
		do {
			// For "Orders" from project "Dev" this tries "Orders [Dev]", then "Orders [Dev] (2)",
			// "Orders [Dev] (3)" and so on.
			name = entity.getName() + " [" + sourceProject.getProject().getName() + "]";
			if (i > 1) {
				name += " (" + i + ")";
			}
			i++;
		} while (!isNameAvailable(parent, name));
		return name;
	}

	private boolean isNameAvailable(IntegrationEntity parent, String name) {
		// Exact, case-sensitive comparison against every child of the parent.
		for (IntegrationEntity child : parent.getAllChildren()) {
			if (child.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}
}
