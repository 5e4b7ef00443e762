/*
 * Immutable value that pairs a server file path with its MD5 string and exposes both through the
 * FileDownloadDependency interface; each value is stored exactly as given, null included.
 */
package org.alrania.integration.server.implementation.webservice.filemanagement.impl;

import org.alrania.integration.filetransfer.serverapi.FileDownloadDependency;

final class FileDownloadDependencyImpl implements FileDownloadDependency
{
    private final String path;
    private final String md5;

    public FileDownloadDependencyImpl(String path, String md5)
    {
        this.path = path;
        this.md5 = md5;
    }

    @Override
    public String getMD5()
    {
        return md5;
    }

    @Override
    public String getPath()
    {
        return path;
    }
}
