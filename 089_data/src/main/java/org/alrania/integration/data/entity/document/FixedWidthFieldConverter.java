/*
 * Makes every field of a text document fixed width, and only when the document is fixed-field. The
 * simple flag decides the walk: either the one segment of a flat structure or every segment of a
 * complex one. apply is the only entry point. The private walkers depend on apply having checked
 * the document type first, because each casts the data structure to the class its branch expects.
 */
package org.alrania.integration.data.entity.document;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.Segment;

/**
 * Makes all fields of a fixed-field text document fixed width.
 */
public class FixedWidthFieldConverter {
	
	private final TextDocument doc;
	
	public FixedWidthFieldConverter(TextDocument doc) {
		this.doc = doc;
	}

	/**
	 * Delimited documents are left unchanged. Any exception is printed and swallowed. Fields
	 * converted before the failure stay fixed width, and the caller is not told.
	 */
	public void apply() {
		try {
			if (doc.isFixedField()) {
				if (doc.isSimpleDoc()) {
					updateFlatStructure();
				} else {
					updateComplexStructure();
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateComplexStructure() {
		// This cast holds only because apply comes here after isSimpleDoc returned false; a failed
		// cast would be printed and swallowed by apply.
		ComplexTextStructure dataStructure = (ComplexTextStructure) doc.getDataStructure();
		for (Segment segment : dataStructure.getSegmentList()) {
			for (Field field : segment.getFieldList()) {
				field.makeFixedWidth();
			}				
		}
	}

	private void updateFlatStructure() {
		SimpleTextStructure struct = (SimpleTextStructure) doc.getDataStructure();
		// Only the single segment of a flat structure holds fields here.
		for (Field field : struct.getSegment().getFieldList()) {
			field.makeFixedWidth();
		}				
	}

}
