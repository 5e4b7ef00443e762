/*
 * Routes a test result to whatever should show it, keyed by the ID of the entity the result names.
 * Displayers registered for that exact ID take precedence and all of them receive the result. Only
 * when none are registered is the single displayer for the entity's type used; a missing type
 * displayer is logged as an error, not thrown.
 */
package org.alrania.integration.client.ui.interchange.debug;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.TestResult;

final class TestResultDispatcher {

    /**
     * HashMultimap keeps each ID-displayer pair once, so adding the same pair twice needs only one
     * removal.
     */
    private final Multimap<IntegrationEntityId, TestResultDisplayer> testResultDisplayers =
        HashMultimap.create();
    private final Map<EntityType, TestResultDisplayer> typeDisplayers;

    public TestResultDispatcher(Map<EntityType, TestResultDisplayer> typeDisplayers) {
        // A copy is taken, so later changes to the caller's map do not affect dispatch.
        this.typeDisplayers = Maps.newHashMap(typeDisplayers);
    }

    public void addTestResultDisplayer(
            IntegrationEntityId id, TestResultDisplayer displayer) {
        testResultDisplayers.put(id, displayer);
    }

    public void removeTestResultDisplayer(
            IntegrationEntityId id, TestResultDisplayer displayer) {
        // Removing a pair that was never added leaves the map unchanged.
        testResultDisplayers.remove(id, displayer);
    }

    public void dispatch(TestResult result) {
        IntegrationEntityId idOfEntityToDisplay = result.getIdOfEntityToDisplay();
        if (testResultDisplayers.containsKey(idOfEntityToDisplay)) {
            dispatchToMappedDisplayers(result, idOfEntityToDisplay);
        } else {
            dispatchToTypeDisplayer(result, idOfEntityToDisplay);
        }
    }

    private void dispatchToMappedDisplayers(
            TestResult result, IntegrationEntityId idOfEntityToDisplay) {
        Collection<TestResultDisplayer> displayers =
            testResultDisplayers.get(idOfEntityToDisplay);
        // Order among several displayers for one ID is whatever the hash set yields.
        for (TestResultDisplayer displayer : displayers) {
            displayer.showTestResult(result);
        }
    }

    private void dispatchToTypeDisplayer(
            TestResult result, IntegrationEntityId idOfEntityToDisplay) {
        TestResultDisplayer typeDisplayer = typeDisplayers.get(
                idOfEntityToDisplay.getEntityType());
        if (typeDisplayer != null) {
            typeDisplayer.showTestResult(result);
        } else {
            ErrorLog.attention(getClass(), null, new Exception(
                    "Configuration error: Cannot display the TestResult for " +
                    idOfEntityToDisplay.getEntityType().getPlural() + ". This is a bug."));
        }
    }
}
