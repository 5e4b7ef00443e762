/*
 * Adds new SOAP headers to the custom request or response Transformations of the Salesforce wizard
 * entities whose type is listed. For each matching wizard it finds the Transformation on the
 * configured side and skips it if it is missing or built-in. It then loads that Transformation's
 * cached mapping tree, inserts the new CROM header elements in order, and writes the tree back to
 * the same cache slot. Only if that rewrite succeeds are the SOAP headers' map lists appended to
 * the Transformation, which is then marked deploy-dirty.
 */
package com.alrania.integration.client.sfdc.project.upgrade;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole.Position;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderElement;
import org.alrania.integration.salesforce.wsdl.partner.crom.SfdcCromUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.mapping.CromBasedMappingTreeStructure;
import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

/**
 * Inserts SOAP headers on a given side of Salesforce Wizard Operations. The given type
 * of Salesforce Operations are collected. Only custom Transformations are updated.
 */
public final class CromHeaderInserter {

	private final Position position;
	private final ImmutableSet<EntityType> wizardTypes;
	private final ImmutableList<SoapHeader> newSoapHeaders;
	private final ImmutableList<CromHeaderElement> newCromHeaders;
	// 'null' means 'insert directly under the SOAP header root'
	@Nullable private final String insertAfter;
	/**
	 * Replaced through setLogger, which rejects null, so the logger is never null.
	 */
	private Logger logger = Logger.getLogger("global");

	/**
	 * Constructs the inserter.
	 * @param position	   request or response header
	 * @param wizards 	   entity types of Operations for which the headers are added
	 * @param newSoapHeaders list of original SOAP headers for which new mappings are
	 *						   added
	 * @param newCromHeaders list of CromHeaderElements matching the SOAP headers
	 * @param insertAfter    name of the existing header after which the new headers are
	 *						   inserted, or {@code null}
	 */
	public CromHeaderInserter(Position position,
			Iterable<EntityType> wizards,
			Iterable<? extends SoapHeader> newSoapHeaders,
			Iterable<? extends CromHeaderElement> newCromHeaders,
			@Nullable String insertAfter) {

		this.position = Preconditions.checkNotNull(position);
		// Duplicate types collapse into one, and iteration follows enum declaration order, which
		// is also the order printed in the opening log line.
		this.wizardTypes = Sets.immutableEnumSet(wizards);
		this.newSoapHeaders = ImmutableList.copyOf(newSoapHeaders);
		// When insertAfter is null, get(0) is called on this list, so an empty list throws there;
		// the catch in refreshMappingTree turns that into a false result, and no mappings are
		// added.
		this.newCromHeaders = ImmutableList.copyOf(newCromHeaders);
		this.insertAfter = insertAfter;
	}

	public void setLogger(Logger logger) {
		this.logger = Preconditions.checkNotNull(logger);
	}

	public void updateTransformations(IntegrationProject project) {
		logger.info(String.format("Upgrading the %s Transformations of type(s) %s in the" +
				" project %s with new SOAP headers",
				position, wizardTypes, project.getName()));
		updateTransformationsImpl(project);
		logger.info(position + " Transformation update completed.");
	}

	private void updateTransformationsImpl(IntegrationProject project) {
		ManagedProject managedProject =
				project.getExtensionObject(ManagedProject.class);
		// The returned iterable is lazy, so the type and class filters run while this loop
		// iterates over the project's entities.
		Iterable<SalesforceWizardEntity> wizards = collectAffectedWizards(project);
		for (SalesforceWizardEntity wizard : wizards) {
			updateWizard(managedProject, wizard);
		}
	}

	private Iterable<SalesforceWizardEntity> collectAffectedWizards(IntegrationProject project) {
		EntityFilter typeFilter = EntityFilters.oneOfTypes(wizardTypes);
		// Entities whose type passes the type filter but which are not SalesforceWizardEntity
		// instances are dropped by the second filter.
		return FluentIterable.from(project.getAllEntities()).filter(typeFilter)
				.filter(SalesforceWizardEntity.class);
	}

	private void updateWizard(ManagedProject project, SalesforceWizardEntity wizard) {
		logger.info(String.format("Upgrading the %s Transformation for %s with new SOAP " +
				"headers.", position, wizard));

		WizardItemBrowser itemBrowser = new WizardItemBrowser(wizard);
		Transformation transformation = itemBrowser.getTransformation(position);
		if (transformation == null) {
			logger.severe("No " + position + " Transformation found.");
			return;
		}
		if ((Object) transformation instanceof BuiltInIntegrationEntity) {
			logger.info(String.format("The %s Transformation for %s is a built-in " +
					"Transformation, which is not affected by this upgrade.",
					position, wizard));
			return;
		}

		logger.info("Updating Transformation " + transformation);
		// The mapping tree must be written first, because the new mappings refer to header nodes
		// that exist only once the tree has been rewritten; on failure the Transformation is left
		// unchanged.
		boolean success = refreshMappingTree(project, transformation);
		if (success) {
			addNewMappings(transformation);
			transformation.setDeployDirty(true);
		}
	}

	private boolean refreshMappingTree(ManagedProject project,
			Transformation transformation) {

		try {
			InputAndOutputMappingTreeStructureCache structureCache =
					project.getTransformationMappingStructureCache();
			MappingTreeStructure mappingStructure;
			// A REQUEST Transformation's tree is its output structure and a RESPONSE
			// Transformation's tree is its input structure. writeStructureToCache picks the writer
			// by the same rule, so the tree goes back to the slot it came from.
			if (position == Position.REQUEST) {
				mappingStructure =
						structureCache.getOutputStructure(transformation.getID()).orNull();
			} else {
				mappingStructure =
						structureCache.getInputStructure(transformation.getID()).orNull();
			}

			if (mappingStructure == null) {
				logger.severe("The mapping tree structure was not in the project cache.");
				return false;
			}

			CROM_Tree cromTree = loadCromTree(mappingStructure);
			CROM tree = cromTree.getRoot();

			CROM soapHeaderRoot = findSoapHeaderRoot(tree);
			if (soapHeaderRoot == null) {
				logger.severe("Could not find or create the SOAP header root");
				return false;
			}

			CROM previousSoapHeader;
			// Example: with new headers A, B and C and no insertAfter, A goes under the header
			// root, B after A and C after B. With insertAfter "X", the result is X, A, B, C.
			if (insertAfter == null) {
				// Insert the first new SOAP header under the 'soapHeaderRoot' element,
				// and each further one after the previous one.
				previousSoapHeader =
						newCromHeaders.get(0).insertUnder(soapHeaderRoot);
				for (CromHeaderElement newCromHeader : Iterables.skip(newCromHeaders, 1)) {
					previousSoapHeader = newCromHeader.insertAfter(previousSoapHeader);
				}
			} else {
				// The name is looked up only beneath the SOAP header root, not in the whole tree.
				previousSoapHeader = soapHeaderRoot.findDescendant(insertAfter);
				if (previousSoapHeader == null) {
					logger.severe("Could not find the previous header: " + insertAfter);
					return false;
				}
				for (CromHeaderElement newCromHeader : newCromHeaders) {
					previousSoapHeader = newCromHeader.insertAfter(previousSoapHeader);
				}
			}

			writeStructureToCache(transformation, structureCache, cromTree, tree);
			return true;
		} catch (Exception e) {
			logger.throwing(getClass().getName(), "refreshMappingTree", e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Finds the header root element in the structure, or adds it if not present.
	 * @param tree request or response root element
	 * @return the header root element, or {@code null} if the branch root is missing
	 */
	@Nullable
	private CROM findSoapHeaderRoot(CROM tree) {
		// The path to the branch is "transaction" for REQUEST and "transaction", "response" for
		// RESPONSE; the header node is then searched beneath that branch.
		List<String> path = Lists.newArrayList();
		path.add("transaction");
		if (position == Position.RESPONSE) {
			path.add("response");
		}

		CROM branchRoot =
				tree.findDescendant(Iterables.toArray(path, String.class));
		if (branchRoot == null) {
			return null;
		}
		CROM soapHeaderRoot = branchRoot.findDescendant("header");
		// A missing header node is created rather than treated as an error, so null is returned
		// only when the branch itself is absent.
		if (soapHeaderRoot == null) {
			soapHeaderRoot = SfdcCromUtils.createSoapHeaderRoot(branchRoot);
		}
		return soapHeaderRoot;
	}

	private CROM_Tree loadCromTree(MappingTreeStructure mappingStructure) {
		// The tree is built in one of three ways: converted directly from a CROM-based structure,
		// wrapped around the structure's root when it has one, or otherwise parsed from the
		// structure.
		if (mappingStructure instanceof CromBasedMappingTreeStructure) {
			CromBasedMappingTreeStructure cromBasedStructure = (CromBasedMappingTreeStructure) mappingStructure;
			return cromBasedStructure.toCromTree();
		}

		CROM cromRoot = mappingStructure.getRoot();
		return cromRoot != null ?
				new CROM_Tree(cromRoot) : CROM_Tree.parse(mappingStructure);
	}

	private void writeStructureToCache(Transformation transformation,
			InputAndOutputMappingTreeStructureCache structureCache,
			CROM_Tree cromTree, CROM tree) throws IOException {

		Writer cacheWriter;
		if (position == Position.REQUEST) {
			cacheWriter = structureCache.getOutputStructureWriter(transformation.getID());
		} else {
			cacheWriter = structureCache.getInputStructureWriter(transformation.getID());
		}

		try {
			cromTree.writeXml(
					cacheWriter,
					new CromToMappingStructureWriter(tree, CROMHeader.XML));

			logger.info("The " + position + " mapping tree has been updated.");
		} finally {
			// The writer is closed even when writeXml throws; the exception still propagates to
			// refreshMappingTree's catch.
			cacheWriter.close();
		}
	}

	private void addNewMappings(Transformation transformation) {
		// The list is read, extended and set back while the Transformation's data lock is held, so
		// no other holder of that lock changes it between the read and the set. The appended
		// entries follow the order of newSoapHeaders.
		synchronized (transformation.getDataLock()) {
			List mapList = transformation.getMapList();

			for (SoapHeader soapHeader : newSoapHeaders) {
				mapList.addAll(soapHeader.getMapList());
			}

			transformation.setMapList(mapList);
		}

		logger.info("The map list has been updated.");
	}

}
