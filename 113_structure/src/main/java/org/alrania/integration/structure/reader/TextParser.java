/*
 * Splits records and values out of text held in a FileContents, where a zero byte marks the end of
 * data. readRecord skips line breaks, then calls readValue for each value until a line break or
 * the end. It keeps the record start in pos0, the record end in pos2 and the span of the first
 * value as the record identifier. Each readValue leaves the value's bounds in pos1 and pos2 and
 * its null flag in bNull, so getValue and isNull refer to the value read last. splitValues
 * reparses a stored record, either from the file or from its string when the node has a structure,
 * pairing values with the structure's value attributes. getValue(String, char) removes qualifiers
 * and decodes backslash escapes.
 */
package org.alrania.integration.structure.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.util.csv.FileContents;

public class TextParser implements DocParser {
    protected char qualifier;
    protected char delimiter;
    protected String delimiter_str;
    protected int delimiter_len;
    protected boolean isFlat = false;

    /**
     * pos0 is the record start, and pos1 and pos2 bound the value read last; after readRecord,
     * pos2 holds the record end instead.
     */
    protected long pos0 = 0;
    protected long pos1 = 0;
    protected long pos2 = -1; 
    protected long id_pos1;
    protected long id_pos2;
    protected boolean bNull = false;
    /**
     * Exclusive end of the last value found by the string form of readValue; split values are cut
     * at this index.
     */
    int endValuePosInString = -1;
    protected FileContents fc;
    
    public TextParser(FileContents fc, char qualifier, char delimiter, String delimiter_str, boolean isFlat) {
    	this.fc = fc;
        this.qualifier = qualifier;
        this.delimiter = delimiter;
        this.delimiter_str = delimiter_str;
        // The delimiter may span several characters; delimiter holds only its first char, and full
        // matches are confirmed with checkDelimiter or startsWith.
        delimiter_len = delimiter_str.length();
        this.isFlat = isFlat;
    }

    public long getBeginRecordPos() {
        return pos0;
    }

    public long getEndRecordPos() {
        return pos2;
    }

    public boolean isNull() {
        return bNull;
    }

    /**
     * Scans forward from pos+1 to the next qualifier byte that is not escaped, where an escape
     * byte skips the byte after it. Returns the closing qualifier's position, or the zero byte's
     * position at end of data.
     */
    protected long locateNextQualifer(char escape, long pos) throws IOException {
        byte c;

        while (((c=fc.at(++pos))) != 0) {
            if ((byte)escape == c) {
                byte c2=fc.at(++pos);
                if (c2 == 0) {
                    return pos;
                }
                continue;                
            }

            if ((byte)qualifier == c) {
                break;
            }
        }
        return pos;
    }

    /**
     * For a qualified value, the span runs from the opening qualifier to just after the closing
     * one. With `"a,b",c` and a comma delimiter, starting at 0, the closing qualifier is at 4,
     * pos2 is 5 and 6 is returned. For an unqualified value, the span runs to the delimiter or
     * line break. Without a delimiter, the return is the position of the line break or zero byte.
     */
    public long readValue(long pos1) throws IOException {
        byte c;
        this.pos1 = pos1;
        c = fc.at(pos1);

        if (c == qualifier) {
            long pos = locateNextQualifer('\\', pos1);
            c = fc.at(pos1=pos+1);
            pos2 = pos1;

            // Any text between the closing qualifier and the next delimiter is skipped and is not
            // part of the value.
            while (c != '\r' && c != '\n' && c != 0 && ((c != (byte)delimiter) || !fc.checkDelimiter(pos1, delimiter_str))) {
                c = fc.at(++pos1);
            } 
        } else {
            while (c != '\r' && c != '\n' && c != 0 && ((c != (byte)delimiter) || !fc.checkDelimiter(pos1, delimiter_str))) {
                c = fc.at(++pos1);
            } 
            pos2 = pos1;
        }
        if ((c == (byte)delimiter) && fc.checkDelimiter(pos1, delimiter_str)) {
            pos1 += delimiter_str.length();
        }

        // Empty spans count as null, e.g. the value between two adjacent delimiters.
        bNull = pos2 == this.pos1;
        return pos1;
    }   

    public boolean isEndOfRecord(long pos) throws IOException {
        byte c;
        c = fc.at(pos);
        return (c == '\r' || c == '\n' || c == 0);       
    }    

    public long skipLineBreak(long pos) throws IOException {
        byte c = fc.at(pos);
        if (c != '\r' && c != '\n') {
            return pos;
        }
        // Skips the whole run of \r and \n, so CRLF endings and blank lines are consumed together.
        while (c == '\r' || c == '\n') {
            c = fc.at(++pos);
        }
        return pos;
    }

    public boolean isEndOfFile(long pos) throws IOException {
        byte c = fc.at(pos);
        return (c == 0);
    }

    public String getIdentifier() throws IOException {
        // Flat documents have no identifier; otherwise it is the record's first value, unquoted
        // when longer than two chars, e.g. "HDR" in qualifiers gives HDR, while a bare pair of
        // qualifiers is returned as is.
        if (isFlat) {
            return "";
        }
        String id = fc.getStr(id_pos1, (int)(id_pos2-id_pos1));
        int len = id.length();
        
    	if (len>2 && id.charAt(0) == qualifier && id.charAt(len-1) == qualifier) {
        	return id.substring(1, len-1);
        }
        return id;
    }

    public String getValue(long pos, int len) throws IOException {
        if (bNull) {
            return null;
        }
        return getValue(fc.getStr(pos, len));
    }

    public long readRecord(long pos0) throws IOException {
        long pos;
        byte c = fc.at(pos0); 
        // Leading line breaks are skipped so that blank lines do not produce records; reaching the
        // zero byte returns -1.
        while (c == '\n' || c == '\r') {
            c = fc.at(++pos0);
            if (c == 0) {
                break;
            }
        }
        if (c == 0) {
            return -1;
        }

        this.pos0 = pos0;
        pos = this.readValue(pos0);
        // The first value's span is saved as the identifier before later readValue calls overwrite
        // pos1 and pos2.
        id_pos1 = this.pos1;
        id_pos2 = this.pos2;
        while (!this.isEndOfRecord(pos)) {
            pos = this.readValue(pos);
        }        
        // The record end is the line break or zero byte, which getEndRecordPos reports.
        pos2 = pos;
        return pos;        
    }

    public boolean isClosingTag() {
        return false;
    }

    /**
     * String form of the qualifier search; returns the closing qualifier's index, or len when none
     * is found or the string ends right after an escape.
     */
    protected int locateNextQualifer(String value, char escape, int pos) {
        char c;

        int len = value.length();
        pos++;
        
        while (pos < len && (c=value.charAt(pos)) != 0) {
            if (escape == c) {
            	pos++;
                if (pos>=len) {
                    return len;
                }
                pos++;
                continue;                
            }

            if (qualifier == c) {
                break;
            }
            pos++;
        }
        return pos;
    }

    private int readValue(String value, int pos1, String segmentIdentifier) {
        char c;
        int pos2;
        
    	// At offset 0 the segment identifier can be taken as the first value without scanning it,
    	// when it is followed by the end, the delimiter or a line break. With identifier "H",
    	// value "H;1" and delimiter ";", this returns 2 and the value spans 0 to 1.
    	if (pos1 == 0 && segmentIdentifier != null) {
    		// in the folder we can ensure that the value starts by segmentIdentifier
    		int lenId = segmentIdentifier.length();
    		
    		if (value.startsWith(segmentIdentifier)) {
        		int len = value.length();
        		
            	if (len == lenId) {
            		endValuePosInString = lenId;
            		bNull = lenId == 0;
            		return lenId;
            	}
        		char firstChar =  value.charAt(lenId);
        		
        		if (len > lenId) {
        	    	if (firstChar == delimiter && value.startsWith(delimiter_str, lenId)) {
            			
            			endValuePosInString = lenId;
            			bNull = lenId == 0;
            			return lenId + delimiter_str.length();
        	    	}
            		
        	    	if (firstChar == '\r' || firstChar == '\n') {
        	    		return lenId;
            		}        			
        		}
    		}
    	}
    	
        c = value.charAt(pos1);
        pos2 = pos1;
        int len = value.length();
        
        // endValuePosInString lands just after the closing qualifier, so the substring keeps both
        // qualifiers for getValue to strip. Without a closing qualifier, the value runs to the end
        // of the string.
        if (c == qualifier) {
            pos1 = locateNextQualifer(value, '\\', pos1);
            if (pos1 >= len) {
                endValuePosInString = pos1;
            } else {
                pos1++;
                endValuePosInString = pos1;

                while (pos1 < len) {
                    c = value.charAt(pos1);
                    if (c == '\r' || c == '\n' || (c == delimiter && value.startsWith(delimiter_str, pos1))) {
                        break;
                    }
                    pos1++;
                }
            }
        } else {
            // The pre-increment check keeps the index in range, leaving pos1 equal to len when the
            // string ends without a delimiter.
            while (c != '\r' && c != '\n' && c != 0 && (c != delimiter || !value.startsWith(delimiter_str, pos1)) && ++pos1<len) {
                c = value.charAt(pos1);
            } 
            endValuePosInString = pos1;
        }
        
        if (c == delimiter && value.startsWith(delimiter_str, pos1)) {
            pos1 += delimiter_str.length();
        }
        
        bNull = endValuePosInString==pos2;
        return pos1;
    }   
    
    public String getStr(long pos, int len) throws IOException {
        // A length of zero or less returns "" without reading from the file.
        if (len<=0) {
            return ""; 
        } 
        return fc.getStr(pos, len);
    }
    
    /**
     * Returns null for a zero-length node. Without a structure, values are read straight from the
     * file, and an empty one is given as the text "NULL". With a structure, values are paired in
     * order with the next value attributes, optionally as "name=value". Attributes left over after
     * the string ends get a null each.
     */
    public List<String> splitValues(JbNode node, boolean withAttributeNames) throws IOException {
        List<String> result = null;
        CROM crom = node.getCrom();
        String value;
        int offset = 0;
        
        if (node.getLength() == 0)
            return null;

        result = new ArrayList<String>();
        
        if (crom == null) {
        	long pos = node.getPos();
        	
            while (!isEndOfRecord(pos)) {
            	pos = readValue(pos);
            	result.add(isNull()?"NULL":getValue(pos1, (int)(pos2-pos1)));
            }
        } else {
            String str = fc.getStr(node.getPos(), node.getLength());
            Iterator<CROM> iterator = crom.getChildren().iterator();
            int endPos;
            
            // strip Head Tag
            int len = str.length();
            
            // For non-flat database or LDAP records, the first value is the record head and is
            // skipped.
            if (!isFlat && (crom.isDatabase() || crom.isLdap())) {
                offset = readValue(str, offset, null);
            }

            String segmentIdentifier = crom.getSegmentIdentifier();
            CROM child =  CROM.getNextValueAttribute(iterator);
            
            while (offset < len) {
            	endPos = readValue(str, offset, segmentIdentifier);
                value = null;
                if (!isNull()) {
                    value = getValue(str.substring(offset, endValuePosInString));
                }
                             
                if (withAttributeNames && child != null) {
                	// A null value becomes "name=null" here through string concatenation.
                	value = child + "=" + value;
                }
                result.add(value);
                offset = endPos;
                child =  CROM.getNextValueAttribute(iterator);
            }
            //For null value in list who is missing
            while (child != null) {
            	child =  CROM.getNextValueAttribute(iterator);
                result.add(null);
            }
        }

        return result;
    }

    private String getValue(String value) {
        return getValue(value, qualifier);
    }
    
    /**
     * Values shorter than two chars, or not starting with the qualifier, are returned unchanged.
     * Otherwise the opening qualifier and a qualifier in the final position are dropped. Escapes
     * become \, ' or ", or backspace, form feed, newline, carriage return or tab; any other
     * escaped char keeps its backslash. For example, a t after a backslash yields a tab. A
     * backslash just before the last char throws, e.g. for `"a\"`.
     */
    public String getValue(String value, char _qualifier) {
        char c;
        // should be a qualified string "STRING"to analyse 

        StringBuilder buffer = null;
        int len = value.length();
        int pos = 0;

        if (len < 2) {
            return value;
        }

        if (value.charAt(pos) != _qualifier) {
            return value;
        }
        buffer = new StringBuilder(len);

        for (pos = 1; pos < len; pos++) {
            c = value.charAt(pos);
            // A zero char ends the decoded value early.
            if (c == 0) {
                break;
            }

            // end of string
            if (pos==len-1 && c == _qualifier) {
                break;
            }

            if (c != '\\') {
                buffer.append(c);
            } else {
                // the value is not finished ? 
                pos++;
                if (pos==len-1) {
                    throw new RuntimeException("last character is escape, the escaped character is missing.");
                }
                // get the escaped character
                c = value.charAt(pos);

                switch (c) {  
                case '\\':
                case '\'':                
                case '"':
                    buffer.append(c);
                    break;
                case 'b':
                    buffer.append('\b');
                    break;
                case 'f':
                    buffer.append('\f');
                    break;
                case 'n':
                    buffer.append('\n');
                    break;
                case 'r':
                    buffer.append('\r');
                    break;
                case 't':
                    buffer.append('\t');
                    break;
                default:
                    buffer.append('\\');
                    buffer.append(c);
                    break;
                }
            }
        }
        
        return buffer.toString();   
    }

	public static void main(String[] args) {
	
	}

}
