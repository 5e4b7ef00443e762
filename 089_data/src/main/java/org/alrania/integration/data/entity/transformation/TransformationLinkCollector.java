/*
 * Builds, once and at construction, the list of entity links a Transformation depends on: strong
 * links to its Source and Target, links to its source and target text documents, links from
 * function calls, and weak links for ids found in its mapping scripts. Resolving the Source and
 * Target also changes the transformation's own input and output structures, writing the database
 * or LDAP location and the source or target id into them, so creating a collector has side
 * effects. The document steps also record the linked documents' data structures, which
 * getInputStructure and getOutputStructure return; both stay null when no document link resolves.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;
import org.alrania.integration.data.entity.link.StrongEntityLink;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.util.id.KongaID;

/**
 * <p>Collects the links of a Transformation. Read out using {@link #getLinks()}.
 * 
 */
public final class TransformationLinkCollector {
	
	private final Transformation transformation;
	private final IntegrationEntityLookup dataLookup;
	private final List<EntityLink> collectedLinks;
    /**
     * Set only by the document-link steps, from the linked TextDocument's structure, and never
     * from the transformation's own input or output structure.
     */
    private DataStructure inputStructure;
    private DataStructure outputStructure;
	
	public TransformationLinkCollector(final Transformation transformation, 
			final IntegrationEntityLookup dataLookup) {
		this.transformation = transformation;
		this.dataLookup = dataLookup;
		collectedLinks = Lists.newArrayList();
		// Collection runs inside the constructor, so getLinks is filled, and the transformation
		// already updated, as soon as the object exists.
		collect();
	}
	
	private void collect() {
		// Links are appended in this order: source, target, documents, function calls, script
		// mappings; the list does not remove duplicates across steps.
		collectSourceLink();
		collectTargetLink();
		collectDocumentLinks();
		collectFunctionCallLinks();
		collectLinksFromMappings();
	}

	public List<EntityLink> getLinks() {
		// Returns the internal list itself, so a caller that changes it changes this collector's
		// result.
		return collectedLinks;
	}

	public DataStructure getInputStructure() {
		return inputStructure;
	}

	public DataStructure getOutputStructure() {
		return outputStructure;
	}

	private void collectLinksFromMappings() {
		final TransformationLinksFromScriptFactory factory = 
				new TransformationLinksFromScriptFactory(transformation, dataLookup);
		final Collection<EntityLink> links = factory.getLinks();
		// Adds the weak links resolved from ids in the transformation's scripts; ids the factory
		// could not resolve were logged there and add nothing.
		collectedLinks.addAll(links);
	}
	
	private void collectSourceLink() {
		final SourceId sourceId = transformation.getSourceId();
		// A transformation without a source id gets no source link, and its input structure is
		// left untouched.
		if (sourceId == null)
			return;
		
		final Source source = dataLookup.getEntity(sourceId, Source.class);
		// An id that no longer resolves is logged as a missing link rather than aborting the rest
		// of the collection.
		if (source == null) {
			LinkUtils.logMissingLink(transformation, EntityType.Source, sourceId);
			return;
		}
		
		collectedLinks.add(new StrongEntityLink(source, transformation));
		
		final DataLocation location = source.getLocation();
		// Only database and LDAP locations are wired into the input structure; for any other
		// location type the strong link is all that is recorded.
		if (location instanceof DatabaseLocation)
			collectSourceDbLocationAndStructureLink(source);
		else if (location instanceof LdapLocation)
			collectSourceLdapLocationAndStructureLink(source);
	}

	private void collectSourceDbLocationAndStructureLink(final Source source) {
		
		// This local hides the field of the same name; it reads the transformation's structure,
		// not the document-derived field.
		final DataStructure inputStructure = transformation.getInputStructure();
		DataLocation location = source.getLocation();
		// Throws IllegalStateException, naming the transformation, if the input structure is
		// missing or the structure or location type is not Database; the check runs before the
		// casts below.
		dbStructureAndLocationSanityCheck(inputStructure, location, "input");
		
		final DatabaseLocation dbLocation = (DatabaseLocation) location;
		final DatabaseStructure databaseStructure = (DatabaseStructure) inputStructure;
		
		// Updates the transformation's input structure in place so it carries the source's
		// location and id.
		databaseStructure.setDbLocation(dbLocation);
		databaseStructure.setSourceId(source.getID());
	}

	private void collectSourceLdapLocationAndStructureLink(final Source source) {
		// No structure check comes before these casts; this path relies on the input structure
		// being an LdapStructure whenever the source location is LDAP.
		final LdapLocation inputLocation = (LdapLocation) source.getLocation();
		final LdapStructure inputStructure = (LdapStructure) transformation.getInputStructure();
		inputStructure.setLdapLocation(inputLocation);
		
		// Also set the Source ID on the location
		inputLocation.setSourceId(source.getID());
	}
	
	private void collectTargetLink() {
		final TargetId targetId = transformation.getTargetId();
		if (targetId == null)
			return;
		
		// Same resolution as the source side: a missing target is logged and yields no link and no
		// structure update.
		final Target target = dataLookup.getEntity(targetId, Target.class);
		if (target == null) {
			LinkUtils.logMissingLink(transformation, EntityType.Target, targetId);
			return;
		}
		
		collectedLinks.add(new StrongEntityLink(target, transformation));
		
		final DataLocation location = target.getLocation();
		if (location instanceof DatabaseLocation)
			collectTargetDbLocationAndStructureLink(target);
		else if (location instanceof LdapLocation)
			collectTargetLdapLocationAndStructureLink(target);
	}

	private void collectTargetDbLocationAndStructureLink(final Target target) {
		
		final DataStructure outputStructure = transformation.getOutputStructure();
		final DataLocation location = target.getLocation();
		// Same check as for the source, with "output" in the message.
		dbStructureAndLocationSanityCheck(outputStructure, location, "output");
		
		final DatabaseLocation dbLocation = (DatabaseLocation) location;
		final DatabaseStructure databaseStructure = (DatabaseStructure) outputStructure;
		
		databaseStructure.setDbLocation(dbLocation);
		databaseStructure.setTargetId(target.getID());
	}

	private void collectTargetLdapLocationAndStructureLink(final Target target) {
		final LdapLocation targetLocation = (LdapLocation) target.getLocation();
		final LdapStructure outputStructure = (LdapStructure) transformation.getOutputStructure();
		// Unlike the LDAP source path, no id is written onto the location here.
		outputStructure.setLdapLocation(targetLocation);
	}

	private void dbStructureAndLocationSanityCheck(
			final DataStructure structure, 
			final DataLocation location, final String inputOrOutput) {
		// Checks run in order, and the first failure throws IllegalStateException; the null check
		// must come first because the next check calls a method on the structure.
		Preconditions.checkState(structure != null, 
				appendTransformationInfoToErrorMessage("No " + inputOrOutput + " structure defined."));
		Preconditions.checkState(structure.getStructureType() == DataStructureType.Database, 
				appendTransformationInfoToErrorMessage("Unexpected structure; expected Database but found " +
					structure.getStructureType() + "."));
		Preconditions.checkState(location.getDataLocationType() == DataLocationType.Database, 
				appendTransformationInfoToErrorMessage("Unexpected location; expected Database but found " +
					location.getDataLocationType() + "."));
	}

	private String appendTransformationInfoToErrorMessage(String message) {
		// Appends the transformation's quoted name and its id in brackets, so "No input structure
		// defined." becomes "No input structure defined. Transformation: "Load" [GUID: ...]" for a
		// transformation named Load.
		message += 
			" Transformation: \"" + transformation.getName() + "\" [GUID: " + transformation.getID() + "]";
		return message;
	}
	
	private void collectFunctionCallLinks() {
		final List<? extends EntityLink> links = 
				new TransformationFunctionCallLinkFactory(transformation, dataLookup).getLinks();
		// A null result from the function-call factory counts as no links.
		if (links != null)
			collectedLinks.addAll(links);
	}

	private void collectDocumentLinks() {
		final TextDocumentId inSrc = transformation.getSourceTextDocumentId();
		final TextDocumentId outSrc = transformation.getTargetTextDocumentId();
		
		// With neither document id set there is nothing to link, and no factory is created.
		if (inSrc == null && outSrc == null)
			return;
		
		final TransformationDocumentLinkFactory factory = 
				new TransformationDocumentLinkFactory(transformation, dataLookup);
		
		// One document used for both sides yields a single combined link and becomes both
		// structures; otherwise each side is resolved on its own and either one may be absent.
		if (KongaID.areEqual(inSrc, outSrc))
			onSameSourceAndTargetDocument(factory);
		else {
			collectSourceDocumentLink(factory);
			collectTargetDocumentLink(factory);
		}
	}

	private void onSameSourceAndTargetDocument(
			final TransformationDocumentLinkFactory factory) {
		final EntityLink link = factory.getInputAndOutputLink();
		// Without a link neither structure field changes.
		if (link == null)
			return;
		collectedLinks.add(link);
		
		// The cast relies on the factory's link having the TextDocument as its main object.
		final TextDocument doc = (TextDocument) link.getMainObject();
		inputStructure = doc.getDataStructure();
		outputStructure = doc.getDataStructure();
	}

	private void collectSourceDocumentLink(
			final TransformationDocumentLinkFactory factory) {
		final EntityLink srcLink = factory.getInputLink();
		if (srcLink == null)
			return;
		collectedLinks.add(srcLink);
		
		final TextDocument srcDoc = (TextDocument) srcLink.getMainObject();
		// Only the input side is set here; outputStructure is left to the target step.
		inputStructure = srcDoc.getDataStructure();
	}
	
	
	private void collectTargetDocumentLink(
			final TransformationDocumentLinkFactory factory) {
		final EntityLink targetLink = factory.getOutputLink();
		if (targetLink == null)
			return;
		collectedLinks.add(targetLink);
		
		final TextDocument targetDoc = (TextDocument) targetLink.getMainObject();
		// A missing target link leaves outputStructure null even when the input side resolved.
		outputStructure = targetDoc.getDataStructure();
	}
}
