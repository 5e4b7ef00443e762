/*
 * A scanner token that also reports which SOQL token kind it is.
 */
package org.alrania.integration.salesforce.parser;

import org.alrania.ui.text.partition.Token;

interface SoqlToken extends Token {
    
    SoqlTokenId getId();
    
}
