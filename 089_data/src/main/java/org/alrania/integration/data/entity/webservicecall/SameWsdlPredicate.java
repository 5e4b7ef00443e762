package org.alrania.integration.data.entity.webservicecall;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.WebServiceCall;

/**
 * Predicate for web service calls which filters out calls to web services
 * located at a different WSDL than a given web service.
 */
public final class SameWsdlPredicate implements Predicate<WebServiceCall> {

    private final String wsdlFile;

    /**
     * The locator is read once here. Later changes to this call's WSDL file are not seen by apply.
     */
    public SameWsdlPredicate(WebServiceCall wsCall) {
        wsdlFile = wsCall.getWsdlFile().getLocator();
    }

    @Override
    public boolean apply(WebServiceCall wsCall) {
        return equals(wsdlFile, wsCall.getWsdlFile().getLocator());
    }

    /**
     * Null-safe comparison, so two calls with null locators count as the same WSDL.
     */
    private static boolean equals(String s1, String s2) {
        return s1 != null ? s1.equals(s2) : s2 == null;
    }
}
