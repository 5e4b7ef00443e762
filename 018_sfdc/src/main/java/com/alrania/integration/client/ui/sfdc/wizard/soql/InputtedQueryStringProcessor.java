/*
 * Turns a query string typed by the user into a ParsedQuery. It parses the string, rejects queries
 * the supported-query policy refuses, and can correct case when a corrector has been set. Problems
 * go to a replaceable error reporter, which writes to standard error by default. The reporter and
 * the corrector should be configured before process is called, because process reads both on every
 * call.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.parser.CaseCorrector;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlErrorReporter;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;

public final class InputtedQueryStringProcessor {
  private final SupportedQueryPolicy supportedQueryPolicy;
  private Optional<CaseCorrector> caseCorrector = Optional.absent();
  private SoqlErrorReporter errorReporter = SoqlErrorReporter.STDERR;

  public InputtedQueryStringProcessor(final SupportedQueryPolicy supportedQueryPolicy) {
    this.supportedQueryPolicy = Preconditions.checkNotNull(supportedQueryPolicy);
  }

  public void setErrorReporter(final SoqlErrorReporter errorReporter) {
    this.errorReporter = Preconditions.checkNotNull(errorReporter);
  }

  public void correctForCase(final CaseCorrector corrector) {
    // Unlike setErrorReporter, there is no explicit check here, but Guava's Optional.of still
    // rejects null with a NullPointerException.
    caseCorrector = Optional.of(corrector);
  }

  /**
   * The checks run in order and stop at the first problem. A parse failure is reported, and the
   * parser's own invalid query is returned. An unsupported query is reported, and a new invalid
   * query carrying the policy's reason is returned. Only a supported query is passed to the case
   * corrector.
   */
  public ParsedQuery process(final String queryString) {
    ParsedQuery query = SoqlParserFactory.newParser().parse(queryString);
    if (query.isInvalid()) {
      errorReporter.reportError("Invalid Query", query.getErrorMessage());
    } else if (! supportedQueryPolicy.isSupported(query)) {
      // The reason is read right after isSupported, because whyNot describes the most recent
      // check.
      String reason = supportedQueryPolicy.whyNot();
      errorReporter.reportError("Not Supported", reason);
      return ParsedQuery.invalid(reason);
    } else if (caseCorrector.isPresent()) {
      query = correctForCase(query);
    }
    return query;
  }

  private ParsedQuery correctForCase(final ParsedQuery query) {
    try {
      return caseCorrector.get().correctCase(query);
    } catch (SalesforceException e) {
      errorReporter.reportError("Error", e.getMessage());
      return ParsedQuery.invalid(e.getMessage());
    }
  }
}
