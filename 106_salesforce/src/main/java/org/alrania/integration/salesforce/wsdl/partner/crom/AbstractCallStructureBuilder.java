/*
 * Builds a CROM tree describing one SOAP call, either a request or a response, and exposes it as a
 * mapping tree structure, as JTR XML, or as a CROM_Tree. The tree is built lazily on the first
 * getRoot call, so setParent and setTypeMap must be called before then. createTree adds a SOAP
 * header container filled by the header elements given to the constructor, then a body node that
 * each subclass fills through populateBody. The static helpers create namespace-qualified
 * elements, typed value nodes, and the result and errors structure that partner calls share.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.createElementInNamespace;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeNillable;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeOptional;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeOptionalLoop;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.partner.PartnerWsdlInfo;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CROM_Xml;
import org.alrania.integration.structure.mapping.CromBasedMappingTreeStructure;
import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public abstract class AbstractCallStructureBuilder {
    
    /**
     * Header elements are inserted in array order under the SOAP header container; an empty array
     * means no header container is created.
     */
    private final CromHeaderElement[] headers;
    
    /**
     * Cached tree root, null until createTree runs; once it is set, later setParent calls no
     * longer change the tree.
     */
    private CROM root;
    private CROM parent;
    /**
     * Transaction node of a standalone tree; it stays null when a parent was supplied, and also
     * before the tree is built.
     */
    private CROM transaction;
    private Map<String, CROM> typeMap;
    
    /**
     * Decides whether the body sits directly under the transaction node (REQUEST) or under an
     * extra response node (RESPONSE).
     */
    private final Mode mode;
    

    protected enum Mode {
        REQUEST,
        RESPONSE
    }
    
    protected AbstractCallStructureBuilder(Mode mode, CromHeaderElement... headers) {
        this.mode = mode;
        this.headers = headers;
    }
    
    public final void setParent(CROM parent) {
        this.parent = parent;
    }
    
    public final void setTypeMap(Map<String, CROM> typeMap) {
        this.typeMap = typeMap;
    }
    
    final Map<String, CROM> getTypeMap() {
        return this.typeMap;
    }
    
    // ------------------------------------------------------------------
    
    protected static final CROM createElementInPartnerNamespace(CROM parent, String name) {
        return createElementInNamespace(parent, name, PartnerWsdlInfo.TARGET_NAMESPACE);
    }
    
    protected static final CROM createElementInSObjectNamespace(CROM parent, String name) {
        return createElementInNamespace(parent, name, "urn:sobject.partner.soap.sforce.com");
    }
    
    protected static final CROM createElementInAlraniaNamespace(CROM parent, String name) {
        return createElementInNamespace(parent, name, CromUtils.ALRANIA_NAMESPACE);
    }
    
    // ------------------------------------------------------------------
    
    protected static final CROM createValueNode(CROM parent, String schemaType, String alraniaType) {
        CROM_Xml xmlExt = (CROM_Xml) parent.getExtension();
        xmlExt.setSchemaType(schemaType);
        xmlExt.setSchemaTypeNamespace("http://www.w3.org/2001/XMLSchema");
        return parent.createValueCrom(alraniaType);
    }
    
    protected static final CROM createStringValueNode(CROM parent) {
        return createValueNode(parent, "string", "String");
    }
    
    protected static final CROM createBooleanValueNode(CROM parent) {
        return createValueNode(parent, "boolean", "Boolean");
    }
    
    protected static final CROM createIntValueNode(CROM parent) {
        return createValueNode(parent, "integer", "Integer");
    }
    
    // ------------------------------------------------------------------
    
    protected static final void buildResultStructure(CROM parent, SfdcMethod method) {
        CROM result = createElementInPartnerNamespace(parent, "result");
        makeOptionalLoop(result);
        
        if (method == SfdcMethod.UPSERT) {
            createBooleanValueNode(createElementInPartnerNamespace(result, "created"));
        }
        
        buildErrorsElement(result, method);
        
        CROM id = createElementInPartnerNamespace(result, "id");
        makeOptional(id);
        createStringValueNode(id);
        
        createStringValueNode(createElementInPartnerNamespace(result, "success"));
    }
    
    private static void buildErrorsElement(CROM parentNode, SfdcMethod method) {
        CROM errors = createElementInPartnerNamespace(parentNode, "errors");
        makeOptionalLoop(errors);
        // Only DELETE marks errors as nillable; for other methods errors is an optional loop with
        // no xsi:nil attribute.
        if (method == SfdcMethod.DELETE) {
            makeNillable(errors);
        }
        
        // Each error carries an optional, nillable list of field names, followed by message and
        // statusCode strings.
        CROM fields = createElementInPartnerNamespace(errors, "fields");
        makeOptionalLoop(fields);
        makeNillable(fields);
        makeOptional(createStringValueNode(fields));
        
        createStringValueNode(createElementInPartnerNamespace(errors, "message"));
        createStringValueNode(createElementInPartnerNamespace(errors, "statusCode"));
    }
    
    // ------------------------------------------------------------------
    
    public final MappingTreeStructure getMappingTreeStructure() throws MappingTreeStructureException {
        // Uses the cached tree, building it first if needed, together with whatever type map is
        // currently set.
        CROM tree = getRoot();
        CromBasedMappingTreeStructure structure =
                new CromBasedMappingTreeStructure(tree, CROMHeader.XML);
        structure.setTypeMap(typeMap);
        return structure;
    }
    
    public final void writeJtr(Writer jtrWriter) throws MappingTreeStructureException,
            IOException {
        CROM tree = getRoot();
        CromToMappingStructureWriter structureWriter = new CromToMappingStructureWriter(tree, CROMHeader.XML);
        structureWriter.setTypeMap(typeMap);
        structureWriter.writeXml(jtrWriter);
    }
    
    /**
     * Builds the tree on the first call only and returns the same root afterwards, so a subclass's
     * populateBody runs at most once per builder.
     */
    public final CROM getRoot() throws MappingTreeStructureException {
        if (root == null) {
            createTree();
        }
        return root;
    }

    private void createTree() throws MappingTreeStructureException {
        CROM insertPoint;
        // Without a parent, this builds root > transaction, and in RESPONSE mode also transaction
        // > response. With a parent, the header and body go directly under that parent and no
        // transaction node exists.
        if (parent == null) {
            root = SfdcCromUtils.createElement("root", null, false, false);
            root.addType(CROM.CROM_t_Root);
            transaction = SfdcCromUtils.createElement("transaction", root, true, true);
            if (mode == Mode.REQUEST) {
                insertPoint = transaction;
            }
            else {
                insertPoint = SfdcCromUtils.createElement("response", transaction, false, false);
            }
        }
        else {
            root = parent;
            transaction = null;
            insertPoint = root;
        }
        
        // The header container is created only when at least one header element was given.
        if (headers.length > 0) {
            populateHeader(insertPoint, headers);
        }
        
        // The body is created after the headers, so it comes after the header container under the
        // same insert point.
        CROM body = SfdcCromUtils.createElement("body", insertPoint, false, false);
        populateBody(body);
    }
    
    private void populateHeader(CROM insertPoint, CromHeaderElement... headers) {
        CROM header = SfdcCromUtils.createSoapHeaderRoot(insertPoint);
        for (CromHeaderElement headerElement : headers) {
            headerElement.insertUnder(header);
        }
    }
    
    /**
     * Subclasses add their call-specific elements under body; this runs after the headers exist
     * and after the transaction node has been set.
     */
    protected abstract void populateBody(CROM body) throws MappingTreeStructureException;

    // ------------------------------------------------------------------
    
    public final void writeJtrToConsole() {
        PrintWriter writer = new PrintWriter(System.out, true);
        try {
            writeJtr(writer);
        }
        catch (MappingTreeStructureException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            writer.flush();
        }
    }

    // ------------------------------------------------------------------
    
    public final CROM_Tree getCromTree() throws MappingTreeStructureException {
        CROM tree = getRoot();
        CROM_Tree cromTree = new CROM_Tree(tree);
        // The type map is added only when one is set; each call wraps the cached root in a new
        // CROM_Tree.
        if (typeMap != null) {
            cromTree.addElementTypes(typeMap);
        }
        return cromTree;
    }
    
    // ------------------------------------------------------------------
    
    protected final CROM getTransactionNode() {
        return transaction;
    }
}
