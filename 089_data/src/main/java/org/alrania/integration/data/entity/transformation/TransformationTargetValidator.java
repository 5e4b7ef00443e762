package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.SystemTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;

/**
 * Verifies that a Target is valid for a Transformation, based on the data
 * location, structure and expected target type. 
 * 
 */
public final class TransformationTargetValidator {

	private final Transformation transformation;
	private final Target target;
	
	public TransformationTargetValidator(
			final Transformation transformation, final Target target) {
		// The transformation is required. A null target is allowed and decided by the rules below.
		this.transformation = Preconditions.checkNotNull(transformation);
		this.target = target;
	}
	
	/**
	 * Checks if the target is allowed on the transformation.
	 *
	 * @return <code>true</code> if the target is compatible with the output structure
	 * of the transformation, otherwise <code>false</code>.
	 */
    public boolean isValid() {
    	final DataStructure outputStructure = transformation.getOutputStructure();
    	// A transformation without an output structure accepts no target at all, not even null.
    	if (outputStructure == null)
    		return false;
    	return canTargetAcceptOutput(outputStructure);
    }

    private boolean canTargetAcceptOutput(final DataStructure structure) {
    	assert structure != null;
    	final DataStructureType structureType = structure.getStructureType();
    	// With no target, only a structure of type None or a file based one is valid.
    	if (target == null)
    		return acceptsNullTarget(structureType);
    	// A web service call target fits only a web service response structure.
    	if (target == SystemTarget.WEB_SERVICE_CALL)
    		return structureType == DataStructureType.WebServiceResponse;
    	// A transformation bound to a target accepts only that target, whatever its location.
    	final TargetId targetId = transformation.getTargetId();
    	if (targetId != null)
    		return targetId.equals(target.getID());
		// A target without a location is never valid here.
		final DataLocation location = target.getLocation();
        return location != null && structure.isCompatibleWith(location);        
	}

	private boolean acceptsNullTarget(final DataStructureType structureType) {
		return structureType == DataStructureType.None || structureType.isFileBased();
	}
}
