/*
 * Converts strings to and from Base64 text over their UTF-8 bytes, passing null straight through.
 * The encoder emits chunked output with line breaks, which decodeBase64 skips when decoding.
 */
package org.alrania.integration.common.server;

import com.google.common.base.Charsets;

import org.apache.commons.codec.binary.Base64;

public final class ClientServerCommunicationUtils {
  public static String encodeString(String str) {
    if (str == null) {
      return null;
    }
    byte[] bytes = str.getBytes(Charsets.UTF_8);
    
    return new String(Base64.encodeBase64Chunked(bytes));
  }
  
  public static String decodeString(String base64) {
    if (base64 == null) {
      return null;
    }
    byte[] bytes = Base64.decodeBase64(base64.getBytes());
    
    return new String(bytes, Charsets.UTF_8);
  }
}
