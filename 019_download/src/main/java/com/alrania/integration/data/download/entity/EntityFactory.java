package com.alrania.integration.data.download.entity;

import com.alrania.integration.data.download.InvalidDownloadedDataException;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Factory interface for entities.
 */
public interface EntityFactory {

	/**
	 * Creates an item based on the provided metadata.
	 * 
	 * @param itemMeta
	 *            the item metadata
	 * @return the integration item
	 * @throws InvalidDownloadedDataException
	 *             if the metadata is missing or has invalid values
	 */
	IntegrationEntity createItem(StringKeyValuePairs itemMeta)
			throws InvalidDownloadedDataException;

}
