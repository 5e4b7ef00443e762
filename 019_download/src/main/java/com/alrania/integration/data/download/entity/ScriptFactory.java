/*
 * Builds Script entities from metadata keyed by script_id and script_name, then sets the script
 * body from the decoded "script" value; no required keys are given, so no properties are pruned.
 */
package com.alrania.integration.data.download.entity;

import com.alrania.integration.data.download.InvalidDownloadedDataException;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Script;

/**
 * A factory for creating scripts.
 */
public class ScriptFactory extends CustomEntityFactory<Script> {

	public ScriptFactory() {
		super(EntityType.Script, Script.class);
	}

	@Override
	protected String getIdKey() {
		return "script_id";
	}

	@Override
	protected String getNameKey() {
		return "script_name";
	}

	@Override
	protected void customizeItem(Script script, StringKeyValuePairs itemMeta)
			throws InvalidDownloadedDataException {
		// Runs after the generic property copy in createItem.
		script.setScript(ClientServerCommunicationUtils.decodeString(itemMeta.get("script")));
	}

}
