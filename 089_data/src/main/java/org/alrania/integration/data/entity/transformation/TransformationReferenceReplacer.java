/*
 * Rewrites a Transformation in place so that its references to replaced entities point at the
 * replacements supplied by the ReferenceReplacementService. replaceReferences runs four steps in a
 * fixed order: text document ids, which also reset the input and output structures from the new
 * documents; then the structures, where database and LDAP structures get a new source or target id
 * and location and function-call structures are rebuilt; then every mapping expression; then a
 * session id step for request-side Salesforce wizard roles. Documents go first so the structure
 * step sees the new document's structure. A null replacement leaves a document, database or LDAP
 * reference unchanged.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.script.ExpressionReferenceReplacer;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.script.GrammarUtils;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.system.callback.Receiver;

/**
 * Service: Replaces reference with another entity in Transformation fields.
 * 
 */
public final class TransformationReferenceReplacer {
	
	private final Transformation tx;
	private final ReferenceReplacementService service;
	
	public TransformationReferenceReplacer(final Transformation tx, final ReferenceReplacementService service) {
		this.tx = tx;
		this.service = service;
	}

	public void replaceReferences() {
		replaceTextDocuments();
		processStructures();
		processMappings();
		processSfdcSessionIdMapping();
	}

	private void replaceTextDocuments() {
		final TextDocumentId sourceTextDocID = tx.getSourceTextDocumentId();
		if (sourceTextDocID != null) {
			// A null result means this document has no replacement; its id and the input structure
			// stay as they are.
			final TextDocument newSource = service.getReplacement(sourceTextDocID, TextDocument.class);
			if (newSource != null) {
				tx.setSourceTextDocumentId(newSource.getID());
				// The input structure is replaced whole by the new document's structure, so
				// settings on the old structure are not carried over.
				tx.setInputStructure(newSource.getDataStructure());
			}
		}
		final TextDocumentId targetTextDocID = tx.getTargetTextDocumentId();
		if (targetTextDocID != null) {
			final TextDocument newTarget = service.getReplacement(targetTextDocID, TextDocument.class);
			if (newTarget != null) {
				tx.setTargetTextDocumentId(newTarget.getID());
				tx.setOutputStructure(newTarget.getDataStructure());
			}
		}
	}

	private void processStructures() {
		processInputStructure();
		processOutputStructure();
	}

	private void processInputStructure() {
		final DataStructure inputStructure = tx.getInputStructure();
		if (inputStructure == null)
			return;
		
		// Dispatches on the declared structure type; the casts below rely on that type matching
		// the structure's class.
		switch (inputStructure.getStructureType()) {
		case Database:
			final DatabaseStructure dbStructure = (DatabaseStructure) inputStructure;
			// For database structures the original source id is read from the structure itself,
			// not from tx.getSourceId().
			final SourceId origId = dbStructure.getSourceId();
			final Source newSrc = service.getReplacement(origId, Source.class);
			if (newSrc != null) {
				// Both the transformation and the structure receive the new source id, and the
				// location is taken from the new source, cast to a database location.
				tx.setSourceId(newSrc.getID());
				dbStructure.setSourceId(newSrc.getID());
				dbStructure.setDbLocation((DatabaseLocation) newSrc.getLocation());
			}
			break;
		case LDAP:
			final LdapStructure ldapStructure = (LdapStructure) inputStructure;
			// For LDAP the source id is read from the location, and the whole location is swapped
			// for the new source's one, which carries its own source id.
			final SourceId origSourceId = ldapStructure.getLdapLocation().getSourceId();
			final Source newLdapSource = service.getReplacement(origSourceId, Source.class);
			if (newLdapSource != null) {
				tx.setSourceId(newLdapSource.getID());
				ldapStructure.setLdapLocation((LdapLocation) newLdapSource.getLocation());
			}
			break;
		default:
			// Other types are handled only when they are function-call structures; anything else
			// is left as is.
			if (inputStructure instanceof FunctionCallStructure) {
				final FunctionCallStructure fcs = (FunctionCallStructure) inputStructure;
				// The receiver writes the rebuilt structure back as the transformation's input
				// structure.
				replaceFunctionCall(fcs, TransformationStructureSetter.inputSetter().asReceiver(tx));
			}
		}
	}

	private void replaceFunctionCall(
			final FunctionCallStructure functionCallStructure,
			final Receiver<DataStructure> callback) {
		
		// The rebuilt structure is always handed to the callback, including when the service
		// returns no replacement function.
		final Function function = getFunctionReplacement(functionCallStructure);
		final DataStructure tempStructure = FunctionStructureGetter.getter(functionCallStructure).getStructure(function);
		callback.handle(tempStructure);
	}

	private Function getFunctionReplacement(
			final FunctionCallStructure functionCallStructure) {
		
		final IntegrationEntityId functionId = functionCallStructure.getFunctionCallId();
		// Uses the untyped getReplacement and casts the result, so the id must name a Function.
		return (Function) service.getReplacement(functionId);
	}

	private void processOutputStructure() {
		final DataStructure outputStructure = tx.getOutputStructure();
		if (outputStructure == null)
			return;
		
		switch (outputStructure.getStructureType()) {
		case Database:
			final DatabaseStructure dbStructure = (DatabaseStructure) outputStructure;
			// Mirrors the input side with targets: the id comes from the structure for database
			// and from the LDAP location below.
			final TargetId origId = dbStructure.getTargetId();
			final Target newSrc = service.getReplacement(origId, Target.class);
			if (newSrc != null) {
				tx.setTargetId(newSrc.getID());
				dbStructure.setTargetId(newSrc.getID());
				dbStructure.setDbLocation((DatabaseLocation) newSrc.getLocation());
			}
			break;
		case LDAP:
			final LdapStructure ldapStructure = (LdapStructure) outputStructure;
			final TargetId origTargetId = ldapStructure.getLdapLocation().getTargetId();
			final Target newLdapTarget = service.getReplacement(origTargetId, Target.class);
			if (newLdapTarget != null) {
				tx.setTargetId(newLdapTarget.getID());
				ldapStructure.setLdapLocation((LdapLocation) newLdapTarget.getLocation());
			}
			break;
		default:
			if (outputStructure instanceof FunctionCallStructure) {
				final FunctionCallStructure fcs = (FunctionCallStructure) outputStructure;
				// The receiver writes the rebuilt structure back as the transformation's output
				// structure.
				replaceFunctionCall(fcs, TransformationStructureSetter.outputSetter().asReceiver(tx));
			}
		}
	}

	private void processMappings() {
		new MappingReplacer().process();
	}

	private void processSfdcSessionIdMapping() {
		final SalesforceWizardRole sfdcRole = tx.getSalesforceWizardRole();
		if (sfdcRole == null)
			return;
		// Only a request-side Salesforce wizard role has a session id mapping to replace; no role,
		// or any other position, skips the step.
		if (sfdcRole.position != SalesforceWizardRole.Position.REQUEST)
			return;
		
		new SfdcSessionIdReplacer(tx, service).run();
	}
	
	/**
	 * Holds the state of one pass: each mapping string is parsed, its expression rewritten, and
	 * the reformatted string appended to newMapList in the original order.
	 */
	private final class MappingReplacer {
		
		private final ExpressionReferenceReplacer replacer;
		private final List<String> originalMapList;
		private final List<String> newMapList;
		private final Transform transform;
		
		public MappingReplacer() {
			replacer = new ExpressionReferenceReplacer(tx);
			// The transformation's own list, kept for the final comparison and only read here.
			originalMapList = tx.getMapList();
			newMapList = Lists.newArrayList();
			// One Transform instance is shared by the parsing of every expression in this pass.
			transform = new Transform();
		}
		
		public void process() {
			for (final String mapString : originalMapList)
				processMapping(mapString);
			applyNewMapList();
		}

		private void processMapping(final String mapString) {
			final Mapping map = MapStringFormat.parse(mapString);
			final String newExpression = replaceReferencesInExpression(map.getExpression());
			// Mappings are reformatted even when nothing was replaced, so newMapList always has
			// one entry per original mapping, in the same order.
			final String newMapString = MapStringFormat.format(map.getTargetPath().toString(), newExpression);
			newMapList.add(newMapString);
		}

		private String replaceReferencesInExpression(final String origExpression) {
			String expression = origExpression;
			final Set<IntegrationEntityId> allIdsFromScript = 
					GrammarUtils.getAllIdsFromScript(transform, expression, "");
			for (final IntegrationEntityId id : allIdsFromScript) {
				// An id is skipped unless the lookup knows the old entity and the service has a
				// new one, because the replacer needs both to rewrite the text; each rewrite feeds
				// the next, so several ids can change in one expression.
				final IntegrationEntity origEntity = service.getItemLookup().getEntity(id);
				if (origEntity == null)
					continue;
				final IntegrationEntity newEntity = service.getReplacement(id);
				if (newEntity == null)
					continue;
				expression = replacer.replace(expression, origEntity, newEntity);
			}
			return expression;
		}

		private void applyNewMapList() {
			// The map list is set on the transformation only when some mapping string differs, so
			// an unchanged transformation gets no setMapList call.
			if (!originalMapList.equals(newMapList))
				tx.setMapList(newMapList);
		}
	}
	
}
