/*
 * Edits the assignment rule ID of an AssignmentRuleHeader as a text value, and can also place
 * itself across a four-column grid.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.AssignmentRuleHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.layout.NColumnPanel;

public final class AssignmentRuleHeaderUi extends StringValueHeaderUi
    implements FourColumnSoapHeaderUi {

    public AssignmentRuleHeaderUi(AssignmentRuleHeader soapHeader) {
        super("Assignment rule ID", soapHeader.getAssignmentRuleId());
    }

    @Override
    protected SoapHeader createHeader(String id) {
        // Only the ID comes from the user; the second constructor argument is always null here.
        return new AssignmentRuleHeader(id, null);
    }

    @Override
    public void layoutInFourColumns(NColumnPanel grid) {
        grid.add(getLabel());
        // The label takes one cell and the text field is added with 3, filling the rest of the
        // four-column row.
        grid.add(getTextField(), 3);
    }

    public String getAssignmentRuleId() {
        // Builds a fresh header from the current text just to read the ID back out of it.
        return ((AssignmentRuleHeader) getDefinedSoapHeader()).getAssignmentRuleId();
    }
}
