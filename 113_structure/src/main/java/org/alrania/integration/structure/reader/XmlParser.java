package org.alrania.integration.structure.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.csv.FileContents;
import org.alrania.util.csv.ParseQuoteFlag;

/**
 * Parser to parse XML string by following the JSax signals.
 */
public class XmlParser implements DocParser {
    /**
     * Internal parser states; these differ from the event codes 1 to 9 that getNextEvent returns.
     */
    static final short t_unknown = 11;
    static final short t_xml_header = 12;
    static final short t_doctype = 13;
    static final short t_start_document = 14;
    static final short t_end_document = 15;
    static final short t_start = 16;
    static final short t_start_end = 17;
    static final short t_end = 18;
    static final short t_error = 19;
    static final short t_comments = 20;
    static final short t_characters = 21;
    static final short t_ignore = 22;

    private static char UTF8_BOM_1 = (char)0xEF;
    private static char UTF8_BOM_2 = (char) 0xBB;
    private static char UTF8_BOM_3 = (char) 0xBF;

    private static String xmlTokens = "<> =\"'";
    private final FileContents fc;
    private long pos1, pos2, pos3, pos4;
    private FileTokenizer tk;
    private String err_msg;
    private short status = t_unknown;

    public XmlParser(FileContents fc) {
        this.fc = fc;
    }

    public void init() {
        tk = new FileTokenizer(fc, xmlTokens);
    }

    /**
     * Resets the XmlParser to a paritcular position in the given input. This is an
     * alternative to {@link #init()}, but only for resetting the parser.
     * 
     * Note that the state at  the given position is not preserved, so the caller needs
     * to make sure that the position is valid and has "t_start" as the next event.
     * 
     * @param position to read at
     */

    public void init(long position) {
        if (tk == null) {
            tk = new FileTokenizer(fc, xmlTokens);
        }
        // Initialize the FileTokenizer at the new position on the FileContents.
        tk.setPos(position);
        // Mark the previous event as an end element so the next getNextEvent
        // parses the element at this position
        status = t_end;
    }

    public long getTokenEndPosition() {
        assert tk != null;
        return tk.getTokenEndPos();
    }

    /**
     * Checks whether there are more events for the parser to parse.
     * 
     * @return true if more events to parse, false otherwise
     */
    boolean hasMoreEvent() {
        // False only after the end-of-input event (8) has been returned.
        return status != t_end_document;
    }

    @Override
    public String getValue(final String s, final char dataTypeTag) {
        return s;   // nothing to be done
    }

    /**
     * Gets the next event type to be parsed from the document and returns it.
     * 
     * Note that for the streaming process, it is important to pass in a non-null
     * JbNode even if that node is empty. It is only ok to specify a null value for this
     * parameter if there is no node. This parameter is to determine the type of event
     * for a character token, as well as to set the current parse location altogether.
     * 
     * @param node parent node being read
     */
    short getNextEvent(final JbNode node) {
        // Event codes returned here: 1 start of document, 2 XML header, 3 DOCTYPE, 4 start
        // element, 5 end element, 6 characters, 7 ignored, 8 end of document, 9 comment. A
        // self-closing tag yields 4, then 5 on the next call without reading any input.
        if (status == t_start_end) {
            // Previous call returned start element, so now return end element.
            status = t_end;
            return 5;
        }
        try {
            // Only the first call after init() gets here. fc.at returns a byte, so it is masked to
            // 0..255 before comparing with the BOM chars. A BOM moves the read position past its
            // three bytes.
            if (status == t_unknown) {
                status = t_start_document;
                // Note: Should always be at 0 at this point.
                if ((fc.at(0) & 0xFF) == UTF8_BOM_1 &&
                    (fc.at(1) & 0xFF) == UTF8_BOM_2 &&
                    (fc.at(2) & 0xFF) == UTF8_BOM_3) {
                    // Advance the parse location to beyond the UTF8 byte order marks
                    // so as to avoid leftover bytes.
                    tk.setPos(3);
                }
                return 1;
            }
            String tkn;
            if (tk.hasMoreTokens()) {
                tkn = tk.nextToken();
                pos1 = tk.getTokenBeginPos();
                // A '>' inside a comment does not end it; scanning continues until a '>' is
                // preceded by "--". If none is found, the rest of the input is consumed and 9 is
                // still returned.
                if (fc.getStr(pos1, 4).equals("<!--")){
                    while (tk.hasMoreTokens()) {
                        if (tk.nextToken().charAt(0) == '>'){
                            pos4 = tk.getTokenEndPos();
                            if (fc.getStr(pos4 - 3, 3).equals("-->")) {
                                break;
                            }
                        }
                    }
                    status = t_comments;
                    return 9;
                }
                else {
                    // CDATA ends only at a '>' preceded by "]]", so '>' inside the section is kept
                    // as content. Outside any node it is rejected.
                    if (fc.getStr(pos1, 9).equals("<![CDATA[")){
                        while (tk.hasMoreTokens()) {
                            if (tk.nextToken().charAt(0) == '>'){
                                pos4 = tk.getTokenEndPos();
                                if (fc.getStr(pos4 - 3, 3).equals("]]>")) {
                                    break;
                                }
                            }
                        }
                        if (node != null) {
                            status = t_characters;
                            return 6;
                        } else {
                            throw new RuntimeException("Invalid XML: " + err_msg);
                        }
                    }
                }
                char firstChar = tkn.charAt(0);
                // A quoted run right after a start tag is element content. Otherwise everything up
                // to the matching quote is skipped, so delimiters inside it are not read as
                // markup.
                if (firstChar == '\'' || firstChar == '"') {
                    if (status == t_start){
                        // Sometimes <tag> may contain value too!
                        short eventType = consumeCharacters();
                        if (eventType != -1) {
                            return eventType;
                        }
                    }
                    // Skip to the closing quote
                    while (tk.hasMoreTokens() && tk.nextToken().charAt(0) != firstChar) {
                    }
                }
                switch (firstChar) {
                    case '<':  // element
                        // Quotes are honoured, so a '>' inside an attribute value does not end the
                        // tag.
                        tk.skip('>', SkipPosition.To, ParseQuoteFlag.TRUE);
                        pos4 = tk.getTokenEndPos();
                        status = parseBetween(node);
                        switch (status) {
                            case t_xml_header:
                                return 2;
                            case t_doctype:
                                return 3;
                            case t_start:
                                return 4;
                            case t_start_end:
                                // Return start, then end element (see above)
                                return 4;
                            case t_end:
                                return 5;
                            default:
                                throw new RuntimeException("Invalid XML: " + err_msg);
                        }
                    case '>':
                        err_msg = "Unexpected character '>' encountered at " + tk.getLocation();
                        throw new RuntimeException(err_msg);
                    default: {
                        if (node != null) {
                            short eventType = consumeCharacters();
                            if (eventType != -1) {
                                return eventType;
                            }
                        }
                        status = t_ignore;
                        break;
                    }
                }
                return 7;
            }
        } catch (IOException e) {
            throw new RuntimeException("XmlParser getNextEvent() failed.\n" + e);
        }
        status = t_end_document;
        return 8;
    }

    /**
     * Consume characters until it reaches the next '<' and check whether any of
     * them is a non-whitespace char.
     * 
     * @return the characters event, or -1 if only whitespace was consumed
     * @throws IOException
     */

    private short consumeCharacters() throws IOException {
        tk.skip('<', SkipPosition.Before, ParseQuoteFlag.FALSE);
        pos4 = tk.getTokenEndPos();
        // Loop through characters and check if any are non-whitespace
        for (long i = (pos4 - 1); i >= pos1; i--) {
            if (!Character.isWhitespace(fc.at(i))) {
                status = t_characters;
                return 6;
            }
        }
        return -1;
    }

    /**
     * Parses an element string in xml input and sets result flag accordingly.
     * 
     * @param node parent node being read
     * @return an integer with the following possible status values:
     *    1) t_xml_header  (parsed &lt;?xml version="1.0" encoding="UTF-8"?>)
     *    2) t_doctype (parsed &lt;!DOCTYPE note SYSTEM "Note.dtd"> )
     *    3) t_end (parsed &lt;/Body>)
     *    4) t_start_end (parsed &lt;br /> generate startElement & endElement with the same tagName)
     *    5) t_start (parsed &lt;Body>)
     *    6) t_error if error
     * @throws java.io.IOException if file access error occurs.
     */

    short parseBetween(final JbNode node) throws IOException {
        // Worked example: "<ns1:person a='1'>" at 0 gives pos4 = 18 (one past '>'), pos3 = 17,
        // pos2 = 1. The name scan then sets pos2 = 5 and pos3 = 11, so the identifier is "person".
        pos2 = pos1+1;
        pos3 = pos4-1;

        assert fc.at(pos1) == '<';
        assert fc.at(pos3) == '>';

        short status;
        byte c1 = fc.at(pos2);
        // The byte just before '>'; '/' here marks a self-closing tag such as "<br />".
        byte c2 = fc.at(pos3-1);

        if (c1 == '/') {
            status = t_end;
            pos2++;
            // Only the text after the first ':' of an end tag is compared, so "</ns1:Body>"
            // matches a node named "Body".
            long i=pos2;
            for (; i<pos3; i++){
                if (fc.at(i) == ':') {
                    pos2 = i+1;
                    break;
                }
            }
            while (pos3 > pos2 && Character.isWhitespace(fc.at(pos3 - 1))) {
                pos3--;
            }
            String id = getStr(pos2, (int) (pos3 - pos2));
            if (node != null && !id.equals(node.getName())) {
                err_msg = "End element name is inconsistent. name=" + id + ", node name=" + node.getName();
                // getNextEvent turns t_error into a RuntimeException.
                return t_error;
            }
            return status;
        }
        if (c1 == '?') { //<?xml version="1.0" encoding="UTF-8"?>
            status = t_xml_header;
        } else if (c1 == '!') {//<!DOCTYPE note SYSTEM "Note.dtd">
            status = t_doctype;
        } else if (c2 == '/') {//<br />
            status = t_start_end;
        } else {
            status = t_start;
        }
        switch (status) {
            case t_start:
            case t_start_end:
                long i=pos2;
                // Every ':' moves the name start, and the first whitespace or '/' ends the name,
                // so attribute text after the name is never scanned. Header and DOCTYPE tags keep
                // the full range between the brackets.
                for (; i<pos3; i++){
                    byte c=fc.at(i);
                    if (c == ':'){     //if namespace exists, need to remove it
                        pos2 = i+1;    //"ns1:person" --> "person"
                    }
                    if (Character.isWhitespace(c) || c == '/'){//<tag   >
                        pos3 = i;
                        break;
                    }
                }
        }
        return status;
    }

    @Override
    public long readValue(long recordpos) {
        return 0;
    }

    @Override
    public long getBeginRecordPos() {
        return pos1;
    }

    @Override
    public long getEndRecordPos() {
        return pos4;
    }

    @Override
    public String getIdentifier() {
        return getStr(pos2, (int)(pos3-pos2));
    }

    @Override
    public long readRecord(long recordpos) {
        return 0;
    }

    @Override
    public String getStr(final long position, final int byteLength) {
        // A zero or negative length gives "" instead of reading, for example when a name range is
        // empty.
        if (byteLength <= 0) {
            return "";
        }
        return fc.getStr(position, byteLength);
    }

    public String getIdString() {
        return null;
    }

    // Constants for state machine
    private final short start = 0;              // start of line
    private final short start_attribute = 1;    // start of attribute
    private final short equal = 2;              // after =

    /**
     * Returns value node value and attribute values in map.
     */
    private void loadValueAttributes(JbNode node, Map<CROM, String> map) throws IOException {
        CROM crom = node.getCrom();
        // The element's text value is stored under the CROM value node, if one exists.
        String s = node.getValueNodeValuet(this);
        if (s != null){
            CROM valueNode = crom.findValueNode();
            if (valueNode != null) {
                map.put(valueNode, s);
            }
        }
        char c;
        String line = getStr(node.getPos(), node.getLength());
        String name = null;
        String val = null;
        // Small state machine over the tokens of the element's start tag.
        int state = start;
        // Delimiters are returned as tokens so that quotes, '=' and whitespace drive the state
        // machine below.
        StringTokenizer tk = new StringTokenizer(line, "</>=\"' \t\r\n", true);     // return delimiters
        while(tk.hasMoreTokens()){
            s = tk.nextToken();
            // Whitespace separates attributes, so the next plain token is taken as an attribute
            // name. Whitespace right after '=' keeps the state so the value can follow.
            if (Character.isWhitespace(s.charAt(0))){
                if (state != equal) {
                    state = start_attribute;
                }
                continue;
            }
            switch (c = s.charAt(0)){
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                case '<':
                    state = start;
                    break;
                case '"':
                case '\'':
                    if (name != null){
                        if (state == equal){
                            if (! name.isEmpty()) {
                                StringBuilder sb = new StringBuilder();
                                // The value is every token up to the same quote character,
                                // delimiters included. It may therefore contain spaces, '=', '/'
                                // or the other quote kind.
                                while (tk.hasMoreTokens()) {
                                    s = tk.nextToken();
                                    if (s.charAt(0) == c) break;
                                    else sb.append(s);
                                }
                                val = sb.toString();
                                state = start;
                                // The prefix of "xsi:nil" is kept so it can be looked up whole;
                                // other names lose everything up to the first ':' unless the ':'
                                // is last.
                                if (!name.equals("xsi:nil")) {
                                    // Strip the namespace prefix from the attribute name
                                    int i = name.indexOf(':');
                                    if ((i >= 0) && (i+1 < name.length())) {
                                        name = name.substring(i+1);
                                    }
                                }
                                CROM attrCrom = crom.findAttribute(name);
                                // Attributes with no matching CROM are dropped.
                                if (attrCrom != null) {
                                    map.put(attrCrom, val);
                                }
                            } else {
                                throw new RuntimeException("Unexpected '\"' or ''' character.");
                            }
                        } else {
                            throw new RuntimeException("Misplaced '\"' character.\n" + line);
                        }
                    } else {
                        throw new RuntimeException("Valid Xml file should have name defined already.");
                    }
                    break;
                case '=':
                    state = equal;
                    break;
                case '/':
                // The first unquoted '/' or '>' ends the start tag, and the remaining tokens are
                // not read.
                case '>':
                    return;
                default:
                    if (state == start_attribute){ // start
                        name = s;
                        val = "";
                    }
            }
        }
    }

    /**
     * Split the xml record string into values by reading the XML and returning the
     * array list
     * 
     * @param node the node whose record is split
     * @param withColumnNames value to format
     * @return the arraylist containing split values
     */
    @Override
    public List<String> splitValues(final JbNode node, final boolean withColumnNames) throws IOException {
        Map<CROM, String> map = new HashMap<CROM, String>();
        List<String> values = new ArrayList<String>();
        // Value nodes produce an empty list; attributes are only split for element nodes.
        if (!node.isValueNode()) {
            loadValueAttributes(node, map);
            CROM parentCrom = node.getCrom();
            Iterator attrIter = parentCrom.getChildren().iterator();
            CROM crom;
            // Output order follows the CROM children. An attribute missing from the input gives
            // null, or "name=null" with column names.
            while ((crom = CROM.getNextValueAttribute(attrIter)) != null) {
                String value = map.get(crom);
                // Unescaping is only applied when an escape is present, e.g. "a &amp; b" becomes
                // "a & b".
                if ((value != null) && KongaStringUtils.hasXmlEscape(value)) {
                    value = StringEscapeUtils.unescapeXml(value);
                }
                if (withColumnNames) {
                    value = crom + "=" + value;
                }
                values.add(value);
            }
        }
        return values;
    }
}
