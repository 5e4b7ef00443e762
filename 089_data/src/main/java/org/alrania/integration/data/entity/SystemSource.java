/*
 * Fixed built-in sources, held as three shared instances with fixed IDs and no location. They
 * reject renaming, relocation and description changes, and reparenting once they are marked as
 * placed in the root folder. Each reports itself as not editable, deletable, renameable or
 * deploy-dirty, has no history, and skips validation of every property except the name.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.validation.ValidationMessageCollector;

/**
 * System source are built-in to the system and cannot be renamed, modified or deleted. 
 * 
 */
public final class SystemSource extends Source implements BuiltInIntegrationEntity {

	public static final SystemSource SOURCE_FROM_PREVIOUS_OPERATION = new SystemSource(new SourceId("d1b5723a-3aaa-4205-846d-dcca925e901e"), "(Use previous operation target as source)");
    public static final SystemSource WEB_SERVICE_CALL = new SystemSource(new SourceId("00c9a0f4-8e83-460f-a203-d1d11c9a7254"), "(Web Service Call)");
    public static final SystemSource FROM_HTTP_ENDPOINT = new SystemSource(new SourceId("c641c074-95e3-4b65-99a8-94e2916b1fe8"), "(Source from HTTP Endpoint)");
    
    /**
     * False while the three instances are built, so setParent still passes then; the static block
     * afterwards sets it on all of them.
     */
    private boolean addedToRootFolder = false;
	
	static {
		SOURCE_FROM_PREVIOUS_OPERATION.addedToRootFolder = true;
		FROM_HTTP_ENDPOINT.addedToRootFolder = true;
		WEB_SERVICE_CALL.addedToRootFolder = true;
	}

    /**
     * SystemSource constructor.
     *
     * Only systems entities should call this constructor.
     * 
     * @see Source
     */
    private SystemSource(SourceId id, String name) {
		// A null location means the inherited constructor creates no location association.
		super(id, name, null);
		setEntityType(EntityType.SystemSource);
	}	

    /**
     * System sources cannot be edited.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * System sources cannot be deleted.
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
		// Throws even for a location equal to the current one, whereas Source.setLocation returns
		// early in that case.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setName(String name) {
        throw new UnsupportedOperationException();
    }
	
	@Override
	public synchronized void setParent(IntegrationEntity parent) {
	    if (addedToRootFolder)
	        throw new UnsupportedOperationException();
        super.setParent(parent);
	}
	
	/**
     * System assets are not editable.
     */
    @Override
    public void setDescription(String description) {
        throw new UnsupportedOperationException();
    }
	
	 /** Disable history. */
    @Override
    public boolean canHaveHistory() {
        return false;
    }
	
	//
	// Validation
	//
	
	@Override
	protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
		// ignore other properties
	}
}
