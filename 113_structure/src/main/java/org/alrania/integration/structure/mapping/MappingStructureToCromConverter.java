/*
 * Turns the XML form of a mapping structure into a CROM tree by running SAX over the structure's
 * content twice. The first pass, StringIndexMapReader, collects every String entry into an
 * index-to-text map. The second pass, XmlHandler, uses that map to resolve indexed attributes
 * while it builds CROMs on a stack and hands roots, named types and elements to the
 * MappingStructureReadingHandler. Because getReader is called once per pass, the structure must be
 * readable twice. Every parser, XML and I/O failure comes out as a CromTreeException.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Attr;
import org.alrania.integration.structure.crom.CROM_DB;
import org.alrania.integration.structure.crom.CROM_Text;
import org.alrania.integration.structure.crom.CROM_Xml;
import org.alrania.integration.structure.crom.CromTreeException;
import org.alrania.integration.structure.crom.CromType;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse an XML based transformation (XJTR) file into CROM objects
 * 
 *
 */
public final class MappingStructureToCromConverter extends DefaultHandler {

	/**
	 * Parse an XJTR structure (MappingTreeStructure) into CROM objects.
	 * The structure is then available through the associated MappingStructureReadingHandler
	 * @param jtr The mapping structure to parse
	 * @param h The handler that will receive the result
	 * @throws CromTreeException if a parsing error occurs
	 */
	public void convert(MappingTreeStructure jtr, MappingStructureReadingHandler h) throws CromTreeException {

		// Fails with a NullPointerException before any parsing starts if no handler is given.
		Preconditions.checkNotNull(h, "handler");
    	try {
    		// One parser instance serves both passes, one after the other.
    		SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
    		// Its stringMap is filled completely before the second pass reads it, so an index may
    		// be used anywhere in the document, even before its String entry.
    		StringIndexMapReader stringMapHelper = new StringIndexMapReader();
    		// first step: read the string list into the strings only handler
			sp.parse(new InputSource(jtr.getReader()), stringMapHelper);
			// second step: parse the content doing string mapping
			sp.parse(new InputSource(jtr.getReader()), new XmlHandler(h, stringMapHelper.stringMap));
			
		} catch (ParserConfigurationException pe) {
			throw new CromTreeException("Failed to create the XML parser." +
					" This indicates a serious problem with the Java platform." +
					" Reported error: " + pe.getMessage(), pe);
			
		} catch (SAXException e) {
			String jtrRep = "The XML representation of the mapping structure is incorrect." +
					" Reported error: " + e.getMessage();
			
			// Parse errors carry a position, so the message gains the line and column where the
			// parser stopped.
			if (e instanceof SAXParseException) {
				SAXParseException spe = (SAXParseException) e;
				jtrRep += " The error occurred at line " + spe.getLineNumber() +
						", column " + spe.getColumnNumber() + ".";
			}
			
			throw new CromTreeException(jtrRep, e);
			
		} catch (IOException e) {
			throw new CromTreeException("An I/O error occurred when reading mapping structure information." +
					" Reported error: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Second-pass handler; the status field records which section of the document is open, and
	 * that decides what a top-level CROM stands for.
	 */
	private static class XmlHandler extends DefaultHandler {
		
		/**
		 * Inside an Elements section.
		 */
		private static final int t_Element = 1;
		/**
		 * Inside ElementTypes but not inside a single ElementType.
		 */
		private static final int t_ElementType = 2;
		/**
		 * Inside one ElementType, whose first top-level CROM is registered as a named type.
		 */
		private static final int t_ElementTypeCROM = 3;
		/**
		 * Outside all sections; this is the starting state, so a top-level CROM found here becomes
		 * the root.
		 */
		private static final int t_CROM = 4;
		/**
		 * Once set, startElement ignores every further tag.
		 */
		private static final int t_ending = 0;

		private final MappingStructureReadingHandler h;
		private final Map<Integer, String> stringMap;
		private int status = t_CROM;
		/**
		 * Name of the open ElementType that is waiting for its first top-level CROM; it is cleared
		 * once used, so later top-level CROMs in the same ElementType are not registered.
		 */
		private String ElementType_TypeName;

		/**
		 * Names of the open tags, pushed for every start tag, known or not, so endElement can
		 * match each end tag against it.
		 */
		private final Stack<String> qNames;
		/**
		 * The open CROMs; the top is the parent of the next CROM and the target of Text, DB, Xml
		 * and Attr extensions.
		 */
		private final Stack<CROM> crom_stack;
		private CROM current;
		/**
		 * The most recently opened Xml extension, which Extensions and Substitutions children add
		 * to; it is set back to null when its Xml tag closes.
		 */
		private CROM_Xml crom_xml;
		/**
		 * Taken from the JTR Type attribute and passed to every CROM constructed after it; it
		 * stays null if no JTR tag comes first.
		 */
		private CromType crom_type;

	    public XmlHandler (MappingStructureReadingHandler h, Map<Integer, String> stringMap)
	    {
	        this.h = h;
	        this.stringMap = stringMap;
	        qNames = new Stack<String>();
	        crom_stack = new Stack<CROM>();
	    }

	    @Override
	    public void startElement(String uri, String localName, String qName, Attributes attributes)
	    {
	        if (status == t_ending) return;

	        if (qName.equals("JTR")) {

	        	// Type goes to the handler as raw text and is also converted to a CromType for the
	        	// CROM constructors.
	        	String type = JtrXmlFormatUtils.getString(attributes, "Type");
	        	String bq = JtrXmlFormatUtils.getString(attributes, "BeginQuote");
	        	String eq = JtrXmlFormatUtils.getString(attributes, "EndQuote");
	        	h.setCromType(type);
	        	crom_type = CromType.fromName(type);
	        	h.setDBQuotes(bq, eq);

	        } else if (qName.equals("Elements")) {

	            status = t_Element;

	        } else if (qName.equals("ElementTypes")) {

	            status = t_ElementType;

	        } else if (qName.equals("ElementType")) {

	            // Name holds a string index, resolved through the first-pass map.
	            ElementType_TypeName = JtrXmlFormatUtils.lookupIndexedString(attributes, "Name", stringMap);
	            
	            status = t_ElementTypeCROM;

	        } else if (qName.equals("CROM")) {

	            // parse the content of an CROM

	            CROM father = crom_stack.size() > 0? crom_stack.peek() :  null;

	            // CROM factory -> it'll include the crom_type information, in order to decide the properties of the TypeCode
	            current = new CROM(father, attributes, stringMap, crom_type);

	            // A precondition without a name is given the fixed name "/PRECONDITION/".
	            if (current.isPrecondition())
	            {
	                String name = current.getName();
	                if (name == null || name.length() == 0) current.setName("/PRECONDITION/");
	            }

	            crom_stack.push(current);

	            // Only a top-level CROM (one with no father) has a special role. Inside an
	            // ElementType it becomes a named type. Outside every section it becomes the root.
	            // Inside Elements it is reported later, when its Xml extension opens.
	            switch (status)
	            {
	                case XmlHandler.t_ElementTypeCROM:
	                    if (father == null && ElementType_TypeName != null)
	                    {
	                        h.addType(ElementType_TypeName, current);
	                        ElementType_TypeName = null;
	                    }
	                    break;

	                case XmlHandler.t_CROM:
	                    if (father == null)
	                    {
	                        // The first CROM of this structure -> the root
	                        // usual interpreters use this flag to control
	                        // root elements (root elements are treated in a special way)
	                        current.addType(CROM.CROM_t_Root);
	                        // A nested CROM never reaches this branch, so only one root per
	                        // top-level CROM outside the sections is flagged and reported.
	                        h.setRoot(current);
	                    }
	                    break;

	                default:
	                    break;
	            }
	        } else if (qName.equals("Text") || qName.equals("Ext")) {
	            // Text, DB, Xml and Attr must appear inside an open CROM; otherwise peek throws an
	            // EmptyStackException.
	            crom_stack.peek().setExtension(new CROM_Text(attributes));
	        } else if (qName.equals("DB") || qName.equals("Ext")) {
	            crom_stack.peek().setExtension(new CROM_DB(attributes));
	        } else if (qName.equals("Xml")) {
	            crom_xml = new CROM_Xml(attributes, stringMap);
	            crom_stack.peek().setExtension(crom_xml);
	            // A top-level CROM inside Elements is passed to addElement as soon as its Xml
	            // extension opens, before its child CROMs have been parsed.
	            if (status == t_Element && crom_stack.size() == 1) h.addElement(crom_stack.peek());
	        } else if (qName.equals("Attr")) {
	            CROM_Attr y = new CROM_Attr(attributes, stringMap);
	            CROM croma = crom_stack.peek();
	            croma.setExtension(y);

	            // check & set properties
	            String vt = y.getValueType();
	            // For a Text-typed CROM, an Attr whose value type is present and is anything other
	            // than "Identifier" adds the extra type flag; a missing value type adds nothing.
	            if (croma.cromType == CromType.CROM_t_Text && vt != null && vt.equals("Identifier") == false)
	                // update the CROM_Text type to ptDefName
	                croma.addType(32L);
	        } else if (qName.equals("Extensions")) {
	            // Extensions and Substitutions must sit inside an Xml tag; otherwise crom_xml is
	            // null when they are read.
	            parseXmlTypeExtensions(attributes);
	        } else if (qName.equals("Substitutions")) {
	            parseXmlSubstitutionGroups(attributes);
	        }
	        // Pushed last, so the name is on the stack even for tags that match no branch above.
	        qNames.push(qName);
	    }

	    @Override
	    public void endElement(String uri, String localName, String qName)
	    {
	        // The top name is popped for every end tag; if it does not match, the tag is otherwise
	        // ignored.
	        if (qNames.pop().equals(qName) == false) return;

	        // Leaving Elements or ElementTypes returns to the default state, so later top-level
	        // CROMs are treated as root candidates again.
	        if (qName.equals("Elements"))
	        {
	            status = t_CROM;
	        }
	        else if (qName.equals("ElementTypes"))
	        {
	            status = t_CROM;
	        }
	        else if (qName.equals("ElementType"))
	        {
	            // Closing one ElementType goes back to the ElementTypes state, ready for the next
	            // ElementType.
	            status = t_ElementType;
	        }
	        else if (qName.equals("CROM"))
	        {
	            // CROMs close children first, so checkDerivedTypeHolder sees the tree in
	            // post-order.
	            CROM closedCrom = crom_stack.pop();

	            if (status == t_CROM && !closedCrom.isSubstitutionGroup())
	            {
	                // only crom on non-xml can derive type informations
	                h.checkDerivedTypeHolder(closedCrom);
	            }

	            // The enclosing CROM becomes current again, or null when a top-level CROM has
	            // closed.
	            current = crom_stack.size() == 0? null : crom_stack.peek();

	            // last element ready
	            // changes in crom_stack
	            if (qNames.peek().equals("Jtr"))
	            {
	                if (crom_stack.size() == 0) status = t_ending;
	            }
	        }
	        else if (qName.equals("Xml"))
	            crom_xml = null;
	    }

	    private void parseXmlTypeExtensions(Attributes a)
	    {
	        for (String type : translateIndexList(a.getValue("Types"))) {
	        	crom_xml.addTypeExtension(type);
	        }
	    }

	    private void parseXmlSubstitutionGroups(Attributes a)
	    {
	        for (String name : translateIndexList(a.getValue("Names"))) {
	        	crom_xml.addSubstitutionGroup(name);
	        }
	    }
	    
	    /**
	     * Resolves a comma-separated index list such as "3,7" to the strings stored at 3 and 7. A
	     * null or empty list gives an empty list. Indices with no entry or with an empty string
	     * are skipped. A token that is not a plain integer, such as " 7", throws a
	     * NumberFormatException.
	     */
	    private List<String> translateIndexList(String indexList) {
	    	
        	final List<String> result = new ArrayList<String>();
	    	if (StringUtils.isNotEmpty(indexList)) {
	    		
	    		final String[] indexes = indexList.split(",");
				for (String idx_str : indexes) {
					
					final String value = stringMap.get(Integer.valueOf(idx_str));
		        	if (StringUtils.isNotEmpty(value)) {
		        		result.add(value);
		        	}
				}
	    	}

	        return result;
	    }
	    
	}
	
	
    /**
     * First-pass handler; it reads only String tags and ignores everything else.
     */
    private static class StringIndexMapReader extends DefaultHandler {
    	
    	/**
    	 * Package-visible so that convert can pass it to the second pass; a repeated idx keeps the
    	 * last val.
    	 */
    	final Map<Integer, String> stringMap = Maps.newHashMap();

    	public StringIndexMapReader() {
    		super();
    	}
    	
    	@Override
        public void startElement (String uri, String localName, String qName, Attributes attributes)
        {
            if (qName.equals("String")) {
            	// A String tag without idx makes Integer.valueOf throw a NumberFormatException,
            	// which ends the first pass.
            	Integer key = Integer.valueOf(attributes.getValue("idx"));
                stringMap.put(key, attributes.getValue("val"));
            }
        }
    	
    }
}
