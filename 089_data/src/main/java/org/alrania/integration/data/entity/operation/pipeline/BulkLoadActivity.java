/*
 * Pipeline activity of type BULK_LOAD whose content is a SalesforceBulkLoad entity. It can be
 * built from the entity itself, from an entity id, or from a description alone. It reports the
 * bulk load entity type's singular and plural display names, and links its content to an operation
 * with a strong link.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.StrongEntityLink;
import org.alrania.util.id.KongaGuid;

public final class BulkLoadActivity extends EntityActivity<SalesforceBulkLoad> {

	/**
	 * Only this constructor passes a live entity up to EntityActivity, which then registers its
	 * change listener on that entity at once.
	 */
	public BulkLoadActivity(SalesforceBulkLoad bulkLoad, String description) {
		super(PipelineActivityType.BULK_LOAD, SalesforceBulkLoad.class, bulkLoad, description);
	}

	public BulkLoadActivity(KongaGuid id, String description) {
		super(PipelineActivityType.BULK_LOAD, SalesforceBulkLoad.class, id, description);
	}

	public BulkLoadActivity(String description) {
		super(PipelineActivityType.BULK_LOAD, SalesforceBulkLoad.class, description);
	}

	/**
	 * EntityActivity reaches this only through getLinkToOperation, after isEmpty() has returned
	 * false.
	 */
	@Override
	protected EntityLink createOperationLink(Operation operation) {
		return new StrongEntityLink(getContent(), operation);
	}

	@Override
	public String getTypeName() {
		return EntityType.SalesforceBulkLoad.getDisplayName();
	}

	@Override
	public String getTypeNamePlural() {
		return EntityType.SalesforceBulkLoad.getPlural();
	}
}
