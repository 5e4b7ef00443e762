/*
 * Reads a delimited, CSV or fixed-width text file in two passes. The constructor takes its
 * settings from the structure root's first child folder and picks a parser. Database and LDAP
 * structures use a comma, a double quote and UTF-8. Other structures take their delimiter and
 * qualifier from the folder and use ISO-8859-1, and an empty delimiter selects fixed-width
 * parsing. parse_all scans the records and hangs one unnamed-type JbNode per record under a fresh
 * root. assignToStructure, called afterwards, moves those nodes under nodes typed by the
 * structure, using link targets or segment identifiers, with lastJbNodes tracking the latest node
 * of each structure element.
 */
package org.alrania.integration.structure.reader;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.LinkIterator;

public class TextDocReader extends DocReader {
	
    /**
     * Latest node created for each structure element; createDataNode looks up a segment's parent
     * here, and assignToStructure replaces the map on every call.
     */
    private Map<CROM, JbNode> lastJbNodes = Maps.newHashMap();

    private char delimiter;
    private char qualifier;
    private String delimiter_str;
    private CROM dtdRoot;
    private CROM dtd;
    private JbNode node;

    private final boolean isFix;
    private final boolean isCsv;
    private final boolean isDatabase;
    private final boolean isLdap;

    private int pos = 0;
    private int len = 0;

    /**
     * Reads a Text file using the given structure.
     * 
     * @param file Text file to parse
     * @param isFlat whether the document is read as flat
     * @param dtdRoot the Text document to apply during parsing
     */
    public TextDocReader(File file, boolean isFlat, CROM dtdRoot) {
        super(file, isFlat, false, null);
        assert(dtdRoot!=null);
        this.dtdRoot = dtdRoot;
        // Record-level settings (database, LDAP, delimiter, qualifier, CSV) are read from the
        // first child folder, not from the root itself.
        dtd = dtdRoot.getFirstChildFolder();

        isDatabase = dtd.isDatabase();
        isLdap = dtd.isLdap();
        if (isDatabase || isLdap) {
            delimiter = ',';
            delimiter_str = ",";
            qualifier = '"';
            fc.setEncoding(Charsets.UTF_8);
        } else {
            delimiter_str = getDelimiterQualifierChar(dtd.getDelimiter());
            // A null or empty converted delimiter becomes char 0, which is what selects
            // fixed-width parsing below.
            delimiter = (delimiter_str != null && !delimiter_str.isEmpty())?delimiter_str.charAt(0):0;

            String quali = getDelimiterQualifierChar(dtd.getStrQual());
            qualifier = (quali != null && !quali.isEmpty())?quali.charAt(0):0;
            fc.setEncoding(Charsets.ISO_8859_1);
        }
        isCsv = dtd.isCsv();

        isFix = delimiter == 0;        

        if (isFix) {
            pos = dtdRoot.getFieldPos();
            len = dtdRoot.getFieldLength(); 
            // The parser receives the structure's field position minus one, e.g. a field position
            // of 1 becomes offset 0.
            parser = new FixFieldParser(fc, pos-1, len, isFlat);
        } else if (isCsv) {
            parser = new CSVParser(fc, qualifier, delimiter, delimiter_str, isFlat);
        } else {
            parser = new TextParser(fc, qualifier, delimiter, delimiter_str, isFlat);
        }         
    }

    public TextDocReader(File file, Charset encoding) throws IOException {
        this(file, encoding.name());
    }

    /**
     * Builds a flat CSV reader in the given encoding with a comma delimiter and a double-quote
     * qualifier, with no structure attached, so dtdRoot and dtd stay null.
     */
    public TextDocReader(File file, String encoding) throws IOException {
        super(file, true, false, encoding);
        isCsv = true;
        isDatabase = false;
        isLdap = false;
        delimiter = ',';
        delimiter_str = ",";
		qualifier = '"';
		isFix = false;
        parser = new CSVParser(fc, qualifier, delimiter, delimiter_str, isFlat);
    }

    @Override
    public JbNode parse_all(int start, int maxRecords) {
		// UTF-8 byte order mark; the bytes from fc.at are masked with 0xFF so that they compare as
		// unsigned values.
		int bom0 = 0xEF;
		int bom1 = 0xBB; 
		int bom2 = 0xBF;
        boolean b;
        long pos = 0;
        int id = 1;
        try {
            root = new JbNode(this, null, "", 0, 0);
            node = root;
            // Skip BOM
            if ((fc.at(0)&0xFF) == bom0 && (fc.at(1)&0xFF) == bom1 && (fc.at(2)&0xFF) == bom2) {
                pos = 3;
            }
            // readRecord returns the position after the record, or a negative value at end of
            // data, which ends the loop.
            while ((pos=parser.readRecord(pos))>=0) { 

                // id numbers records from 1, so the first start records are read but not kept,
                // e.g. start=2 keeps record 3 onward.
                if (id>start) {
                    new JbNode(this, node, parser.getIdentifier(), parser.getBeginRecordPos(), parser.getEndRecordPos());

                    // A maxRecords of zero or less means no limit; otherwise it counts down per
                    // kept record, e.g. maxRecords=2 stops after the second kept record.
                    b = (maxRecords > 0 && --maxRecords == 0);
                    if (b) {
                        break;
                    }
                }
                id++;
            }
        } catch (IOException e) {
            throw new RuntimeException("TextDocReader parse_all failed.\n"+ e);
        }
        return root;
    }

    @Override
    public JbNode assignToStructure(CROM_Tree dtdTree, LinkIterator iterator, StringBuilder sb) throws IOException {
        CROM target = null;

        if (root==null) {
            return null;
        }
        root.setCrom(dtdRoot);


        // The flat record nodes are detached here and re-attached below under nodes typed by the
        // structure.
        List<JbNode> list = root.m_children;
        root.m_children = Lists.newArrayList();

        boolean bLinksOK = iterator.readNextLink();
        if (bLinksOK) {
            String targetPath = iterator.getTargetPath();
            if (targetPath != null && !targetPath.equals(dtdRoot.getPath_(isFlat))) {
                iterator.save();
            }
        } 

        node = this.root;
        dtd = dtdRoot;

        lastJbNodes = Maps.newHashMap();
        if (isFlat) { 
            if (bLinksOK) {
                target = null;
                // Rewinds so the loop below reads exactly one link per record, starting from the
                // first.
                iterator.reset();

                for (JbNode tmpNode:list) {
                    // Create Node
                    iterator.readNextLink();
                    CROM tmpCrom = iterator.getTargetDtd();

                    // Consecutive records with the same target share one group node, and a new one
                    // is made when the target changes, e.g. targets A, A, B give two group nodes.
                    if (tmpCrom != target) {
                        target = tmpCrom;
                        node = new JbNode(root, tmpCrom, 0, 0);
                    }
                    tmpNode.convertToInstanceNode(node); 
                }
            } else {
                // Without links, every record goes under a single node typed by the first child
                // folder.
                dtd = dtd.getFirstChildFolder();
                node = new JbNode(root, dtd, 0, 0);
                for (JbNode tmp:list) {
                    tmp.convertToInstanceNode(node);	
                }
            }
        } else {
            // Registers the root for the root element so that top-level segments find it as their
            // parent.
            addLastJbNode(lastJbNodes, dtd, node);
            for (JbNode tmp:list) {
                // A link is read for each record even when links failed; the target then stays
                // null and createDataNode finds the segment by the record's name instead.
                iterator.readNextLink();
                target = null;
                if (bLinksOK) {        		
                    target = iterator.getTargetDtd();
                }
                createDataNode(tmp, target);
            }
        }
        clearStringMap();
        return root;
    }

    /**
     * Resolves the record's segment from the link target, renaming the node to that segment's
     * identifier, or else by searching from the previous record's segment with the record's name,
     * so record order matters. Loop segments put their instances under one container node per
     * parent, found or created; other segments turn the record into the segment's own node. The
     * record then becomes the latest node for its segment.
     */
    private void createDataNode(JbNode tmp, CROM target) throws IOException {

        String value = tmp.getName();
        if (target != null) {
            tmp.changeId(this, target.getSegmentIdentifier());
            dtd = target;
        } else {
            dtd = dtd.findSegment(value);
        }

        dtd.expandNode(null);
        CROM nextdtd = dtd.getParent();
        // A segment without a parent is left unattached and is not recorded in lastJbNodes.
        if (nextdtd == null) {
            return;
        }

        JbNode parent = lastJbNodes.get(nextdtd);
        if (dtd.isLoopNode()) {
            JbNode found = parent.getChild(dtd); 
            if (found == null) {
                found = new JbNode(parent, dtd, 0, 0);
            }
            tmp.convertToInstanceNode(found);
        } else {
            tmp.convertToDtdNode(parent, dtd);
        }

        addLastJbNode(lastJbNodes, dtd, tmp);
    }

    /**
     * Drops the entries of every element that dtd is an ancestor of before recording tmp, so later
     * child segments cannot attach to a node from an earlier occurrence. The keys are copied to an
     * array first because entries are removed while iterating.
     */
    private void addLastJbNode(Map<CROM, JbNode> lastJbNodes, CROM dtd, JbNode tmp) {
        CROM[] newarray = lastJbNodes.keySet().toArray(new CROM[lastJbNodes.size()]);

        for (CROM key:newarray) {
            if (dtd.isAncestorOf(key)) {
                lastJbNodes.remove(key);
            }
        }

        lastJbNodes.put(dtd, tmp);
    }

    //to convert delimiter & qualifier special (\t for example)
    private String getDelimiterQualifierChar(String splitChar) {
        // Null or empty input returns "", which the constructor turns into char 0.
        if (splitChar == null || splitChar.isEmpty()) {
            return "";
        }

        char tableChars[] = splitChar.toCharArray();
        int length = tableChars.length;
        if (length == 1)
            return splitChar;
        // maybe it's something else like \t, \r or ascii code
        if (tableChars[0] == '\\') {
            if (length == 2) {
                if (tableChars[1] == 't')
                    return "\t";
                else if (tableChars[1] == 'n')
                    return "\n";
                else if (tableChars[1] == 'r')
                    return "\r";
            } else if (length == 4) {
                // is it an ascii code ?
                if (Character.isDigit(tableChars[1]) && Character.isDigit(tableChars[2]) && Character.isDigit(tableChars[3])) {
                    // A backslash and three digits is a decimal character code, e.g. "\009" gives
                    // code 9, a tab.
                    int code = (tableChars[1] - '0')*100 + (tableChars[2] - '0')*10 + (tableChars[3] - '0');
                    return new String() + (char)code;
                }
            }
        }

        // Any other form is returned as given; only its first char serves as the delimiter char,
        // while the whole string is used for multi-character matching.
        return splitChar;
    }

    public long readRecord(long pos) throws IOException {
        return parser.readRecord(pos);
    }


}
