package org.alrania.integration.data.entity;

import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.validation.ValidationMessageCollector;

/**
 * System targets are built-in to the system and cannot be renamed, modified or deleted. 
 *
 */
public final class SystemTarget extends Target implements BuiltInIntegrationEntity {

	/**
	 * The only system target, and the only element returned by getSystemTargets.
	 */
	public static final SystemTarget WEB_SERVICE_CALL = new SystemTarget(new TargetId("ae7d3139-d6fc-4a53-b75f-fd7ae6623933"), "(Web Service Call)");

	static {
		// Once this is set, any further setParent call throws.
		WEB_SERVICE_CALL.addedToRootFolder = true;
	}

	public static SystemTarget[] getSystemTargets() {
		// Builds a new array on each call, so callers cannot change a shared one.
		return new SystemTarget[] {WEB_SERVICE_CALL};
	}

	/**
	 * Has no initializer. It is false during construction and is set to true only by the static
	 * block.
	 */
	private boolean addedToRootFolder;

	/**
	 * SystemTarget constructor.
	 *
	 * Only systems entities should call this constructor.
	 * 
	 * @see Target
	 */
	private SystemTarget(TargetId id, String name) {
		super(id, name, null);
		setEntityType(EntityType.SystemTarget);
	}

	/**
	 * System targets cannot be edited.
	 */
	public boolean isEditable() {
		return false;
	}

	/**
	 * System targets cannot be deleted.
	 */
	public boolean isDeletable() {
		return false;
	}

	public boolean isRenameable() {
		return false;
	}

	public boolean isDeployDirty() {
		return false;
	}

	@Override
	public void setLocation(DataLocation location) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setName(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setParent(IntegrationEntity parent) {
		// Allowed until addedToRootFolder is set, which gives the constant a parent first.
		if (addedToRootFolder)
			throw new UnsupportedOperationException();
		super.setParent(parent);
	}

	/**
	 * System assets cannot have descriptions.
	 */
	@Override
	public void setDescription(String description) {
		throw new UnsupportedOperationException();
	}

	//
	// Validation
	//

	@Override
	protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
		// ignore other properties
	}
}
