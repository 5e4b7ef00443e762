/*
 * Source of a batch size for a batch node; SourceBatchEditor abandons the edit when this returns
 * null.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.batch;

public interface BatchSizeInput {

    Integer getBatchSize(String batchNode, int currentSize);
}
