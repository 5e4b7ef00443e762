package org.alrania.integration.common.server;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.alrania.xml.KongaXmlUtils;
import org.w3c.dom.Element;

/**
 * Utility class for dealing with server error details and messages.
 */
public final class ServerErrors {
    public static final String CAUSE_STACKTRACE = "Cause stacktrace: ";

    private static final String SERVER_METHOD = "ServerMethod";
    private static final String CAUSE = "CausedBy";

    public static void appendStacktrace(Throwable e, StringBuilder buf) {
        String tb = ExceptionUtils.getStackTrace(e);
        tb = tb.replace('\u0000', ' ');
        buf.append("\n\n").append(CAUSE_STACKTRACE).append(tb);
    }

    public static String getServerMethodForErrorMessage(RemoteException re) {
        if (re instanceof AxisFault) {
            for (Element detailElement : ((AxisFault) re).getFaultDetails()) {
                if (SERVER_METHOD.equals(detailElement.getNodeName())) {
                    String serverMethod = KongaXmlUtils.getElementValue(detailElement);
                    return "\n\nThis error occurred when calling the server method \"" + serverMethod + "\".";
                }
            }
        }

        return "";
    }

    public static String getCausedByCascade(RemoteException re) {
        StringBuilder causesBuilder = new StringBuilder("\n\n");
        if (re instanceof AxisFault) {
            for (Element detailElement : ((AxisFault) re).getFaultDetails()) {
                if (CAUSE.equals(detailElement.getNodeName())) {
                    causesBuilder.append(KongaXmlUtils.getElementValue(detailElement)).append("\n\n");
                }
            }
        }

        String causes = causesBuilder.toString();
        return StringUtils.isNotBlank(causes) ? causes : "";
    }

    public static AxisFault makeAxisFault(Exception e, String method) {
        AxisFault fault = AxisFault.makeFault(e);
        fault.addFaultDetail(new QName(SERVER_METHOD), method);
        fillInCauses(fault, e);
        return fault;
    }

    private static void fillInCauses(AxisFault fault, Exception e) {
        int maxCauses = 1; // Only show one cause

        Throwable cause = e.getCause();
        int count = 0;
        final int MAX_STACK_DEPTH = 10;
        while (null != cause && count < maxCauses) {
            StringBuilder causeBuilder = new StringBuilder("Casued by: ").append(cause);
            StackTraceElement[] stk = cause.getStackTrace();
            int len = Math.min(stk.length, MAX_STACK_DEPTH);
            for (int i = 0; i < len; ++i) {
                causeBuilder.append("\n at ").append(stk[i]);
            }

            fault.addFaultDetail(new QName(CAUSE), causeBuilder.toString());
            cause = cause.getCause();
            count++;
        }
    }

    private ServerErrors() {
    }
}
