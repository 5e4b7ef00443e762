/*
 * Turns an LDAP structure definition into a mapping tree for the client. create first fetches the
 * object class structures through a retriever backed by the application's LDAP cache. It then
 * builds a CROM tree with one child per root entry node, sorted by name, writes that tree as
 * mapping XML, and parses it back into a mapping structure for the callback. The source and target
 * variants differ only in which LDAP-to-CROM converter they use.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.impl;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.integration.client.ldap.ui.DefaultClassStructureRetrieverCallback;
import org.alrania.integration.client.ldap.ui.ObjectClassStructureRetriever;
import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.ldap.LdapStructureTreeNodeFactory;
import org.alrania.integration.ldap.client.StructureAttributeFilter;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.AttributeComparators;
import org.alrania.integration.ldap.structure.AttributeFilter;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.integration.ldap.structure.LdapToCromConverter;
import org.alrania.integration.ldap.structure.LdapToCromConverterFactory;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;
import org.alrania.ui.wait.WaitService;

abstract class MappingStructureBuilder {

	/**
	 * Delivers the result, or any failure, through the callback rather than returning it.
	 */
	public abstract void create(LdapStructure ldapStructure, GetMappingStructureCallback callback);

	public static MappingStructureBuilder newSourceStructureFactory() {
		return new FactoryImpl(false);
	}

	public static MappingStructureBuilder newTargetStructureFactory() {
		return new FactoryImpl(true);
	}

	private static final class FactoryImpl extends MappingStructureBuilder {

		/**
		 * When true, createCromTree uses the target structure converter; otherwise it uses the
		 * source one.
		 */
		private final boolean forTarget;

		public FactoryImpl(boolean isTarget) {
			forTarget = isTarget;
		}

		public void create(LdapStructure ldapStructure, GetMappingStructureCallback callback) {
			// retrieve the ldap structure
			final ObjectClassStructure[] structures = getClassStructures(ldapStructure, callback);
			// getClassStructures has already copied the retriever callback's state to callback, so
			// nothing more is reported when no structures came back.
			if (structures == null) {
				return;
			}

			try {
				// write the result to xml (JTR)
				final CROM cromTree = createCromTree(ldapStructure, structures, forTarget);
				final String mappingTreeXml = convertCromTreeToXml(cromTree);

				callback.jtrGenerated(MappingTreeStructureFactory.fromString(mappingTreeXml));
			} catch (IOException e) {
				callback.caught(e);
			}
		}

		private ObjectClassStructure[] getClassStructures(LdapStructure ldapStructure, GetMappingStructureCallback callback) {
			// Structures are read from _callback right after retrieveStructures returns, and its
			// state is then transferred to the caller's callback, whether or not structures were
			// found.
			final DefaultClassStructureRetrieverCallback _callback = new DefaultClassStructureRetrieverCallback();
			final ObjectClassStructureRetriever retriever = new ObjectClassStructureRetriever();
			retriever.setLdapCache(getLdapCache());
			retriever.retrieveStructures(ldapStructure, _callback, true, WaitService.NONE);
			final ObjectClassStructure[] structures = _callback.getStructures();
			_callback.transferStateTo(callback);
			return structures;
		}

		private static LdapStructureServerCache getLdapCache() {
			// Looked up from the application cache service on every call rather than held in a
			// field.
			return Application.getCacheService().getCache(LdapStructureServerCache.class);
		}

		private CROM createCromTree(LdapStructure ldapStructure, ObjectClassStructure[] classStructures, boolean isTarget) {
			// The root is a CROM named "LDAP" of LDAP type; the root entry nodes are added to it
			// as children in the sorted order from getEntryNodes.
			final CROM crom = new CROM(null, true, "LDAP", 0, CromType.CROM_t_Ldap);
			crom.addType(0x00008001);
			final LdapToCromConverter converter;
			if (isTarget) {
				converter = LdapToCromConverterFactory.newTargetStructureConverter();
			} else {
				converter = LdapToCromConverterFactory.newSourceStructureConverter();
			}
			// Attributes inside each converted entry are ordered by
			// AttributeComparators.nameOrder(true), and a filter built from ldapStructure is
			// passed to every toCrom call.
			converter.setAttributeOrder(AttributeComparators.nameOrder(true));
			final AttributeFilter attributeFilter = new StructureAttributeFilter(ldapStructure);

			final Iterable<LdapStructureEntryNode> roots = getEntryNodes(ldapStructure, classStructures);
			for (LdapStructureEntryNode entry : roots) {
				crom.addChild(converter.toCrom(entry, attributeFilter));
			}
			return crom;
		}

		private Iterable<LdapStructureEntryNode> getEntryNodes(LdapStructure ldapStructure, ObjectClassStructure[] classStructures) {
			final List<LdapStructureEntryNode> entries = new LdapStructureTreeNodeFactory(ldapStructure, classStructures).getEntryNodes();
			final Comparator<LdapStructureEntryNode> nameOrder = new Comparator<LdapStructureEntryNode>() {
				public int compare(LdapStructureEntryNode e1, LdapStructureEntryNode e2) {
					String n1 = e1.getName();
					if (n1 == null) {
						n1 = e1.getEntry().getOid().toString();
					}
					String n2 = e2.getName();
					if (n2 == null) {
						n2 = e2.getEntry().getOid().toString();
					}
					return n1.compareToIgnoreCase(n2);
				}};
			Collections.sort(entries, nameOrder);
			return entries;
		}

		private String convertCromTreeToXml(final CROM cromRoot) throws IOException {
			final StringWriter writer = new StringWriter();
			// The mapping XML gets a CROMHeader labelled "Ldap" and is collected in memory, then
			// parsed back in create.
			new CromToMappingStructureWriter(cromRoot, new CROMHeader("Ldap")).writeXml(writer);
			return writer.getBuffer().toString();
		}
	}
}
