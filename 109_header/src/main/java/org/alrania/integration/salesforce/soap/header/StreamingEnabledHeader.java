/*
 * Declares the boolean SOAP header "StreamingEnabledHeader", carrying the field
 * "streamingEnabled", disabled unless set.
 */
package org.alrania.integration.salesforce.soap.header;

public final class StreamingEnabledHeader extends BooleanSoapHeader {

  public static final String NAME = "StreamingEnabledHeader";
  public static final String FIELD = "streamingEnabled";

  public StreamingEnabledHeader() {
    this(false);
  }

  public StreamingEnabledHeader(boolean isStreamingEnabled) {
    super(NAME, FIELD, isStreamingEnabled);
  }

  public static StreamingEnabledHeader fromString(String value) {
    // Only the exact string "1" enables it; null, "true" and any other text give false.
    return new StreamingEnabledHeader("1".equals(value));
  }
}
