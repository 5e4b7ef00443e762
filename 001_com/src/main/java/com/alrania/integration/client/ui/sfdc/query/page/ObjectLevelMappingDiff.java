package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.data.entity.sfquery.AutoMappingFactory;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

final class ObjectLevelMappingDiff {
	
	private final QueryStructure oldQuery, newQuery;
	private final AutoMappingFactory mappingFactory;
	private List<Mapping> resultingMappings;
	
	public ObjectLevelMappingDiff(QueryStructure oldQuery, QueryStructure newQuery) {
		this.oldQuery = oldQuery;
		this.newQuery = newQuery;
		// Target paths in the result always come from the new query's auto-mapper; the old query's
		// mapper is used only to locate existing mappings.
		mappingFactory = newQuery.getAutoMapperForTextTarget();
	}
	
	public List<Mapping> apply(List<Mapping> currentMappings) {
		resultingMappings = Lists.newArrayList();
		resultingMappings.add(mappingFactory.getGeneratorMapping());
		addMappingsForNewFields();
		removeMappingsForRemovedFields();
		updateRemainingFieldMappings(currentMappings);
		return resultingMappings;
	}
	
	private void addMappingsForNewFields() {
		ImmutableSet<FieldWrapper> newFields = newQuery.getFields().inThisButNotInThat(oldQuery.getFields());
		if (newFields.isEmpty()) {
			return;
		}
		for (FieldWrapper field : newFields) {
			Mapping mapping = mappingFactory.getMapping(field.getName());
			resultingMappings.add(mapping);
		}
	}
	
	private void removeMappingsForRemovedFields() {
		// The resulting list is built from scratch, so mappings of removed fields are
		// simply never carried over; there is nothing to remove explicitly.
	}
	
	private void updateRemainingFieldMappings(List<Mapping> currentMappings) {
		Map<FieldWrapper, FieldWrapper> stillExistingFields = newQuery.getFields().inThisAndInThat(oldQuery.getFields());
		if (stillExistingFields.isEmpty()) {
			return;
		}
		AutoMappingFactory oldAutoMapper = oldQuery.getAutoMapperForTextTarget();
		
		// Maps.uniqueIndex throws IllegalArgumentException if two current mappings share a
		// lower-cased target path; lower-casing both sides lets a path spelled 'Name' match one
		// spelled 'name'.
		Map<NodePath, Mapping> indexedMappings = Maps.uniqueIndex(currentMappings, new ToLowerCasePath());
		for (Map.Entry<FieldWrapper, FieldWrapper> fieldEntry : stillExistingFields.entrySet()) {
			FieldWrapper newField = fieldEntry.getKey();
			NodePath oldTargetPath = getLowerCaseNodePath(oldAutoMapper, fieldEntry.getValue().getName());
			Mapping existingMapping = indexedMappings.get(oldTargetPath);
			// A field kept in both queries but with no current mapping stays unmapped in the
			// result.
			if (existingMapping == null) {
				continue;
			}
			Mapping newMapping = MappingFactory.newMapping(mappingFactory.getTargetPath(newField.getName()),
				existingMapping.getExpression());
			resultingMappings.add(newMapping);
		}
	}
	
	private NodePath getLowerCaseNodePath(AutoMappingFactory autoMapper, String path) {
		NodePath nodePath = autoMapper.getTargetPath(path);
		return NodePath.of(nodePath.path.toLowerCase());
	}
	
	private static class ToLowerCasePath implements Function<Mapping, NodePath> {
		@Override
		public NodePath apply(Mapping mapping) {
			return NodePath.of(mapping.getTargetPath().path.toLowerCase());
		}
	}
}
