package org.alrania.integration.structure.mapping;

import java.io.IOException;
import java.io.Reader;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;

/**
 * A MappingTreeStructure references content that represents a mapping structure tree.
 * It enables fetching representations for it, such as a CROM object or a raw reader.
 *
 */
public interface MappingTreeStructure {

	/** @return the CROM for this structure */
	public CROM getRoot();
	
	/** @return a reader that returns the structure content */
	public Reader getReader() throws IOException;
	
	/** @return the entire structure as a String (i.e. typically uses more memory than #getReader) */
	public String getString();
	
	/** @return just the header of the content; typically a less expensive operation than #getString */
	public CROMHeader getHeader();
	
	/** @return true if the content representation is older than the current one; false otherwise or when unable to determine */
	public boolean outOfDate();
}
