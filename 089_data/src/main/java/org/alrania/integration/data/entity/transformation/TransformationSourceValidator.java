package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;

/**
 * Verifies that a Source is valid for a Transformation, based on the data
 * location, structure and expected source type. 
 * 
 */
public final class TransformationSourceValidator {

	private final Transformation transformation;
	private final Source source;
	
	public TransformationSourceValidator(
			final Transformation transformation, final Source source) {
		// The transformation is required. A null source is allowed and decided by the rules below.
		this.transformation = Preconditions.checkNotNull(transformation);
		this.source = source;
	}
	
	/**
	 * Checks if the source is allowed on the transformation.
	 *
	 * @return <code>true</code> if the source is compatible with the input structure
	 * of the transformation, otherwise <code>false</code>.
	 */
    public boolean isValid() {
    	final DataStructure inputStructure = transformation.getInputStructure();
    	// A transformation without an input structure accepts no source at all, not even null.
    	if (inputStructure == null)
    		return false;
    	return canSourceProduceInput(inputStructure);
    }

    private boolean canSourceProduceInput(final DataStructure inputStructure) {
    	assert inputStructure != null;
		final DataStructureType structureType = inputStructure.getStructureType();
    	// With no source, only structures that need no source data, or a web service request, are
    	// valid.
    	if (source == null)
    		return !structureType.isSourceDataRequired() || 
    				structureType == DataStructureType.WebServiceRequest;
    	// Data from the previous operation or an HTTP endpoint is accepted for any input
    	// structure that accepts external sources.
    	if (source == SystemSource.SOURCE_FROM_PREVIOUS_OPERATION || source == SystemSource.FROM_HTTP_ENDPOINT) {
    		return structureType.isExternalSourceAccepted();
    	}
    	if (source == SystemSource.WEB_SERVICE_CALL)
    		return structureType == DataStructureType.WebServiceRequest;
    	// A transformation bound to a source accepts only that source, whatever its location.
    	final SourceId requiredSourceId = transformation.getSourceId();
    	if (requiredSourceId != null)
    		return requiredSourceId.equals(source.getID());
    	final DataLocation location = source.getLocation();
        return location != null && inputStructure.isCompatibleWith(location);
	}
}
