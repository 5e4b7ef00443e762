/*
 * Identifies one chunk of a data file by three integers: a type, the number of the original file,
 * and the chunk number within that file. All three default to 0 when left unset, so a chunk number
 * of zero cannot be told apart from one that was never set.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsDataFileIdentifier implements java.io.Serializable {
    /**
     * The int codes for type are not defined in this class; the value is stored and returned
     * unchanged.
     */
    private int type;
    private int originalFileNumber;
    private int chunkNumber;

    public WsDataFileIdentifier() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOriginalFileNumber() {
        return originalFileNumber;
    }

    public void setOriginalFileNumber(int originalFileNumber) {
        this.originalFileNumber = originalFileNumber;
    }

    public int getChunkNumber() {
        return chunkNumber;
    }

    public void setChunkNumber(int chunkNumber) {
        this.chunkNumber = chunkNumber;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDataFileIdentifier.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "type", "originalFileNumber", "chunkNumber");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
