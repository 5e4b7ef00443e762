/*
 * Records which server a download came from and when. The time is kept as milliseconds and a new
 * Date is built on each read, so callers cannot change it.
 */
package org.alrania.integration.data.project;

import com.google.common.base.Preconditions;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public final class DownloadInfo
{
    private final String serverName;
    private final long when;

    public DownloadInfo(String serverName, Date when)
    {
        // Rejects a null or empty server name with IllegalArgumentException.
        Preconditions.checkArgument(StringUtils.isNotEmpty(serverName), "serverName may not be null or empty");
        this.serverName = serverName;
        this.when = when.getTime();
    }

    public String getServerName()
    {
        return serverName;
    }

    public Date getWhen()
    {
        return new Date(when);
    }
}
