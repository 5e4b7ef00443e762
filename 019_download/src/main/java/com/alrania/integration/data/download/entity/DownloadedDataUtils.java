/*
 * Reads required values and entity IDs from downloaded metadata, turning absent or unusable values
 * into InvalidDownloadedDataException.
 */
package com.alrania.integration.data.download.entity;

import com.alrania.integration.data.download.InvalidDownloadedDataException;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * Helper methods for working with downloaded data.
 */
public final class DownloadedDataUtils {

	public static String getRequiredValue(
			StringKeyValuePairs itemMeta,
			String key)
			throws InvalidDownloadedDataException {

		String value = itemMeta.get(key, null);
		// isEmpty treats both null and an empty string as missing; a value of only spaces is
		// accepted.
		if (StringUtils.isEmpty(value)) {
			throw new InvalidDownloadedDataException("Missing value for the key "
					+ key);
		}
		return value;
	}

	public static IntegrationEntityId getEntityId(
			StringKeyValuePairs itemMeta,
			String idKey,
			EntityType type)
			throws InvalidDownloadedDataException {

		String idValue = getRequiredValue(itemMeta, idKey);
		try {
			// Any failure while parsing the ID is rethrown with the raw value in the message and
			// the original exception as cause.
			return type.getIntegrationId(idValue);
		} catch (Exception e) {
			throw new InvalidDownloadedDataException("Invalid value for the ID field: "
					+ idValue, e);
		}
	}

	private DownloadedDataUtils() {
	};

}
