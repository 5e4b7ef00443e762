package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Preconditions;

import java.io.IOException;

import org.alrania.util.zip.CompressedAndBase64EncodedString;

public final class SchemaData {

    private final String rootName;
    private final CompressedAndBase64EncodedString content;
    
    public static SchemaData fromCompressedContents(String rootName, String compressedContents) {
        return new SchemaData(rootName, new CompressedAndBase64EncodedString(compressedContents));
    }
    
     public static SchemaData fromOriginalContents(String rootName, String originalContents) throws IOException {
         return new SchemaData(rootName, CompressedAndBase64EncodedString.compress(originalContents));
     }
     
    public SchemaData(String rootName, CompressedAndBase64EncodedString contents) {
        this.rootName = Preconditions.checkNotNull(rootName, "rootName");
        this.content = Preconditions.checkNotNull(contents);
    }


    /**
     * @return the schema compressed and base64 encoded
     */
    public CompressedAndBase64EncodedString getContents() {
        return content;
    }
    
    public String getRootName() {
        return rootName;
    }
}
