/*
 * Describes one SOAP header as a path of folders plus value leaves, and inserts it into a CROM
 * tree either as a new child of a node or directly after a given sibling. The first folder becomes
 * the header root, each later folder nests under the one before it, and all values go under the
 * deepest folder. Every folder gets the partner-namespace XML extension, with its min and max use
 * set from its own cardinality and the shared required flag. Subclasses only pass a name or path,
 * plus the values, to a constructor.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.insertXmlExtensionForHeader;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeOptional;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeOptionalLoop;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeRequiredLoop;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CromType;

public abstract class CromHeaderElement {
    
    private final ImmutableList<Folder> path;
    /**
     * Applies to every folder in the path; the constructors that lack this argument leave it
     * false, which makes the folders optional.
     */
    private final boolean required;
    /**
     * Copied once at construction into an immutable list, and created in list order under the
     * deepest folder.
     */
    private final ImmutableList<CromHeaderValue> values;
    
    // ------------------------------------------------------------------
    
    protected CromHeaderElement(String name, CromHeaderValue... values) {
        this(singleFolder(name), values);
    }
    
    private static final ImmutableList<Folder> singleFolder(String name) {
        return ImmutableList.of(new Folder(name, Cardinality.SINGLE));
    }
    
    protected CromHeaderElement(ImmutableList<Folder> path, CromHeaderValue... values) {
        this(path, false, values);
    }
    
    // ------------------------------------------------------------------
    
    protected CromHeaderElement(String name, boolean required, CromHeaderValue... values) {
        this(singleFolder(name), required, values);
    }
    
    protected CromHeaderElement(
        ImmutableList<Folder> path,
        boolean required,
        CromHeaderValue... values) {
        
        this.path = path;
        this.required = required;
        this.values = ImmutableList.copyOf(values);
    }
    
    // ------------------------------------------------------------------
    
    public final CROM insertUnder(CROM parentNode) {
        CROM topHeaderNode = createHeaderPath(parentNode, null);
        addValueNodes(topHeaderNode);
        return topHeaderNode;
    }
    
    private void addValueNodes(CROM topHeaderNode) {
        for (CromHeaderValue value : values) {
            value.createCrom(topHeaderNode);
        }
    }

    /**
     * Creates the header root at the sibling's index plus one in the sibling's parent, so it lands
     * directly after the sibling; this requires the sibling to already have a parent.
     */
    public final CROM insertAfter(CROM sibling) {
        CROM topHeaderNode = createHeaderPath(sibling.getParent(), sibling);
        addValueNodes(topHeaderNode);
        return topHeaderNode;
    }
    
    private CROM createHeaderPath(CROM parentNode, CROM sibling) {
        CROM headerNode = createHeaderRoot(path.get(0), parentNode, sibling);
        
        // Example: the path [A SINGLE, B LOOP] yields A with a child B, and the method returns B,
        // so the values are added under B.
        for (Folder folder : Iterables.skip(path, 1)) {
            headerNode = new CROM(CromType.CROM_t_Xml, headerNode);
            headerNode.setName(folder.name);
            configureHeaderNode(headerNode, folder.cardinality);
        }
        
        return headerNode;
    }
    
    private CROM createHeaderRoot(Folder root, CROM parentNode, CROM sibling) {
        CROM headerRoot;
        if (sibling == null) {
            headerRoot = new CROM(CromType.CROM_t_Xml, parentNode);
            headerRoot.setName(root.name);
        }
        else {
            int index = parentNode.indexOfChild(sibling);
            headerRoot = new CROM(parentNode, true, root.name, index+1, CromType.CROM_t_Xml);
        }
        configureHeaderNode(headerRoot, root.cardinality);
        
        return headerRoot;
    }
    
    private void configureHeaderNode(CROM headerNode, Cardinality cardinality) {
        headerNode.setType(CROM.CROM_t_Element);
        
        // Header folders are namespace-qualified in the partner namespace. The extension is set
        // before the helpers below, which set min and max use on it.
        insertXmlExtensionForHeader(headerNode);
        
        // SINGLE and required leaves the node unchanged, while SINGLE and not required sets min
        // use to 0. LOOP sets min use to 1 when required and to 0 when not, with max use -1 in
        // both cases.
        switch (cardinality) {
        case SINGLE:
            if (!required) {
                makeOptional(headerNode);
            }
            break;
        case LOOP:
            if (required) {
                makeRequiredLoop(headerNode);
            }
            else {
                makeOptionalLoop(headerNode);
            }
            break;
        default:
            // Fails fast if a Cardinality value without a case here ever reaches this switch.
            throw new AssertionError(cardinality);
        }
    }

    // ------------------------------------------------------------------
    
    public static final class Folder {
        private final String name;
        private final Cardinality cardinality;
        
        public Folder(String name, Cardinality cardinality) {
            this.name = name;
            this.cardinality = cardinality;
        }
    }
    
    public static enum Cardinality {
        SINGLE,
        LOOP
    }
}
