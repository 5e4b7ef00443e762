/*
 * Creates entities for one entity type with no per-type code: the constructor resolves the entity
 * class and reads its ID and name keys from annotated static fields, and createItem uses those
 * keys to read the metadata and build the entity reflectively. Unlike CustomEntityFactory, no
 * customization or key pruning follows.
 */
package com.alrania.integration.data.download.entity;

import com.google.common.base.Throwables;
import com.alrania.integration.data.download.InvalidDownloadedDataException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.metadata.EntityTypeConfig;

/**
 * A factory for entity items, which uses reflection to instantiate the type.
 */
public final class DefaultEntityFactory implements EntityFactory {

	private final EntityType type;
	private final Class<? extends IntegrationEntity> entityClass;
	private final String idKey;
	private final String nameKey;

	/**
	 * @param type
	 *            the entity type
	 */
	public DefaultEntityFactory(EntityType type) {
		this.type = type;
		try {
			// A class that cannot be found makes factory construction fail with an unchecked
			// exception wrapping the ClassNotFoundException.
			this.entityClass = EntityTypeConfig.getEntityClass(type);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// Must run after entityClass is assigned, since getPropertyKey scans that class's public
		// fields.
		this.idKey = getPropertyKey(IdProperty.class);
		this.nameKey = getPropertyKey(NameProperty.class);
	}

	@Override
	public IntegrationEntity createItem(
			StringKeyValuePairs itemMeta)
			throws InvalidDownloadedDataException {

		IntegrationEntityId id = DownloadedDataUtils.getEntityId(itemMeta, idKey, type);
		String name = DownloadedDataUtils.getRequiredValue(itemMeta, nameKey);

		try {
			IntegrationEntity entity = entityClass
					.getConstructor(id.getClass(), String.class)
					.newInstance(id, name);
			entity.setPropertyValues(itemMeta);

			return entity;
		} catch (Exception e) {
			throw Throwables.propagate(e);
		}
	}

	private final String getPropertyKey(
			Class<? extends Annotation> annotationClass) {

		try {
			// getFields includes inherited public fields; the first annotated field found supplies
			// the key, read with a null target, so it must be static and hold a String.
			for (final Field field : entityClass.getFields()) {
				if (field.isAnnotationPresent(annotationClass)) {
					return (String) field.get(null);
				}
			}
		} catch (Exception e) {
			Throwables.propagate(e);
		}

		throw new RuntimeException("The class " + entityClass.getName()
				+ " does not contain a field annotated by "
				+ annotationClass.getName() + ".");
	}

}
