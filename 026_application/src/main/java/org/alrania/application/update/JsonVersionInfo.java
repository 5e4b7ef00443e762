/*
 * Builds a VersionInfo from a JSON document. The root must be an array of application objects,
 * each with an app-id and a branches array, and every branch entry becomes a BranchVersion added
 * to a BranchListVersionInfo. The field readers turn missing entries into null or -1, which
 * LatestVersion later treats as absent. getLatestVersions and toString only delegate to the
 * collected branches.
 */
package org.alrania.application.update;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.alrania.application.VersionFactory;
import org.alrania.json.dom.ArrayNode;
import org.alrania.json.dom.FieldNode;
import org.alrania.json.dom.JsonDomParser;
import org.alrania.json.dom.JsonNode;
import org.alrania.json.dom.ObjectNode;
import org.alrania.json.dom.RootNode;
import org.alrania.json.dom.ScalarValueNode;
import org.alrania.json.dom.ValueNode;
import org.alrania.system.ArgCheck;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;

public final class JsonVersionInfo implements VersionInfo {

    private final BranchListVersionInfo branches;
    
    public JsonVersionInfo(String content) throws IOException, JsonParseException {
        this(parseJson(content));
    }
    
    private static RootNode parseJson(String content) throws IOException, JsonParseException {
        JsonDomParser parser = new JsonDomParser();
        return parser.parseJson(content);
    }

    public JsonVersionInfo(RootNode root) {
        this.branches = new BranchListVersionInfo();
        // Rejects a root that is not an array; the casts that follow throw ClassCastException when
        // an element is not an object.
        ArgCheck.checkInstance(root, ArrayNode.class);
        ArrayNode bundleArray = (ArrayNode) root;
        for (JsonNode child : bundleArray.getChildren()) {
            ObjectNode bundle = (ObjectNode) child;
            parseApp(bundle);
        }
    }

    private void parseApp(ObjectNode bundle) {
        String appId = getFieldStringValue(bundle, "app-id");
        ArrayNode branchesArray = (ArrayNode) bundle.getField("branches").getValue();
        for (JsonNode branchChild : branchesArray.getChildren()) {
            try {
                ObjectNode branchNode = (ObjectNode) branchChild;
                Branch branch = getBranch(branchNode);
                // A version string that VersionFactory rejects ends the whole parse as a
                // RuntimeException wrapping IllegalVersionException, so one bad entry discards
                // every branch read so far.
                Version version = VersionFactory.fromString(getFieldStringValue(branchNode, "version"));
                String downloadUrl = getFieldStringValue(branchNode, "download-url");
                long fileSize = getFileSize(branchNode);
                Date releaseDate = getReleaseDate(branchNode);
                Set<Branch> branchesRecommendedFor = getBranchesRecommendedFor(branch, branchNode);
                LatestVersion lv = new LatestVersion(version, downloadUrl, releaseDate, fileSize, branchesRecommendedFor);
                branches.addBranch(new BranchVersion(appId, branch, lv));
            } catch (IllegalVersionException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Branch getBranch(ObjectNode branchNode) {
        return Branch.parse(getFieldStringValue(branchNode, "branch"));
    }
    
    /**
     * Returns null when the field is absent; a present field must hold a string scalar, or the
     * cast throws.
     */
    private static String getFieldStringValue(ObjectNode objectNode, String fieldName) {
        FieldNode field = objectNode.getField(fieldName);
        if (field == null) {
            return null;
        } else {
            return (String) ((ScalarValueNode) field.getValue()).getValue();
        }
    }

    /**
     * Returns -1 when the field is missing or its value is null; LatestVersion turns any size of
     * zero or less into an absent size, so both -1 and 0 end up unknown.
     */
    private static long getFileSize(ObjectNode branchNode) {
        FieldNode field = branchNode.getField("file-size");
        if (field == null) {
            return -1L;
        }
        Number value = (Number) ((ScalarValueNode) field.getValue()).getValue();
        return value == null ? -1L : value.longValue();
    }

    /**
     * Expects year-month-day with a four-digit year, parsed in the default time zone; a missing,
     * null or empty value, or text that does not parse, yields null. A new formatter is made per
     * call because SimpleDateFormat is not thread-safe.
     */
    private static Date getReleaseDate(ObjectNode branchNode) {
        FieldNode field = branchNode.getField("release-date");
        if (field == null) {
            return null;
        }
        String value = (String) ((ScalarValueNode) field.getValue()).getValue();
        if (Strings.isNullOrEmpty(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Without a recommended-for field, the entry is recommended only for its own branch. With one,
     * exactly the listed branches are used, so an empty array recommends it for none, and repeated
     * names collapse into one set element.
     */
    private static Set<Branch> getBranchesRecommendedFor(Branch branch, ObjectNode branchNode) {
        FieldNode field = branchNode.getField("recommended-for");
        if (field == null) {
            return ImmutableSet.of(branch);
        } else {
            ImmutableSet.Builder<Branch> builder = ImmutableSet.builder();
            ArrayNode recommendedFor = (ArrayNode) field.getValue();
            for (ValueNode child : recommendedFor.getChildren()) {
                String actualBranch = (String) ((ScalarValueNode) child).getValue();
                builder.add(Branch.parse(actualBranch));
            }
            return builder.build();
        }
    }

    public LatestVersions getLatestVersions(BranchId branch) {
        return branches.getLatestVersions(branch);
    }
    
    public String toString() {
        return branches.toString();
    }
}
