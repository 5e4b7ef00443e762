/*
 * Derives request and response XSD file names for one connector and function, and recognizes and
 * shortens existing file names that match a connector-specific pattern. The constructor normalizes
 * both name parts once: invalid characters become underscores, the connector id is lowercased, and
 * the function-specific part is cut to 30 characters. Building a name needs a call object for its
 * function id. Recognition compiles a regex on first use and reuses it afterwards.
 */
package org.alrania.integration.data.connector;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.system.ArgCheck;
import org.alrania.util.file.InvalidCharactersReplacer;

/**
 * Builds and recognizes XSD file names shaped as alrania.<connector>.<function id>[.<function
 * part>].<request|response>.xsd.
 */
public final class XsdNamingStrategy
{
    /**
     * Upper bound on the function-specific part; getMaxNameLength uses it as the worst case.
     */
    private static final int FUNCTION_SPECIFIC_MAX_LENGTH = 30;

    private static final String REQUEST_POSTFIX = "request";
    private static final String RESPONSE_POSTFIX = "response";

    private final String connectorId;

    private final String functionSpecificName;

    /**
     * Compiled from connectorId by the first call to isRecognizedFile or getDisplayName, then
     * reused.
     */
    private volatile Pattern pattern;

    public XsdNamingStrategy(String connectorId, String functionSpecificName)
    {
        ArgCheck.checkNotEmpty(connectorId, "connectorId");
        Preconditions.checkNotNull(functionSpecificName, "functionSpecificName");

        InvalidCharactersReplacer replacer = new InvalidCharactersReplacer("_");
        this.connectorId = replacer.replace(connectorId).toLowerCase();
        this.functionSpecificName = tweakFunctionSpecificName(functionSpecificName, replacer);
    }

    private static String tweakFunctionSpecificName(
        String functionSpecificName,
        InvalidCharactersReplacer replacer)
    {
        String fixed = replacer.replace(functionSpecificName);
        // Example: a 45-character name keeps only its first 30 characters; a shorter name passes
        // through after replacement alone.
        if (fixed.length() > FUNCTION_SPECIFIC_MAX_LENGTH) {
            fixed = fixed.substring(0, FUNCTION_SPECIFIC_MAX_LENGTH);
        }
        return fixed;
    }

    public String getRequestName(ConnectorCall function)
    {
        return createXsdName(function, REQUEST_POSTFIX);
    }

    public String createXsdName(ConnectorCall function, String postfix)
    {
        // An empty function-specific part drops its whole segment, so the name never holds two
        // adjacent dots.
        if (functionSpecificName.isEmpty()) {
            return String.format(
                "alrania.%s.%s.%s.xsd",
                connectorId,
                function.getFunctionID(),
                postfix);
        }

        return String.format(
            "alrania.%s.%s.%s.%s.xsd",
            connectorId,
            function.getFunctionID(),
            functionSpecificName,
            postfix);
    }

    public String getResponseName(ConnectorCall function)
    {
        return createXsdName(function, RESPONSE_POSTFIX);
    }

    public boolean isRecognizedFile(String fileName)
    {
        if (pattern == null) {
            pattern = createRegex();
        }
        return pattern.matcher(fileName).matches();
    }

    public String getDisplayName(String fileName)
    {
        if (pattern == null) {
            pattern = createRegex();
        }
        // Group 1 is everything after the GUID and its dot; for connector id sap, a matching GUID
        // and a trailing ".orders.xsd", group 1 is "orders.xsd".
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.matches()) {
            String mainFilePart = matcher.group(1);
            // only strip the prefix if what remains is still an .xsd file name
            if (mainFilePart.toLowerCase().endsWith(".xsd")) {
                return mainFilePart;
            }
        }
        return fileName;
    }

    private Pattern createRegex()
    {
        String hex = "[0-9a-f]";
        // Only lowercase hex digits in the 8-4-4-4-12 layout match, so a GUID written in uppercase
        // is not recognized.
        String guid = String.format("%s{8}-%s{4}-%s{4}-%s{4}-%s{12}", hex, hex, hex, hex, hex);
        // Quoting the connector id makes characters such as dots match literally; callers use
        // matches(), so the whole file name must fit the pattern.
        return Pattern.compile(String.format("jitterbit\\.%s\\.(?:%s)\\.(.+)", Pattern.quote(connectorId), guid));
    }

    @VisibleForTesting
    int getMaxLengthForRequest()
    {
        return getMaxNameLength(REQUEST_POSTFIX);
    }

    @VisibleForTesting
    int getMaxLengthForResponse()
    {
        return getMaxNameLength(RESPONSE_POSTFIX);
    }

    /**
     * Worst-case length, assuming a 36-character function id (the 8-4-4-4-12 GUID form) and a full
     * 30-character function part. Example: for connector id "sap", 8+3+1+36+1+30+1+7+4 = 91 for
     * request and 92 for response.
     */
    private int getMaxNameLength(String postfix)
    {
        return "alrania.".length()
             + connectorId.length()
             + ".".length()
             + 36
             + ".".length()
             + FUNCTION_SPECIFIC_MAX_LENGTH
             + ".".length()
             + postfix.length()
             + ".xsd".length();
    }

}
