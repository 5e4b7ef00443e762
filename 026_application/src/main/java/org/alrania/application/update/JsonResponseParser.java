/*
 * Adapts JsonVersionInfo to ResponseParser by parsing the body text as JSON.
 */
package org.alrania.application.update;

public class JsonResponseParser implements HttpVersionInfoSupplier.ResponseParser {
    public VersionInfo parse(String content) throws Exception {
        return new JsonVersionInfo(content);
    }
}
