package org.alrania.application.filestore;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatchers;
import org.alrania.util.crypto.DigestUtils;

/**
 * Tree node mirroring a disk entry. path is relative to the store root, except for the root node,
 * whose path is absolute.
 */
final class DefaultFile implements FileStoreFile {
    /**
     * Path matching ignores case on Windows to follow that file system.
     */
    private final static StringMatcher EQUALITY = (SystemUtils.IS_OS_WINDOWS ? 
            StringMatchers.EQUALS_IGNORE_CASE :
            StringMatchers.EQUALS);
    
    private DefaultFile parent;    
    private final String path;    
    private final String name;    
    private final List<DefaultFile> children;
    
    public DefaultFile(DefaultFile parent, String path) {
        this.parent = parent;
        this.path = path;
        children = new ArrayList<DefaultFile>();
        name = new File(path).getName();
        // Joins the parent last: addChild compares by disk location, which needs the path.
        if (parent != null) {
            parent.addChild(this);
        }
    }
    
    /**
     * Detaches the node from its old parent's child list, then joins the new parent. Passing null
     * leaves it detached, which is how deletion drops it from the tree.
     */
    public void setParent(DefaultFile parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        
        this.parent = parent;
        
        if (parent != null) {
            parent.addChild(this);
        }
    }
    
    private void addChild(DefaultFile file) {
        if (!children.contains(file)) {
            children.add(file);
        }
    }

    @Override
    public Iterator<FileStoreFile> getChildren() {
        // Iterates over a copy, so callers may reparent or delete children while iterating, as the
        // recursive delete does.
        return new ArrayList<FileStoreFile>(children).iterator();
    }
    
    @Override
    public String getPath() {
        return path;
    }
    
    @Override
    public File getPhysicalRepresentation() {
        // Only the root resolves its path directly. Every other node builds its File from the
        // parent chain plus its path relative to the parent.
        if (parent == null) {
            return new File(path);
        }
        return new File(parent.getPhysicalRepresentation(), getPathRelativeToParent());
    }
    
    public String getContents() throws IOException {
        return Files.toString(getPhysicalRepresentation(), Charsets.UTF_8);
    }
    
    public byte[] getContentsAsByte() throws IOException {
        return Files.toByteArray(getPhysicalRepresentation());
    }

    private byte[] getHash() throws IOException {
        return DigestUtils.getMd5FileDigest(getPhysicalRepresentation());
    }
    
    public boolean hasIdenticalContents(byte[] hash) throws IOException {
        return Arrays.equals(getHash(), hash);
    }
    @Override
    public String getMD5() throws IOException {
       return DigestUtils.getMd5FileDigestString(getPhysicalRepresentation());
    }

    /**
     * Null or empty yields this node. An exact match on a child's relative path wins; otherwise,
     * children matching the first segment are searched with the rest of the path. Returns null if
     * nothing matches.
     */
    public DefaultFile findChild(String relativePath) {
        if (relativePath == null || relativePath.length() == 0) {
            return this;
        }
        List<DefaultFile> candidates = new ArrayList<DefaultFile>();
        String particle = getPathParticle(relativePath);
        for (DefaultFile child : children) {
            String childPath = child.getPathRelativeToParent();
            // A child's relative path may span several segments, so the full match is tried first.
            if (EQUALITY.matches(relativePath, childPath)) {
                return child;
            } else if (isChildCandidate(particle, childPath)) {
                candidates.add(child);
            }
        }
        return (particle != null ? checkChildCandidates(relativePath, particle, candidates) : null);
    }

    /**
     * Returns the path particle for the specified path, or {@code null}
     * if the path does not contain a separator.
     * 
     * @param path the path, as identified in a FileStore
     * @return the path particle
     */
    private String getPathParticle(String path) {
        int index = path.indexOf(File.separator);
        return (index == -1 ? null : path.substring(0, index));
    }
    
    /**
     * Determines if the path represents a candidate sub-folder.
     * 
     * @param particle the particle
     * @param path the path, as identified in a FileStore
     * @return {@code true} if the path represents a candidate for the
     * particle, {@code false} otherwise
     */
    private boolean isChildCandidate(String particle, String path) {
        return particle != null && (EQUALITY.matches(path, particle) || 
                path.startsWith(particle + File.separator));
    }
    
    /**
     * Verifies child candidates to check if the specified path can be
     * found in them.
     * 
     * @param path the path, as identified in a FileStore
     * @param particle  the path particle
     * @param candidates list of candidates
     * @return the found file, or {@code null} if the file was not found
     */
    private DefaultFile checkChildCandidates(String path, String particle, List<DefaultFile> candidates) {
        // Drops the segment and one separator. With '/' as separator, "a/b/c" with particle "a"
        // leaves "b/c".
        String subPath = path.substring(particle.length() + 1);
        for (DefaultFile candidate : candidates) {
            DefaultFile child = candidate.findChild(subPath);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The root has no relative path. A top-level node's stored path is already relative. Deeper
     * nodes drop the parent path and a separator, so parent "a/b" and child "a/b/c" give "c".
     */
    private String getPathRelativeToParent() {
        if (parent == null) {
            return "";
        } else if (parent.parent == null) {
            return path;
        } else {
            String parentPath = parent.path;
            return path.substring(parentPath.length() + 1);
        }
    }

    
    @Override
    public String toString() {
        return path;
    }
    
    @Override
    public int hashCode() {
        // Hash and equality both use the resolved disk location, so any FileStoreFile with the
        // same File is equal.
        return getPhysicalRepresentation().hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof FileStoreFile) {
            File f = ((FileStoreFile) o).getPhysicalRepresentation();
            return getPhysicalRepresentation().equals(f);
        } else {
            return false;
        }
    }
}
