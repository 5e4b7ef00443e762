/*
 * Models one node of a schema tree used for XML, text, database and LDAP structures. Each node
 * keeps its parent, an ordered child list, a bit-flag type word, a name with an optional display
 * name and comment, and a kind-specific extension object holding value types, schema types and SQL
 * settings. Constructors attach the new node to its parent, and addChild places value leaves and
 * attributes ahead of element children. For XML, an empty node is filled in by exploding its
 * schema type or global element reference from the CROM_Tree maps; definition subtrees are cloned
 * recursively, and a shared stack of ids stops cycles. writeXml and the attribute-parsing
 * constructor serialize the tree, while other helpers build paths, display text, tree dumps and
 * CSV records.
 */
package org.alrania.integration.structure.crom;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.structure.mapping.JtrXmlFormatUtils;
import org.alrania.integration.structure.mapping.StringIndexMap;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.name.Nameable;
import org.alrania.xml.XmlNameFactory;
import org.xml.sax.Attributes;

public final class CROM implements Nameable
{
	public static final String FLAT_TEXT_MARKER = "_flat_";
	public static final String ELEMENT = "CROM";
	public static final String TYPE = "Type";
	public static final String NAME = "Name";
	public static final String DISPLAY_NAME = "Display";
	public static final String COMMENT = "Comment";
	
	/**
	 * Bit flags ORed into the type field. Several names share a bit (0x80, 0x100, 0x200, 0x400,
	 * 0x40000, 0x80000, 0x80000000L), so accessors such as isXmlAnyType, isUpdateKey, isPrimaryKey
	 * and isTypeExpanded add a second check on the node kind or CromType to pick the meaning.
	 */
	public static final long CROM_t_Unknown				= 0x0;
	public static final long CROM_t_Element				= 0x1;
	public static final long CROM_t_Value				= 0x2;
	public static final long CROM_t_Attribute			= 0x4;			
	public static final long CROM_t_Collection			= 0x8;
	public static final long CROM_t_OneOf				= 0x10;
	public static final long CROM_t_Optional			= 0x20;
	public static final long CROM_t_AtLeastOne			= 0x40;
	public static final long CROM_t_OracleSeqNo			= 0x80;
	public static final long CROM_t_XmlAnyType			= 0x80;
	public static final long CROM_t_SimpleCromMatch		= 0x100;
	public static final long CROM_t_ComplexCromMatch	= 0x200;
	public static final long CROM_t_PrimaryKey			= 0x100;
	public static final long CROM_t_ForeignKey			= 0x200;
	public static final long CROM_t_UseDbFcn			= 0x400;
	public static final long CROM_t_NonAutoMappableSfdcField = 0x400;
	public static final long CROM_t_Precondition		= 0x800;
	public static final long CROM_t_SourceUpdateColumn	= 0x2000;
	/**
	 * Contains the Element bit 0x1 as well as 0x2000, so a nonzero & test against this mask also
	 * succeeds for any element node.
	 */
	public static final long CROM_t_CouldBeRoot			= 0x2001;
	public static final long CROM_t_Null				= 0x4000;
	public static final long CROM_t_Root				= 0x8000;
	public static final long CROM_t_LoopNode			= 0x10000;
	public static final long CROM_t_Added				= 0x20000;
	public static final long CROM_t_OneToOne			= 0x40000;
	public static final long CROM_t_UpdateKey			= 0x40000;
	public static final long CROM_t_OuterJoin			= 0x80000;
	public static final long CROM_t_SfdcRelatedObject	= 0x80000;
	public static final long CROM_t_Array				= 0x100000;
	public static final long CROM_t_AllGroup			= 0x200000;
	public static final long CROM_t_AnyElement			= 0x400000;
	public static final long CROM_t_Hidden				= 0x800000;
	public static final long CROM_t_HasDefault			= 0x1000000;
	public static final long CROM_t_AnonymousGroup		= 0x2000000;
	public static final long CROM_t_DerivedTypeHolder	= 0x4000000;
	public static final long CROM_t_TypeDefinition		= 0x8000000;
	public static final long CROM_t_SubstitutionGroupHead	= 0x10000000;

	public static final long CROM_t_Flat				= 0x20000000;
	public static final long CROM_t_ReadOnly			= 0x40000000;
	/**
	 * Shares its bit with CROM_t_TypeExpanded. isFixedValueAttribute also requires the Attribute
	 * bit and isTypeExpanded requires the Element bit, and setTypeExpanded only touches elements,
	 * so the two meanings stay apart.
	 */
	public static final long CROM_t_FixedValue			= 0x80000000L;
	public static final long CROM_t_TypeExpanded		= 0x80000000L;

	public static final long CROM_t_AttValuePrecondition = CROM_t_Attribute
			| CROM_t_Value | CROM_t_Precondition;

	public static final long CROM_t_LdapAttributeRemove = CROM_t_PrimaryKey;

	public static final long CROM_t_LdapAttributeReplaceAll = CROM_t_ForeignKey;

	/**
	 * Mask of every bit from 0x1 through 0x800 inclusive.
	 */
	public static final long CROM_t_AnyThing			= 0xFFF;

	public static final long CROM_t_NonLeaf				= CROM_t_Element | CROM_t_OneOf | CROM_t_AllGroup |
															CROM_t_AnyElement | CROM_t_AnonymousGroup | CROM_t_TypeDefinition;

	/**
	 * isLoopNode is true when any one of these three bits is set. The separate CROM_t_LoopNode bit
	 * is not part of this mask.
	 */
	public static final long CROM_t_Loop				= CROM_t_OuterJoin | CROM_t_AtLeastOne | CROM_t_Collection;
	public static final long CROM_t_AttV				= CROM_t_Attribute | CROM_t_Value;
	public static final long CROM_t_RootLoop			= CROM_t_Root | CROM_t_Loop;
	public static final String PRECONDITION_TAG			= "/PRECONDITION/";
	public static final String PRESCRIPT_TAG			= "/PRESCRIPT/";
	
	/**
	 * Non-conforming factory, used to build expanded names from a namespace and a local name and
	 * to split an expanded name into its local part.
	 */
	private static final XmlNameFactory XML_NAME_FACTORY = XmlNameFactory.nonConforming();
	
	/**
	 * Shared immutable empty list. addChild and insertChild swap in a fresh ArrayList before the
	 * first add, and removeChild swaps this back in once the list empties, so nothing must mutate
	 * the list while it is this instance.
	 */
	private static final List<CROM> NO_CHILDREN = Collections.unmodifiableList(new ArrayList<CROM>());
	
	private CROM parent;
	private long type;
	private String name;
	/**
	 * Cached result of buildPath. getPath_ returns it unchanged until rebuildPaths recomputes it,
	 * so renaming or moving an ancestor leaves a stale value here.
	 */
	private String path;
	private String displayName;
	private String comment;
	/**
	 * Never null: setExtension maps null to NullExtension.INSTANCE, and hasSubElements and
	 * getUniversalName test for that instance by identity.
	 */
	private CROM_ext cromExtension = NullExtension.INSTANCE;
	/**
	 * Set when an xsi:nil attribute is copied under this node. explodeXmlNodeWithDictionary reads
	 * it to add an xsi:nil attribute after a type expands.
	 */
	private boolean isNillable = false;
	public final CromType cromType;
	private List<CROM> children = NO_CHILDREN;
	
	/**
	 * Attaches through addChild while the type is still CROM_t_Unknown, so the node is appended
	 * after the existing children; makeNillable sets the real type only after this.
	 */
	public CROM(CromType cromType, CROM parent)
	{
		this.cromType = cromType;
		this.parent = parent;
		if (parent != null)
			parent.addChild(this);
	}
	
	/**
	 * Builds an element, value or attribute node. A non-element with an empty display name becomes
	 * a value leaf; any other non-element becomes an attribute. The node is inserted at
	 * childIndex, and insertChild appends it when the index is out of range.
	 */
	public CROM (
		final CROM parent,
		final boolean isElementNode,
		final String displayName,
		final int childIndex,
		final CromType cromType
	) {
		this.cromType = cromType;
		this.parent = parent;

		if(parent != null) {
			parent.insertChild(childIndex, this);
		}

		type = CROM_t_Unknown;
		if(isElementNode) {
			addType( CROM_t_Element );
		} else if( displayName.equals("")) {
			addType( CROM_t_Value );
		} else {
			addType( CROM_t_Attribute );
		}
		
		if( displayName != null ) {
			final String tempDisplayName = displayName;
			this.displayName = tempDisplayName;
			// The stored name is the display name after CromUtils replaces illegal characters; the
			// original text stays in displayName.
			this.name = CromUtils.convertIllegalCharacters(tempDisplayName);

			// Because the node is already in the parent's list, isNameUniqueAmongSiblings skips
			// it. A clash adds numeric suffixes: with a sibling named Item, the name becomes
			// Item1, or Item2 when Item1 is also taken, up to Item99.
			if( StringUtils.isNotEmpty( name ) && !isNameUniqueAmongSiblings( name ) ) {
				final String prefix = name;

				boolean unique = false;
				
				// Allow at most 100 similarly named nodes
				for( int i=1; i < 100; i++  ) {
					name = prefix + i;
                    unique = isNameUniqueAmongSiblings(name);
					if( unique ) {
						break;
					}
				}
				
				// If all 99 suffixes are taken, the name is left as prefix99; this assert reports
				// it only when assertions are enabled.
				assert unique;
			}
			
			// Display name is kept only when conversion or suffixing changed the text. Otherwise
			// it is cleared, and getDisplayName falls back to the name.
			if (name.equals( this.displayName ))
				this.displayName = null;
		}
		
		// Elements get an extension from their CromType, or NullExtension without one; values and
		// attributes always get a CROM_Attr.
		if(isElementNode)
		{
			if(this.cromType != null) {
				cromExtension = this.cromType.createExtension();
			}
			else {
				cromExtension = NullExtension.INSTANCE;
			}
		}
		else
		{
			setExtension(new CROM_Attr());
		}
	}

	private boolean isNameUniqueAmongSiblings(String name) {
		if(parent == null) 
			return true;

		// Compares by getName, which maps a null name to "", and ignores this node, which is
		// already in the list.
		for(CROM child : parent.children) {
			if(child != this && child.getName().equals(name))
				return false;
		}
		return true;
	}
	
	/**
	 * Builds a node from a CROM element written by writeXml. The node is registered with the
	 * parent while its type is still unknown, so addChild appends it and children keep document order.
	 * Setting the type before addChild would reorder leaves.
	 */
	public CROM(CROM parent, Attributes pAttrs, Map<Integer, String> strMap, CromType cromType)
	{
		this.parent = parent;
		if (parent != null)
			parent.addChild(this);
		
		setType(CROM_t_Unknown);
		// The Type attribute holds the hex word written by writeXml through addHexAttribute;
		// CromUtils converts it back into flag bits.
		long type = CromUtils.getTypeCodeFromString(pAttrs.getValue(TYPE));
		addType(type);

		this.name = JtrXmlFormatUtils.getString(pAttrs, NAME);
		if (this.name == null)
		{
		    this.name = "";
		}
		
		// writeXml stores the display name through StringIndexMap.store, so the attribute is
		// looked up through strMap here rather than read directly.
		this.displayName = JtrXmlFormatUtils.lookupIndexedString(pAttrs, DISPLAY_NAME, strMap);
		if (this.name.equals(this.displayName))
			this.displayName = null;
		this.comment = pAttrs.getValue(COMMENT);
		this.cromType = cromType;
		// Starts with NullExtension; getExtension never returns null afterwards.
		setExtension(null);
	}
	
	/**
	 * Copies one node without its children: type, name, display name, comment and a clone of the
	 * extension. Throws when crom is null.
	 */
	public CROM(CROM parent, CROM crom, CROM previous)
	{
		this.parent = parent;
		if (crom == null)
			throw new RuntimeException("cloning null CROM");
		
		if (parent != null)
		{
			int index = 0;
			// Inserts right after previous, or at the front when previous is null. indexOf returns
			// -1 for a previous not in the list, which also gives index 0.
			if (previous != null)
				index = parent.children.indexOf(previous) + 1;
			parent.insertChild(index, this);
		}
		setType(crom.getType());
		setName(crom.getName());
		this.cromType = crom.cromType;
		setDisplayName(crom.getDisplayName());
		this.comment = crom.comment;
		setExtension(crom.getExtension().clone());
		isNillable = crom.isNillable;
		
		// Copying an xsi:nil attribute marks the new parent as nillable.
		if (isNilAttributeCrom() && parent != null)
	        parent.isNillable = true;
	}
	
	/**
	 * Deep clone used during schema explosion. It copies selectedNode and, unless it is abstract,
	 * each child recursively, then expands the node's own schema type from the tree's type map.
	 * The stack and indent are passed on to explodeXmlComplexType.
	 */
	public CROM (
		final CROM parent,
		final CROM selectedNode,
		final boolean isTopLevel,
		final CROM_Tree tree,
		final Stack<String> stack,
		final String indent
	) {
		final String indent_copy = indent + "  ";

		this.parent = parent;
		// The type is set before addChild, so addChild places the clone by kind, for example a
		// value leaf ahead of attributes, rather than simply appending it.
		setType(selectedNode.getType());
		if( parent != null ) {
			parent.addChild(this);
		}
		
		setName(selectedNode.getName());
		
		// When selectedNode is the xsi:nil attribute, parent must be non-null here.
		if (selectedNode.isNilAttributeCrom())
		    parent.isNillable = true;
		
		setDisplayName(selectedNode.getDisplayName());
		this.comment = selectedNode.comment;
		this.cromType = selectedNode.cromType;
		setExtension(selectedNode.getExtension().clone());

		// Do not clone subtree for abstract type
		if( ! selectedNode.isAbstract() ) {
			for (final CROM child : selectedNode.children) {
				new CROM(this, child, isTopLevel, tree, stack, indent_copy);
			}
		}

		// Explode the content of the node's schema type, if it is a different type definition
		final Map<String, CROM> typeMap = tree.getElementTypeMap();
		final String typeName = selectedNode.getSchemaTypeExpandedName();
		if( typeName != null && typeMap != null ) {
			final CROM type = typeMap.get( typeName );
			// Skips a type definition whose schema type is its own, which would otherwise explode
			// into itself.
			if( type != null && !isSameTypeDefinition( selectedNode, type ) ) {
				explodeXmlComplexType( type, isTopLevel, tree, stack, indent_copy );
			}
		}

	}

	public CROM getParent() {
		return this.parent;
	}

	private static boolean isSameTypeDefinition( final CROM a, final CROM b ) {
		return a.isTypeDefinition() && b.isTypeDefinition() && StringUtils.equals( a.getSchemaTypeExpandedName(), b.getSchemaTypeExpandedName() );
	}

	/**
	 * Key pushed on the cyclic stack: the node name plus its schema type's expanded name, so the
	 * same element name with a different type counts as a separate entry.
	 */
	private String explode_id () {
		return getName() + ",schecma_type=" + getSchemaTypeExpandedName();
	}

	/**
	 * The constructor's non-element branch with an empty display name creates a value leaf with a
	 * CROM_Attr extension at position 0. The leaf takes the value type passed in.
	 */
	public CROM createValueCrom(String valueType) {
		final CROM valueCrom = new CROM(this, false, "", 0, cromType);
		valueCrom.getExtension().setValueType(valueType);
		valueCrom.addType(CROM_t_Value);
		
		return valueCrom;
	}

	public String getSchemaType() {
		if(isLeaf()) 
			return null;

		return getExtension().getSchemaType();
	}

	private String getSchemaTypeNamespace() {
		if(isLeaf()) 
			return null;

		return getExtension().getSchemaTypeNamespace();
	}

	/**
	 * Counts this node and all descendants. An element with two leaf children returns 3.
	 */
	private int count_node () {
		int count = 1;
		for( final CROM each : getChildren() ) {
			count += each.count_node();
		}
		return count;
	}

	public boolean isArray() {
		return ((getType() & CROM.CROM_t_Array) != 0);
	}

	private void setArrayFlag () {
		addType(CROM.CROM_t_Array);
	}

	/**
	 * Only elements change, because the TypeExpanded bit also means FixedValue on attributes.
	 */
	private void setTypeExpanded (final boolean expanded) {
		if(isElementNode()) {
			if(expanded) {
				type |= CROM_t_TypeExpanded;				
			} else {
				type &= ~CROM_t_TypeExpanded;
			}
		}
	}

	/**
	 * True when the parent is a derived-type holder and this node's schema type equals the
	 * parent's, so the selected node is the base type itself.
	 */
	private boolean selectedDerivedTypeIsBaseType() {
		if( parent == null ) {
			return false;
		}
		if( !parent.isDerivedTypeHolder() ) {
			return false;
		}

		final String baseType = parent.getSchemaTypeExpandedName();
		final String subType = getSchemaTypeExpandedName();

		return baseType.equals( subType );
	}

	/**
	 * Marks this element as a derived-type holder when its schema type's definition in typeMap has
	 * derived types. Leaves, empty maps and a base-type selection under a holder are skipped, so
	 * choosing the base does not create another holder.
	 */
	void checkDerivedTypeHolder( final Map<String, CROM> typeMap ) {
		if(isLeaf()) {
			return;
		}

		if( typeMap == null || typeMap.isEmpty() ) {
			return;
		}

		if( selectedDerivedTypeIsBaseType() ) {
			return;
		}

		final CROM type = typeMap.get(getSchemaTypeExpandedName());
		if(type != null && type.hasDerivedType()) {
			setDerivedTypeHolder();
		}
	}

	public boolean hasDerivedType()
	{
		return getExtension().hasDerivedTypes();
	}
	
	public boolean hasSubstitutionGroup()
	{
		return getExtension().hasSubstitutionGroup();
	}
	
	/**
	 * Clears both the head and holder bits and empties the extension's group container.
	 */
	public void resetSubstitutionGroupHead()
	{
		setType(getType() & (~CROM_t_SubstitutionGroupHead));
		setType(getType() & (~CROM_t_DerivedTypeHolder));
		getExtension().clearSubstitutionGroupContainer();
	}
	
	public Set<String> getTypeExtentions()
	{
		if (isLeaf())
		{
			return null;
		}
		
		return getExtension().getTypeExtensions();
	}

	/**
	 * Follows type extensions transitively through typeMap. If B and C extend this type and D
	 * extends B, the result is {B, C, D} minus abstract types. An empty base set is returned as
	 * is, not copied.
	 */
	public Set<String> getTotalTypeExtentions(Map<String,CROM> typeMap) {
		if (isLeaf())
		{
			return null;
		}
		
		Set<String> base = getExtension().getTypeExtensions();
		if (base.size() == 0) {
			return base;
		}
		Set<String> ret = new HashSet<String>();
		addTypeExtensions(ret, base, typeMap);
		return ret;
	}
	
	public Set<String> getSubstitutionGroup()
	{
		if (isLeaf())
		{
			return null;
		}
		
		return getExtension().getSubsitutionGroup();
	}

	public boolean isAtLeastOneNode() {
		return ((getType() & CROM_t_AtLeastOne) != 0);
	}
	
	/**
	 * Also sets the LoopNode bit; isLoopNode itself tests the AtLeastOne bit through CROM_t_Loop.
	 */
	public void setAtLeastOneNode() {
		addType(CROM_t_AtLeastOne | CROM_t_LoopNode);
	}
	
	public boolean isAttributeNode() {
		return ((getType() & CROM_t_Attribute) != 0);
	}
	
	public void setAttributeNode() {
		addType(CROM.CROM_t_Attribute);
	}

	public boolean isCollectionNode() {
		return ((getType() & CROM_t_Collection) != 0);
	}
	
	public void setCollectionNode() {
		addType(CROM_t_Collection | CROM_t_LoopNode);
	}
	
	
	public boolean isDerivedTypeHolder()
	{
		return ((getType() & CROM_t_DerivedTypeHolder) != 0);
	}
	
	public boolean isElementNode()
	{
		return ((getType() & CROM_t_Element) != 0);		
	}
	
	public boolean isFlat() {
		return ((getType() & CROM_t_Flat) != 0);
	}
	
	public void setElementNode()
	{
		addType(CROM_t_Element);
	}

	public boolean isForeignKey() {
		return ((getType() & CROM_t_ForeignKey) != 0); 
	}

	public int getDbColSize() {
		return getExtension().getDbColSize();
	}

	public boolean isMapped() {
		return getExtension().isMapped();
	}

	public void setLinkKey() {
		addType(CROM_t_ForeignKey);
	}
	
	/**
	 * For a foreign-key leaf, looks in the grandparent's leading leaf children for one whose
	 * display name equals getLinkToPrimaryKey and returns its value. A match that has no value but
	 * is itself a foreign key is resolved again one level up. Returns null when nothing matches.
	 */
	public String getForeignKeyValue() {
        if (this.isForeignKey() && parent != null)
        {
            CROM parentTable = this.parent.parent;
            if (parentTable == null)
                return null;

            String foreignkey = this.getLinkToPrimaryKey();

            String foreignKeyValue = null;
            for (CROM child : parentTable.children)
            {
                // Leaves come before elements in the child list, so the first element ends the
                // scan of leaf values.
                if (child.isElementNode()) // Only consider child leaf nodes,
                                            // not the whole tree
                    break;

                if (child.getDisplayName().equals(foreignkey))
                {
                    foreignKeyValue = child.getValue();

                    // The primary key might be a foreign key as well, so drill
                    // down...
                    if (foreignKeyValue == null && child.isForeignKey())
                        foreignKeyValue = child.getForeignKeyValue();
                    break;
                }
            }

            return foreignKeyValue;
        }
        else
            return null;
    }
	
	/**
	 * A node is a leaf when it has the Value, Attribute or Precondition bit.
	 */
	public boolean isLeaf()
	{
		return ((getType() & CROM_t_Value) != 0 || (getType() & CROM_t_Attribute) != 0
				|| (getType() & CROM_t_Precondition) != 0);		
	}
	
	public boolean isLoopNode()
	{
		return ((getType() & CROM_t_Loop) != 0);		
	}
	
	/**
	 * True when any loop bit or the root bit is set.
	 */
	public boolean isRootLoopNode()
	{
		return ((getType() & (CROM_t_Loop | CROM_t_Root)) != 0);		
	}

	public boolean isOneOfNode() {
		return ((getType() & CROM_t_OneOf) != 0);		
	}
	
	/**
	 * Derived from the element, loop and optional bits; the CROM_t_OneToOne bit set by
	 * setOneToOneNode is not read here.
	 */
	public boolean isOneToOne()
	{
		return isElementNode() && !isLoopNode() && !isOptionalNode();
	}
	
	public boolean isUpdateKey()
	{
		return cromType == CromType.CROM_t_DB && ((getType() & CROM_t_UpdateKey) != 0);
	}

	public boolean isInnerJoin() {
		assert(cromType == CromType.CROM_t_DB);
		return isOneToOne() || isAtLeastOneNode();
	}
	
	public void setOneToOneNode() {
		addType(CROM_t_OneToOne);
	}
	
	public boolean isParentOptionalNode()
	{
		return parent != null && ((parent.getType() & CROM_t_Optional) != 0);		
	}

	public boolean isOptionalNode() {
		return ((getType() & CROM_t_Optional) != 0);
	}

	/**
	 * A '#' anywhere in the name counts, as in Price#2.
	 */
	public boolean isMultipleMapping() {
		return getName().indexOf('#') >= 0;
	}
	
	public void setOptionalNode() {
		addType(CROM_t_Optional);
	}
	
	/**
	 * Explicit outer join, or a collection that does not also require at least one. Type 0x8 gives
	 * true; 0x48, Collection plus AtLeastOne, gives false.
	 */
	public boolean isOuterJoin()
	{
		return ((getType() & CROM_t_OuterJoin) != 0) || 
					((getType() & CROM_t_Collection) != 0 && (getType() & CROM_t_AtLeastOne) == 0); 
	}

	public void setOuterJoin()
	{
		addType(CROM_t_OuterJoin);
	}

	public boolean isPrecondition() {
		return ((getType() & CROM_t_Precondition) != 0);
	}

	public void setPrecondition() {
		addType(CROM_t_Precondition);
	}

	/**
	 * Needs the Attribute bit because 0x100 also means SimpleCromMatch on elements.
	 */
	public boolean isPrimaryKey() {
		return isAttributeNode() && ((getType() & CROM_t_PrimaryKey) != 0);
	}

	public void setPrimaryKey() {
		assert( isAttributeNode() && cromType == CromType.CROM_t_DB );
		addType(CROM_t_PrimaryKey);
	}

	public void setUpdateKey() {
		assert( isAttributeNode() && cromType == CromType.CROM_t_DB );
		addType(CROM_t_UpdateKey);
	}

	public boolean isReadOnly()
	{
		return ((getType() & CROM_t_ReadOnly) != 0);
	}
	
	public boolean isFixedValueAttribute() {
		// Both bits must be set; on an element, 0x80000000L means TypeExpanded.
		return (getType() & (CROM_t_FixedValue | CROM_t_Attribute)) == (CROM_t_FixedValue | CROM_t_Attribute);
	}

	public boolean isAllGroup()
	{
		return ((type & CROM.CROM_t_AllGroup) != 0);
	}
	
	/**
	 * Returns true for an all group, or when the node has more than one non-leaf child
	 * and all of them are non-loop elements.
	 */
	public boolean isAllGroupConverted() {
		if( isAllGroup() ) {
			return true;
		}

		int loopCount = 0;

		for( final CROM child : getChildren() ) {
			if( child.isLeaf() ) {
				continue;
			}

			if( ! child.isElementNode() || child.isLoopNode() ) {
				return false;
			}

			loopCount++;
		}

		return ( loopCount > 1 );
	}

	public boolean isAnyElement()
	{
		return ((type & CROM.CROM_t_AnyElement) != 0);
	}
	
	public CROM getChildAnyCrom()
	{
		if( isLeaf() ) {
			return null;
		}
		
		for( final CROM child : getChildren() ) {
			if( child.isAnyElement() ) {
				return child;
			}
		}
		
		return null;
	}
	
	public boolean isTypeExpanded()
	{
		// Both Element and TypeExpanded must be set.
		return (getType() & (CROM_t_Element | CROM_t_TypeExpanded)) == (CROM_t_Element | CROM_t_TypeExpanded);
	}
	
	public boolean isSourceUpdateColumn() {
		return (getType() & CROM_t_SourceUpdateColumn) != 0;
	}
	
	public boolean isTypeDefinition() {
		return (getType() & CROM_t_TypeDefinition) != 0;
	}
	
	/**
	 * True for a node chosen under a substitution group head.
	 */
	public boolean isSubstitutionGroup() {
		return parent != null && parent.isSubstitutionGroupHead();
	}
	
	public boolean isSubstitutionGroupHead() {
		return (getType() & CROM_t_SubstitutionGroupHead) != 0;
	}
	
	public boolean isValueLeaf()
	{
		return ((getType() & CROM.CROM_t_Value) != 0);		
	}

	/**
	 * Leaves take the answer from the nearest non-leaf ancestor's extension; leaves with no parent
	 * use their own extension.
	 */
	public boolean isXml()
	{
		if (this.isLeaf() && parent != null)
			return parent.isXml();
		else
			return getExtension().isXml();
	}

	/**
	 * Bit 0x80 also means OracleSeqNo, so the XML extension check is needed as well.
	 */
	public boolean isXmlAnyType()
    {
        if ((getType() & CROM.CROM_t_XmlAnyType) == 0)
            return false;

        return getExtension().isXml();
    } 
	
	public void setDerivedTypeHolder()
	{
		addType(CROM_t_DerivedTypeHolder);
	}

	/**
	 * Drops existing children when the head is set. clear is skipped on an empty list because
	 * NO_CHILDREN cannot be modified.
	 */
	public void setSubstitutionGroupHead()
	{
		addType(CROM_t_SubstitutionGroupHead);
		if (children != null)
		{
			if (children.size() > 0)
				children.clear();
		}
	}
	
	public boolean isAbstract()
	{
		return (getExtension().isAbstract());
	}
	
	public String getValueType()
	{
		return getExtension().getValueType();		
	}
	
	public int getSqlDataType()
	{
		return getExtension().getDbColType();
	}
	
	public String getLinkToPrimaryKey() {
		return getExtension().getLinkToPrimaryKey();
	}

	public void setValue(String val) {
		getExtension().setValue(val);
	}

	public void setSqlDataType (final int sqlDataType) {
		getExtension().setDbColType(sqlDataType);
	}

	public void setLinkToPrimaryKey(String foreignKey)
	{
		getExtension().setLinkToPrimaryKey(foreignKey);
	}
	
	public void setSqlFilter(String filter)
	{
		getExtension().setSqlFilter(filter);
	}
	
	public void setSqlOrderBy(String orderBy)
	{
		getExtension().setSqlOrderBy(orderBy);
	}
	
	public void setDBSchema(String schema)
	{
		getExtension().setDbSchema(schema);
	}
	
	public void setSqlTableName(String tableName)
	{
		getExtension().setSqlTableName(tableName);
	}
	
	public String getSqlTableName()
	{
		return getExtension().getSqlTableName();
	}
	
	public String getSqlFilter()
	{
		return getExtension().getSqlFilter();
	}

	public String getSqlOrderBy()
	{
		return getExtension().getSqlOrderBy();
	}
	
	public String getValue() 
	{
		return getExtension().getValue();
	}
	
	/* (non-Javadoc)
	 * @see org.alrania.util.name.Nameable#setName(java.lang.String)
	 */
	public void setName(String n)
	{
		// Keeps the old name as the display name when none was set, so a rename keeps the shown
		// text. Renaming Item to Item1 still displays Item; an old name of "" gives a display name
		// of "", which is how numbered folders stay blank.
		if (displayName == null && name != null)
			displayName = name;
		name = n;
	}

	/**
	 * Adds bits without clearing any; use setType or clearType to remove bits.
	 */
	public void addType(long t)
	{
		type |= t;
	}
	
	public void clearType(long t)
	{
		setType(getType() & (~t));
	}
	
	/* (non-Javadoc)
	 * @see org.alrania.util.name.Nameable#getName()
	 */
	public String getName()
	{
	    if (name == null)
	        return "";
	    
		return name;
	}
		
	/**
	 * Strict ancestor test: the walk starts at the node's parent, so a node is not its own
	 * ancestor.
	 */
	public boolean isAncestorOf(CROM node) {
		if (node == null) {
			return false;
		}
		
		for (CROM n = node.getParent(); n != null; n = n.getParent()) {
			if (n == this) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Leaf inside a loop: its own name, plus the parent's '#' suffix up to ']' when field
	 * attribute mapping is on. Leaf elsewhere: parent path plus name, for example Root$Orders.Id.
	 * Non-leaf: its path in brackets.
	 */
	public String getPath(boolean isInsideLoop, boolean useFieldAttributeMapping)
	{
		if(isLeaf()) {
			if(isInsideLoop) {
				if (!useFieldAttributeMapping) {
					return getName();
				}
				
				// With parent Order#2] and leaf Id, hashIdx 5 and bodyIdx 7 give substring #2, so
				// the result is Id#2. A leaf that already has '#' is left alone.
				String parentName = parent.getName();
				String name = getName();
				int parent_hashIdx = parentName.indexOf('#');
				int parent_bodyIdx = parentName.indexOf(']');
				int leaf_hashIdx = name.indexOf('#');
				
				if (parent_hashIdx >= 0 && leaf_hashIdx < 0) {
					
					if (parent_bodyIdx < 0) {
						parent_bodyIdx = parentName.length();
					}
					
					name += parentName.substring(parent_hashIdx, parent_bodyIdx);
				}
				return name;
			}
			
			return parent == null ? name : parent.getPath_(isInsideLoop) + name;
		} else {
			String ret = getPath_(isInsideLoop);
			if (isInsideLoop && ret != null) {
				int len = ret.length();
				if (len > 0) {
					// Inside a loop, a trailing '.' from a loop node's path is removed before
					// adding the brackets.
					if (ret.charAt(--len) == '.') {
						ret = ret.substring(0, len);					
					}				
				}
			}
			
			return "["+ret+"]";
		}
	}
	
	/**
	 * Returns the cached path when present. Otherwise, inside a loop it returns only the name and
	 * caches nothing; outside a loop it builds and caches the full path.
	 */
	public String getPath_(boolean isInsideLoop)
	{
		if (path != null)
		{
			return path;
		}
		
		if( isInsideLoop ) {
			return getName();
		}

		buildPath();

		return path;
	}

	/**
	 * Collects this node and its ancestors up to the first one with an empty or null name, then
	 * joins them from the top. Each name is followed by '.' if that node is a loop and '$'
	 * otherwise, so Root, then collection Orders, then Line gives Root$Orders.Line$.
	 */
	private void buildPath() {
		final Stack<CROM> stack = new Stack<CROM>();
		stack.add( this );
		CROM parent = this.parent;

		while(
			parent != null
			&& parent.name != null
			&& parent.name.length() > 0
		) {
			stack.add( parent );
			parent = parent.parent;
		}

		final StringBuilder buf = new StringBuilder(100 );
		while( stack.size() > 0 ) {
			CROM node = stack.pop();
			final String element = node.name;
			if( StringUtils.isEmpty( element ) ) {
				continue;
			}
			
			buf.append( element );
			final String separator = node.isLoopNode() ? "." : "$";
			buf.append( separator );
		}

		this.path = buf.toString();
	}
	
	/**
	 * Refreshes this node and its direct children only; deeper descendants keep their cached
	 * paths.
	 */
	public void rebuildPaths() {
		buildPath();
		for( CROM child : this.children ) {
			child.buildPath();
		}
	}

	public String getDomain()
	{
		return getExtension().getDomain();
	}
	
	public String getDefaultValue()
	{
		return getExtension().getDefaultValue();
	}
	
	public String getFormat()
	{
		return getExtension().getFormat();
	}
	
	public void setDefaultValue(String defaultValue)
	{
		getExtension().setDefaultValue(defaultValue);
		addType(CROM_t_HasDefault);
	}
	
	public void setValueType(String valueType)
	{
		getExtension().setValueType(valueType);
	}
	
	/**
	 * OneOf nodes and anonymous groups always show as "", whatever their names.
	 */
	public String getDisplayName()
	{
		if (isOneOfNode() || isAnonymousGroup())
			return "";
		else if(displayName == null) 
			return getName();
		else 
			return displayName;
	}
	
	/**
	 * A display name equal to the name is stored as null, keeping the fallback to getName.
	 */
	public void setDisplayName(String displayName) {
		if(displayName != null && displayName.equals(name)) {
			this.displayName = null;
		} else {
			this.displayName = displayName;
		}
	}
	
	public void setDomain(String domain)
	{
		getExtension().setDomain(domain);
	}
	
	/*
	 * @return the plain name if the CROM has no extension, null if the name is empty,
	 * otherwise the name expanded with the extension's namespace
	 */
	String getUniversalName ()
	{
		// Nodes without an extension have no namespace, so the raw name is returned, even when it
		// is null.
		if (getExtension() == NullExtension.INSTANCE) {
			return name;

		} else if( StringUtils.isEmpty( name ) ) {
			return null;
		}
		
		return XML_NAME_FACTORY.newExpandedName( getExtension().getNamespace(), name ).toString();
	}
		
	private void setSchemaTypeExpandedName (String schemaName, String namespace)
	{
		getExtension().setSchemaType(schemaName);
        getExtension().setSchemaTypeNamespace(namespace);
	}

	private void setSchemaTypeExpandedName(CROM crom) {
		setSchemaTypeExpandedName(crom.getExtension().getSchemaType(), crom.getExtension().getSchemaTypeNamespace());
	}
	
	public String getSchemaTypeExpandedName()
	{
		return getExtension().getSchemaTypeExpandedName();
	}
	
	public String getNamespace()
	{
		return getExtension().getNamespace();
	}

	/**
	 * A non-leaf with no schema type refers to a global element declaration, which
	 * explodeXmlNodeWithDictionary looks up by name.
	 */
	public boolean isElementReference( )
	{
		if (isLeaf())
			return false;
		
		String schemaType = getSchemaType();
		
		return schemaType == null || schemaType.isEmpty();
		
	}
	
	public static String getLocalName( String expandedName )
	{
		return XML_NAME_FACTORY.newExpandedName( expandedName ).getLocalName();
	}
	
	public String getElementReferenceExpandedName( )
	{
		if (isLeaf())
			return "";
		
		String name = getName();
		if (name == null || name.isEmpty()) {
			return "";
		}
		
		return XML_NAME_FACTORY.newExpandedName( getSchemaTypeNamespace(), getName() ).toString();		
	}
	
	/**
	 * Orders children by kind. Preconditions go to index 0. A value leaf goes to 0, or to 1 after
	 * a leading precondition. An attribute goes after the run of leading leaves. Anything else,
	 * including a node whose type is still unknown, is appended. Adding attribute A2 to [P, V, A1,
	 * E1] counts three leaves and gives [P, V, A1, A2, E1].
	 */
	public void addChild(CROM child)
	{
		if(children == NO_CHILDREN) {
			children = new ArrayList<CROM>();
		}
		
		int numberOfChildren = children.size();
		int iAddAt = 0;

		// The first child, and any precondition, goes to index 0.
		if (numberOfChildren > 0 && !child.isPrecondition()) {
			if (child.isValueLeaf() ) {
				// Value leaf goes first, after a leading precondition
				if (children.get(0).isPrecondition() ) {
					iAddAt = 1;
				}
			} else if (child.isAttributeNode()) {
				// Attributes go after the existing leaf children
				for (CROM crom : children) {
					if (crom.isLeaf()) {
						iAddAt++;
					} else {
						break;
					}
				}
			} else {
				// Process Standard Children and add at end
				iAddAt = children.size();
			}
		}

		children.add(iAddAt, child);
	}
	
	/**
	 * A negative or too-large position appends. Unlike addChild, this also sets the child's
	 * parent.
	 */
	public void insertChild(int pos, CROM child)
	{
		if(children == NO_CHILDREN) {
			children = new ArrayList<CROM>();
		}
		if (pos < 0 || pos > children.size())
			children.add(child);
		else
			children.add(pos, child);
		
		child.parent = this;
	}
	
	/**
	 * Merges the inherited extensions into this node's extension. The node becomes a derived-type
	 * holder only when this merge gives it its first derived type.
	 */
	private void addTypeExtensions(Set<String> inheritedTypeExtensions) {
		if (isLeaf() || inheritedTypeExtensions == null || inheritedTypeExtensions.size() == 0) {
			return;
		}

		boolean hadDerivedTypes = hasDerivedType();

		for (String s : inheritedTypeExtensions) {
			getExtension().addTypeExtension(s);
		}

		if (!hadDerivedTypes && hasDerivedType()) {
			setDerivedTypeHolder();
		}
	}

	private void addTypeExtensions(Set<String> ret, Set<String> base, Map<String,CROM> typeMap) {
		for (String b : base) {
			CROM c = typeMap.get(b);
			if (!c.isAbstract()) {
				ret.add(b);
			}
			// Recursion stops at this node itself, so a type that lists itself as an extension
			// does not loop.
			if (c.hasDerivedType() && c != this) {
				// Skip this node itself to avoid endless recursion
				addTypeExtensions(ret, c.getTypeExtentions(), typeMap);
			}
		}
	}
	
	private void addSubstitutionGroup(Set<String> inheritedSubGroups)
	{
		if (isLeaf() || inheritedSubGroups == null || inheritedSubGroups.size() == 0) {
			return;
		}

		boolean hadSubstitutionGroups = hasSubstitutionGroup();

		for (String s : inheritedSubGroups) {
			getExtension().addSubstitutionGroup(s);
		}

		// Becoming a head for the first time also clears the children, through
		// setSubstitutionGroupHead.
		if (!hadSubstitutionGroups && hasSubstitutionGroup()) {
			setSubstitutionGroupHead();
		}
	}
	
	public String getNodeTypeMarker()
	{
		switch(cromType) {
			case CROM_t_Text: 
				return getMarkerForText();
				
			case CROM_t_Xml:
			case CROM_t_Ldap:
				return getMarkerForXmlAndLdap();
				
			default:
				return "";
		}
	}

	private String getMarkerForText()
	{
		if ( getName().equals("") ) {
			return FLAT_TEXT_MARKER;
		}
		return "";
	}

	/**
	 * Builds a bracketed code from the flags. An optional collection element gives [E*?], and an
	 * optional attribute gives [A?].
	 */
	private String getMarkerForXmlAndLdap() {
		String result = "[";
		
		if(isLeaf()) {
			if(isValueLeaf()) {
				result += "V";
			}
			if(isAttributeNode()) {
				result += "A";
			}
			if(isOptionalNode()) {	
				result += "?";
			}
		} else {
			// Elements
			if(isElementNode()) {
				result += "E";
			}
			if(isAnonymousGroup()) {
				result += "Group";
			}
			if(isTypeDefinition()) {
				result += "T";
			}
			if(isOneOfNode()) {
				result += "OneOf";
			}
			if(isCollectionNode()) {
				result += "*"; 
			}
			if(isOptionalNode()) {
				result += "?"; 
			}
			if(isAtLeastOneNode()) {
				result += "+";
			}
		}
		
		result += "]";
		return result;
	}
	
    /**
     * True for the unknown type, a type of exactly CROM_t_Collection, or the explicit anonymous group bit.
     */
    private boolean isAnonymousGroup()
	{
		// A type of exactly 0x8 matches, but 0x9, a collection element, does not.
		return getType() == CROM_t_Unknown || getType() == CROM_t_Collection || ((getType() & CROM_t_AnonymousGroup) != 0);
	}

	/**
	 * "123" is numeric; "", null and "1a" are not.
	 */
	public boolean isNumericName() {
		if (name == null || name.isEmpty()) {
			return false;
		}
		
		for (int i = 0, e = name.length(); i < e; ++i) {
			if (!Character.isDigit(name.charAt(i))) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Preconditions show as script or condition, depending on the PRESCRIPT_TAG suffix. Other
	 * leaves show the marker, the display name (with '?' when optional and not XML) and the data
	 * type. Non-leaves show the marker and the display name. A non-empty comment is added after "
	 * - ".
	 */
	public String getDisplayText()
	{
		String marker = getNodeTypeMarker();

		String result;
		if(isLeaf()) {
			if(isPrecondition()) {
				if (name != null && name.endsWith(PRESCRIPT_TAG)) {
					 result = "[P] Script";
				} else {
					result = "[P] Condition";
				}
			}
			else {
				String displayName = getDisplayName();
		
				if (isOptionalNode() && !isXml()) {
					displayName += '?';
				}
				
				String datatype = getDataTypeForDisplay();
				result = marker + " " + 
						(displayName != null ? displayName : "") +
						datatype;
			}
		} else  {
			String displayName;
		    String finalString = "";

		    // When both bits are set, the substitution group label replaces the derived types
		    // label.
		    if (isDerivedTypeHolder())
			    finalString = " (Derived types ...)";
		    if (isSubstitutionGroupHead())
			    finalString = " (Substitution group ...)";

			displayName = getDisplayName();

		    result = marker + " " + displayName + finalString;
		}
		
		if(StringUtils.isNotEmpty( comment ) ) {
			result += " - " + comment;
		}
		
		return result;
	}

	private String getDataTypeForDisplay()
	{
		return CromUtils.getDataTypeForDisplay( getValueType(), getSqlDataType() );
	}

	/**
	 * Writes a CROM element with the hex type, the name, an indexed display name and the comment.
	 * Extension content comes before the children, and the children follow in list order, which
	 * the reading constructor depends on.
	 */
	public void writeXml(final Writer writer, StringIndexMap map) throws IOException {
		StringBuilder xml = new StringBuilder();
		
		xml.append( '<' ).append( ELEMENT );
		JtrXmlFormatUtils.addHexAttribute(xml, TYPE, getType());
		JtrXmlFormatUtils.addAttribute(xml, NAME, name);
		// The display name is written only when it differs from the name, matching the reading
		// constructor, which clears it when the two are equal.
		if( displayName != null && !name.equals(displayName)) {
			JtrXmlFormatUtils.addAttribute(xml, DISPLAY_NAME, map.store(displayName));
		}
		JtrXmlFormatUtils.addAttribute(xml, COMMENT, comment);
		
		writer.write( xml.toString() );
		
		// Nodes with neither an extension nor children are written as an empty element.
		if ( hasSubElements() ) {
			writer.write( ">\n" );
	
			getExtension().writeXml(writer, map);
			
			for( CROM child : getChildren() ) {
				child.writeXml( writer, map);
			}
			
			writer.write( "</" + ELEMENT + ">\n" );
		} else {
			writer.write( "/>\n" );			
		}
    }
	
	private boolean hasSubElements()
    {
		return (getExtension() != NullExtension.INSTANCE || hasChildren());
	}

	public void setType(long type)
	{
		this.type = type;		
	}
	
	public long getType()
	{
		return type;
	}
	
	public void setExtension(CROM_ext ext)
	{
		cromExtension = (ext != null) ? ext : NullExtension.INSTANCE;
	}
	
	public CROM_ext getExtension()
	{
		return cromExtension;
	}
	
	/**
	 * Returns the live list, or the shared empty one; callers must not add to it directly.
	 */
	public Iterable<CROM> getChildren()
	{
		return children;
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}
	
	public int getChildCount () {
		return children.size();
	}

	public int indexOfChild(CROM child) {
		return children.indexOf(child);
	}

	/**
	 * A leaf asks its parent, and a loop node answers false. Otherwise true for a single value
	 * child, or for a value child followed by xsi:nil when the value has no default.
	 */
	public boolean hasOnlyValueNode() {
		if (isLeaf()) {
			return parent.hasOnlyValueNode();
		} else if (isLoopNode()) {
			return false;
		}
		
		if (children.size() == 1) {
			CROM child = children.get(0);
			if (child.isValueLeaf()) {
				return true;
			}
		} else if (children.size() == 2) {
			
			if (children.get(0).isValueLeaf() && children.get(1).isNilAttributeCrom()) {
				CROM childValueNode = children.get(0);
				if (childValueNode.isValueLeaf()) {
					return StringUtils.isEmpty(childValueNode.getDefaultValue());
				} 
			}
		}
		
		return false;
	}
	
	/**
	 * False with no children or only a single xsi:nil child; true otherwise.
	 */
	public boolean hasMoreThanNilChildren (){
	    int size = children.size();
	    if (size == 0)
	        return false;
	    
	    return (size > 1 || !children.get(0).isNilAttributeCrom());
	}
	
	public boolean hasOnlyXsiNilChild(){
	    if (children.size() == 1)
	        return children.get(0).isNilAttributeCrom();
        
	    return false;
	}
	
	public CROM getNilCrom (){
		// Only check children 
	    for (CROM child : children){
	        if (child.isNilAttributeCrom())
	            return child;
	    }
	    return null;
	}

	//see if the crom is Nil attribute crom
	public boolean isNilAttributeCrom (){
	    return this.getName().equals("xsi:nil");
	}
	
	/**
	 * Once the last child is removed, the shared empty list is restored.
	 */
	public void removeChild(CROM child)
	{
		children.remove(child);
		if (children.isEmpty())
		{
			children = NO_CHILDREN;
		}
	}
	
	/**
	 * Clamps the index: negative gives the first child, too large gives the last, and an empty
	 * list gives null. With three children, getChild(5) returns the third.
	 */
	public CROM getChild(int child) {
		if(children.size() == 0) {
            return null;				
		}
		
		if (child < children.size()) {
			if (child < 0)
				child = 0;
			return children.get(child);
		}
		
		return getLastChild();
	}

	public CROM getLastChild()
	{
		return children.isEmpty() ? null : children.get(children.size()-1);
	}

	/**
	 * Checks for an identifier leaf of a Text CROM.
	 * 
	 * @return boolean true if CROM is a Identifier Text CROM
	 */
	public boolean isIdentifier()
	{
		if( cromType != CromType.CROM_t_Text ) {
			return false;
		}

		if( !isLeaf()) {
			return false;
		}

		// Leaves of Text CROMs must have a value type, or this call throws.
		return getValueType().equals("Identifier" );
	}

	/**
	 * Get Delimiter for Content of non-leaf nodes
	 *
	 * @return delimiter or null
	 */
	public String getDelimiter()
	{
		// Only non-leaf nodes have delimiters
		if( isLeaf() )
		{
			return null;
		}

		if( cromType == CromType.CROM_t_Text )	{
			return getExtension() == null ? null : getExtension().getDelimiter();
		}

		// Database and LDAP structures always use comma and double quote, as getStrQual does.
		if( cromType == CromType.CROM_t_DB || cromType == CromType.CROM_t_Ldap ) {
			return ",";
		}

		return null;
	}
	
	/**
	 * Get STRQUAL for Content of non-leaf nodes
	 *
	 * @return STRQUAL or null
	 */
	public String getStrQual()
	{
		// Only non-leaf nodes have strquals
		if( isLeaf() )
		{
			return null;
		}

		if( cromType == CromType.CROM_t_Text )	{
			return getExtension() == null ? null : getExtension().getStrQual();
		}

		if( cromType == CromType.CROM_t_DB || cromType == CromType.CROM_t_Ldap ) {
			return "\"";
		}

		return null;
	}

	/** @return Starting position of a leaf field, or of the identifier of a non-leaf
	 *  text node. Always returns 0 for other non-leaf nodes. */
	public int getFieldPos() {
		if (isLeaf()) {
			return getExtension().getFieldPos();
		}

		if (cromType == CromType.CROM_t_Text) {
			// Non-leaf node (e.g. element)
			return getExtension().getIdentPos();
		}

		if (cromType == CromType.CROM_t_DB || cromType == CromType.CROM_t_Ldap) {
			return 0;
		}

		return 0;
	}

	/** @return Length of a leaf field, or of the identifier of a non-leaf text node.
	 * Always returns 0 for other non-leaf nodes. */
	public int getFieldLength() {
		if (isLeaf()) {
			return getExtension().getFieldLength();
		}

		if (cromType == CromType.CROM_t_Text) {
			// Non-leaf node (e.g. element)
			return getExtension().getIdentLength();
		}

		if( cromType == CromType.CROM_t_DB || cromType == CromType.CROM_t_Ldap ) {
			return 0;
		}

		return 0;
	}

	public boolean isDatabase()
	{
		return (cromType == CromType.CROM_t_DB);
	}

	public boolean isLdap()
	{
		return (cromType == CromType.CROM_t_Ldap);
	}

	public boolean foundSegmentIdentifier(String segmentIdentifier) {
		if (segmentIdentifier == null) {
			return false;			
		}
		else return getSegmentIdentifier().equals(segmentIdentifier); 
	}
		
	/**
	 * DB and LDAP segments are identified by name and the root by "". Other nodes use the format
	 * of their first child, skipping a leading precondition.
	 */
	public String getSegmentIdentifier()
	{
		if( cromType == CromType.CROM_t_DB ) {
			return getName();
		} else if ( cromType == CromType.CROM_t_Ldap ) {
			return getName();
		} else if( (type & CROM_t_Root) != 0 ) {
			// The root CROM has no identifier
			return "";
		}
		
		CROM segmentIdentifierChild = getChild(0);
		if( segmentIdentifierChild != null && segmentIdentifierChild.isPrecondition() )
		{
			segmentIdentifierChild = getChild(1);
		}
		
		return segmentIdentifierChild != null ? segmentIdentifierChild.getFormat() : "";
	}
	
	private String getSegmentInWrongPositionErrorMessage(String segmentIdentifier) {
		return "A record was encountered in an unexpected position. "+ 
			"Please make sure the format of the source text file is correct, in particular that "+
			"that all records appear under the correct parent. Details: "+
			"undefined record identifier=" + '"' + 
			segmentIdentifier + '"' + ", appeared under record " + '"' + getName() + '"';
	}

	/**
	 * Checks this node first, then the element children of this node and of each ancestor in turn,
	 * nearest first. When nothing matches, it throws with a message naming this node.
	 */
	public CROM findSegment(String segmentIdentifier)
	{
		if(foundSegmentIdentifier(segmentIdentifier))
		{
			return this;
		}
			
		for( CROM node = this; node != null; node = node.getParent() )
		{
			final CROM segment = node.findSegmentInChildren( segmentIdentifier );
			if( segment != null )
			{
				return segment;
			}
		}

		String errorMessage = getSegmentInWrongPositionErrorMessage( segmentIdentifier );
		throw new RuntimeException( errorMessage );
	}

	private CROM findSegmentInChildren(String segmentIdentifier) {
		for(CROM child : children) {
			if(child.isElementNode() && child.foundSegmentIdentifier(segmentIdentifier)) {
				return child;
			}
		}
		
		return null;
	}

	/*
	 * Sets simple or complex CROM matching on this element and, recursively,
	 * on its named element children.
	 */
	public void defineCromMatchingScheme() {

		// Leaves and groups without the Element bit are left unchanged.
		if ( ! isElementNode() ) return;

		if ( ! isXml() ) {
			setSimpleCromMatching();
		} else {

			if (hasComplexMatching()) {
				setComplexCromMatching();
			} else {
				setSimpleCromMatching();
			}
		}

		// Named element children are visited; unnamed ones, and anything below them, are not.
		for (CROM child : children) {
			if ( ! child.getDisplayName().isEmpty() && child.isElementNode() ) {
				child.defineCromMatchingScheme();
			}
		}
	}

	/**
	 * The two bits exclude each other. On elements, 0x100 and 0x200 are not the PrimaryKey or
	 * ForeignKey meanings.
	 */
	private void setSimpleCromMatching() {
		this.type |= CROM_t_SimpleCromMatch;
		this.type &= ~CROM_t_ComplexCromMatch;
	}

	private void setComplexCromMatching() {
		this.type &= ~CROM_t_SimpleCromMatch;
		this.type |= CROM_t_ComplexCromMatch;
	}

	/**
	 * Complex matching is needed when an element child has no display name or two element children
	 * share one. Children A, B, A give true.
	 */
	private boolean hasComplexMatching() {
		
		if ( ! isXml() ) return false; // only is used by xml
		
		 Set<String> siblingNames = Sets.newHashSet();
		for (CROM child : children) {
			if ( ! child.isElementNode() ) continue;

			String displayName = child.getDisplayName();
			
			if (displayName.isEmpty()) {
				return true; //there is a mixed child
			}

			if ( ! siblingNames.add(displayName) ) { //there is a sibling name duplication

				return true;
			}
		}
		
		return false;
	}

	public CROM findValueNode()
	{
		if(isValueLeaf()) return this;
		
		for (CROM c : children)	{
			if (c.isValueLeaf()) {
				return c;
			}
			else if (c.isElementNode() && c.isOneOfNode()) {
				CROM temp = c.findValueNode();
				if (temp != null) {
					return temp;
				}
			}
		}
		return null;
	}
	
	/* Find a standard child Node with this name, looking into unnamed groups. */
	public CROM findSubNode (String name) {
		CROM result = null;
		
		// Leaves are skipped, and unnamed children are searched depth-first. The first match in
		// child order wins.
		for( CROM child : children ) {
			if( child.isLeaf() ) {
				continue;
			}
			
			final String displayName = child.getDisplayName();
			if (name.equals(displayName)) {
				result = child;
				break;
			}

			if(displayName.isEmpty() ) {
				result = child.findSubNode(name);
				if( result != null ) {
					break;
				}
			}
		}
		
		return result;
	}
	
	/* Traverse a descendent nodes of given names. Repeat node findSubNode() calls for
	 * each node name in the names vararg array.
	 */
	public CROM findDescendant (String... names) {
		CROM result = this;
		
		// Each name is resolved from the previous result, so findDescendant("Order", "Line") finds
		// Line under Order. An empty names array returns this node.
		for (String name : names) {
			result = result.findSubNode(name);
			
			if (result == null) {
				return null;
			}
		}
		
		return result;
	}
	
	public CROM findAttribute(String name)
	{
		for (CROM child : children) {
			if (child.isLeaf() && name.equals(child.getDisplayName()))
				return child;
		}
		
		return null;
	}

	/* Going through all children nodes, find the first Attribute/Value node, skipping a leading precondition.
	 * Preconditions: iterator must be freshly reset */
	public static CROM getNextValueAttribute(Iterator<CROM> iter) {
		// An empty iterator gives null, as does one where no attribute or value leaf follows.
		if (!iter.hasNext()) {
			return null;
		}
		
		CROM child = iter.next();
		if (child.isPrecondition()) {
			child = iter.next();
		}
		
		while (child != null && !child.isAttributeNode() && !child.isValueLeaf()) {
			if (!iter.hasNext()) {
				return null;
			}
			
			child = iter.next();
		}

		return child;
	}
	
	public void print(PrintStream out)
	{
		StringBuilder buffer = new StringBuilder();
		buildString("", buffer);
		out.println(buffer + "\n\n\n" );
	}
	
	/**
	 * Writes one line per node with a kind code, a cardinality mark, the hex type and the name,
	 * indenting children by one more space. An element collection named Orders prints [E* 0x9]
	 * Orders.
	 */
	public void buildString(String leader, StringBuilder buffer)
	{
		buffer.append(leader);
		if (isPrecondition())
		{
			buffer.append("[P");
		}
		else if (isValueLeaf())
		{
			buffer.append("[V");
		}
		else if (!isLeaf())
		{
			if (!isSubstitutionGroup() && !isTypeDefinition())
				buffer.append("[E");			
			else
				buffer.append("[T");
		}
		else
			buffer.append("[A");
		
		// An optional parent also prints '?'; only one cardinality mark is written.
		if (isOptionalNode() || isParentOptionalNode())
			buffer.append('?');
		else if (isAtLeastOneNode())
			buffer.append('+');
		else if (isCollectionNode())
			buffer.append('*');
		
		buffer.append(String.format(" 0x%x] ", type));
		
		buffer.append(getName());
		if (isSubstitutionGroupHead())
			buffer.append(" -SubstitutionGroup head- ");
		if (isDerivedTypeHolder())
			buffer.append(" -Derived types- ");
		buffer.append('\n');
		for (CROM child : children)
		{
			child.buildString(leader + " ", buffer);
		}
	}
	
	/**
	 * Builds the slash separated path of the named XML elements (not Value or Attribute)
	 * from the root down to this node.
	 */
	public String getXmlPath() {
		assert( cromType == CromType.CROM_t_Xml );
		List<CROM> xmlPath = new ArrayList<CROM>();

		CROM node = this;
		while(	node != null ) {

			if(	node.isElementNode() 
				&& ! node.getDisplayName().isEmpty() 
				&& ! node.isSubstitutionGroupHead()
				&& ! node.isTypeDefinition()) {
				xmlPath.add(node);
			}

			node = node.getParent();
		}

		final StringBuilder result = new StringBuilder();

		// Nodes were collected from this node up to the root, so walking the list backwards gives
		// the root first, as in /Root/Order.
		for(int i = xmlPath.size()-1; i >= 0; i-- ) {
			CROM crom = xmlPath.get(i);
			result.append('/');
			result.append(crom.getDisplayName());
		}

		return result.toString();
	}
	
	public String toString() {
		return getPath(false, false);
	}

	/**
	 * Debug dump: V for value leaves, A for attributes, E for elements and Group for everything
	 * else. Names and hex types are placed into the text unescaped.
	 */
	public String toXmlString() {
		String xml = "";

		final String name = getName();
		final String type = String.format( "0x%x", getType() );
		String attributes = "";
		
		if(isValueLeaf()) {
			xml = "<V type=\"" + type + "\"/>\n";

		} else if(isAttributeNode()) {
			xml = "<A name=\"" + name + "\" "
				+ "type=\"" + type + "\"/>\n";
					
		} else if(isElementNode()) {

			attributes = "<E name=\"" + name + "\" "
				+ "type=\"" + type + "\"";

			if(getChildCount() == 0) {
				xml = attributes + "/>\n";
			} else {
				attributes += ">\n";
				for( final CROM child : getChildren() ) {
					attributes += child.toXmlString();
				}
				xml = attributes + "</E>\n";
			}

		} else {
			attributes = "<Group name=\"" + name + "\" "
				+ "type=\"" + type + "\"";

			if(getChildCount() == 0) {
				xml = attributes + "/>\n";
			} else {
				attributes += ">\n";
				for( final CROM child : getChildren() ) {
					attributes += child.toXmlString();
				}
				xml = attributes + "</Group>\n";
			}
		}

		return xml;
	}


	/**
	 * Maps the node's SQL type to one of the t_ codes. When no SQL type is set (0), or the SQL
	 * type is not listed, the lower-cased value type with trailing spaces removed is looked up in
	 * ValueTypeMap. An empty value type gives t_string.
	 */
	public int getDataType() {
		final int sqlDataType = getSqlDataType();

		if (sqlDataType != 0) {
			switch (sqlDataType) {
				// BIT maps to t_int rather than t_bit.
				case Types.BIT:
				case Types.TINYINT:
				case Types.INTEGER:
				case Types.SMALLINT: 	return CROM.t_int;
				case Types.BIGINT: 		return CROM.t_long;
				case Types.LONGVARBINARY: 
				case Types.VARBINARY:
				case Types.BINARY: 		return CROM.t_binary;
				case Types.LONGVARCHAR:
				case Types.VARCHAR:
				case Types.CHAR: 		return CROM.t_string;
				case Types.NUMERIC: 
				case Types.DECIMAL:
				case Types.DOUBLE:
				case Types.FLOAT:
				case Types.REAL: 		return CROM.t_double;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP: 	return CROM.t_date;
				default:
					break;
			}
		}
		
		String valueType = getValueType();

		if (StringUtils.isEmpty(valueType)) {
			return CROM.t_string;
		}

		int valueTypeSize = valueType.length();

		// Value types longer than 99 characters throw.
		if (valueTypeSize > 99) {
			throw new RuntimeException(
					"Unexpected long data type string: \"" + valueType + "\"");
		}

		valueType = valueType.toLowerCase();

		// Remove trailing whitespace
		for (int i = valueTypeSize - 1; i > 0; i--) {
			if (valueType.charAt(i) != ' ')
				break;
			valueTypeSize--;
		}

		valueType = valueType.substring(0, valueTypeSize);
		return ValueTypeMap.get(valueType);
	}

	/**
	 * Writes the leaf values of a database CROM as one comma separated line,
	 * preceded by the CROM name unless the CROM is flat.
	 * @param fileWriter
	 * @throws java.io.IOException
	 */
	public void writeDbRecord(OutputStreamWriter fileWriter) throws IOException
	{
		if( !isDatabase() )
			return;

		boolean needsComma = false;
		if (!isFlat())
		{
			fileWriter.write(getName());
			needsComma = true;
		}
		// Only the leading leaf children are written; the first non-leaf ends the record.
		for (CROM child : children)
		{
			if (!child.isLeaf())
				break;

			// Skip any preconditions
			if( child.isPrecondition() )
				continue;
			
			String value = child.getValue();
			final String stringToWrite;

			if (value == null) {
				stringToWrite = "";
			} else {
				// A value is wrapped in double quotes, after escapeDoubleQuotes, when
				// KongaStringUtils.CSV_RequireQualifier reports that it needs a qualifier for
				// newline, carriage return or comma. A null value is written as an empty field.
				if( KongaStringUtils.CSV_RequireQualifier( value, "\n\r," ) ) {
					stringToWrite = '"' + KongaStringUtils.escapeDoubleQuotes( value ) + '"';
				} else {
					stringToWrite = value;
				}
			}

			if (needsComma)
			{
				fileWriter.write( ',' );
			}
			else 
			{
				needsComma = true;
			}

			fileWriter.write(stringToWrite);
		}
		fileWriter.write('\n');
	}

	/**
	 * Builds the tree-drawing prefix from just below fromNode down to this node: each ancestor
	 * adds '|' when it is not its parent's last child, then a tab, and this node adds "|__". For
	 * R, then B (not R's last child), then C, with fromNode R, C gets "|\t|__".
	 */
	private String calcTreeIndent (CROM fromNode) {
		final Stack<CROM> stack = new Stack<CROM>();
		
		for (CROM node = this; node != null && node != fromNode; node = node.parent) {
			stack.push(node);
		}
		
		final StringBuilder buf = new StringBuilder();
		
		CROM lastNode = fromNode;
		while (stack.size() > 0) {
			final CROM node = stack.pop();
			
			if (node == this) {
				buf.append("|__");
			}else {
				// lastNode is the node popped just before, which is this node's parent. A null
				// fromNode leaves no parent for the top node, so it gets no '|'.
				if (lastNode != null && node != lastNode.getLastChild()) {
					buf.append('|');
				}
				
				buf.append('\t');
			}
			
			lastNode = node;
		}
		
		return buf.toString();
	}
	
	private String getCardinalityMarker () {
		if (isCollectionNode()) {
			return "*";
		} else if (isAtLeastOneNode()) {
			return "+";
		} else if (isOptionalNode()) {
			return "?";
		} else {
			return "";
		}
	}
	
	/**
	 * A null buffer marks the top call: a new buffer is made and its text returned. Recursive
	 * calls append to the shared buffer and return null. Leaves are left out of the dump.
	 */
	public String getTreeString (StringBuilder buf, CROM fromNode) {
		boolean global = buf == null;
		
		if (global) {
			buf = new StringBuilder();
		}
		
		buf.append(calcTreeIndent(fromNode));
		final String name = getDisplayName();
		
		if (name.isEmpty()) {
			if (isOneOfNode()) {
				buf.append("[OneOf");
			} else {
				buf.append("[Group");
			}
			buf.append(getCardinalityMarker()).append(' ').append(
					getName()).append(']');
		} else {
			buf.append(getName());
			buf.append(getCardinalityMarker());
		}
		
		buf.append('\n');
		
		for (CROM child : children) {
			if( child.isLeaf() ) {
				continue;
			}
			
			child.getTreeString(buf, fromNode);
		}
		
		return global ? buf.toString() : null;
	}
	
	/**
	 * True only when a value leaf appears before the first element child.
	 */
	public boolean isMixed () {
		boolean foundPrim = false;
		
		for (CROM c : children) {
			if (c.isValueLeaf()) {
				foundPrim = true;
			}
			
			if (c.isElementNode()) {
				return foundPrim;
			}
		}
		
		return false;
	}
	
	/**
	 * Depth-first search for the first node with this name that has children. A matching node
	 * without children stops the search of that branch and yields null.
	 */
	private CROM findSimilarCrom (CROM fromCrom, String name) {
		if (fromCrom.getName().equals(name)) {
			return fromCrom.getChildCount() > 0 ? fromCrom : null;
		}
		
		for (CROM child : fromCrom.getChildren()) {
			CROM foundChild = findSimilarCrom(child, name);
			if (foundChild != null) {
				return foundChild;
			}
		}
		
		return null;
	}

	/**
	 * Fills this element with clones of a type definition's children and returns the number of
	 * nodes added. It returns 0 once the node is marked expanded. A definition that is not a type
	 * definition returns 0 without marking. Abstract definitions, substitution heads and derived
	 * holders are marked expanded but not filled.
	 */
	public int explodeXmlComplexType(CROM complexTypeDefinition, boolean topLevel, CROM_Tree colorTree, Stack<String> cyclicCache, String ind) {
		if (isTypeExpanded())
			return 0;

		String ind_copy = ind + "  ";
		int cnt = 0;

		// Inherited type extensions and substitution groups are merged first, which can turn this
		// node into a holder or head and so skip the filling below.
		handleDerivedType_SubstitionGroupDuringExploding( complexTypeDefinition );

		if( !complexTypeDefinition.isTypeDefinition() ) {
			return cnt;
		}

		if (cyclicCache == null) {
			cyclicCache = new Stack<String>();
		}

		final String expanded_id = explode_id();
		// A top-level call explodes only when nothing else is in progress, and an id already on
		// the stack is not exploded again, which stops recursive types.
		if ((topLevel && cyclicCache.size() > 0) || cyclicCache.contains(expanded_id)) {
			// Do not explode again
			return cnt;
		}

		// Do not explode substitution group heads, derived type holders or abstract types
		if(!isSubstitutionGroupHead()
				&& !isDerivedTypeHolder()
				&& !complexTypeDefinition.isAbstract()
		) {
			// The id stays on the stack while the children are cloned, since each clone may
			// explode further types; it is popped once they are done.
			cyclicCache.push(expanded_id);

			if (complexTypeDefinition.isArray()) {
				setArrayFlag();
			}

			for (CROM child : complexTypeDefinition.getChildren())
			{
				CROM cloned_crom = new CROM( this, child, topLevel, colorTree, cyclicCache, ind_copy );

				int childcnt = cloned_crom.count_node();

				cnt += childcnt;

				//if it has children, don't explode dictionary
				if( cloned_crom.hasChildren() ) {
					continue;
				}

				// Else try to explode the node using types in the dictionary
				int partCnt = cloned_crom.explodeXmlNodeWithDictionary(topLevel, colorTree, cyclicCache, ind_copy);
				if( partCnt >= 0 ) {
					cnt += partCnt;
				} else {		// Otherwise, it should be a leaf node
					cloned_crom.createValueCrom( child.getSchemaType() );
					cnt++;
				}
			}
			
			cyclicCache.pop();
		}

		// Marked even when filling was skipped, so later calls return 0.
		setTypeExpanded(true);
		return cnt;
	}

	/**
	 * Fills this node from a global element declaration, but only when no type expansion is in
	 * progress. Element clones without children that are not references are expanded through the
	 * dictionary.
	 */
	private int explodeXmlGlobalElementReference(CROM topLevelCrom, boolean topLevel, CROM_Tree colorTree, Stack<String> cyclicCache, String ind) {
		if (isTypeExpanded())
			return 0;

		String ind_copy = ind + "  ";
		int cnt = 0;

		handleDerivedType_SubstitionGroupDuringExploding( topLevelCrom );

		if (cyclicCache != null && cyclicCache.size() > 0) {
			// Only explode when no type expansion is in progress
			return cnt;
		}

		// Only expand node when necessary		
		if(!isSubstitutionGroupHead()
			&& !isDerivedTypeHolder()
			&& !topLevelCrom.isAbstract()) {

			// Stays true while the element only has attribute children
			boolean isTupleType = true;

			// isTupleType stays true when the declaration has only attribute children, or none at
			// all.
			if (topLevelCrom.hasChildren()) {
				for(CROM child : topLevelCrom.getChildren())
				{
					if (!child.isAttributeNode()) {
						isTupleType = false;
					}

					CROM cloned_crom = new CROM(this, child, topLevel, colorTree, cyclicCache, ind_copy);
					
					cnt += cloned_crom.count_node();
					if( cloned_crom.isElementNode() && ! cloned_crom.hasChildren() && ! cloned_crom.isElementReference() ) {
						int partcnt = cloned_crom.explodeXmlNodeWithDictionary(topLevel, colorTree, cyclicCache, ind_copy);
						cnt += partcnt;
					}
				}
			}
			
			// In that case the declaration's schema type is copied onto this node and expanded
			// through the dictionary; the result of that call becomes the return value.
			if (isTupleType) {
				String expandedName = topLevelCrom.getElementReferenceExpandedName();
				setSchemaTypeExpandedName(topLevelCrom);
				
				// If this node still refers to the same global element, expanding again would
				// loop, so it returns 0 without marking the node expanded.
				if (isElementReference() && expandedName.equals(getElementReferenceExpandedName())) { //to avoid cycle
					return 0;
				}
				cnt = explodeXmlNodeWithDictionary(topLevel, colorTree,
						cyclicCache, ind);
			}
		}


		setTypeExpanded(true);
		return cnt;
	}

	/**
	 * A member chosen under a substitution head becomes a plain element: setType keeps only the
	 * Element bit, dropping cardinality and all other flags. Other nodes inherit the source's type
	 * extensions and substitution groups.
	 */
	private void handleDerivedType_SubstitionGroupDuringExploding (final CROM sourceCrom) {
		if(isSubstitutionGroup()) {
			setType(CROM_t_Element);
			resetSubstitutionGroupHead();
		} else {
			addTypeExtensions( sourceCrom.getTypeExtentions() );
			addSubstitutionGroup( sourceCrom.getSubstitutionGroup() );
		}
	}
	
	private boolean isNodeHolder() {
		return isSubstitutionGroupHead();
	}
	
	private void makeNillable() {
		// The two-argument constructor appends the attribute while its type is still unknown; the
		// flags, value type and default are set afterwards.
		CROM xsiNil = new CROM(CromType.CROM_t_Xml, this);
		xsiNil.setExtension(new CROM_Attr());
		xsiNil.setName("xsi:nil");
		xsiNil.setType(CROM.CROM_t_Attribute | CROM.CROM_t_Optional | CROM.CROM_t_HasDefault);
		xsiNil.setValueType("Boolean");
		xsiNil.setDefaultValue("false");
		this.isNillable = true;
	}

	/**
	 * Returns the number of nodes added, or -1 when neither a type definition nor a global element
	 * matches. Substitution heads return 0.
	 */
	private int explodeXmlNodeWithDictionary(boolean topLevel, CROM_Tree colorTree, Stack<String> cyclicCache, String ind) {
		// Substitution group heads are never exploded
		if (isNodeHolder())	{
			return 0;
		}

		final boolean elementReferenceName = isElementReference();

		if ( ! elementReferenceName && colorTree.getElementTypeMap() != null) {

			// Try to expand the CROM with type definitions in the CROM
			final String complexTypeDefinitionExpandedName = getSchemaTypeExpandedName();
			final CROM complexTypeDefinition = colorTree.getElementTypeMap().get( complexTypeDefinitionExpandedName );
			if( complexTypeDefinition != null ) {
				int expanded = explodeXmlComplexType(complexTypeDefinition, topLevel, colorTree, cyclicCache, ind);
				// A nillable node that gained content gets an xsi:nil attribute if it has none,
				// and that attribute is counted.
				if (isNillable && expanded > 0 && getNilCrom() == null) {
					makeNillable();
					expanded++;
				}
				return expanded;
			}
		}
		
		// Then try the global element declarations
		if(elementReferenceName && colorTree.getElements() != null) {
			final String elementName = getElementReferenceExpandedName();
			final CROM elementRef = colorTree.getElements().get(elementName);
			if (elementRef != null) {
				return explodeXmlGlobalElementReference(elementRef, topLevel, colorTree, cyclicCache, ind);
			}
		}
		
		return -1;
	}

	/**
	 * Expands only a node with no children, or with only xsi:nil. XML nodes try the dictionary
	 * first, then a same-named ancestor or root subtree, then a value leaf from the schema type,
	 * then a similar subtree from the tree root. Other nodes copy a same-named ancestor or
	 * subtree. It returns false only when content already exists.
	 */
	public boolean expandNode( CROM_Tree tree_colorTree) {
		if (children != null)
		{
			if (children.size() > 1) {
				return false;
			} else if (children.size() == 1 && !children.get(0).isNilAttributeCrom()) {
				return false;
			}
		}

		String name = getName();
		
		if (isXml()) {
			boolean explodeSuccess = explodeXmlNodeWithDictionary(true, tree_colorTree, null, "") >= 0;
			if (explodeSuccess) {
				return true;
			} else {

				CROM lastSimilarCrom;
				// A same-named node above or elsewhere in the tree means the structure repeats, so
				// one level of it is copied instead of exploding without end.
				CROM loopDefenition = findRecursiveNode(name);
				if (loopDefenition != null) {
					createRecursiveNode(loopDefenition, getName());
				} else {
					// generate a value leaf from the schema type
					String elementType = getSchemaType();
					if (elementType != null) {
						createValueCrom( elementType );
					} else if((lastSimilarCrom = findSimilarCrom(tree_colorTree.getRoot(), name)) != null){
						createRecursiveNode(lastSimilarCrom, "");
					}
				}

			}
		} else {
			CROM rootCrom = findRecursiveNode(name);
			if (rootCrom != null) {
				createRecursiveNode(rootCrom, name);
			}
		}
		
		return true;
	}
	
	private CROM getRoot () {
		CROM r = this;
		CROM i = getParent();
		
		while(i != null) {
			r = i;
			i = i.getParent();
		}
		
		return r;
	}
	
	/**
	 * Checks the nearest ancestor with this name, then searches depth-first from the root for a
	 * non-leaf with children and that name. An empty or null name gives null.
	 */
	private CROM findRecursiveNode (String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		
		CROM r = getParent_recursive(name);
		if(r == null) {
			r = getRoot().getChildFolder_recursive(name);
		}
		
		return r;
	}
	
	public CROM getParent_recursive (String name) {
		CROM p = getParent();
		while(p != null) {
			if(p.getName().equals(name)) {
				return p;
			}
			p = p.getParent();
		}
		
		return null;
	}
	
	public CROM getFirstChildFolder() {
		
		for (CROM child : getChildren()) {
			if(!child.isLeaf()) {
				return child;
			}
		}
		
		return null;
	}
	
	public CROM getChildFolder(String name) {
		if(name == null) {
			return null;
		}
		
		for(CROM child : getChildren()) {
			if(!child.isLeaf() && name.equals(child.getName())) {
				return child;
			}
		}
		
		return null;
	}
	
	private CROM getChildFolder_recursive (String name) {
		
		if (getName().equals(name) && !isLeaf() && hasChildren()) {
			return this;
		}
		
		for (CROM child : children) {
			CROM t = child.getChildFolder_recursive(name);
			if (t != null) {
				return t;
			}
		}
		
		return null;
	}
	
	/**
	 * Copies the definition's children in order, using lastNode so each copy goes after the
	 * previous one. It descends into non-leaf copies, except those named myName, which stops the
	 * copy at the repeated element. With myName "", only unnamed nodes stop the descent.
	 */
	private void createRecursiveNode (CROM elementDefinition, String myName) {
		CROM lastNode = null;
		
		for (CROM child : elementDefinition.children) {
			lastNode = new CROM(this, child, lastNode);
			if(!lastNode.isLeaf() && !lastNode.getName().equals(myName)) {
				lastNode.createRecursiveNode(child, myName);
			}
		}
	}

	public boolean isUDF()
	{
		return ((getType() & CROM_t_UseDbFcn) != 0);
	}

	/**
	 * Linear scan of the global elements, matching on getName; the first match wins.
	 */
	public static CROM getSubstitutionGroupType(CROM_Tree tree, String name) {
		for (CROM e : tree.getElements().values()) {
			if (e.getName().equals(name)) {
				return e;
			}
		}

		return null;
	}
	
	public static CROM getDerivedType(CROM_Tree tree, String name) {
		for (CROM t : tree.getElementTypeMap().values()) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		
		return null;
	}

	/**
	 * True for an element with children, all of which are optional value or attribute leaves.
	 */
	public boolean isOptionalValueElement() {
		if ( ! isElementNode() || getChildCount() == 0) {
			return false;
		}
		
		for (CROM child : children) {
			boolean optional = child.isOptionalNode() && (child.isValueLeaf() || child.isAttributeNode());
			if (!optional) {
				return false;
			}
		}
		
		return true;
	}

	public boolean isEmptyDerivedTypeHolder() {
		return isDerivedTypeHolder() && !hasMoreThanNilChildren();
	}

	public boolean isEmptySubstitutionGroupHead() {
		return isSubstitutionGroupHead() && !hasMoreThanNilChildren();
	}

	/**
	 * XML is never CSV, and databases always are. Other nodes are CSV when the delimiter is a
	 * comma and the qualifier is a double quote, which includes LDAP nodes whose extension is not
	 * XML.
	 */
	public boolean isCsv() {
		if (isXml()) {
			return false;
		}

		if (this.isDatabase()) {
			return true;
		}
				
		if (getDelimiter() == null || getStrQual() == null) {
			return false;
		}
		
		return getDelimiter().equals(",") && getStrQual().equals("\"");
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}
	
	/**
	 * Bit 0x400 also means UseDbFcn, so the XML check picks this meaning.
	 */
	public boolean isNonAutoMappableSfdcField() {
		return isXml() && ((type & CROM_t_NonAutoMappableSfdcField) != 0);
	}
	
	public boolean isSfdcRelatedObject() {
		return isXml() && ((type & CROM_t_SfdcRelatedObject) != 0);
	}

	public boolean isAttributeValue() {
		return isValueLeaf() && parent != null && parent.isAttributeNode();
	}

	/**
	 * Replaces unnamed non-element folders that have a single child by that child,
	 * numbers the remaining unnamed folders and recurses into them.
	 * 
	 * @param index last number used for unnamed folders
	 * 
	 * @return node index value (counter)
	 */
	public int cleanUpUnnecessaryFolder(int index) {
		if( children == null || children.isEmpty() ) {
			return index;
		}

		// The child list is copied and cleared so it can be rebuilt in the same order with the
		// replacements.
		final CROM[] nodes = children.toArray(new CROM[children.size()]);
		children.clear();

		for( CROM crom : nodes ) {
			if( crom.isValueLeaf() ) {
				// value nodes are kept as they are
				children.add(crom );
				continue;
			}

			// An unnamed, non-element folder with a single child is replaced by that child, one
			// level per pass; the child is re-parented to this node.
			if( crom.getChildCount() == 1
				&& crom.getName().isEmpty()
				&& (crom.getType() & CROM_t_Element) == 0 ) {
				crom = crom.getChild(0);
				crom.parent = this;
			}
			
			children.add(crom);
			
			// number unnamed folders
			if ( crom.getName().isEmpty() ) {
				// Numbers come from one counter shared across the subtree, depth-first: starting
				// from 0, the first unnamed folder becomes "1".
				index++;
				crom.setName( index + "" );
			}
			
			index = crom.cleanUpUnnecessaryFolder(index);
		}

		// Runs after the children are rebuilt, so an unknown-type lone child left by that step is
		// also removed.
		removeExtraFolder();
		return index;
	}

	/**
	 * A lone child of unknown type is dropped, and this node takes over its child list, the same list
	 * object.
	 */
	public void removeExtraFolder() {
		if(getChildCount() == 1){
			CROM oneChild = getChild(0);
			if(oneChild.getType() == CROM_t_Unknown){
				this.children = oneChild.children;
				// The adopted children are re-parented, since their old parent is no longer in the
				// tree.
				for (CROM c : children)
					c.parent = this;
			}
		}
	}
	
	/**
	 * Codes returned by getDataType.
	 */
	public static final int t_unknown = -1;
	public static final int t_int = 0;
	public static final int t_long = 1;
	public static final int t_float = 2;
	public static final int t_double = 3;
	public static final int t_date = 4;
	public static final int t_string = 5;
	public static final int t_bool = 6;
	public static final int t_timespan = 7;
	public static final int t_bit = 8;
	public static final int t_binary = 9;
	public static final int t_collection = 10;
}
