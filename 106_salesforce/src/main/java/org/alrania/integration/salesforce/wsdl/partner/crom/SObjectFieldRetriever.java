package org.alrania.integration.salesforce.wsdl.partner.crom;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.xml.XmlNameFactory;

/**
 * Generic retriever of field definitions for any SObject.
 * 
 * Object names are converted into expanded (XML) names before the type
 * definition is looked up.
 */
public final class SObjectFieldRetriever {
    
    
    private final CROM_Tree  cromTree;
    
    
    public SObjectFieldRetriever(CROM_Tree cromTree) {
        this.cromTree = cromTree;
    }

    /**
     * Always returns a new list, which is empty when no type definition is registered under the
     * expanded name.
     */
    public List<CROM> listFields(String objectName) {
    	String fqTypeName = getExpandedName(objectName);
        CROM type = cromTree.getTypeDefinition(fqTypeName);
        
        if (type == null) {
            return Lists.newArrayList();
        }

        return Lists.newArrayList(type.getChildren());
    }

    /**
     * The expanded name must match the key the type definition was registered under, or the lookup
     * finds nothing.
     */
    private String getExpandedName(String objectName) {
        XmlNameFactory xnFactory = XmlNameFactory.nonConforming();
        return xnFactory.newExpandedName("urn:sobject.partner.soap.sforce.com", objectName).toString();
    }

}
