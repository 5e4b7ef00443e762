/*
 * Holds one fixed value to be written at a target path in a request header. The constructor
 * rejects a null or empty path and a null value, so neither getter ever returns null.
 */
package org.alrania.integration.salesforce.config;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

public final class ConstantHeaderMapping
{
    private final String targetPath;
    private final Object value;

    public ConstantHeaderMapping(final String targetPath, final Object value)
    {
        Preconditions.checkArgument(StringUtils.isNotEmpty(targetPath), "targetPath may not be null or empty");
        Preconditions.checkNotNull(value, "value");

        this.targetPath = targetPath;
        this.value = value;
    }

    public String getTargetPath()
    {
        return this.targetPath;
    }

    public Object getValue()
    {
        return this.value;
    }
}
