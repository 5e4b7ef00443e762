package org.alrania.xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.alrania.io.KongaIoUtils;

/**
 * <p>Utils that decide whether XML is HTML from the name of the root element
 * (if there is one)</p>
 *
 */
public class KongaXmlUtilsHtml {
	/**
     * Check if a root element name denotes HTML.
     *
     * @param rootName root element name without prefix
     *
     * @return Whether the name is empty or "html" (ignoring case)
     */

     private static boolean isHtmlRoot(String rootName) {
		// No root name found counts as HTML, so unparsable or empty input is treated as HTML.
		if (rootName.isEmpty()) return true; // for a root element with no name, return as if HTML. 
		if (rootName.equalsIgnoreCase("html")) return true;
		return false;
	}

     /**
      * Return whether an XML string is HTML.
      *
      * @param xml String with the XML contents
      *
      * @return Whether the supplied XML is HTML
      */
    public static boolean isHtml(String xml) {
    	String rootName = getXmlRootName(xml);
		return isHtmlRoot(rootName);
    }
	
    /**
     * Approximate amount of the file read to find the root element.
     */
    private final static int DEFAULT_BUFFER_CAPACITY = 2000;
    
    /**
     * Return whether an XML file is HTML, judging from the start of the file.
     * 
     * @param file path of the file to check
     * @param charset charset of the file
     * 
     * @return Whether the supplied file is HTML
     */
    public static  boolean isHtmlFile(String file, Charset charset) throws IOException {
           // Only about DEFAULT_BUFFER_CAPACITY chars are read; a root tag beyond that gives an
           // empty name and the file counts as HTML.
           return isHtmlRoot(getXmlRootName(file, DEFAULT_BUFFER_CAPACITY, charset));
	} 
    


	/**
	 * Find the local name of the root element, skipping declarations,
	 * processing instructions and comments.
	 * 
	 * @param xml
	 *            String with the XML contents
	 * @return the root element name without prefix, or an empty string if
	 *         none was found
	 */    
    private static String getXmlRootName( String xml ) {
        int next;
        for( int start = 0; start < xml.length(); start = next ) {
            int cursor = xml.indexOf( '<', start );
            // next points past '<' and the char after it; requiring next inside the string
            // guarantees charAt(cursor + 1) exists.
            next = cursor + 2;
            if( cursor < 0 || next >= xml.length() )
                return "";
            char peek = xml.charAt( cursor+1 );
            // Scanning resumes after the end of the processing instruction, declaration or
            // comment, so the next '<' is tried; an unterminated one gives an empty name.
            if( peek == '?' || peek == '!' ) { // Discard processing instructions, declarations and comments
                next = skipMarkup( xml, cursor );
                if( next < 0 )
                    return "";
                continue;
            }
            // The search for '>' starts past the peeked char. Example: in "<a>" the '>' is found
            // at index 2.
            int closeBracket = xml.indexOf( '>', next );
            // indexOf returns -1 when '>' is missing, which is always below cursor.
            if( closeBracket <= cursor ) // No closing bracket for the root tag
                return "";
            // Keep only the tag name, dropping any attributes
            String rootName = xml.substring( cursor+1, closeBracket );
			// Cuts at the first whitespace. Example: "html lang='en'" becomes "html".
			for (int i = 0; i < rootName.length(); i++) {
				char c = rootName.charAt(i);
				if (Character.isWhitespace(c)) {
					rootName = rootName.substring(0, i);
					break;
				}
			}
            // Example: "h:html" gives "html"; a trailing colon as in "h:" gives an empty name,
            // which counts as HTML.
            int rootPrefixEnd = rootName.indexOf( ':' );
            // Verify whether there's a prefix
            if( rootPrefixEnd >= 0 )
				rootName = rootPrefixEnd + 1 < rootName.length() ? rootName.substring( rootPrefixEnd+1, rootName.length() ) : "";
            return rootName;
        } 
        return "";
	}
    
	/**
	 * Find the local name of the root element in the start of a file.
	 * 
	 * @param file
	 *            path of the file to check
	 * @param approxBufferSize
	 *            approximate amount of the file to read
	 * @param charset
	 *            charset of the file
	 * @return the root element name without prefix, or an empty string if
	 *         none was found
	 * @throws IOException if the file cannot be read
	 */
    private static String getXmlRootName( String file, int approxBufferSize, Charset charset ) throws IOException {
		return getXmlRootName(KongaIoUtils.read( new File( file ), charset, approxBufferSize ));
    }

	/**
	 * Return the index just past the processing instruction, comment or
	 * declaration starting at cursor, or -1 if it is not terminated.
	 */
    private static int skipMarkup( String xml, int cursor ) {
        if( xml.startsWith( "<?", cursor ) ) {
            int end = xml.indexOf( "?>", cursor + 2 );
            return end < 0 ? -1 : end + 2;
        }
        if( xml.startsWith( "<!--", cursor ) ) {
            int end = xml.indexOf( "-->", cursor + 4 );
            return end < 0 ? -1 : end + 3;
        }
        int close = xml.indexOf( '>', cursor + 2 );
        if( close < 0 )
            return -1;
        int bracket = xml.indexOf( '[', cursor + 2 );
        if( bracket >= 0 && bracket < close ) { // Internal subset of a declaration
            int subsetEnd = xml.indexOf( ']', bracket + 1 );
            if( subsetEnd < 0 )
                return -1;
            close = xml.indexOf( '>', subsetEnd + 1 );
            if( close < 0 )
                return -1;
        }
        return close + 1;
    }

	
}
