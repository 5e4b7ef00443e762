/*
 * Points a web service call at a newly chosen WSDL and saves it, while keeping a URL or soapaction
 * the user changed by hand. The constructor parses the WSDL the call currently uses into
 * oldWsInfo. For each call, apply builds a ReplacePolicy by comparing the call against oldWsInfo,
 * lets the policy update the call, then saves through the persistor. When oldWsInfo is null, both
 * the URL and the soapaction are replaced.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.integration.client.wsdl.WebServiceInfoBuilder;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

final class NewWsdlDataApplier {

  private final EntityPersistor persistor;
  private final WebServiceInfo oldWsInfo;

  public NewWsdlDataApplier(EntityPersistor persistor, FileStore fileStore, WsdlFile wsdlFile) {
    this.persistor = persistor;
    this.oldWsInfo = loadOldWsInfo(fileStore, wsdlFile);
  }

  /**
   * Returns null when the file store has no file for the locator, or when reading or parsing
   * throws. A null result makes getReplacePolicy replace everything.
   */
  private WebServiceInfo loadOldWsInfo(FileStore fileStore, WsdlFile wsdlFile) {
    try {
      FileStoreFile fsFile = fileStore.getFile(wsdlFile.getLocator());
      if (fsFile == null) {
        return null;
      }
      return new WebServiceInfoBuilder().build(fsFile.getPhysicalRepresentation());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public void apply(
      WebServiceCall wsCall, WsdlFile newWsdl, WebServiceOperationInfo newOpInfo) {
    ReplacePolicy policy = getReplacePolicy(wsCall);
    try {
      policy.doReplace(wsCall, newWsdl, newOpInfo);
      // A save failure is reported to the user, and the changes made by doReplace stay on the call.
      persistor.save(wsCall);
    } catch (InterchangeSavingException e) {
      ErrorLog.attention(this, "Saving \"" + wsCall.getName() + "\" with the new WSDL failed.", e);
    }
  }

  /**
   * A value is replaced only if it still equals what the old WSDL supplied. For example, when the
   * call's URL equals the old WSDL's service URL, the call takes the new URL; a differing URL is
   * kept. The soapaction is kept only when a matching old operation exists and its SoapAction
   * differs from the call's. A missing soapaction on the call is compared as an empty string.
   */
  private ReplacePolicy getReplacePolicy(WebServiceCall wsCall) {
    boolean replaceUrl = true;
    boolean replaceSoapAction = true;
    if (oldWsInfo != null) {
      replaceUrl = wsCall.getUrl().equals(oldWsInfo.getWebServiceURL());

      WebServiceOperationInfo oldOp = OpInfoFinder.findMatchingOpInfo(wsCall, oldWsInfo);
      if (oldOp != null) {
        String callSoapAction = wsCall.getProperty("soapaction", "");
        replaceSoapAction = callSoapAction.equals(oldOp.getProperty("SoapAction"));
      }
    }

    return new ReplacePolicy(replaceUrl, replaceSoapAction);
  }

  private static final class ReplacePolicy {
    private final boolean replaceUrl;
    private final boolean replaceSoapAction;

    public ReplacePolicy(boolean replaceUrl, boolean replaceSoapAction) {
      this.replaceUrl = replaceUrl;
      this.replaceSoapAction = replaceSoapAction;
    }

    /**
     * The WSDL file and operation info are always replaced. The URL and soapaction follow the two
     * flags.
     */
    public void doReplace(WebServiceCall wsCall, WsdlFile newWsdl, WebServiceOperationInfo newOpInfo) {
      wsCall.setWsdlFile(newWsdl);

      if (replaceUrl) {
        wsCall.setUrl(newOpInfo.getProperty("WebService_Url"));
      }

      // The current soapaction is captured before setOperationInfo and written back afterwards
      // when it must be kept. In that case, whatever setOperationInfo does to that property is
      // undone.
      String opSoapAction = wsCall.getProperty("soapaction", "");
      wsCall.setOperationInfo(newOpInfo);
      if (!replaceSoapAction) {
        wsCall.setStringProperty("soapaction", opSoapAction);
      }
    }
  }
}
