package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.logging.Logger;

import org.alrania.integration.data.entity.sfdc.ScriptModificationWarning;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.structure.mapping.MapStringFormat;

/**
 * Updates the mapping of the External ID field name so that it
 * matches the current data.
 */
final class ExternalIdMappingChange implements RequestMappingsModifier {
	
	/**
	 * Target path of the map string holding the External ID field name; existing mappings are
	 * matched against it exactly.
	 */
	private static final String EXTERNAL_ID_TARGET_PATH =
			"root$transaction.body$upsert$externalIDFieldName$";
	
	private final String newExternalIdFieldName;
	private Logger logger = Logger.getAnonymousLogger();
	
	/**
	 * Creates a modifier for the map list of a Salesforce UCU request
	 * Transformation to change the mapping of the External ID field
	 * so that its value matches the new External ID field name provided
	 * as a parameter.
	 * 
	 * @param externalIdFieldName new External ID field name
	 */
	public ExternalIdMappingChange(final String externalIdFieldName) {
		this.newExternalIdFieldName = externalIdFieldName;
	}
	
	@Override
	public void setLogger(final Logger logger) {
		this.logger = Preconditions.checkNotNull(logger);
	}
	
	@Override
	public void modifyMapList(final List<String> mapList) {
		removeExistingMapping(mapList);
		addNewMapping(mapList);
	}
	
	private void removeExistingMapping(final List<String> mapList) {
		for (final String mapString : mapList) {
			final String targetPath = MapStringFormat.parse(mapString).getTargetPath().toString();
			if (targetPath.equals(EXTERNAL_ID_TARGET_PATH)) {
				logger.fine("Removing existing External ID Name mapping: " + mapString);
				// Only the first match is removed; returning right after the removal keeps the
				// for-each loop from iterating over a modified list.
				mapList.remove(mapString);
				return;
			}
		}
		logger.fine("There was no existing External ID Name mapping");
	}
	
	private void addNewMapping(final List<String> mapList) {
		// The value is a script: the modification warning followed by the field name in double
		// quotes, e.g. name Ext_Id__c gives the warning then "Ext_Id__c", wrapped in script tags.
		final String newMapping = MapStringFormat.format(
				EXTERNAL_ID_TARGET_PATH,
				ScriptConstants.wrapInTags(
						ScriptModificationWarning.forMapping() +
						'"' + newExternalIdFieldName + '"'));
		logger.info("Adding new mapping: " + newMapping);
		mapList.add(newMapping);
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + " --> " + newExternalIdFieldName;
	}
}
