/*
 * Read-only built-in transformations, held as three shared instances. Each instance is an
 * anonymous subclass that fixes which functions, sources and targets it connects to, and none has
 * an input or output structure. Every mutator here passes through checkModifiable, which throws
 * UnsupportedOperationException once readOnly is set. The factory methods set both structures
 * first and only then set readOnly, so that order must stay. Creation and modification dates are
 * reported as null, and validation skips every property except the name.
 */
package org.alrania.integration.data.entity;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.transformation.SourceBatchParams;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.database.DbInsertMode;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.util.id.KongaID;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.persist.Persistor;

/**
 * System transformations are built-in to the system and cannot be renamed, modified or deleted. 
 *
 */
public class SystemTransformation extends Transformation implements BuiltInIntegrationEntity {

	/**
	 * Each factory sets up its instance and locks it before returning it.
	 */
	public static final SystemTransformation PASS_THROUGH = createPassThrough();

	public static final SystemTransformation SALESFORCE_QUERY_REQUEST = createSalesforceQueryRequest();
	public static final SystemTransformation SALESFORCE_STATUS_RESPONSE = createSalesforceStatusResponse();

    /**
     * Set to true only in the three factory methods, after their setup calls; no method here sets
     * it back.
     */
    private boolean readOnly;

	private SystemTransformation(TransformationId id, String name) {
		super(id, name);
	}

    public boolean isEditable() {
        return false;
    }

    public boolean isDeletable() {
		return false;
	}

	public boolean isRenameable() {
		return false;
	}

	public boolean isDeployDirty() {
		return false;
	}

	/**
	 * Returns null whatever setCreatedAt was given, and that setter throws once the instance is
	 * locked.
	 */
	public Date getCreatedAt() {
	    return null;
	}

	public Date getModifiedAt() {
	    return null;
	}

    /**
     * Each override below checks readOnly before delegating, so a rejected call leaves the
     * inherited state untouched.
     */
    @Override
    public void addMapping(String mappingLine) {
        checkModifiable();
        super.addMapping(mappingLine);
    }

    @Override
    public void restoreDependentData(Persistor persistor, IntegrationEntityLookup lookup) {
        // Restoring persisted data into a locked instance throws rather than reaching the
        // inherited restore.
        checkModifiable();
        super.restoreDependentData(persistor, lookup);
    }

    @Override
    public void setDbInsertMode(DbInsertMode dbInsertMode) {
        checkModifiable();
        super.setDbInsertMode(dbInsertMode);
    }

    @Override
    public void setInputStructure(DataStructure inputStructure) {
        checkModifiable();
        super.setInputStructure(inputStructure);
    }

    @Override
    public void setInvalidMappings(Collection<InvalidMapping> invalidMappings) {
        checkModifiable();
        super.setInvalidMappings(invalidMappings);
    }

    @Override
    public void setMapList(List<String> mappingLines) {
        checkModifiable();
        super.setMapList(mappingLines);
    }

    @Override
    public void setOutputStructure(DataStructure outputStructure) {
        checkModifiable();
        super.setOutputStructure(outputStructure);
    }

    @Override
    public void setRenamedNodes(Map<String, String> renamedNodes) {
        checkModifiable();
        super.setRenamedNodes(renamedNodes);
    }

    @Override
    public void setSourceId(SourceId sourceId) {
        checkModifiable();
        super.setSourceId(sourceId);
    }

    @Override
    public void setSourceTextDocumentId(TextDocumentId sourceTextDocumentId) {
        checkModifiable();
        super.setSourceTextDocumentId(sourceTextDocumentId);
    }

    @Override
    public void setTargetId(TargetId targetId) {
        checkModifiable();
        super.setTargetId(targetId);
    }

    @Override
    public void setTargetTextDocumentId(TextDocumentId targetTextDocumentId) {
        checkModifiable();
        super.setTargetTextDocumentId(targetTextDocumentId);
    }

    @Override
    protected void addChild(IntegrationEntity child) {
        checkModifiable();
        super.addChild(child);
    }

    @Override
    public synchronized boolean removeChild(IntegrationEntity entity) {
        checkModifiable();
        return super.removeChild(entity);
    }

    @Override
    public void setCreatedAt(Date createdAt) {
        checkModifiable();
        super.setCreatedAt(createdAt);
    }

    @Override
    public void setDeleted(boolean deleted) {
        checkModifiable();
        super.setDeleted(deleted);
    }

    @Override
    protected void setID(KongaID ID) {
        // Even the ID cannot change after locking, so the TransformationId constants stay tied to
        // these instances.
        checkModifiable();
        super.setID(ID);
    }

    @Override
    public void setModifiedAt(Date modifiedAt) {
        checkModifiable();
        super.setModifiedAt(modifiedAt);
    }

    @Override
    public void setName(String name) throws IllegalNameException {
        checkModifiable();
        super.setName(name);
    }

    @Override
    public void setParent(IntegrationEntity parent) {
        checkModifiable();
        super.setParent(parent);
    }

    @Override
    protected void setProperty(String key, String value) {
        // Protected, but still guarded, so property writes made from subclasses are blocked as
        // well.
        checkModifiable();
        super.setProperty(key, value);
    }

    @Override
    public void setDescription(String description) {
        checkModifiable();
        super.setDescription(description);
    }

    @Override
    public void setSourceBatchParams(SourceBatchParams sourceBatchParams) {
        checkModifiable();
        super.setSourceBatchParams(sourceBatchParams);
    }

    /**
     * Throws only when readOnly is true; until then every guarded setter behaves like the
     * inherited one, which the factories rely on.
     */
    private void checkModifiable() {
        if (readOnly)
            throw new UnsupportedOperationException("This Transformation is built-in and cannot be modified");
    }

    private static SystemTransformation createPassThrough() {
		// The private constructor still admits this anonymous subclass because it is declared
		// inside the class; Pass-Through accepts output from any function and connects to any
		// source and target.
		SystemTransformation transformation = new SystemTransformation(TransformationId.PASS_THROUGH_ID, "Pass-Through") {
			@Override
			public boolean acceptsOutputFrom(Function function) {
				return true;
			}

			@Override
			public boolean canGetInputFrom(Source source) {
				return true;
			}

			@Override
			public boolean canSendOutputTo(Target target) {
				return true;
			}
		};

		// Both structures are set while readOnly is still false, since the same calls throw once
		// the flag is set.
		transformation.setInputStructure(new NoStructure());
 		transformation.setOutputStructure(new NoStructure());
        transformation.readOnly = true;

 		return transformation;
	}

	private static SystemTransformation createSalesforceQueryRequest() {
		// Every connection rule here returns false, whatever the argument.
		SystemTransformation transformation = new SystemTransformation(TransformationId.SALESFORCE_QUERY_REQUEST_ID, "Salesforce Query Request") {
			@Override
			public boolean acceptsOutputFrom(Function function) {
				return false;
			}

			@Override
			public boolean canGetInputFrom(Source source) {
				return false;
			}

			@Override
			public boolean canSendOutputTo(Target target) {
				return false;
			}
		};

		transformation.setInputStructure(new NoStructure());
 		transformation.setOutputStructure(new NoStructure());
        transformation.readOnly = true;

 		return transformation;
	}

	private static SystemTransformation createSalesforceStatusResponse() {
		SystemTransformation transformation = new SystemTransformation(TransformationId.SALESFORCE_STATUS_RESPONSE_ID, "Salesforce Status Response") {
			@Override
			public boolean acceptsOutputFrom(Function function) {
				// Accepts output only from a WebServiceCall flagged as part of the Salesforce
				// partner wizard; any other function, including null, gives false because
				// instanceof rejects null.
				return function instanceof WebServiceCall && ((WebServiceCall)function).isPartOfSalesforcePartnerWizard();
			}

			@Override
			public boolean canGetInputFrom(Source source) {
				return false;
			}

			@Override
			public boolean canSendOutputTo(Target target) {
			    // Allows a target only when its location reports itself as file based.
			    return target.getLocation().isFileBased();
			}
		};

		transformation.setInputStructure(new NoStructure());
 		transformation.setOutputStructure(new NoStructure());
        transformation.readOnly = true;

 		return transformation;
	}

	//
	// Validation
	//

	@Override
	protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
		// ignore other properties
	}

}
