/*
 * Lists the files of operations and downloads a chosen file. Each public call builds a fresh
 * Worker that holds its own proxy credentials. Listing sends a filter to the activity service's
 * getOperationFiles and converts the result with Functions.FromWsOperationFile. Downloading first
 * checks that a proxy can be obtained, then fetches the file over ServerFileDownloader and reports
 * the local file to the callback.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.activity.serverapi.files.DownloadFileCallback;
import org.alrania.integration.activity.serverapi.files.DownloadFileRequest;
import org.alrania.integration.activity.serverapi.files.ListAvailableFilesCallback;
import org.alrania.integration.activity.serverapi.files.OperationFileProvider;
import org.alrania.integration.activity.serverapi.files.OperationFileRequest;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.download.Credentials;
import org.alrania.integration.client.server.download.Request;
import org.alrania.integration.client.server.download.ServerFileDownloadException;
import org.alrania.integration.client.server.download.ServerFileDownloader;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationFileStatus;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;

public final class OperationFileProviderWsImpl implements OperationFileProvider {
  private final CppWebServiceConfiguration config;

  public OperationFileProviderWsImpl(CppWebServiceConfiguration config) {
    this.config = config;
  }

  /**
   * A new Worker for each call keeps the userName and password fields from being shared between
   * concurrent requests.
   */
  public void listAvailableFiles(OperationFileRequest request, ListAvailableFilesCallback callback) {
    new Worker(config).listAvailableFiles(request, callback);
  }

  public void downloadFile(DownloadFileRequest request, DownloadFileCallback callback) {
    new Worker(config).downloadFile(request, callback);
  }

  private static class Worker extends AbstractActivityInfoProviderWsImpl {
    public Worker(CppWebServiceConfiguration configuration) {
      super(configuration);
    }

    /**
     * Interruption is checked both before and after the remote call, so an interrupted thread gets
     * cancelled() instead of a result. A RemoteException is converted and passed to caught.
     */
    public void listAvailableFiles(OperationFileRequest request, ListAvailableFilesCallback callback) {
      try {
        ActivityInfoProvider serverProxy = getServerProxy(callback);
        if (null == serverProxy) {
          return;
        }
        ServerInfo serverInfo = getConfiguration().getServerInfo();
        WsOperationInstanceFilter filter = toWsFilter(request);

        if (Thread.currentThread().isInterrupted()) {
          callback.cancelled();
          return;
        }
        WsOperationFileStatus[] serverEntries = serverProxy.getOperationFiles(userName, password, filter);
        if (Thread.currentThread().isInterrupted()) {
          callback.cancelled();
          return;
        }
        callback.gotFileList(serverInfo, createClientSideResult(serverEntries));
      } catch (RemoteException e) {
        callback.caught(convert(e));
      }
    }

    /**
     * A null or empty array gives an empty list without building a converter.
     */
    protected List<OperationFile> createClientSideResult(WsOperationFileStatus[] serverEntries) {
      if (null == serverEntries || serverEntries.length == 0) {
        return Collections.emptyList();
      }

      return KongaListUtils.transform(serverEntries, new Functions.FromWsOperationFile());
    }

    /**
     * Unlike startFilter, this sets no GUID type or name filter, and it sets max records only when
     * the request asks for more than 0.
     */
    private static WsOperationInstanceFilter toWsFilter(OperationFileRequest request) {
      WsOperationInstanceFilter filter = new WsOperationInstanceFilter();
      if (request.getMaxEntriesToGet() > 0) {
        filter.setMaxRecords(request.getMaxEntriesToGet());
      }
      filter.setGuids(new String[] { getIdString(request.getSubjectId()) });

      long[] opInstanceIds = request.getOpInstanceIds();
      // With no instance IDs requested, a single -1 is sent, the same sentinel that startFilter
      // uses for "no instance".
      if (0 == opInstanceIds.length) {
        filter.setOperationInstances(new long[]{-1L});
      } else {
        filter.setOperationInstances(opInstanceIds);
      }
      return filter;
    }

    /**
     * A null proxy means the configuration already reported the problem, so the method returns.
     * The download itself goes through ServerFileDownloader, not through the proxy.
     */
    public void downloadFile(DownloadFileRequest request, DownloadFileCallback callback) {
      try {
        ActivityInfoProvider serverProxy = getServerProxy(callback);
        if (null == serverProxy) {
          return;
        }

        ServerFileDownloader downloader = createDownloader();
        // The download request uses the plain configured password, not the hash kept in the
        // password field. It is keyed by the server file's GUID, with the file's encoding.
        Request r = new Request("resultfile", request.serverFile.getGuid().toString(),
            new Credentials(getConfiguration().getUserName(), getConfiguration().getPassword()),
            request.serverFile.getEncoding());
        downloader.downloadToLocalFile(r, request.localFile);
        callback.gotFile(request.localFile);
      } catch (ServerFileDownloadException e) {
        callback.caught(e);
      } catch (Exception e) {
        callback.caught(e);
      }
    }

    /**
     * Targets the configured server name, using HTTPS when the configuration says so.
     */
    private ServerFileDownloader createDownloader() {
      String serverName = getConfiguration().getServerName();
      return new ServerFileDownloader(serverName).withHttps(getConfiguration().isUsingHttps());
    }
  }
}
