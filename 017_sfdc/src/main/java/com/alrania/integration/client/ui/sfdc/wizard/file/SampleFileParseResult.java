/*
 * Immutable verdict of format detection. It keeps separate yes and no flags for XML and JSON, so
 * undecided (both false) differs from ruled out, and getFormat turns it into a single format.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public final class SampleFileParseResult {

    public static SampleFileParseResult definitelyXml() {
        return new SampleFileParseResult(true, false, false, true);
    }

    public static SampleFileParseResult definitelyJson() {
        return new SampleFileParseResult(false, true, true, false);
    }

    public final boolean isXml;
    public final boolean isNotXml;
    public final boolean isJson;
    public final boolean isNotJson;

    /**
     * Rejects any format that is both present and absent, and rejects XML together with JSON; the
     * factories above also mark the other format as ruled out.
     */
    public SampleFileParseResult(boolean isXml, boolean isNotXml, boolean isJson, boolean isNotJson) {
        Preconditions.checkArgument(!isXml || !isNotXml, "Both isXml and isNotXml cannot be true");
        Preconditions.checkArgument(!isJson || !isNotJson, "Both isJson and isNotJson cannot be true");
        Preconditions.checkArgument(!isXml || !isJson, "Both isXml and isJson cannot be true");
        this.isXml = isXml;
        this.isNotXml = isNotXml;
        this.isJson = isJson;
        this.isNotJson = isNotJson;
    }

    /**
     * XML is checked first. With neither positive flag set the format is absent, even when both
     * negative flags are true.
     */
    public Optional<SampleFileFormat> getFormat() {
        if (isXml) {
            return Optional.of(SampleFileFormat.XML);
        }
        if (isJson) {
            return Optional.of(SampleFileFormat.JSON);
        }
        return Optional.absent();
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("isXml", isXml)
                .add("isNotXml", isNotXml)
                .add("isJson", isJson)
                .add("isNotJson", isNotJson)
                .toString();
    }
}
