/*
 * Builds and maintains one node of a mapping tree, wrapping a CROM model element and adding
 * display text, a parent link, an ordered child list and a bit field of UI and mapping flags. Each
 * constructor links the node into its owning TreeComponent, registering it in m_deHashtable under
 * m_deName, and on target trees gives it a MappingKits. Children are created lazily from the CROM
 * model through createChildrenFromCROM, createChildNodes and expandNode, or copied for numbered
 * duplicates ("#n") by insertElement. Recursive walks compute required-mapping warnings, expansion
 * and hidden state, and bind parsed record data (JbNode) so values can be shown.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.Icon;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.ElementCardinality;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeExpansionMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StagingPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeElement;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingManager;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration.Migration;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.panel.MappingConflictChecker;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.integration.structure.reader.DocReader;
import org.alrania.integration.structure.reader.JbNode;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.clipboard.ClipboardUtils;

public final class Node
{
    /**
     * Owning tree; supplies the shared name table m_deHashtable, the order counter m_counter, the
     * flat/target switches and the root node used by the recursive walks.
     */
    private final TreeComponent m_TreeComponent;
    /**
     * Each constructor starts it at the origin with a new Point.
     */
    public Point m_p;
    
    /** Status bit flags; see the c_* masks. */
    private int m_status;
    /**
     * Text drawn for the node; the constructors may append a cardinality postfix or a "#n" suffix,
     * add an "[EV]" prefix, or rewrite link markers.
     */
    private String m_display;
    
    /**
     * Model element behind this node; most predicates (folder, loop, optional, precondition) read
     * it, so it must be set before any of them is called.
     */
    CROM m_CROM;
    /**
     * Null for a tree root; turnOnShortDisplayEVNode also sets it to null on the node it replaces.
     */
    public Node m_parent;
    
    /**
     * Starts as the shared immutable empty list; prepareChildListForNewChild swaps in a mutable
     * list, so any code adding to m_children must call that first.
     */
    private List<Node> m_children = EMPTY_CHILD_LIST;
    
    /**
     * Compared by identity in prepareChildListForNewChild to tell whether this node still has no
     * list of its own.
     */
    private static final List<Node> EMPTY_CHILD_LIST = Collections.emptyList();
    
    /**
     * Created only when the owning tree is a target tree and null otherwise, so getSourcePath,
     * setSourcePath, updateMappingKits and removeMapping need a target tree.
     */
    public final MappingKits m_mappingKits;
    /**
     * Key of this node in m_deHashtable; removeFromHashTable and the mapping calls look nodes up
     * by it.
     */
    public final String m_deName;
    /**
     * Parsed record node currently bound to this tree node; value display reads text spans from it
     * through the record parser.
     */
    public JbNode m_jbNode;
    /**
     * Zero-based instance number of the bound record node, or -1 when none is bound;
     * setElementAttributes shows it plus one.
     */
    int m_idatanode = -1;
    /**
     * Sequence number taken from m_counter at construction; reOrder renumbers the whole tree
     * depth-first after insertions.
     */
    public int m_order;

    // horizontal extents used by getLocationStatus
    
    // icon
    short m_x0;
    short m_x2;
    
    // name
    short m_x3;
    short m_x5;
    
    // value
    short m_x6;
    short m_x7;
    
    // status
    short m_x8;
    
    /**
     * setCmd ignores any other string, so this stays null until one of those commands is set.
     */
    String m_cmd; //cmd: "Add", "Delete", "Update", "Update Only"

    /*
     * Status bit masks.
     */
    private static final int c_isLinkedColumn = 1 << 6;
    private static final int c_isBold = 1 << 7;
    private static final int c_hasPrecondition = 1 << 9;
    private static final int c_formula = 1 << 11;
    private static final int c_targetMapped = 1 << 12;
    private static final int c_usedInExpr = 1 << 13;
    private static final int c_multipleMapped = 1 << 14;
    private static final int c_hasMultipleMap = 1 << 15;
    private static final int c_warnMappingFlag = 1 << 16;
    private static final int c_mapped = 1 << 17;
    private static final int c_requireMappingFlag = 1 << 18;
    private static final int c_selectedByGroup = 1 << 19;
    private static final int c_isBatchNode = 1 << 20;
    private static final int c_hide = 1 << 21;
    private static final int c_identity = 1 << 22;
    private static final int c_sfdc_create_request_id = 1 << 23;
    private static final int c_sfdc_create_request_not_id = 1 << 24;

    /**
     * Combined mask cleared by clearRequireMappingFlag, resetting the warning, mapped and
     * require-mapping bits in one step.
     */
    private static final int c_mappingFlags = c_warnMappingFlag | c_mapped | c_requireMappingFlag;

    /**
     * This node has been fully expanded.
     */
    public static final int c_fullyExpanded = 1 << 0; // 1

    /**
     * This node has been partially expanded.
     */
    public static final int c_partiallyExpanded = 1 << 1; // 2

    /**
     * This node is not expanded.
     *
     * @value 0
     */
    public static final int c_notExpanded = 0;

    /**
     * Bit mask for retrieving the expansion state of this node.
     *
     * @see Node#c_fullyExpanded
     * @see Node#c_partiallyExpanded
     */
    private static final int c_showChildren = 3;
    
    static final int ICON_WIDTH = 14;
    public static final boolean f_showPartial = false;
    
    /**
     * Both precondition names are matched by findLeaf and assigned by the second constructor for
     * twist code 'P'.
     */
    public static final String c_blankString = "-blank-";
    public static final String c_sPrecondition = "/PRECONDITION/";
    public static final String c_sPrescript = "/PRESCRIPT/";
    /**
     * getConditionOrScriptName returns one of these two names; a node named "Script" gets
     * c_sPrescript instead of c_sPrecondition.
     */
    public static final String c_sCondition = "Condition";
    public static final String c_sScript = "Script";

    /**
     * Display value; setValue keeps it in step with the CROM value, but loop nodes overwrite it
     * with an instance counter such as " 3 of 5" while their CROM value is left unchanged or set
     * to "".
     */
    private NodeValue m_value = NodeValue.create("");

    /** The set of paths to source nodes mapped to this target node, or an empty set if no mapping exists. */
    private Set<String> m_pathList = Collections.emptySet();

    /**
     * Text height comes from the panel font size; m_dx is computed in integer arithmetic first, so
     * the added 0.5 is truncated away: a size of 11 gives (55 + 3) / 3 = 19, then 19.5 cast back
     * to 19, and m_dy becomes 20.
     */
    public static int m_textHeight = StagingPanel.m_font11Plain.getSize();
    static int m_dx = (int) ((m_textHeight * 5 + 3) / 3 + 0.5);
    static int m_dy = m_dx + 1;
    
    /**
     * Builds a node from display text; the CROM is created before addChild because addChild
     * inspects the child's CROM to pick the insertion index. Unlike the other public constructor,
     * it takes no order number from m_counter and sets no identity flag.
     */
    public Node(TreeComponent treeComponent, Node parent, int index, String display, boolean bold, String deName, boolean skipDeHash)
    {
        m_TreeComponent = treeComponent;
        // A null parent gives a CROM with no parent, which is how a root node is made.
        CROM fromCrom = parent == null ? null : parent.m_CROM;
        m_CROM = new CROM(fromCrom, skipDeHash, display, index, CromType.CROM_t_Unknown);
        m_parent = parent;
        if (m_parent != null)
        {
            m_parent.addChild(this);
        }
        setBoldFlag(bold);
        setTargetMappedFlag(false);
        m_p = new Point();
        
        m_display = display;
        // The name is the text between the first ']' and " (": for "[K]Name (string)", i is 3 and
        // i2 is 7, so the name is "Name". Without " (" after that point, the whole display text
        // stays the name.
        int i = m_display.indexOf(']') + 1;
        int i2 = m_display.indexOf(" (");
        setCromName(m_display);
        if (i2 > i)
        {
            setCromName(m_display.substring(i, i2));
        }

        // isFolder reads the CROM just built, so this test must follow the CROM creation; folder
        // names are wrapped in brackets, which canHavePrecondition later checks.
        if (isFolder())
        {
            m_deName = (deName == null) ? null : ("[" + deName + "]");
        }
        else
        {
            m_deName = deName;
        }

        // When the name contains '(', the key is the upper-cased prefix up to and including it, so
        // "abc(x)" is stored under "ABC("; skipDeHash leaves the node out of the table.
        if (m_deName != null && m_deName.length() > 0 && !skipDeHash)
        {
            int ii = m_deName.indexOf('(') + 1;
            if (ii > 0)
            {
                m_TreeComponent.m_deHashtable.put(m_deName.substring(0, ii).toUpperCase(), this);
            }
            else
            {
                m_TreeComponent.m_deHashtable.put(m_deName, this);
            }
        }
        
        // Set last so MappingKits receives a node whose name, parent and flags are already set.
        m_mappingKits = m_TreeComponent.m_bTarget ? new MappingKits(this) : null;
    }
    
    public Node(TreeComponent treeComponent, Node parent, int index, String name, boolean bold, String deName, String twistStr, boolean folder)
    {
        // The node is attached before its CROM exists, so only the index-based add methods can be
        // used here; addChild would read the child's CROM. A negative index appends.
        m_TreeComponent = treeComponent;
        m_parent = parent;
        if (m_parent != null)
        {
            if (index < 0)
            {
                m_parent.addChildLast(this);
            }
            else
            {
                m_parent.addChildAtPosition(index, this);
            }
        }
        setBoldFlag(bold);

        setTargetMappedFlag(false); // mapping flag

        m_p = new Point();
        CROM fromCrom = parent == null ? null : parent.m_CROM;
        // The folder argument decides leaf versus folder in the CROM, which every later isFolder
        // call depends on.
        m_CROM = new CROM(fromCrom, folder, name, index, CromType.CROM_t_Unknown);

        // The data type comes from the text in parentheses, e.g. "Id (int<4>)" gives "int" and
        // stores 4 as the SQL type.
        String dataType = getDataTypeFromDisplayText(name);
        m_CROM.setValueType(dataType);

        // A null name becomes "", so a folder built without one is registered under "[]".
        if (deName == null)
        {
            deName = "";
        }
        if (isFolder())
        {
            m_deName = "[" + deName + "]";
        }
        else
        {
            m_deName = deName;
        }

        // Each character of twistStr sets one CROM property; unknown characters are ignored. These
        // run before the display text is built because the cardinality postfix and join wording
        // read them.
        if (twistStr != null)
        {
            for (int i = 0, length = twistStr.length(); i < length; ++i)
            {
                switch (twistStr.charAt(i))
                {
                case 'f':
                    m_CROM.setLinkKey();
                    break;

                case 'p':
                    m_CROM.setPrimaryKey();
                    break;

                case 'P':
                    assert parent != null;
                    setPreconditionFlag();
                    // Under a parent that is itself a root, another slash is prefixed, giving
                    // "//PRECONDITION/" or "//PRESCRIPT/".
                    String name_ = c_sScript.equals(name) ? c_sPrescript : c_sPrecondition;
                    if (parent != null)
                    {
                        if (parent.m_parent == null)
                        {
                            name_ = "/" + name_;
                        }
                    }
                    m_CROM.setName(name_);
                    break;

                case '?':
                    m_CROM.setOptionalNode();
                    break;

                case '$':
                    m_CROM.setOneToOneNode();
                    break;

                case '+':
                    m_CROM.setAtLeastOneNode();
                    break;
                    
                case '*':
                    m_CROM.setOuterJoin();
                    break;
                }
            }
        }
        // In flat trees folders are treated like attributes: they get no element marking and no
        // cardinality postfix, only link-marker translation.
        if (isFolder() && !treeComponent.m_flat)
        {
            m_CROM.setElementNode();

            m_display = name;
            if (parent != null)
            {
                m_display += getCardinalityPostFix();
            }
        }
        else
        {
            m_CROM.setAttributeNode();

            m_display = name;
            if (parent != null)
            {
                m_display = translateLinkMarkerForDisplayName(name);
            }
        }
        // Names starting with "Condition" are preconditions even without the 'P' twist code.
        if (name.startsWith(c_sCondition))
        {
            setPreconditionFlag();
        }
        if (m_deName != null && m_deName.length() > 0)
        {
            m_TreeComponent.m_deHashtable.put(m_deName, this);
        }

        // Post-increment, so the counter always holds the next free order number.
        m_order = m_TreeComponent.m_counter++;
        
        m_mappingKits = m_TreeComponent.m_bTarget ? new MappingKits(this) : null;
        
        // Runs last because it reads the data type set from the display text above.
        setIdentityFlag();
    }
    
    private void addChildLast(Node node)
    {
        prepareChildListForNewChild();
        m_children.add(node);
    }
    
    /**
     * Must run before any add, because the shared empty list cannot be modified.
     */
    private void prepareChildListForNewChild()
    {
        if (m_children == EMPTY_CHILD_LIST)
        {
            m_children = Lists.newArrayList();
        }
    }
    
    /**
     * index must lie between 0 and the current child count, or the list throws
     * IndexOutOfBoundsException.
     */
    private void addChildAtPosition(int index, Node node)
    {
        prepareChildListForNewChild();
        m_children.add(index, node);
    }
    
    /**
     * Text after the first "[Link " marker replaces the whole name and keeps everything after the
     * marker: "x[Link Customer]" becomes "Join on Customer]", or "Outer join on Customer]" for an
     * outer-join node.
     */
    private String translateLinkMarkerForDisplayName(String name)
    {
        String linkMarker = "[Link ";
        if (name.contains(linkMarker))
        {
            String elementName = StringUtils.substringAfter(name, linkMarker);
            String joinDescription = isOuterJoin() ? "Outer join on " : "Join on ";
            return joinDescription + elementName;
        }
        return name;
    }

    /**
     * Copies node "from" for a numbered duplicate under parent; the caller (insertElement) puts
     * the result into the parent's child list, since this constructor does not attach it. ii is
     * the copy number, 0 meaning the base name.
     */
    private Node(TreeComponent treeComponent, Node parent, Node from, CROM model, int ii/* 0 for first time */)
    {
        m_TreeComponent = treeComponent;
        CROM crom = from.m_CROM;
        // model is the CROM the copy is placed after; it may be null to place the copy first.
        m_CROM = new CROM(parent.m_CROM, crom, model);
        
        // The whole status word is copied, including expansion and multiple-map bits, and then the
        // mapped flag is cleared so the copy starts unmapped.
        m_status = from.m_status;
        
        setIdentityFlag();

        setTargetMappedFlag(false); // mapping flag

        m_p = new Point();

        // With ii 3 and a source named "Order#1", the copy is named "Order#3"; with ii 0 it is
        // named "Order".
        setCromName(from.getMultipleMappingName(ii));
        m_display = from.m_display;
        
        setDefaultValue(from.getDefaultValue());
        m_parent = parent;
        m_deName = m_CROM.getPath(m_TreeComponent.m_flat, m_TreeComponent.m_bTarget);
        
        // A copied precondition marks the new parent as having one, which canHavePrecondition and
        // deletePreCondition rely on.
        if (from.m_CROM.isPrecondition())
        {
            setPreconditionFlag();
            parent.setHasPreconditionFlag(true);
        }
        // Registered with no empty-name check, unlike the other constructors.
        m_TreeComponent.m_deHashtable.put(m_deName, this);

        m_mappingKits = m_TreeComponent.m_bTarget ? new MappingKits(this) : null;
    }
    
    /**
     * Builds a node for an existing CROM and attaches it through addChild; used by the lazy
     * expansion methods and by the short-display swaps.
     */
    Node(TreeComponent component, Node parent, CROM crom__)
    {
        m_TreeComponent = component;
        m_CROM = crom__;
        boolean b = !(crom__.isLeaf());
        setBoldFlag(b);
        setTargetMappedFlag(false); // mapping flag
        m_p = new Point();
        m_parent = parent;
        if (m_parent != null)
        {
            m_parent.addChild(this);
        }
        m_deName = crom__.getPath(m_TreeComponent.m_flat, m_TreeComponent.m_bTarget);

        // isHidden receives this node, so m_parent and m_deName are assigned before the call.
        setHidden(m_TreeComponent.isHidden(this));
        
        if (crom__.isPrecondition())
        {
            setPreconditionFlag();
        }
        
        // For folders the CROM is marked as a derived-type holder or substitution-group head,
        // which expandHoldersTypeNode and the required-mapping walk later read.
        if (b)
        {
            if (!crom__.isTypeDefinition() && crom__.hasDerivedType())
            {
                crom__.setDerivedTypeHolder();
            }
            if (crom__.hasSubstitutionGroup())
            {
                crom__.setSubstitutionGroupHead();
            }
        }
        m_display = crom__.getDisplayText();
        // An element shown as a single value leaf replaces the first four characters of the
        // display text with "[EV] " (or "[EV?] " when optional) and the parent element's display
        // name.
        if (isShortValueDisplayWithValueNodeOnly(crom__))
        {
            if (isOptional() || crom__.isParentOptionalNode())
            {
                m_display = "[EV?] " + crom__.getParent().getDisplayName() + m_display.substring(4);
            }
            else
            {
                m_display = "[EV] " + crom__.getParent().getDisplayName() + m_display.substring(4);
            }
        }
        
        if (!m_CROM.isXml())
        {
            if (isFolder())
            {
                if (!m_TreeComponent.m_flat)
                {
                    m_display += getCardinalityPostFix();
                }
            }
            else
            {
                m_display = translateLinkMarkerForDisplayName(m_display);
            }
        }
        
        String name = crom__.getName();
        int jj;
        // A folder name with '#' is a numbered duplicate: for "Order#2" the display gains "#2" and
        // the sibling folder "Order" is marked as having duplicates. That sibling must already be
        // attached, or node__ is null.
        if (b && name != null && (jj = name.indexOf('#')) >= 0)
        {
            setMultipleMapFlag();

            m_display += name.substring(jj);

            String preMultipleMapName = name.substring(0, jj);
            Node node__ = m_parent.findChildFolder(preMultipleMapName);

            node__.setHasMultipleMapFlag(); // mapping flag
        }
        if (crom__.isPrecondition() && parent != null)
        {
            parent.setHasPreconditionFlag(true);
        }
        if (m_deName != null && m_deName.length() > 0)
        {
            m_TreeComponent.m_deHashtable.put(m_deName, this);
        }

        m_order = m_TreeComponent.m_counter++;

        m_mappingKits = m_TreeComponent.m_bTarget ? new MappingKits(this) : null;
        
        setIdentityFlag();
    }
    
    public CROM getCROM()
    {
        return m_CROM;
    }
    
    /**
     * The first matching property wins, in this order: a node that is both optional and outer join
     * shows " (Zero or One)". No property gives "".
     */
    String getCardinalityPostFix()
    {
        if (isOptional())
        {
            return " (Zero or One)";
        }
        else if (isOuterJoin())
        {
            return " (Zero or More)";
        }
        else if (isOneToOne())
        {
            return " (Once Only)";
        }
        else if (isAtLeastOne())
        {
            return " (One or More)";
        }
        return "";
    }

    /**
     * True when the tree shows simple XML elements compactly and the element has nothing but a
     * value node; such an element is shown as one "[EV]" leaf instead of a folder with one child.
     */
    private boolean isShortValueDisplayWithValueNodeOnly(
        CROM               crom__ )
    {
        return (getTreeComponent().isSimpleXmlElementDisplay() && (crom__.hasOnlyValueNode()));
    }

    boolean isShortValueDisplayWithValueNodeOnly()
    {
        return isShortValueDisplayWithValueNodeOnly(m_CROM);
    }

    public TreeMapper getTreeMapper()
    {
        return m_TreeComponent.getTreeMapper();
    }

    String getDefaultValue()
    {
        return m_CROM.getDefaultValue();
    }

    boolean hasDefaultValue()
    {
        return StringUtils.isNotEmpty(getDefaultValue());
    }

    /**
     * Picks where a new child goes: the first child and any precondition go to index 0, so a
     * precondition always ends up first.
     */
    private void addChild(Node node)
    {
        prepareChildListForNewChild();

        int index = 0;

        if (m_children.size() > 0 && ! node.isPrecondition())
        {
            // Compact value leaves are appended at the end.
            if (isShortValueDisplayWithValueNodeOnly(node.m_CROM))
            {
                index = m_children.size();
            }
            else if (node.m_CROM.isValueLeaf())
            {
                if (m_children.get(0).isPrecondition())
                {
                    index = 1;
                }
            }
            else if (node.m_CROM.isAttributeNode())
            {
                Iterator it = m_children.iterator();
                while (it.hasNext() && (((Node) it.next()).m_CROM.isLeaf()))
                {
                    index++;
                }
            }
            else
            {
                index = m_children.size();
            }
        }

        m_children.add(index, node);
    }
    
    /**
     * Returns the backing list itself, so it reflects later additions and removals.
     */
    public Iterable<Node> getChildren()
    {
        return m_children;
    }

    public int getChildCount()
    {
        return m_children.size();
    }
    
    public boolean hasChildren()
    {
        return !m_children.isEmpty();
    }
    
    /**
     * Node does not override equals(Object), so indexOf finds a child by identity.
     */
    int getIndexOfChild(Node child)
    {
        return m_children.indexOf(child);
    }

    public Node getChildAt(int index)
    {
        return m_children.get(index);
    }

    public Node getFirstChild()
    {
        return m_children.isEmpty() ? null : m_children.get(0);
    }

    public Node getFirstChildFolder()
    {
        for (Node child : getChildren())
        {
            if (child.isFolder())
            {
                return child;
            }
        }
        return null;
    }

    Node getLastChild()
    {
        return m_children.isEmpty() ? null : m_children.get(m_children.size() - 1);
    }

    /**
     * Returns null for the last child and for a node without a parent; the last-child check keeps
     * i + 1 in range.
     */
    Node getNextSibling()
    {
        if (m_parent == null || m_parent.getLastChild() == this)
        {
            return null;
        }
        int i = m_parent.getIndexOfChild(this);
        return m_parent.getChildAt(i + 1);
    }

    Node getPreviousSibling()
    {
        if (m_parent == null || m_parent.getFirstChild() == this)
        {
            return null;
        }
        int i = m_parent.getIndexOfChild(this);
        return m_parent.getChildAt(i - 1);
    }

    public String getDataType()
    {
        return m_CROM.getValueType();
    }

    /**
     * Return the database type, provided by the JDBC driver, of this parameter.
     *
     * @return
     *      The type of this parameter, as provided by the database driver.
     */
    public int getDbColType()
    {
        return m_CROM.getSqlDataType();
    }

    /**
     * A condition needs a folder with children that is optional or a loop; the data loader client,
     * a childless node and the "_Root" node never get one.
     */
    public boolean canAddCondition()
    {
        if (ClientInfo.isDataLoader())
        {
            return false;
        }
        if (getChildCount() == 0)
        {
            return false;
        }
        // prevent creating a condition on the root
        if (getName().equals("_Root"))
        {
            return false;
        }

        if (!isFolder())
        {
            return false;
        }

        return isOptional() || isLoopNode();
    }

    /**
     * Takes the text between the first "(" and the next ")": "time[Any Minute]" gives "time",
     * "[A]int" gives "int", and "decimal<3>" gives "decimal" and stores 3 as the SQL type. Returns
     * null when there are no parentheses or they are empty.
     */
    private String getDataTypeFromDisplayText(
        String             text )
    {
        String s = StringUtils.substringBetween(text, "(", ")");
        if (StringUtils.isNotEmpty(s))
        {
            int ii = 0;
            text = "";
            int i = s.indexOf('[');
            int i2 = s.indexOf(']');
            if (i2 > i && i >= 0)
            {
                if (i > 0)
                {
                    text += s.substring(0, i); //for time[Any Minute] to time
                }
                if (i2 < s.length() - 1)
                {
                    text += s.substring(i2 + 1); //for time[Any Minute] Any Hour
                }
            }
            else
            {
                i = s.indexOf('<');
                i2 = s.indexOf('>');
                // Requires i > 0, so text starting with '<' is kept whole; a non-numeric value
                // between the angle brackets makes parseInt throw NumberFormatException.
                if (i2 > i && i > 0)
                {
                    text = s.substring(0, i); //for type<sqlType>
                    int sqlType = Integer.parseInt(s.substring(i + 1, i2));
                    m_CROM.setSqlDataType(sqlType);
                }
                else
                {
                    text = s;
                }
            }
            return text;
        }
        return null;
    }

    void setCromName(String name__)
    {
        m_CROM.setName(name__);
    }

    public String getDisplayName()
    {
        return m_CROM.getDisplayName();
    }

    public String getName()
    {
        return m_CROM.getName();
    }

    public String getAttributeName()
    {
        if (isEVNode())
        {
            return m_CROM.getParent().getName();
        }
        return getName();
    }

    private void setDefaultValue(String defaultVal)
    {
        m_CROM.setDefaultValue(defaultVal);
    }

    /**
     * Null-safe comparison: two nulls are equal, and null never equals a non-null value.
     */
    private static boolean eq(
        String             a,
        String             b )
    {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Compares two subtrees by name key, default value, domain, CROM name, CROM type and children
     * pairwise in order; display text and status flags are not compared. other must not be null.
     */
    boolean equals(Node other)
    {
        if (!other.m_deName.equals(m_deName))
        {
            return false;
        }
        if (!eq(other.getDefaultValue(), getDefaultValue()))
        {
            return false;
        }
        if (!eq(other.getDomainString(), getDomainString()))
        {
            return false;
        }
        if (!eq(other.getName(), getName()))
        {
            return false;
        }
        if (m_CROM.getType() != other.m_CROM.getType())
        {
            return false;
        }

        // check lower level children
        Iterator it = other.getChildren().iterator();
        // Walks both child lists together; a length difference in either direction returns false.
        for (Node child : m_children)
        {
            if (!it.hasNext()) //check it number first
            {
                return false;
            }
            if (!child.equals((Node) it.next()))
            {
                return false;
            }
        }
        return !it.hasNext();
    }
    
    /**
     * Pairs a node with its drawn rectangle.
     */
    static class NodeLocation
    {
        public final Rectangle m_rect;
        public final Node m_node;

        public NodeLocation(Node node, Rectangle rect)
        {
            m_rect = rect;
            m_node = node;
        }
    }

    /**
     * Mapped or source-used leaves show the function icon when the formula flag is set and the
     * check icon otherwise; without a tree mapper every leaf gets the plain icon.
     */
    public Icon getNodeIcon()
    {
        assert !isFolder() : "Node.getNodeIcon is only implemented for leaf nodes at the moment.";

        if (getTreeMapper() != null)
        {
            if (isTargetMapped() || isSourceUsed())
            {
                return isFormula() ? TreeMapperIcons.FUNCTION_NODE : TreeMapperIcons.CHECK;
            }
        }

        return TreeMapperIcons.LEAF_NODE;
    }

    private boolean isFormula()
    {
        return (m_status & c_formula) != 0;
    }

    public String getDomainString()
    {
        return m_CROM.getDomain();
    }

    public String getFormatString()
    {
        return m_CROM.getFormat();
    }
    
    /**
     * Counts this node and every descendant, so a leaf gives 1.
     */
    public int countNodes()
    {
        int n = 1;
        for (Node child : m_children)
        {
            n += child.countNodes();
        }
        return n;
    }

    /**
     * A folder is empty when every descendant is empty, including a folder with no children; a
     * leaf is empty when it has no value and is neither selected, source-used nor target-mapped.
     */
    public boolean isEmpty()
    {
        if (isFolder())
        {
            for (Node child : m_children)
            {
                if (!child.isEmpty())
                {
                    return false;
                }
            }
            return true;
        }
        return (m_value == null || m_value.get().equals(""))
                && !isSelected()
                && !isSourceUsed()
                && !isTargetMapped();
    }

    /**
     * Applies the mode to this node and to every folder below it; setShowMode keeps only the low
     * two bits of ncmd.
     */
    void changeShowChildren(int ncmd)
    {
        setShowMode(ncmd);
        if (isFolder())
        {
            if (m_children.size() == 0)
            {
//                ...this special case is to keep the node close when
//                .. expand the whole tree and refresh data(there is no children.)
                if (ncmd == c_fullyExpanded)
                {
                    setNotExpanded();
                }
            }
        }
        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.changeShowChildren(ncmd);
            }
        }
    }

    /**
     * true opens the whole subtree fully; false sets the partial mode, which still counts as
     * expanded for isExpanded.
     */
    void changeShowChildren(boolean bExpanded)
    {
        setShowMode(bExpanded ? c_fullyExpanded : c_partiallyExpanded);
        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.changeShowChildren(bExpanded);
            }
        }
    }

    /**
     * The root is skipped; every other node calls its MappingKits, so this needs a target tree.
     */
    void clearSourcePaths()
    {
        if (!isRoot())
        {
            setSourcePath(null);
        }

        for (Node node : m_children)
        {
            node.clearSourcePaths();
        }
    }

    // set a flag to clear check of source-node and target-node

    void clearUsedFlags()
    {
        setSourceUsedFlag(false);
        for (Node node : m_children)
        {
            node.clearUsedFlags();
        }
    }

    // set a flag to clear check of source-node and target-node

    void clearCheckFlags()
    {
        setTargetMappedFlag(false);
        for (Node node : m_children)
        {
            node.clearCheckFlags();
        }
    }

    /**
     * Reads warnings left by updateRequireMappingFlag; stops at the first node found with a
     * warning, depth-first.
     */
    public boolean missingRequiredMappings()
    {
        if (hasMapWarning())
        {
            return true;
        }
        for (Node node : m_children)
        {
            if (node.missingRequiredMappings())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Parsed as (named loop node) or root; such a node with no mappings below returns without
     * descending, while one with mappings gets a checker and its folders are still searched for
     * nested loops.
     */
    public void collectSourcePathConflict(List<MappingConflictChecker> checkers)
    {
        if (m_deName != null && isLoopNode() || isRoot())
        {
            if (!hasMappings())
            {
                return;
            }
            checkers.add(new MappingConflictChecker(getTreeMapper(), this));
        }
        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.collectSourcePathConflict(checkers);
            }
        }
    }
    
    /**
     * True when this node or any folder below has source paths; leaf children's path lists are not
     * checked.
     */
    private boolean hasMappings()
    {
        if (m_children == null)
        {
            return false;
        }
        if (!m_pathList.isEmpty())
        {
            return true;
        }
        for (Node child : m_children)
        {
            if (child.isFolder() && child.hasMappings())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Numbers nodes in pre-order and returns the last number used: root.reOrder(0) gives the root
     * 1, its first child 2, and so on. Leaves are numbered by the loop but have no children to
     * visit.
     */
    int reOrder(int order)
    {
        m_order = ++order;
        if (isFolder())
        {
            for (Node node : m_children)
            {
                order = node.reOrder(order);
            }
        }
        return order;
    }

    /**
     * Only bracket-named folders without an existing precondition qualify; the bracket form comes
     * from the two name-based constructors.
     */
    boolean canHavePrecondition()
    {
        if (!isFolder())
        {
            return false;
        }

        if (hasPrecondition())
        {
            return false;
        }
        else if (m_deName.startsWith("[") && m_deName.endsWith("]"))
        {
            return true;
        }

        return false;
    }

    /**
     * Inserts the precondition at index 0 through the twist code "P", so it is named
     * "/PRECONDITION/" or "/PRESCRIPT/" depending on whether this folder takes a condition or a
     * script.
     */
    Node createPreConditionNode(String deName)
    {
        String name = getConditionOrScriptName();

        Node node = new Node(m_TreeComponent, this, 0, name, false, deName, "P", false);
        node.setPreconditionFlag();
        return node;
    }

    /**
     * Expands a derived type into a new child element: a CROM is built under this node's CROM from
     * the type definition, its substitution-group-head mark is cleared, it is renamed when a name
     * is given, and a node subtree is created from it. Leaves return null.
     */
    public Node insertDerivedTypeNode(CROM derivedType__, String name)
    {
        if (!isFolder())
        {
            return null;
        }
        Stack<String> stack = new Stack<String>();
        CROM crom__ = new CROM(m_CROM, derivedType__, m_TreeComponent.xsdExpandMinimum, m_TreeComponent.m_CROM_Tree, stack, "");
        crom__.resetSubstitutionGroupHead();
        if (name != null)
        {
            crom__.setName(name);
        }

        Node node = createChildrenFromCROM(crom__, stack, "");
        // Both the holder and the new node are opened so the inserted subtree is visible, and both
        // the component and the mapper are marked dirty before the repaint.
        setFullyExpanded();
        node.setFullyExpanded();

        m_TreeComponent.setDirty();
        if (getTreeMapper() != null)
        {
            getTreeMapper().setDirty(true);
        }
        m_TreeComponent.repaint();

        return node;
    }

    /**
     * Same steps as insertDerivedTypeNode, but for a substitution-group member; the new CROM's
     * type is set to 1 instead of clearing the head mark.
     */
    public Node insertSubstitutionGroupNode(CROM crom, String name)
    {
        if (!isFolder())
        {
            return null;
        }

        Stack<String> stack = new Stack<String>();
        CROM crom__ = new CROM(m_CROM, crom, m_TreeComponent.xsdExpandMinimum, m_TreeComponent.m_CROM_Tree, stack, "");
        crom__.setType(1L);

        if (name != null)
        {
            crom__.setName(name);
        }

        Node node = createChildrenFromCROM(crom__, stack, "");
        setFullyExpanded();
        node.setFullyExpanded();

        m_TreeComponent.setDirty();

        if (getTreeMapper() != null)
        {
            getTreeMapper().setDirty(true);
        }
        m_TreeComponent.repaint();

        return node;
    }

    /**
     * Needs a tree mapper or a migration; a substitution-group head looks the type name up among
     * group members, a derived-type holder among derived types, and any other folder or an unknown
     * type name gives null.
     */
    public Node expandHoldersTypeNode(
        String             nodeType,
        String             elementName )
    {
        if (getTreeMapper() == null && getTreeMapperMigration() == null)
        {
            return null;
        }
        if (!isFolder())
        {
            return null;
        }

        Node node = null;
        if (isSubstitutionGroupHeader())
        {
            CROM substitutionGroupType = CROM.getSubstitutionGroupType(m_TreeComponent.m_CROM_Tree, nodeType);
            if (substitutionGroupType != null)
            {
                node = insertSubstitutionGroupNode(substitutionGroupType, elementName);
            }
        }
        else if (isDerivedTypeHolder())
        {
            CROM derivedType__ = CROM.getDerivedType(m_TreeComponent.m_CROM_Tree, nodeType);
            if (derivedType__ != null)
            {
                node = insertDerivedTypeNode(derivedType__, elementName);
            }
        }
        return node;
    }

    /**
     * Removes the node and its subtree from the name table, stopping at any node whose name is
     * null.
     */
    private void removeFromHashTable(Node node)
    {
        String deName = node.m_deName;
        if (deName == null)
        {
            return;
        }

        m_TreeComponent.m_deHashtable.remove(deName);

        if (node.m_children == null)
        {
            return;
        }
        for (Node child : node.m_children)
        {
            removeFromHashTable(child);
        }
    }

    /**
     * Table entries are removed first, while the subtree is still reachable, then the CROM link
     * and the child list entry; no repaint is done here.
     */
    public void removeChild(Node node)
    {
        if (node.m_children != null)
        {
            removeFromHashTable(node);

            m_CROM.removeChild(node.m_CROM);
            m_children.remove(node);

            m_TreeComponent.setDirty();
        }
    }

    /**
     * An unmapped precondition is simply removed; a mapped one has its mapping highlighted and is
     * then removed together with its mapping.
     */
    public void deletePreCondition()
    {
        if (getTreeMapper() == null)
        {
            return;
        }

        Node node1 = getPrecondition();
        if (node1 == null)
        {
            return;
        }
        
        if (!node1.isTargetMapped())
        {
            m_children.remove(node1);
            m_CROM.removeChild(node1.m_CROM);
            setHasPreconditionFlag(false); // mapping flag
            getTreeMapper().removeTargetNode(node1);
            m_TreeComponent.setDirty();
            m_TreeComponent.repaint();
        }
        else
        {
            MappingManager mappingManager = getTreeMapper().getMappingManager();
            NodeMapping rowData = mappingManager.findMapping(node1.m_deName);
            mappingManager.changeHighLighted(rowData);
            deleteMappedPreCondition(rowData);
        }
    }

    private Node getPrecondition()
    {
        for (Node node_ : m_children)
        {
            if (node_.isPrecondition())
            {
                return node_;
            }
        }
        return null;
    }
    
    /**
     * The target path of the mapping leads to the precondition node, whose parent is the folder
     * that owns it; the mapping is deleted and the map-area tables cleared before the condition
     * node and its CROM are detached.
     */
    private void deleteMappedPreCondition(NodeMapping nodeMapping)
    {
        TreeMapper treeMapper = nodeMapping.getTreeMapper();
        NodePath nodePath = nodeMapping.getTargetPath();
        Node node = treeMapper.findTargetNode(nodePath);
        Node otherNode = node.m_parent;
        treeMapper.getMappingManager().deleteMapping(nodeMapping);
        treeMapper.updateMapAreaTables(nodePath.toString(), null);
        Node condition = otherNode.getPrecondition();
        try
        {
            condition.updateMappingKits("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (condition != null)
        {
            otherNode.m_children.remove(condition);
            otherNode.m_CROM.removeChild(condition.m_CROM);
            otherNode.setHasPreconditionFlag(false); // mapping flag
            treeMapper.removeTargetNode(condition);
            treeMapper.m_targetTreeComponent.repaint();
        }
    }

    /**
     * The name before any '#' is the base name; for base "Item", i 0 gives "Item" and i 2 gives
     * "Item#2".
     */
    private String getMultipleMappingName(
        int                i )
    {
        String s0 = StringUtils.substringBefore(getName(), "#");
        if (i == 0)
        {
            return s0;
        }
        return s0 + "#" + i;
    }

    /**
     * Deep-copies node "from" into this folder at position with copy number ii and returns the
     * copy. The CROM is placed after the previous child's CROM, or after its element when that
     * child is a compact value leaf.
     */
    Node insertElement(Node from, int position, int ii)
    {
        prepareChildListForNewChild();

        Node prevNode = position > 0 ? m_children.get(position - 1) : null;
        CROM prevChild = null;
        if (prevNode != null)
        {
            prevChild = prevNode.m_CROM;
            if (isShortValueDisplayWithValueNodeOnly(prevChild))
            {
                prevChild = prevChild.getParent();
            }
        }
        Node node = new Node(m_TreeComponent, this, from, prevChild, ii);
        m_children.add(position, node);
        // Substitution-group heads and derived-type holders are copied without their children.
        if (from.isSubstitutionGroupHeader() || from.isDerivedTypeHolder())
        {
            return node;
        }

        int jj = 0;
        // In flat trees every child is copied as an attribute carrying the same copy number.
        if (m_TreeComponent.m_flat)
        {
            for (Node node0 : from.m_children)
            {
                CROM model = node.m_CROM.getChild(jj);
                node.addChildAtPosition(jj, new Node(m_TreeComponent, node, node0, model, ii));
                jj++;
            }
        }
        else
        {
            for (Node node0 : from.m_children)
            {
                if (node0.isFolder())
                {
                    // Existing numbered copies are skipped, so copying "Order" does not also copy
                    // "Order#2"; continue skips jj++, which keeps positions dense.
                    if (node0.isMultipleMap())
                    {
                        continue;
                    }
                    if (node.insertElement(node0, jj, 0) == null)
                    {
                        return null;
                    }
                }
                else
                {
                    CROM crom_ = node0.getCROM();
                    // A compact value leaf needs a new element CROM plus a value CROM under it;
                    // the CROM-based constructor attaches the node through addChild.
                    if (isShortValueDisplayWithValueNodeOnly(crom_))
                    {
                        CROM crom__ = new CROM(node.m_CROM, crom_.getParent(), node.m_CROM.getLastChild());
                        crom_ = new CROM(crom__, crom_, null);
                        new Node(m_TreeComponent, node, crom_);
                    }
                    else
                    {
                        CROM model = node.m_CROM.getChild(jj);
                        node.addChildAtPosition(jj, new Node(m_TreeComponent, node, node0, model, 0));
                    }
                }
                jj++;
            }
        }
        return node;
    }

    /**
     * Searches all siblings, this node included, for the same display name with copy number ii;
     * needs a parent.
     */
    public Node findMultipleMappingExist(int ii)
    {
        Node mmNod = null;
        String dn = getDisplayName();
        for (Node node : m_parent.m_children)
        {
            if ((node.getDisplayName().equals(dn)) && (node.getMultipleMappingNumber() == ii))
            {
                return node;
            }
        }
        return mmNod;
    }

    /**
     * "Order#3" gives 3 and a name without '#' gives 0; a non-numeric suffix makes parseInt throw
     * NumberFormatException.
     */
    public int getMultipleMappingNumber()
    {
        int ii = 0;
        String nameStr = getName();
        nameStr = StringUtils.substringAfter(nameStr, "#");
        if (StringUtils.isEmpty(nameStr))
        {
            return ii;
        }
        
        return Integer.parseInt(nameStr);
    }

    /**
     * Picks the sibling after which copy ii goes: the highest-numbered copy below ii (or the
     * highest overall when ii is negative). With siblings Order, Order#1, Order#3 and ii 2,
     * Order#1 is chosen; when ii is already taken by a later sibling it returns null.
     */
    public Node findLastMultipleMapping(int ii)
    {
        Node mmNod = null;
        String dn = getDisplayName();
        if (m_parent == null)
        {
            return null;
        }
        int n = 0;
        for (Node node : m_parent.m_children)
        {
            if (!dn.equals(node.getDisplayName()))
            {
                continue;
            }
            if (mmNod == null)
            {
                mmNod = node;
                n = node.getMultipleMappingNumber();
            }
            else
            {
                int nn = node.getMultipleMappingNumber();
                if (nn == ii)
                {
                    return null;
                }
                if ((nn >= n) && (ii < 0 || nn < ii))
                {
                    n = nn;
                    mmNod = node;
                }
            }
        }
        return mmNod;
    }


    // this insertion is not appropriate under multifolder tree.
    // this function just does simple job of inserting only one folder.(xxx#3)

    public Node insertMultipleMapping(int ii)
    {
        // No place to insert means copy ii already exists, so nothing is inserted.
        Node preNode = findLastMultipleMapping(ii);
        if (preNode == null)
        {
            return null;
        }

        int i = m_parent.getIndexOfChild(preNode) + 1;
        Node mm = m_parent.insertElement(this, i, ii);
        String dn = m_display;
        int ck0 = 0;
        int ck1 = 0;
        int i0;
        // A display such as "Item#1" with ii 4 becomes "Item#4"; a '#' not followed by digits only
        // up to the end is kept, and "#ii" is still appended.
        if ((i0 = dn.indexOf('#')) >= 0)
        {
            int k = dn.length();
            int j = i0 + 1;
            // strip an existing numeric "#n" suffix
            while (j < k && Character.isDigit(dn.charAt(j)))
            {
                ++j;
            }
            if (j == k && k > i0)
            {
                dn = dn.substring(0, i0);
            }
        }
        mm.m_display = dn + "#" + ii;
        // Renumbering the whole tree and the mapping manager keeps m_order in display order after
        // the insertion.
        m_TreeComponent.m_root.reOrder(0);
        if (this.getTreeMapper() != null)
        {
            this.getTreeMapper().getMappingManager().reOrder();
        }
        mm.setMultipleMapFlag(); // mapping flag
        setHasMultipleMapFlag(); // mapping flag
        m_TreeComponent.setDirty();
        m_TreeComponent.repaint();
        return mm;
    }


    /**
     * Only numbered copies are removed, with their mappings deleted before the node is detached;
     * the tree is repainted either way.
     */
    public void deleteMultipleMapped()
    {
        if (getTreeMapper() == null)
        {
            return;
        }
        if (isMultipleMap())
        {
            TreeMapper trmp = getTreeMapper();
            removeMappingsUnderFolder();
            m_parent.m_CROM.removeChild(m_CROM);
            m_parent.m_children.remove(this);
            trmp.removeTargetNode(this);
        }
        m_TreeComponent.repaint();
    }

    /**
     * When any leaf below is target-mapped, every mapping in the folder is removed recursively;
     * otherwise only a mapping keyed by the folder's own path is deleted. Needs a tree mapper.
     */
    public void removeMappingsUnderFolder()
    {
        TreeMapper trmp = getTreeMapper();
        if (anyChildUsed())
        {
            removeEntireMappedFolder();
            trmp.updateMappingFlag(); // mapping flag
        }
        else
        {
            if (trmp.getMappingManager().deleteMapping(new NodePath(m_deName)))
            {
                trmp.updateMappingFlag(); // mapping flag
                trmp.updateMapAreaTables(m_deName, null);
            }
            m_TreeComponent.setDirty();
        }
    }

    /**
     * True when any leaf below is target-mapped; without a tree mapper it is false.
     */
    private boolean anyChildUsed()
    {
        if (getTreeMapper() == null)
        {
            return false;
        }
        for (Node node : m_children)
        {
            if (!node.isFolder() && node.isTargetMapped())
            {
                return true;
            }
            else if (node.isFolder() && node.anyChildUsed())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the folder's own mapping and every mapped leaf's mapping below it, clearing map-area
     * tables and mapping kits for each removed leaf.
     */
    private void removeEntireMappedFolder()
    {
        if (getTreeMapper() == null)
        {
            return;
        }
        if (getTreeMapper().deleteMapping(new NodePath(m_deName)))
        {
            getTreeMapper().updateMapAreaTables(m_deName, null); 
        }
        for (Node node : m_children)
        {
            if (!node.isFolder() && node.isTargetMapped())
            {
                getTreeMapper().deleteMapping(new NodePath(node.m_deName));
                getTreeMapper().updateMapAreaTables(node.m_deName, null);
                node.updateMappingKits("");
            }
            else if (node.isFolder())
            {
                node.removeEntireMappedFolder();
            }
        }
    }

    //could be root<--at root level
    Node getImmediateRootLoopNode()
    {
        // Returns the nearest loop ancestor, or the topmost ancestor when none is a loop, so it is
        // null only for a node without a parent.
        Node trParent = m_parent;
        if (trParent == null)
        {
            return null;
        }
        while (!trParent.isLoopNode() && trParent.m_parent != null)
        {
            trParent = trParent.m_parent;
        }
        return trParent;
    }

    //must be root loop node
    public Node getRootLoopNode()
    {
        // A folder starts from itself and a leaf from its parent. With no loop ancestor, a global
        // data element gives null; otherwise the tree root, or the first root-flagged child of the
        // root, is used.
        Node trParent = isFolder() ? this : m_parent;
        while (trParent != null && !trParent.isLoopNode())
        {
            trParent = trParent.m_parent;
        }
        if (trParent != null)
        {
            return trParent;
        }

        if (GlobalDE.isGlobalDE(m_deName))
        {
            return null;
        }
        if (m_TreeComponent.m_root.isRoot())
        {
            return m_TreeComponent.m_root;
        }
        for (Node node : m_TreeComponent.m_root.m_children)
        {
            if (node.isRoot())
            {
                return node;
            }
        }
        return null;
    }


    public boolean isFolder()
    {
        return (!m_CROM.isLeaf());
    }

    boolean isBold()
    {
        return (m_status & c_isBold) != 0;
    }

    private void setBoldFlag(boolean b)
    {
        if (b)
        {
            m_status |= c_isBold;
        }
        else
        {
            m_status &= ~c_isBold;
        }
    }

    boolean isBatchNode()
    {
        return (m_status & c_isBatchNode) != 0;
    }

    public void setBatchNodeFlag(boolean batchNode)
    {
        if (batchNode)
        {
            m_status |= c_isBatchNode;
        }
        else
        {
            m_status &= ~c_isBatchNode;
        }
    }

    public boolean isLoopNode()
    {
        return m_CROM.isLoopNode();
    }

    public boolean isRootLoopNode()
    {
        return m_CROM.isRootLoopNode();
    }

    public boolean isSourceUsed()
    {
        return (m_status & c_usedInExpr) != 0;
    }

    void setSourceUsedFlag(boolean b)
    {
        if (b)
        {
            m_status |= c_usedInExpr;
        }
        else
        {
            m_status &= ~c_usedInExpr;
        }
    }
    
    /**
     * A node counts as used as a source exactly when its path list is non-empty.
     */
    void updateUsedFlag()
    {
        setSourceUsedFlag(!m_pathList.isEmpty());
    }

    public boolean isTargetMapped()
    {
        return (m_status & c_targetMapped) != 0;
    }

    public void setTargetMappedFlag(boolean b)
    {
        if (b)
        {
            m_status |= c_targetMapped;
        }
        else
        {
            m_status &= ~c_targetMapped;
        }
    }

    void setMultipleMapFlag() // mapping warning
    {
        m_status |= c_multipleMapped;
    }

    void setHasMultipleMapFlag() // mapping warning
    {
        m_status |= c_hasMultipleMap;
    }

    public boolean isMultipleMap()
    {
        return ((m_status & c_multipleMapped) != 0);
    }

    public boolean hasMultipleMap()
    {
        return ((m_status & c_hasMultipleMap) != 0);
    }

    public boolean isAtLeastOne()
    {
        return m_CROM.isAtLeastOneNode();
    }

    public boolean isOneOf()
    {
        return m_CROM.isOneOfNode();
    }

    public boolean isDerivedTypeHolder()
    {
        return m_CROM.isDerivedTypeHolder();
    }

    /**
     * A holder whose only child is the xsi:nil leaf still counts as empty.
     */
    public boolean isEmptyDerivedTypeHolder()
    {
        return isDerivedTypeHolder() && (!hasChildren() || hasOnlyXsiNilChild());
    }

    public boolean isTypeDefinition()
    {
        return m_CROM.isTypeDefinition();
    }

    public boolean isSubstitutionGroupHeader()
    {
        return m_CROM.isSubstitutionGroupHead();
    }

    public boolean isEmptySubstitutionGroupHeader()
    {
        return isSubstitutionGroupHeader() && (!hasChildren() || hasOnlyXsiNilChild());
    }

    /**
     * Only on LDAP targets, when the CROM type has the 0x100 bit set.
     */
    boolean isDeleteAttribute()
    {
        return (m_TreeComponent.m_bIsLdapTarget && (m_CROM.getType() & 0x100L) != 0);
    }

    public boolean isSubstitutionGroup()
    {
        return m_CROM.isSubstitutionGroup();
    }

    public boolean isOptional()
    {
        return m_CROM.isOptionalNode();
    }

    public void setMapped() // mapping warning
    {
        m_status |= c_mapped;
    }

    void clearMapped() // mapping warning
    {
        m_status &= ~c_mapped;
    }

    private boolean mapped() // mapping warning
    {
        return ((m_status & c_mapped) != 0);
    }

    private void setMapWarning() // mapping warning
    {
        m_status |= c_warnMappingFlag;
    }

    /**
     * Clears the warning bit on this node and on every node below it.
     */
    private void resetMapWarning()
    {
        m_status &= ~c_warnMappingFlag;
        for (Node child : m_children)
        {
            if (child.isFolder())
            {
                child.resetMapWarning();
            }
            else
            {
                child.m_status &= ~Node.c_warnMappingFlag;
            }
        }
    }

    boolean hasMapWarning() // mapping warning
    {
        return ((m_status & c_warnMappingFlag) != 0);
    }
    
    /**
     * Marks leaves whose data type contains "identity" or "serial" (case-sensitive); the flag is
     * only ever set, and isRequireMapping exempts such leaves.
     */
    private void setIdentityFlag()
    {
        if(isFolder())
        {
            return;
        }
        String str = getDataType();
        if (str != null && (str.indexOf("identity") >= 0 || str.indexOf("serial") >= 0))
        {
            m_status |= c_identity;
        }
    }

    private void setHidden(boolean b)
    {
        if (b)
        {
            m_status |= c_hide;
        }
        else
        {
            m_status &= ~c_hide;
        }
    }

    /**
     * For each foreign-key leaf before the first folder child, the primary key it links to is
     * found among the parent's leaves and marked as linked; the count covers only keys newly
     * marked, plus counts from folders below.
     */
    public int findLinkedColumns()
    {
        int n = 0;
        for (Node node : getChildren())
        {
            if (node.isFolder())
            {
                break;
            }
            if (node.isLinkKey())
            {
                String pkname = node.getCROM().getLinkToPrimaryKey();
                Node primary = m_parent.findLeaf(pkname);
                assert primary != null;
                if (!primary.isLinkedColumn())
                {
                    n++;
                    primary.setLinkedColumn();
                }
            }
        }
        for (Node node : getChildren())
        {
            if (node.isFolder())
            {
                n += node.findLinkedColumns();
            }
        }
        return n;
    }

    public boolean isHidden()
    {
        return (m_status & c_hide) != 0;
    }

    /**
     * Clears the warning, mapped and require bits across the whole subtree.
     */
    public void clearRequireMappingFlag()
    {
        m_status &= ~c_mappingFlags;
        for (Node node : m_children)
        {
            node.clearRequireMappingFlag();
        }
    }

    /**
     * Marks every ancestor as requiring mapping; each ancestor repeats the same upward walk, which
     * only sets bits already set.
     */
    public void setRequireMappingFolders()
    {
        Node node = m_parent;
        while (node != null)
        {
            node.m_status |= c_requireMappingFlag;
            node.setRequireMappingFolders();
            node = node.m_parent;
        }
    }

    /**
     * True when this node or anything below is mapped or used as a source.
     */
    private boolean mapped_() // mapping warning
    {
        if (this.mapped() || this.isSourceUsed())
        {
            return true;
        }
        for (Node node : m_children)
        {
            if (node.mapped_())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Hidden type definitions and substitution groups become visible again when anything inside
     * them is mapped.
     */
    public void clearMappedHiddenTypes()
    {
        if ((isTypeDefinition() || isSubstitutionGroup()) && mapped_())
        {
            setHidden(false);
        }
        for (Node node : m_children)
        {
            node.clearMappedHiddenTypes();
        }
    }

    /**
     * A leaf needs a mapping unless it is optional, has a default, is a link or primary key, a
     * precondition, an identity column, or the value leaf of an optional element.
     */
    private boolean isRequireMapping() // mapping warning
    {
        if (isOptional())
        {
            return false;
        }
        String dft = getDefaultValue();
        if (dft != null && !dft.isEmpty())
        {
            return false;
        }
        if (isLinkKey())
        {
            return false;
        }
        if (isPrecondition())
        {
            return false;
        }
        if (isPrimaryKey())
        {
            return false;
        }
        if (isIdentity())
        {
            return false;
        }
        if (isEVNode() && m_CROM.isParentOptionalNode())
        {
            return false;
        }
        return true;
    }

    /**
     * Sets require and warning bits on this subtree and returns whether anything below still lacks
     * a required mapping. A non-root optional node not already marked as required is skipped and
     * returns false.
     */
    public boolean updateRequireMappingFlag(Set<String> checkedPath)
    {
        String loopNodeName = null;
        boolean bWarn = false;
        int nOk = 0;
        if (this != m_TreeComponent.m_root)
        {
            boolean isRequiredMapping = requireMapping();
            if (!isRequiredMapping && isOptional())
            {
                return false;
            }
        }
        
        // A folder that has not been built yet is expanded on demand. checkedPath holds the names
        // on the current descent path, so a recursive type is expanded only once along it; the
        // name is removed again at the end.
        if (m_children.isEmpty())
        {
            String nodeName = getName();
            if (!checkedPath.contains(nodeName))
            {
                expandNode();
                loopNodeName = nodeName;
                checkedPath.add(loopNodeName);
            }
        }

        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                // Parsed as requireMapping() or (mandatory and not an outer join); other folders
                // are not checked.
                if (node.requireMapping() || !node.isOptional() &&
                    !node.isOuterJoin())
                {

                    if (node.updateRequireMappingFlag(checkedPath))
                    {
                        bWarn = true;
                    }
                    else
                    {
                        nOk++;
                    }
                }
            }
            else
            {
                // Linked columns get the require bit but never a warning, because the warning test
                // exempts them.
                if (node.isRequireMapping() || node.isLinkedColumn())
                {
                    node.m_status |= c_requireMappingFlag;
                    
                    if (!(node.mapped() || node.isOptional() || node.isLinkedColumn()))
                    {
                        node.setMapWarning();
                        bWarn = true;
                    }
                    else
                    {
                        nOk++;
                    }
                }
                else
                {
                    nOk++;
                }
            }
        }

        // A choice node is satisfied by one fine child: for a one-of node where child A is mapped
        // and required child B is not, B warns, nOk is 1, and the warnings below are cleared so
        // the node returns false.
        if ((isOneOf() || isDerivedTypeHolder() || isSubstitutionGroupHeader()) && nOk > 0)
        {
            bWarn = false;
            for (Node node : m_children)
            {
                node.resetMapWarning();
            }
        }

        if (bWarn)
        {
            setMapWarning();
        }

        if (loopNodeName != null)
        {
            checkedPath.remove(loopNodeName);
        }
        return bWarn;
    }
    
    /**
     * Prints linked columns to standard output; the start and end lines appear only for a
     * non-empty name, and children get "", so only the outer call prints the total.
     */
    public int printLinkedColumn(String name)
    {
        if (name != null && !name.isEmpty())
        {
            System.out.println("printLinkedColumn_start - " + name);
        }
        int n = 0;
        if (isLinkedColumn())
        {
            n++;
            System.out.println("linkColumn - " + m_deName);
        }
        for (Node node : getChildren())
        {
            n += node.printLinkedColumn("");
        }
        if (name != null && !name.isEmpty())
        {
            System.out.println("printLinkedColumn_end - " + n + " links");
        }
        return n;
    }

    private boolean requireMapping()
    {
        return ((m_status & c_requireMappingFlag) != 0);
    }
    
    private boolean isIdentity()
    {
        return (m_status & c_identity) != 0;
    }

    private boolean isPrimaryKey()
    {
        return m_CROM.isPrimaryKey();
    }

    public boolean isLinkKey()
    {
        return m_CROM.isForeignKey();
    }

    public boolean isLinkedColumn() // mapping warning
    {
        return ((m_status & c_isLinkedColumn) != 0);
    }

    public void setLinkedColumn() // mapping warning
    {
        m_status |= c_isLinkedColumn;
    }
    
    private boolean isOneToOne()
    {
        return m_CROM.isOneToOne();
    }
    
    private boolean isOuterJoin()
    {
        return m_CROM.isOuterJoin();
    }

    public void setHasPreconditionFlag(boolean b) // mapping flag
    {
        if (b)
        {
            m_status |= c_hasPrecondition;
        }
        else
        {
            m_status &= ~c_hasPrecondition;
        }
    }

    public boolean hasPrecondition() // mapping flag
    {
        return ((m_status & c_hasPrecondition) != 0);
    }

    private void setPreconditionFlag()
    {
        m_CROM.setPrecondition();
    }

    public boolean isPrecondition()
    {
        return m_CROM.isPrecondition();
    }

    /**
     * Root status comes from the CROM type bit 0x8000.
     */
    public boolean isRoot()
    {
        return ((m_CROM.getType() & 0x8000L) != 0);
    }

    /**
     * Returns this CROM when it has children, otherwise the first child's CROM, or null.
     */
    public CROM getRootDtd()
    {
        if(m_CROM != null && m_CROM.hasChildren())
        {
            return m_CROM;
        }
        Node rootDtdNode = getFirstChild();
        if(rootDtdNode != null && rootDtdNode.m_CROM != null) 
        {
            return rootDtdNode.m_CROM;
        }
        return null;
    }

    public void setFormulaFlag(boolean b)
    {
        if (b)
        {
            m_status |= c_formula;
        }
        else
        {
            m_status &= ~c_formula;
        }
    }

    void setSelectedFlag(boolean b)
    {
        if (b)
        {
            m_status |= c_selectedByGroup;
        }
        else
        {
            m_status &= ~c_selectedByGroup;
        }
    }

    boolean isSelected()
    {
        return (m_status & c_selectedByGroup) != 0;
    }

    void setFullyExpanded()
    {
        setShowMode(c_fullyExpanded);
    }

    void setNotExpanded()
    {
        setShowMode(c_notExpanded);
    }

    /**
     * The low two bits of the status: 0 closed, 1 fully expanded, 2 partially expanded.
     */
    int showChildrenMode()
    {
        return m_status & c_showChildren;
    }

    /**
     * Clears the hidden flag on this node and every ancestor, so it is not left under a hidden
     * folder.
     */
    void clearHiddenFlags()
    {
        Node n = this;
        while (n != null)
        {
            n.setHidden(false);
            n = n.m_parent;
        }
    }

    public void updateHiddenFlags()
    {
        setHidden(m_TreeComponent.isHidden(this));
        for (Node node : m_children)
        {
            node.updateHiddenFlags();
        }
    }

    /**
     * (mode + 1) % 2 maps closed (0) to fully expanded (1), fully expanded to closed, and
     * partially expanded (2) to fully expanded.
     */
    void setNextShowMode()
    {
        setShowMode(((m_status & c_showChildren) + 1) % 2);
    }

    /**
     * Creates a child node for crom and its subtree, and returns it; read-only elements on LDAP
     * targets give null.
     */
    Node createChildrenFromCROM(CROM crom, Stack<String> defaultTypeStack, String space)
    {
        if (m_TreeComponent.m_bIsLdapTarget && crom.isReadOnly())
        {
            return null;
        }

        if (defaultTypeStack == null)
        {
            defaultTypeStack = new Stack<String>();
        }

        // A compact element is represented by its first child, the value node.
        if (isShortValueDisplayWithValueNodeOnly(crom))
        {
            crom = crom.getChild(0);
        }
        else if (!crom.hasChildren())
        {
            // A childless CROM with a schema type name is filled from the element type map,
            // minimally when the mapper is in MINIMAL expansion mode; the component is marked
            // dirty only when children were added.
            String name_ = crom.getSchemaTypeExpandedName();
            if (name_ != null)
            {
                CROM complex_t = m_TreeComponent.getElementTypeMap().get(name_);
                if (complex_t != null)
                {
                    TreeMapper tree = getTreeMapper();    // Possibly null.
                    boolean b_minimize = tree == null ? false : tree.getNodeExpansionMode() == NodeExpansionMode.MINIMAL;
                    if (crom.explodeXmlComplexType(complex_t, b_minimize, m_TreeComponent.m_CROM_Tree, defaultTypeStack, space) > 0)
                    {
                        m_TreeComponent.setDirty();
                    }
                }
            }
        }
        
        Node node = new Node(m_TreeComponent, this, crom);
        node.createChildNodes(space);
        
        return node;
    }

    /**
     * True only when the single child is named "xsi:nil".
     */
    public boolean hasOnlyXsiNilChild()
    {
        if (m_children.size() == 1)
        {
            
            return m_children.get(0).getName().equals("xsi:nil");
        }
        return false;
    }

    /**
     * Populates children from the CROM only while the node has none or just the xsi:nil leaf, and
     * returns the number of nodes created below it, not counting a nil node.
     */
    private int createChildNodes(String space)
    {
        if (m_children.size() > 1)
        {
            return 0;
        }

        if (m_children.size() == 1 && !m_children.get(0).getName().equals("xsi:nil"))
        {
            return 0;
        }

        // When the first CROM child is xsi:nil it is excluded from the loop, and a nil node is
        // created first if the node has no children yet.
        CROM nilCrom = m_CROM.getChild(0);
        if (nilCrom == null || !nilCrom.getName().equals("xsi:nil"))
        {
            nilCrom = null;
        }
        else if (m_children.size() == 0)
        {
            new Node(m_TreeComponent, this, nilCrom);
        }

        if (!m_CROM.hasMoreThanNilChildren())
        {
            return 0;
        }

        int counter = 0;
        final String kk = space + "  ";
        for (CROM crom_ : (Iterable<CROM>) (Iterable) m_CROM.getChildren())
        {
            if (m_TreeComponent.m_bIsLdapTarget && crom_.isReadOnly())
            {
                continue;
            }

            if (crom_ == nilCrom)
            {
                continue;
            }
            counter++;
            // Compact elements become one value leaf; folders are filled recursively and their
            // counts added.
            if (isShortValueDisplayWithValueNodeOnly(crom_))
            {
                Node node_ = new Node(m_TreeComponent, this, crom_.getChild(0));
            }
            else
            {
                Node node = new Node(m_TreeComponent, this, crom_);
                if (node.isFolder())
                {
                    counter += node.createChildNodes(kk);
                }
            }
        }
        return counter;
    }
    
    /**
     * Expands every folder in the subtree and prints each node's name key to standard output.
     */
    public void expandAll()
    {
        expandNode();
        System.out.println(this);
        for (Node trNode : getChildren())
        {
            if (trNode.isFolder())
            {
                trNode.expandAll();
            }
        }
    }

    /**
     * Lazily builds the direct children from the CROM; leaves and folders with real children are
     * left alone.
     */
    public void expandNode()
    {
        if (!isFolder())
        {
            return;
        }

        if (hasOtherChildrenThanXsdNil())
        {
            return;
        }

        // After the guard above, exactly one child can only be the xsi:nil leaf; when it exists,
        // nil attribute CROMs are skipped below so it is not created twice.
        boolean has_nil = (getChildCount() == 1);
        
        m_CROM.expandNode(m_TreeComponent.m_CROM_Tree);
        
        if (m_CROM.isDerivedTypeHolder() || m_CROM.isSubstitutionGroupHead())
        {
            setDisplay(m_CROM.getDisplayText());
        }
        
        // An element that turns out to be compact is swapped in its parent for a single value
        // leaf, and this node is dropped from the tree.
        if (isShortValueDisplayWithValueNodeOnly(m_CROM))
        {
            turnOnShortDisplayEVNode();
            return;
        }
        for (CROM child : (Iterable<CROM>) (Iterable) m_CROM.getChildren())
        {
            if (m_TreeComponent.m_bIsLdapTarget && child.isReadOnly())
            {
                continue;
            }
            
            if (has_nil && child.isNilAttributeCrom())
            {
                continue;
            }
            
            if (isShortValueDisplayWithValueNodeOnly(child))
            {
                new Node(m_TreeComponent, this, child.findValueNode());
            }
            else
            {
                Node newNode = new Node(m_TreeComponent, this, child);
            }
        }
    }

    /**
     * A single child whose CROM is null counts as a real child.
     */
    private boolean hasOtherChildrenThanXsdNil()
    {
        switch (m_children.size())
        {
        case 0:
            return false;
        case 1:
            CROM crom = m_children.get(0).m_CROM;
            return crom == null ? true : !crom.getName().equals("xsi:nil");
        default:
            return true;
        }
    }

    /**
     * Matches folder children by name; in compact display it also matches a value leaf by its
     * element's name, except for loop elements.
     */
    public Node findChildFolder(String name__)
    {
        for (Node node__ : m_children)
        {
            if (node__.isFolder())
            {
                if (node__.getName().equals(name__))
                {
                    return node__;
                }
            }
            else if (node__.m_CROM.isValueLeaf())
            {
                CROM parentCROM = node__.m_CROM.getParent();
                if (getTreeComponent().isSimpleXmlElementDisplay() && parentCROM != null)
                {
                    if (parentCROM.isLoopNode())
                    {
                        continue;
                    }
                    if(parentCROM.getName().equals(name__))
                    {
                        // note: the name of a value node is always ""
                        return node__;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Precondition names match only the first child; a null or empty name returns the unnamed
     * value leaf, looked for first or, after a precondition, second; other names match a leaf's
     * name or display name.
     */
    Node findLeaf(String name__)
    {
        Node node = null;

        if (!hasChildren())
        {
            return null;
        }

        if (name__ != null && (name__.equals(c_sPrecondition) || name__.equals(c_sPrescript)))
        {
            node = m_children.get(0);
            if (node.isPrecondition())
            {
                return node;
            }
            return null;
        }
        if (name__ == null || name__.length() == 0)
        {
            node = m_children.get(0);
            if (node.isPrecondition())
            {
                node = m_children.get(1);
            }
            if (node.getName().length() == 0)
            {
                return node;
            }
            else
            {
                return null;
            }
        }
        for (Node node__ : m_children)
        {
            if (node__.isFolder())
            {
                continue;
            }
            if (node__.getName().equals(name__) || node__.getDisplayName().equals(name__))
            {
                return node__;
            }
        }
        return null;
    }

    /**
     * Prints the subtree to standard output, indenting two spaces per level.
     */
    void write(String g)
    {
        System.out.println(g + "[Node]:" + m_display);

        String gg = "  " + g;
        for (Node node : m_children)
        {
            if (!node.isFolder())
            {
                System.out.println(gg + "[attr]:" + node.m_display);
            }
            else
            {
                node.write(gg);
            }
        }
    }

    /**
     * getValue gives the display value, which for loop nodes is the instance counter; getRawValue
     * gives the CROM value.
     */
    public String getValue()
    {
        return m_value.get();
    }

    public String getRawValue()
    {
        return m_CROM.getValue();
    }

    public void copyValueToClipboard()
    {
        ClipboardUtils.copyToSystemClipboard(m_CROM.getValue());
    }

    public void copyNodeNameToClipboard()
    {
        ClipboardUtils.copyToSystemClipboard(m_CROM.getName());
    }

    public boolean hasValue()
    {
        return !m_value.isEmpty();
    }

    /**
     * Keeps the CROM value and the display value together.
     */
    private void setValue(String value)
    {
        m_CROM.setValue(value);
        m_value = NodeValue.create(value);
    }

    /**
     * Clears values below this node, not its own, and unbinds instance numbers of folders.
     */
    void resetDataNode()
    {
        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.m_idatanode = -1;
                node.resetDataNode();
            }
            node.setValue(null);
        }
    }
    
    /**
     * Reads the value for compact value leaf trNode__ from the record; "this" is the leaf's
     * folder. No matching record data leaves the value null.
     */
    void setEVNodeValue(DocReader record, Node trNode__) throws IOException
    {
        assert trNode__ != null;
        CROM crom__ = trNode__.m_CROM;
        assert crom__ != null;
        CROM crom_parent = crom__.getParent();//always not null
        String v = null;
        // For an "any" element the whole text span of the child element in this folder's record
        // node is used.
        if (crom_parent.isAnyElement())
        {
            JbNode jb = m_jbNode == null ? null : m_jbNode.getChild(crom_parent.getName());
            if (jb != null)
            {
                v = record.parser.getStr(jb.getPos(), jb.getLength());
            }
        }
        else
        {
            JbNode jb0 = null;
            JbNode jb = null;
            if ((jb0 = trNode__.m_parent.m_jbNode) != null)
            {
                jb = jb0.getChild(crom__.getParent().getName());
            }
            JbNode value_jb = null;
            if (jb != null)
            {
                // LDAP values take the first of the split values; other data takes the text span
                // of the element's value node.
                if (crom__.isLdap())
                {
                    List strLst = record.parser.splitValues(jb, false);
                    if (strLst != null && strLst.size() > 0)
                    {
                        v = (String) strLst.get(0);
                    }
                }
                else if ((value_jb = jb.getValueNode()) != null)
                {
                    v = record.parser.getStr(value_jb.getPos(), value_jb.getLength());
                }
            }
        }
        // Escaped XML text is unescaped before being stored in both the CROM and the display
        // value.
        if (v != null && KongaStringUtils.hasXmlEscape(v))
        {
            v = StringEscapeUtils.unescapeXml(v);
        }
        crom__.setValue(v);
        trNode__.m_value = NodeValue.create(v);
    }

    void setElementAttributes(DocReader record) throws IOException //here include attribute leaf nodes
    {
        if (m_CROM == null || record == null)
        {
            return;
        }

        // A loop node shows "no instance" without record data, otherwise its position: instance 2
        // of 5 shows " 3 of 5".
        if (isLoopNode())
        {
            if (m_jbNode == null || m_jbNode.getParent() == null || m_jbNode.getParent().getChildren() == null)
            {
                m_CROM.setValue("");
                m_value = NodeValue.create("no instance");
            }
            else
            {
                m_idatanode = m_jbNode.getInstanceNumber();
                m_value = NodeValue.create(" " + (m_idatanode + 1) + " of " + m_jbNode.getParent().getChildren().size());
            }
        }

        Iterator it = null;
        List strLst = null;

        if (m_jbNode != null)
        {
            // Split values are assigned in order to the CROM value attributes; extra values are
            // dropped, and attributes left over are reset to null below.
            strLst = record.parser.splitValues(m_jbNode, false);
        }
        it = m_CROM.getChildren().iterator();

        CROM crom = CROM.getNextValueAttribute(it);

        if (strLst != null)
        {
            for (String v_ : (List<String>) strLst)
            {
                if (crom == null)
                {
                    break;
                }
                crom.setValue(v_);
                crom = CROM.getNextValueAttribute(it);
            }
        }

        for (; crom != null; crom = CROM.getNextValueAttribute(it))
        {
            crom.setValue(null); // Reset to null
        }

        for (Node node : m_children)
        {
            if (node.isFolder() || node.isPrecondition())
            {
                continue;
            }
            if(node.isEVNode())// this line should be here.
            {                    // aaa.bbb.zzz(segment),if segment not exist,
                             // node aaa.zzz should fill in with null. this line is needed by this.
                setEVNodeValue(record, node);
                continue;
            }
            String v = null;
            // For an "any" element each leaf gets the element's whole text span; otherwise it
            // takes the CROM value just assigned above.
            if (m_CROM.isAnyElement())
            {
                if (m_jbNode == null)
                {
                    v = null;
                }
                else
                {
                    v = record.parser.getStr(m_jbNode.getPos(), m_jbNode.getLength());
                }
            }
            else
            {
                v = node.m_CROM.getValue();
            }
            node.m_CROM.setValue(v);
            node.m_value = NodeValue.create(v);
        }
    }

    /**
     * Binds record nodes top-down: a loop node takes the first instance of the matching child
     * collection, and other nodes take the matching child; without parent data the node is
     * unbound.
     */
    private void initDataInstance_recursive()
    {
        if (m_CROM.isLoopNode())
        {
            JbNode jb_parent = null;
            if ((jb_parent = m_parent.m_jbNode) == null)
            {
                m_jbNode = null;
            }
            else
            {
                JbNode jb_node = jb_parent.getChild(m_CROM.getName());
                if (jb_node == null)
                {
                    m_jbNode = null;
                }
                else if (jb_node.getChildren().size() > 0)
                {
                    m_jbNode = jb_node.getChildren().get(0);
                    m_idatanode = 0;
                    // Expansion creates the child nodes so the recursive call below can bind them.
                    expandNode();
                    updateSourceLinkedJbNode();
                }
                else
                {
                    m_jbNode = null;//no load data
                }
            }
        }
        else if (m_parent != null)
        {
            JbNode jb_parent = null;
            if ((jb_parent = m_parent.m_jbNode) == null)
            {
                m_jbNode = null;
            }
            else
            {
                m_jbNode = jb_parent.getChild(m_CROM.getName());
                expandNode();
            }
        }
        // On a target tree, a bound loop node whose record links back to source data rebinds the
        // matching source-tree node to that data.
        if (getTreeComponent().m_bTarget)
        {
            if (m_jbNode != null && m_jbNode.m_source != null && isLoopNode() && getTreeMapper() != null)
            {
                Node node_contract = ((TreeComponent) (getTreeMapper().m_sourceTreeComponent)).findNode(m_jbNode.m_source);
                if (node_contract != null)
                {
                    node_contract.setJbNode_resursive(m_jbNode.m_source, null);
                }
            }
        }
        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.initDataInstance_recursive();
            }
        }
    }
    
    /**
     * When the source node for the linked record shows a different instance, the source data tree
     * is asked to display the linked one; needs a tree mapper.
     */
    private void updateSourceLinkedJbNode()
    {
        JbNode sjb = m_jbNode.m_source;
        if (sjb == null)
        {
            return;
        }
        TreeComponent stc = getTreeMapper().m_sourceTreeComponent;
        Node trn = stc.findNode(sjb);
        if (sjb != trn.m_jbNode)
        {
            stc.getDataTree().displayInstance(stc, trn, sjb);
        }
    }

    //except is passed in for avoiding to have child.parent. recursive...ly.
    void setJbNode_resursive(
        JbNode             jb,
        Node               except )
    {
        // An instance record sets the instance number and syncs the linked source; folder children
        // are then rebound, skipping except, the subtree the caller already set.
        m_jbNode = jb;
        if ((m_jbNode != null) && m_jbNode.isInstance())
        {
            m_idatanode = m_jbNode.getInstanceNumber();

            updateSourceLinkedJbNode();
        }
        else
        {
            m_idatanode = -1;
        }
        for (Node node : m_children)
        {
            if (!(node.isFolder()) || (node == except))
            {
                continue;
            }
            node.initDataInstance_recursive();
        }
    }

    /**
     * Walks up until an ancestor's record matches, rebinding ancestors on the way, and returns the
     * node whose parent agrees; the root returns itself. For an instance record the owning element
     * is two levels up.
     */
    Node findCommonJbParent(
                            JbNode jb0)
    {
        // to root
        if (m_parent == null)
        {
            return this;
        }

        if (jb0 == null)
        {
            return null;
        }
        JbNode jb_p0 = m_parent.m_jbNode;
        JbNode jb_p1 = jb0.getParent();
        if (jb0.isInstance())
        {
            jb_p1 = jb_p1.getParent();
        }
        if (jb_p1 != jb_p0)
        {
            m_parent.m_jbNode = jb_p1;
            m_parent.setJbNode_resursive(jb_p1, this); // IMPORTANT
            return m_parent.findCommonJbParent(jb_p1);
        }
        else
        {
            return this;
        }
    }

    /**
     * Clears bound data and values across the whole subtree.
     */
    void removeDataNodes()
    {
        m_jbNode = null;
        setValue(null);

        for (Node trNode1 : m_children)
        {
            trNode1.removeDataNodes();
        }
    }

    /**
     * Returns 0 outside the drawn parts, 1 for the icon (folders only), 2 for the name, 3 for the
     * value and 4 for the status; x equal to m_x7 counts as status, not value.
     */
    int getLocationStatus(int x)
    {
        int status = 0;

        if ((x >= m_x0) && (x <= m_x2) && isFolder())
        {
            status = 1;//icon location
        }
        else if ((x >= m_x3) && (x <= m_x5))
        {
            status = 2;//label("node name")location
        }
        else if ((x >= m_x6) && (x < m_x7))
        {
            status = 3;//data("value")location
        }
        else if ((x >= m_x7) && (x <= m_x8))
        {
            status = 4;//status location from "(" to end of visual representation of
                       // the node
        }
        return status;
    }

    /**
     * A leaf is hidden when its parent or any further ancestor is closed; a folder counts as not
     * shown when it is itself closed. A leaf needs a parent.
     */
    boolean isShown()
    {
        Node prt;
        if (!isFolder())
        {
            prt = m_parent;
            if (prt.isNotExpanded())
            {
                return false;
            }
        }
        else
        {
            prt = this;
        }
        while (prt != null)
        {
            if (prt.isNotExpanded())
            {
                return false;
            }
            prt = prt.m_parent;
        }
        return true;
    }

    public TreeComponent getTreeComponent()
    {
        return m_TreeComponent;
    }

    /**
     * Converts this subtree into the tree mapper's element model: folders become a new root or a
     * child element with its cardinality, preconditions are left out, and leaves become attributes
     * carrying their default value.
     */
    TreeMapperNode asTreeMapperNode(TreeElement parent)
    {
        TreeMapperNode mapperNode;

        String name = getTreeMapperNodeName();
        
        if (isFolder())
        {
            TreeElement e = null;

            if (parent == null)
            {
                e = TreeElement.ROOT_FACTORY.newRoot(name);
            }
            else
            {
                e = parent.addElement(name, ElementCardinality.fromTreeNode(this));
            }

            for (Node child : m_children)
            {
                if (!child.isPrecondition())
                {
                    child.asTreeMapperNode(e);
                }
            }

            mapperNode = e;
        }
        else if (parent != null)
        {
            mapperNode = parent.addAttribute(name, "", 0, getDefaultValue(), true);
        }
        else
        {
            throw new IllegalArgumentException("asTreeMapperNode cannot be called with a null parent on a leaf node.");
        }

        return mapperNode;
    }

    private String getTreeMapperNodeName()
    {
        return this.getDisplayName();
    }

    /**
     * Parses the mapping expression into a token vector, stores it on the tree mapper, and sets
     * the kits' source paths to the data elements it names; a null vector removes the mapping.
     * Folders are ignored and any exception is printed.
     */
    public void updateMappingKits(String mapping)
    {
        if (isFolder())
        {
            return;
        }
        try
        {
            List stackVt = getTreeMapper().m_transform.getRpnTokenVector(mapping);
            getTreeMapper().m_stackVector = stackVt;
            if (stackVt != null)
            {
                // Collect all paths and conditions in the stack vector.
                m_mappingKits.setSourcePaths( Sets.newHashSet( Transform.getDEVector( stackVt ) ) );
            }
            else
            {
                m_mappingKits.removeMapping();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes all source mapping paths to this node.
     */
    public void removeMapping()
    {
        // Folders have no mapping of their own and are ignored.
        if (isFolder())
        {
            return;
        }
        try
        {
            m_mappingKits.removeMapping();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Migration getTreeMapperMigration()
    {
        return m_TreeComponent.getTreeMapperMigration();
    }

    public List<NodePath> collectAllTargetPaths()
    {
        List<NodePath> paths = Lists.newArrayList();
        collectAllTargetPaths(paths);
        return paths;
    }

    /**
     * Adds this node's path without checking it, then for each child the folder subtree and the
     * child's own non-empty path, in child order.
     */
    private void collectAllTargetPaths(List<NodePath> list)
    {
        list.add(new NodePath(m_deName));
        
        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.collectAllTargetPaths(list);
            }
            if (node.m_deName != null && node.m_deName.length() > 0)
            {
                list.add(new NodePath(node.m_deName));
            }
        }
    }
    
    boolean isXml()
    {
        return m_CROM.isXml();
    }

    @Override
    public String toString()
    {
        return m_deName;
    }

    public String getDisplay()
    {
        return m_display;
    }

    void setDisplay(
        String             display )
    {
        m_display = display;
    }

    /**
     * cmd must not be null.
     */
    public void setCmd(String cmd)
    {
        if (cmd.equals("Add") || cmd.equals("Delete") || cmd.equals("Update") || cmd.equals("Update Only"))
        {
            m_cmd = cmd;
        }
    }

    public boolean isUndefinedDataType()
    {
        return (getDisplay().indexOf("(Unknown)") >= 0);
    }

    public boolean isFixedValueAttribute()
    {
        return m_CROM.isFixedValueAttribute();
    }

    public boolean isPopulatedAutomatically()
    {
        return (getDisplay().indexOf("(Auto)") >= 0) || this.isIdentifier();
    }

    public boolean isIdentifier()
    {
        return (m_CROM != null) && (!isFolder()) && (m_CROM.getValueType() != null) && (m_CROM.getValueType().equals("Identifier"));
    }

    /**
     * A child whose CROM hangs directly under the parent's CROM is never a compact value leaf; one
     * whose element CROM was skipped is, when that element is compact.
     */
    boolean isEVNode()
    {
        if(m_parent != null && m_CROM.getParent() == m_parent.m_CROM)
        {
            return false;
        }
        return isShortValueDisplayWithValueNodeOnly(m_CROM);
    }
    
    public boolean mapDisabled()
    {
        return LdapUtils.mapDisabled(m_TreeComponent, this) || this.isFixedValueAttribute();
    }

    /**
     * Saves the names of fully expanded folders; restoreExpandedNodes reads this set back.
     */
    public void addExpandedNodes(Set<String> expandedNodes)
    {
        if (isFullyExpanded())
        {
            expandedNodes.add(m_deName);
        }

        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.addExpandedNodes(expandedNodes);
            }
        }
    }

    boolean isFullyExpanded()
    {
        return (m_status & c_fullyExpanded) != 0;
    }

    boolean isPartiallyExpanded()
    {
        return (m_status & c_partiallyExpanded) != 0;
    }

    boolean isNotExpanded()
    {
        return !isExpanded();
    }

    boolean isExpanded()
    {
        return (m_status & c_showChildren) != 0;
    }
    
    /**
     * A folder is recursive when an ancestor CROM has the same name.
     */
    public boolean isRecursive()
    {
        if (!isFolder())
        {
            return false;
        }
        return m_CROM.getParent_recursive(m_CROM.getName()) != null;
    }

    /**
     * Clears the mode bits, then sets only the low two bits of mask: setShowMode(5) leaves mode 1.
     */
    void setShowMode(int mask)
    {
        m_status &= ~c_showChildren;
        m_status |= mask & c_showChildren;
    }

    /**
     * Only opens nodes, never closes them; an empty set opens depth 0 and 1, so restoring from
     * depth 0 opens the root and its folder children.
     */
    public void restoreExpandedNodes(Set<String> expandedNodes, int depth)
    {
        if (expandedNodes.isEmpty())
        {
            if (depth < 2)
            {
                setShowMode(c_fullyExpanded);
            }
        }
        else if (expandedNodes.contains(m_deName))
        {
            setShowMode(c_fullyExpanded);
        }

        for (Node node : m_children)
        {
            if (node.isFolder())
            {
                node.restoreExpandedNodes(expandedNodes, depth + 1);
            }
        }
    }

    /**
     * Any exception, including a null MappingKits on a source tree, yields "".
     */
    public String getRootLoopGenerator()
    {
        try
        {
            if (this.isRootLoopNode())
            {
                return m_mappingKits.getGenerator();
            }
            return m_mappingKits.getRootLoopParent().getGenerator();
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public Node getValueNode()
    {
        for (Node attNodeFlt : m_children)
        {
            if (attNodeFlt.m_CROM.isValueLeaf())
            {
                return attNodeFlt;
            }
        }
        return null;
    }

    public boolean isValueLeaf()
    {
        return m_CROM.isValueLeaf();
    }

    /**
     * An unnamed leaf takes its element's name when shown as "[EV", or "Id" under an "ids" parent;
     * any namespace prefix before the first ':' is then dropped, so "ns:Order" gives "Order" while
     * ":x" is kept.
     */
    public String getMappingName()
    {
        String mapStr = getName();
        assert mapStr != null;
        int colPos ;
        if (mapStr.isEmpty())
        {
            if (getDisplay().indexOf("[EV") >= 0)
            {
                mapStr = getCROM().getParent().getName();
            }
            else
            {
                if (m_parent.getName().equals("ids"))
                {
                    mapStr = "Id";
                }
            }
        }

        if ((colPos = mapStr.indexOf(':')) > 0)
        {
            mapStr = mapStr.substring(colPos + 1);
        }

        return mapStr;
    }
    
    Iterable<String> getPathList()
    {
        return m_pathList;
    }
    
    void collectPaths(Collection<String> paths)
    {
        paths.addAll(m_pathList);
    }

    public int getPathListSize()
    {
        return m_pathList.size();
    }
    
    /**
     * The shared empty set cannot be modified, so a real set is created on the first add.
     */
    void addPath(String path)
    {
        if (m_pathList.isEmpty())
        {
            m_pathList = Sets.newHashSet();
        }
        m_pathList.add(path);
    }
    
    /**
     * Falls back to the shared empty set when the last path goes.
     */
    void removePath(String path)
    {
        m_pathList.remove(path);
        if (m_pathList.isEmpty())
        {
            m_pathList = Collections.emptySet();
        }
    }
    
    void clearPathList()
    {
        m_pathList = Collections.emptySet();
    }
    
    void clearPathListRecursively()
    {
        clearPathList();
        for (Node node : m_children)
        {
            node.clearPathListRecursively();
        }
    }

    /**
     * With current paths {a, b} and new paths {b, c}, this returns {a} and getPathsToAdd returns
     * {c}.
     */
    Set<String> getPathsToRemove(Set<String> paths)
    {
        Set<String> removePaths = Sets.newHashSet(m_pathList);
        removePaths.removeAll(paths);
        return removePaths;
    }

    Set<String> getPathsToAdd(Set<String> paths)
    {
        Set<String> addedPaths = Sets.newHashSet(paths);
        addedPaths.removeAll(m_pathList);
        return addedPaths;
    }

    public String getSourcePath()
    {
        return m_mappingKits.getSourcePath();
    }

    public void setSourcePath(String path)
    {
        m_mappingKits.setSourcePath(path);
    }

    /**
     * Follows pathNameList from pathIndex through folder children; the last entry adds "" as a
     * placeholder, and missing record data adds nothing. The folder named by the entry must exist
     * among this node's children.
     */
    public void collectAttributeArray(JbNode jbParent, List<Object> list, List<String> pathNameList, int pathIndex)
    {
        String ll = pathNameList.get(pathIndex);
        // instance selector after '#': "n" is the n-th instance, "_n" counts from the end
        String index = StringUtils.substringAfter(ll, "#");
        String pth = StringUtils.substringBefore(ll, "#");
        if (pathIndex == pathNameList.size() - 1)
        {
            list.add("");
            return;
        }
        Node r_node = this.findChildFolder(pth);
        JbNode jb_node = jbParent.getChild(r_node.m_CROM);
        if (jb_node == null)
        {
            return;
        }
        // A loop folder ends the walk: with no selector the whole instance list is added; with 5
        // instances "#5" picks index 4, "#_2" index 3, and an out-of-range selector adds nothing.
        if (r_node.isLoopNode())
        {
            List<JbNode> list_ = Lists.newArrayList();
            if (m_children != null)
            {
                list_ = jb_node.getChildren();
                if (StringUtils.isNotEmpty(index))
                {
                    int nsn;
                    if (index.length() > 1 && index.charAt(0) == '_')
                    {
                        int d = Integer.parseInt(index.substring(1));
                        nsn = list_.size() - d;
                    }
                    else
                    {
                        nsn = Integer.parseInt(index) - 1;
                    }
                    if (nsn >= 0 && nsn < list_.size())
                    {
                        list.add(list_.get(nsn));
                    }
                }
                else
                {
                    list.add(list_);
                }
            }
        }
        else
        {
            r_node.collectAttributeArray(jb_node, list, pathNameList, pathIndex + 1);
        }
    }

    /**
     * Turns a compact value leaf back into an element folder with this leaf as its child, in the
     * same slot of the parent; the new node is built with a null parent so the constructor does
     * not attach it twice.
     */
    public Node turnOffShortDisplay()
    {
        CROM crom = getCROM();
        CROM crom__ = crom.getParent();
        Node newNode = new Node(getTreeComponent(), null, crom__);
        int ii = m_parent.m_children.indexOf(this);
        m_parent.m_children.remove(ii);
        m_parent.m_children.add(ii, newNode);
        newNode.m_parent = m_parent;
        m_parent = newNode;
        newNode.addChild(this);
        m_display = crom.getDisplayText();
        newNode.m_display = crom__.getDisplayText();
        return newNode;
    }

    /**
     * A folder returns its existing xsi:nil leaf; a compact value leaf is first expanded into a
     * folder, and a nil leaf is created from the element's nil CROM. A node without a parent gives
     * null.
     */
    public Node createNilNodeToMap()
    {
        if (m_parent == null)
        {
            return null;
        }
        if (this.isFolder())
        {
            return findLeaf("xsi:nil");  // existing leaf
        }
        Node p = turnOffShortDisplay();
        CROM cr = p.getCROM().getNilCrom();
        Node newNode = new Node(this.getTreeComponent(), p, cr);
        newNode.m_display = cr.getDisplayText();
        return newNode;
    }

    /**
     * Compares CROM identity with the tree's marked node.
     */
    public boolean isSfdcNode()
    {
        CROM sfdcNode = getTreeComponent().sfdcNode;
        return sfdcNode != null && getCROM() == sfdcNode;
    }
    
    /**
     * A node counts as its own ancestor.
     */
    public boolean isAncestorOf(
        Node               child_ )
    {
        Node checkedAncestor = child_;
        while (checkedAncestor != null)
        {
            if (checkedAncestor == this)
            {
                return true;
            }
            checkedAncestor = checkedAncestor.m_parent;
        }
        return false;
    }

    /**
     * Replaces this folder in its parent with a value leaf for the element's value node; this node
     * is detached and keeps its children.
     */
    private Node turnOnShortDisplayEVNode()
    {
        CROM crom = getCROM();
        Node newNode = new Node(getTreeComponent(), null, crom.findValueNode());
        int ii = m_parent.m_children.indexOf(this);
        m_parent.m_children.remove(ii);
        m_parent.m_children.add(ii, newNode);
        newNode.m_parent = m_parent;
        m_parent = null;
        return newNode;
    }

    /**
     * The answer is cached in two status bits on the first call and never cleared by these
     * methods. It is true only when the mapper's wizard role is CREATE at REQUEST and the node, or
     * for an unnamed value leaf its element, is named "Id".
     */
    public boolean isSfdcCreateId()
    {
        if((m_status & c_sfdc_create_request_not_id) != 0)
        {
            return false;
        }
        if((m_status & c_sfdc_create_request_id) != 0)
        {
            return true;
        }
        boolean b = false;
        TreeMapper tm;
        if((tm = getTreeMapper()) != null)
        {
            SalesforceWizardRole r;
            if(((r = tm.getTransformation().getSalesforceWizardRole()) != null)
                && r.method == SfdcMethod.CREATE && r.position == SalesforceWizardRole.Position.REQUEST)
            {
                b = true;
                if(!this.getName().isEmpty())
                {
                    b = this.getName().equals("Id");
                }
                else
                {
                    if(m_CROM != null && m_CROM.getParent() != null)
                    {
                        b = m_CROM.getParent().getName().equals("Id");
                    }
                }
            }
        }
        if(b)
        {
            m_status |= c_sfdc_create_request_id;
        }
        else
        {
            m_status |= c_sfdc_create_request_not_id;
        }
        return b;
    }

    /**
     * A value leaf answers for its element's CROM.
     */
    public boolean isNonAutoMappableSfdcField()
    {
        CROM crom = m_CROM;
        if (this.isValueLeaf())
        {
            crom = crom.getParent();
        }
        return crom.isNonAutoMappableSfdcField();
    }

    public boolean isChildOfOneOfNode()
    {
        return (m_parent != null && m_parent.isOneOf());
    }

    /**
     * Parsed as (type definition under a derived-type holder) or substitution group, optional,
     * loop, or child of a one-of node; the assertion requires a folder.
     */
    public boolean canHaveCondition()
    {
        assert this.isFolder();
        return m_parent != null && isTypeDefinition() && m_parent.isDerivedTypeHolder() || isSubstitutionGroup() || isOptional() || isLoopNode() || isChildOfOneOfNode();
    }

    public String getConditionOrScriptName()
    {
        return canHaveCondition() ? c_sCondition : c_sScript;
    }
}
