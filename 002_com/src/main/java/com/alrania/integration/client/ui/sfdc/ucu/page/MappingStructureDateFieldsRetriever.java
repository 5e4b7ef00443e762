package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;

import java.util.List;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.wsdl.partner.crom.SObjectFieldRetriever;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromTreeException;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

/**
 * Retrieves date fields from an output mapping structure, which should
 * be the one from the request Transformation of a Salesforce UCU (see
 * {@link #MappingStructureDateFieldsRetriever(Transformation, String)}
 * constructor parameters).
 */
final class MappingStructureDateFieldsRetriever implements DateFieldsRetriever {
	
	private final Transformation tx;
	private final String sobjectName;
	
	/**
	 * Creates a date fields retriever for a request Transformation of a
	 * Salesforce UCU (the output mapping structure of the tx parameter
	 * should be the UCU request payload). It will get the date fields
	 * of the sobjectName object using that tree.
	 * 
	 * @param tx the SFDC UCU request transformation
	 * @param sobjectName Salesforce object name
	 */
	public MappingStructureDateFieldsRetriever(
			final Transformation tx,
			final String sobjectName) {
		
		this.tx = tx;
		this.sobjectName = sobjectName;
	}

	@Override
	public Optional<DateFields> getDateFields() throws Exception {
		final CROM_Tree tree = loadCromTree();
		if (tree == null) {
			return Optional.absent();
		}
		final SObjectFieldRetriever retriever =
				new SObjectFieldRetriever(tree);
		final List fields = retriever.listFields(sobjectName);
		if (fields.isEmpty()) {
			return Optional.absent();
		}
		return Optional.of(DateFields.fromFieldList(fields));
	}
	
	/**
	 * Returns null in three cases: the Transformation has no managed project, the cache has no
	 * output structure for it, or reading or parsing fails.
	 */
	private CROM_Tree loadCromTree() {
		final ManagedProject mp = ProjectUtils.getManagedProject(tx);
		if (mp == null) {
			final String msg = "Asked to update Date Conversion mappins " +
					"for a SFDC request Transformation that does not " +
					"belong to a project.";
			ErrorLog.log(this, null, new Exception(msg));
			return null;
		}
		try {
			final Optional<MappingTreeStructure> mts = mp
					.getTransformationMappingStructureCache()
					.getOutputStructure(tx.getID());
			if (!mts.isPresent()) {
				return null;
			}
			return CROM_Tree.parse(mts.get());
		} catch (final DataCacheException e) {
			ErrorLog.log(this, null, e);
			return null;
		} catch (final CromTreeException e) {
			ErrorLog.log(this, null, e);
			return null;
		}
	}
}
