/*
 * Reads a link file through TextDocReader and steps through its lines one link at a time, giving
 * the source path, target path and the CROM node whose path matches the target. Lines starting
 * with "$$$ " and links tagged "skip" are passed over. A lookup map from path to node is built
 * from the whole tree before reading. save() pushes the current link back so the next readNextLink
 * returns it again, and close() must be called to release the reader.
 */
package org.alrania.integration.structure.crom;

import com.google.common.collect.Maps;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.alrania.integration.structure.reader.JbNode;
import org.alrania.integration.structure.reader.TextDocReader;

public class LinkIterator implements Closeable {
    @SuppressWarnings("unused")
	public enum LinkType {
        en_root,
        en_parent,
        en_child,
        en_branch
    };
    private TextDocReader link_reader;
    private List<JbNode> list;
    private Iterator<JbNode> it;
    private String sourcePath;
    private String targetPath;
    private String targetTag;
    private CROM target;
    private boolean saved;
    private final Map<String, CROM> cromMap = Maps.newHashMap();
	private CROM dtdRoot;
    
	
	

    public LinkIterator(File file, CROM_Tree cromTree, boolean useFullPath) throws IOException {
        // With no file, the reader, list and iterator stay null, and readNextLink then always
        // returns false.
        if (file == null || ! file.exists())
            return;

        dtdRoot = cromTree.getRoot();

        // The map must be complete before any link is read, because readNextLink looks up each
        // target in it.
        buildCromMap(dtdRoot, useFullPath);

        String enc = "utf8";
        boolean successful = false;
        // The reader is closed here only when parsing fails; on success it stays open because
        // readNextLink uses it and close() releases it.
        try {
            link_reader = new TextDocReader(file, enc);
            list = link_reader.parse_all(0, 0).getChildren();
            successful = true;
        } finally {
			if (!successful && link_reader != null) {
				link_reader.close();
			}
		}

        if (list != null) {
            it = list.iterator();
        }
    }
    
    @Override
	public void close() throws IOException {
		if (link_reader != null) {
			link_reader.close();
		}
	}
    public void reset() {
        it = list.iterator();
        saved = false;
    }

    public boolean readNextLink() throws IOException {
    	
        if (it == null) {
            return false;
        }
        // A saved link is returned again without advancing the iterator, and its fields are left
        // unchanged.
        if (saved) {
            saved = false;
            return true;
        }
        while (it.hasNext()) {
            JbNode node = it.next();
            if (node.getStr(link_reader).startsWith("$$$ ")) {
				continue;
			}
            // Field 0 is the source path, field 2 the target path and the optional field 3 a tag;
            // "NULL" or null paths become empty strings.
            List fields = link_reader.parser.splitValues(node, true);
            int num = fields.size();
            sourcePath = (String) fields.get(0);
            if ((sourcePath == null) || "NULL".equals(sourcePath)) {
				sourcePath = "";
			}
            targetPath = (String) fields.get(2);
            if ((targetPath == null) || "NULL".equals(targetPath)) {
				targetPath = "";
			}
            targetTag = (num > 3) ? (String) fields.get(3) : "";
            if ( ! targetTag.equals("skip")) {
                // The target path is wrapped in brackets to form the lookup key; target is null
                // when no node has that key.
                target = cromMap.get("[" + targetPath + "]");
                return true;
            }
        }
        // At end of input every field is cleared, so the getters return empty strings and a null
        // target.
        targetPath = sourcePath = targetTag = "";
        target = null;
        return false;
    }


    public void save() {
        saved = true;
    }

    public CROM getTargetDtd() {
        return target;
    }

    public String getTargetPath() {
        return targetPath;
    }

    private void buildCromMap(CROM dtd, boolean useFullPath) {
        // Each node is keyed by its path; if two nodes give the same path, the one visited later
        // replaces the earlier one.
        String path = dtd.getPath(useFullPath, true);
        cromMap.put(path, dtd);
        for (CROM child : dtd.getChildren()) {
        	buildCromMap(child, useFullPath);
        }
    }

}
