/*
 * Creates namespace-qualified element nodes in the fixed XsdFromWsdl namespace. The optional and
 * repeating flags map to minUse 0 and to maxUse -1 plus the collection type. Also builds the
 * optional SOAP header root, which is placed first among a parent's children.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import com.google.common.base.Preconditions;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Xml;
import org.alrania.integration.structure.crom.CromType;

/**
 * General purpose helpers for crom trees.
 */
public final class SfdcCromUtils {
	
    private SfdcCromUtils() {
    }

    
    public static CROM createElement(String name, CROM parent, boolean isOptional, boolean isRepeating) {
    	return createElement(name, parent, isOptional, isRepeating, -1);
    }

    private static CROM createElement(String name, CROM parent, boolean isOptional, boolean isRepeating, int position) {
        CROM node;
        // Position -1 appends the node through the constructor's parent; any other position
        // creates the node without a parent and inserts it at that index of the parent's children.
        if (position == -1) {
        	node = new CROM(CromType.CROM_t_Xml, parent);
        } else {
        	node = new CROM(CromType.CROM_t_Xml, null);
        	parent.insertChild(position, node);
        }
        
        node.setName(name);
        node.setType(CROM.CROM_t_Element);

        CROM_Xml ext = new CROM_Xml();
        ext.setNSQualify(true);
        ext.setNamespace("http://www.alrania.com/XsdFromWsdl");

        if (isOptional) {
        	ext.setMinUse(0);
        }
        
        if (isRepeating) {
        	// loop node type
        	node.addType(CROM.CROM_t_Collection);
        	ext.setMaxUse(-1);
        }

        node.setExtension(ext);

        return node;
    }
    
    public static CROM createSoapHeaderRoot(CROM parent) {
    	Preconditions.checkNotNull(parent);
    	// Index 0 places the header ahead of any existing children, and a null parent makes
    	// checkNotNull throw a NullPointerException before anything is created.
    	CROM node = createElement("header", parent, true, false, 0);
    	CromUtils.makeOptional(node);
    	return node;
    }
    
}
