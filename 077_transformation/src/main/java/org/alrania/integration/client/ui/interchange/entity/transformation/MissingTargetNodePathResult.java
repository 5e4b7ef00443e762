/*
 * Wraps a test result so that its current break location reports the given target node path
 * instead of the delegate's. Everything else on the result and on the location is left to the
 * decorator base classes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import org.alrania.integration.debug.client.BreakLocation;
import org.alrania.integration.debug.client.BreakLocationDecorator;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.TestResultDecorator;

final class MissingTargetNodePathResult extends TestResultDecorator {

  private final String targetPath;

  public MissingTargetNodePathResult(TestResult delegate, String targetPath) {
    super(delegate);
    this.targetPath = targetPath;
  }

  @Override
  public BreakLocation getCurrentLocation() {
    // The delegate's location is wrapped again on each call, so the override also applies when the
    // underlying location changes.
    BreakLocation location = super.getCurrentLocation();
    return new BreakLocationDecorator(location) {
      @Override
      public String getTargetNodePath() {
        return targetPath;
      }
    };
  }

}
