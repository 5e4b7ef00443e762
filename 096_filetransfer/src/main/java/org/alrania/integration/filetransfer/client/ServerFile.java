/*
 * Describes one file on the server by its path, with a display name, an optional MD5 hash and
 * optional text contents that may be stored as base64 of deflated data. Instances come from
 * fromPath, which uses the path as the display name and leaves hash and contents null. The Builder
 * fills the same fields and passes them to the private constructor. Decoded bytes are produced on
 * the first request and then cached.
 */
package org.alrania.integration.filetransfer.client;

import com.google.common.base.Charsets;
import com.google.common.base.Objects;

import java.io.File;
import java.io.Serializable;
import java.util.zip.DataFormatException;

import javax.annotation.Nullable;

import org.alrania.system.ArgCheck;
import org.alrania.util.crypto.DigestUtils;
import org.alrania.util.zip.ZipUtils;

public final class ServerFile implements Serializable {

    private final String filePath;
    private final String md5;
    private final String contents;
    /**
     * Filled on first use by getContentsAsBytes; it is the only mutable field, so access to it is
     * synchronized.
     */
    private byte[] contentsAsBytes;
    private final boolean compressed;

    private final String displayName;

    public static ServerFile fromPath(String filePath) {
        return new ServerFile(filePath);
    }

    public static Builder builder(String filePath) {
        return new Builder(filePath);
    }

    private ServerFile(String filePath) {
        this(filePath, filePath, null, null, false);
    }

    private ServerFile(String filePath, String displayName, String md5,
            String contents, boolean compressed) {
        this.filePath = ArgCheck.checkNotEmpty(filePath, "filePath");
        this.displayName = ArgCheck.checkNotEmpty(displayName, "displayName");
        this.md5 = md5;
        this.contents = contents;
        this.compressed = compressed;
    }

    /**
     * Returns the last path segment, so "scripts/lib/util.txt" gives "util.txt"; the display name
     * is not used.
     */
    public String getName() {
        File file = new File(filePath);
        return file.getName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMD5() {
        return md5;
    }

    public String getContents() {
        return contents;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /**
     * Synchronized so two threads cannot decode at the same time. If decoding throws, the field
     * stays null and the next call tries again.
     */
    public synchronized byte[] getContentsAsBytes() {
        if (contentsAsBytes == null) {
            calculateContentsAsBytes();
        }
        return contentsAsBytes;
    }

    private void calculateContentsAsBytes() {
        // No contents gives an empty array rather than null.
        if (contents == null) {
            contentsAsBytes = new byte[0];
            return;
        }
        if (compressed) {
            try {
                // Compressed contents are base64 text of deflated data, so they are decoded and
                // inflated; a malformed stream is rethrown as an unchecked exception.
                contentsAsBytes = ZipUtils.base64DecodeAndInflateStringAsBytes(contents);
            } catch (DataFormatException e) {
                throw new RuntimeException("Invalid data format", e);
            }
        } else {
            contentsAsBytes = contents.getBytes(Charsets.UTF_8);
        }
    }

    public boolean isRemote() {
        return filePath.contains("://");
    }

    /**
     * Equality and the hash use only the path and contents, so files that differ only in display
     * name, hash or compression flag are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof ServerFile) {
            ServerFile otherFile = (ServerFile) other;
            return filePath.equals(otherFile.filePath)
                    && Objects.equal(contents, otherFile.contents);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(filePath, contents);
    }

    @Override
    public String toString() {
        return getFilePath();
    }

    public static final class Builder {

        private final String filePath;
        private String displayName;
        private String md5;
        private String contents;
        private boolean compressed;

        public Builder(String filePath) {
            // The display name defaults to the path until withDisplayName replaces it.
            this.filePath = ArgCheck.checkNotEmpty(filePath);
            displayName = filePath;
        }

        /**
         * Copies every field, so a changed copy of an existing file can be built.
         */
        public Builder(ServerFile other) {
            filePath = other.filePath;
            displayName = other.displayName;
            md5 = other.md5;
            contents = other.contents;
            compressed = other.compressed;
        }

        public Builder withDisplayName(String displayName) {
            this.displayName = ArgCheck.checkNotEmpty(displayName);
            return this;
        }

        /**
         * A null argument leaves the builder unchanged. Plain contents set the hash to their MD5
         * and clear the compressed flag; a later withHash overrides that hash.
         */
        public Builder withContents(@Nullable String contents) {
            if (contents != null) {
                this.contents = contents;
                this.md5 = DigestUtils.getMd5DigestAsHexString(contents);
                compressed = false;
            }
            return this;
        }

        /**
         * Unlike withContents, this does not recompute the hash; any earlier value is kept unless
         * withHash is called.
         */
        public Builder withCompressedContents(@Nullable String compressedContents) {
            if (compressedContents != null) {
                this.contents = compressedContents;
                compressed = true;
            }
            return this;
        }

        public Builder withHash(@Nullable String md5) {
            this.md5 = md5;
            return this;
        }

        public ServerFile build() {
            return new ServerFile(filePath, displayName, md5, contents, compressed);
        }
    }
}
