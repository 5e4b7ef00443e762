/*
 * Builds the list of entity links a text document depends on: one link per field whose validation
 * calls a script. Only documents with a SimpleTextStructure contribute links, and other structures
 * yield an empty list. Scripts are resolved through the supplied lookup, and IDs it cannot resolve
 * are skipped.
 */
package org.alrania.integration.data.entity.document;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.collections.Pair;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.ScriptArgument;
import org.alrania.integration.data.structure.text.validation.ScriptValidationFilter;

/**
 * Collects the links for a {@linkplain TextDocument text document}.
 */
public final class TextDocumentLinkCollector {

	private final TextDocument doc;

	private final IntegrationEntityLookup lookup;

	/**
	 * Replaced on each collect() call; the returned list is this instance.
	 */
	private List<EntityLink> links;

	public TextDocumentLinkCollector(TextDocument doc, IntegrationEntityLookup lookup) {
		this.doc = doc;
		this.lookup = lookup;
	}

	public List<? extends EntityLink> collect() {
		// A new list per call, so repeated calls do not accumulate links from earlier runs.
		links = Lists.newArrayList();

		TextStructure struct = doc.getDataStructure();

		if (struct instanceof SimpleTextStructure) {
			collectValidationScripts((SimpleTextStructure) struct);
		}
		
		return links;
	}

	private void collectValidationScripts(SimpleTextStructure struct) {
		for (Pair<Field, FieldValidation> pair : struct.getFieldsWithValidation(new ScriptValidationFilter())) {
			// The unchecked get() and ScriptArgument cast rely on ScriptValidationFilter passing
			// only validations with a rule whose argument is a script.
			OperatorArgument argument = pair.second.getRule().get().getArgument();
			Script script = lookup.getEntity(((ScriptArgument) argument).getId(), Script.class);
			// No link is made when the lookup returns null; two fields calling the same script
			// produce two links.
			if (script != null) {
				links.add(new FieldValidationScript(script, doc));
			}
		}
	}
}
