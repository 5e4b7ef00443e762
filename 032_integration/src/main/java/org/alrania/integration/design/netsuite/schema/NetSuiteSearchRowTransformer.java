/*
 * Filters a search-row schema so that only row types with columns remain. When the selected object
 * reports search rows, a SAX handler rebuilds the XML tag by tag into a buffer. It leaves out each
 * element at the first element depth whose type has no columns; otherwise the input is returned
 * unchanged. Only tags are copied, not text, and parse errors become
 * ConnectorNetSuiteDefinitionError.
 */
package org.alrania.integration.design.netsuite.schema;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.adapter.NetSuiteObjects;
import org.alrania.integration.design.netsuite.adapter.NetSuiteSelectedObject;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchRowPropertyies;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetSuiteSearchRowTransformer {

	private final NetSuiteSelectedObject selectObject;
	
	public NetSuiteSearchRowTransformer(NetSuiteObjects objects){
		this.selectObject = objects.getNetSuiteSelectedObject();
	}
	
	public String transform(String xml){
		if(hasSearchRows()) return transformImpl(xml);
		return xml;
	}
	
	private boolean hasSearchRows(){
		// A null selected object counts as having no search rows, so the input passes through
		// unchanged.
		if(selectObject == null) return false;
		return selectObject.hasSearchRows();
	}
	
	private String transformImpl(String xml){
		try {
			NetSuiteSearchRowPropertyies prop = selectObject.getNetSuiteSearchRowPropertyies();
			Handler handler = new Handler(prop);
			SaxParsers.parseString(xml, handler, false);
			return handler.sb.toString();
		} catch (SAXException e) {
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}
	
	private static class Handler extends DefaultHandler{
		
		private final NetSuiteSearchRowPropertyies searchRows;
		StringBuilder sb = new StringBuilder();
		private static final String elementName = "element";
		
		/**
		 * Depth of the first tag whose local name is element; -1 until one is seen, then fixed for
		 * the rest of the parse.
		 */
		private int elementLevel = -1;
		private int level = 0;
		private boolean shouldWrite = true;
		
		private Handler(NetSuiteSearchRowPropertyies searchRows){
			this.searchRows = searchRows;
		}

		private boolean isElement(String qName){
			return XmlQName.getLocalName(qName).equals(elementName);
		}
		
		private boolean shouldWriteSchema(){
			// Tags above the element depth are always kept, so ancestors are still written after a
			// skipped row type.
			return shouldWrite || (level < elementLevel);
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			level = level + 1;
			
			if(elementLevel < 0 && isElement(qName)){
				elementLevel = level;
			}
			
			// Only tags at the element depth change the flag, so a skipped element drops its whole
			// subtree; an element at depth 3 whose type has no columns also hides its children at
			// depth 4.
			if(elementLevel == level){
				if(isElement(qName)){
					String complexTypeName = XmlQName.getLocalName(attributes.getValue("type"));
					shouldWrite = searchRows.hasColumns(complexTypeName);
				}
				else{
					shouldWrite = true;
				}
			}
			
			if(shouldWriteSchema()){
				XmlElementUtils.startElementTag(sb, qName, attributes);
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
						
			// Checked before the depth is decreased, so each closing tag follows the same decision
			// as its opening tag.
			if(shouldWriteSchema()){
				XmlElementUtils.endElementTag(sb, qName);
			}
			
			level = level - 1;
		}
	}
}
