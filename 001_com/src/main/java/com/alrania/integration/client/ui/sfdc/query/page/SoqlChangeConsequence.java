package com.alrania.integration.client.ui.sfdc.query.page;

import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;

import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.ui.wait.WaitService;

/**
 * Consequence of a change to the SOQL query of a {@link SalesforceQuery}.
 * It results in:
 * <ul>
 *     <li>filtering the response mapping tree,</li>
 *     <li>applying the field list change.</li>
 * </ul>
 */
final class SoqlChangeConsequence implements SaveConsequence {

	private final ResponseMappingTreeFilterConsequence mappingTreeFilterConsequence;
	private final FieldListChangeConsequence fieldListConsequence;

	public SoqlChangeConsequence(SalesforceQuery query, SoqlModel soqlModel) {
		mappingTreeFilterConsequence = new ResponseMappingTreeFilterConsequence(query, soqlModel);
		fieldListConsequence = new FieldListChangeConsequence(query, soqlModel);
	}

	public void setWaitService(WaitService waitService) {
		fieldListConsequence.setWaitService(waitService);
	}

	/**
	 * Only the field list change can veto the save; the mapping tree filter has no say.
	 */
	public boolean isAllowed() {
		return fieldListConsequence.isAllowed();
	}

	public void apply() {
		// The response mapping tree is filtered before the field list change is applied.
		mappingTreeFilterConsequence.apply();
		fieldListConsequence.apply();
	}
}
