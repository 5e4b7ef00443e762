/*
 * Checks a SOQL string in two stages: first its syntax, then the queried object against a
 * Salesforce WSDL. validate returns null when the query passes and an error message otherwise. The
 * object name comes from the state the syntax validator keeps after the call just made. When a
 * fixed object is set, the query must also target it; the comparison ignores case, so "account"
 * matches a fixed "Account". For example, with Account fixed, "SELECT Id FROM Contact" fails with
 * the changing-object message if Contact is in the WSDL.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.ui.sfdc.soql.v4.QuerySyntaxValidator;
import com.alrania.integration.client.ui.sfdc.soql.v4.QueryValidator;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;

import org.alrania.integration.salesforce.SObject;
import org.alrania.xml.ExpandedName;

public class WsdlBasedQueryValidator implements QueryValidator {

    private final QuerySyntaxValidator syntaxValidator;
    private final SalesforceWsdlInfo wsdlInfo;
    /**
     * A null value disables the fixed-object check, so any object defined in the WSDL is accepted.
     */
    private ExpandedName fixedObject;
    
    
    public WsdlBasedQueryValidator(SalesforceWsdlInfo wsdlInfo) {
        Preconditions.checkNotNull(wsdlInfo, "wsdlInfo");
        this.wsdlInfo = wsdlInfo;
        this.syntaxValidator = new QuerySyntaxValidator();
    }
    
    
    @Override
    public String validate(String soql) {
        String error = syntaxValidator.validate(soql);
        if(error != null) return error;
        
        // Reads the name that syntaxValidator recorded for the soql just validated, so it has to
        // follow that validate call directly.
        String name = syntaxValidator.getObjectName();
        assert name != null : "There should have been a syntax error detected";
        
        if(wsdlInfo.findObjectName(name) == null) {
            return "The object \"" + name + "\" is not defined in your salesforce WSDL.";
        }
        if(fixedObject != null && !fixedObject.getLocalName().equalsIgnoreCase(name)) {
            return "Changing the queried object (" + fixedObject.getLocalName()+ " -> " + name + ") " +
                    "is not supported in the current version.";
        }
        
        return null;
    }
    
    public void setFixedObjectName(ExpandedName object) {
        this.fixedObject = object;
    }
    
    /**
     * Returns null when no fixed name is set; otherwise it returns whatever the WSDL lookup yields
     * for that name.
     */
    public SObject getFixedObject() {
        return fixedObject == null 
                ? null
                : wsdlInfo.lookupObject(fixedObject);
    }
    
}
