/*
 * Selects deploy results as a Guava predicate; ACCEPTS_ALL returns true for every result, so
 * filtering with it keeps them all.
 */
package org.alrania.integration.client.deploy.history;

import com.google.common.base.Predicate;

import org.alrania.integration.client.deploy.serverapi.DeployResult;

public interface DeployResultFilter extends Predicate<DeployResult> {

    DeployResultFilter ACCEPTS_ALL = new DeployResultFilter() {

        @Override
        public boolean apply(DeployResult input) {
            return true;
        }
    };

    @Override
    boolean apply(DeployResult input);

}
