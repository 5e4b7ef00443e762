/*
 * Asks the user to confirm a WSDL change that also affects other web service calls. isGreenlighted
 * removes the edited call from the affected list and builds the message on the UI thread. It
 * returns whether the user chose to continue. The dialog lists the affected calls sorted by name
 * ignoring case, with a "do not show again" checkbox. When the warning preference is off, no
 * dialog appears and the answer is affirmative.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import com.google.common.base.Predicates;
import com.google.common.base.Supplier;

import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;

import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.client.ui.interchange.entity.webservice.prefs.WsdlEditSideEffectsWarningPreference;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.util.name.NameSorter;

final class SideEffectsMessage {

    private final IntegrationEntityList list;
    private final JCheckBox doNotShowAgain;

    public static Boolean isGreenlighted(final WebServiceCall wsCall,
            final List<WebServiceCall> affected) {

        return UiThreadSupplier.call(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return new SideEffectsMessage(KongaListUtils.filter(affected, Predicates.not(Predicates.equalTo(wsCall)))).ask().isContinue();
            }
        });        
    }

    /**
     * Sorts the list it receives in place, which here is the filtered list built in
     * isGreenlighted.
     */
    private SideEffectsMessage(List<WebServiceCall> affected) {
        Collections.sort(affected, NameSorter.ignoreCase());
        list = new IntegrationEntityList(affected);

        doNotShowAgain = new KongaCheckBox(ApplicationResources.STRINGS.getString("DoNotShowAgain"));
    }

    public Answer ask() {
        if (shouldAsk()) {
            Answer answer = Ask.continueOrCancel(getUi(), Strings.get("EditWsdl.SideEffects.Title"));
            if (answer.isContinue()) {
                updatePreference();
            }
            return answer;
        }
        return Answer.AFFIRMATIVE;
    }

    private boolean shouldAsk() {
        return WsdlEditSideEffectsWarningPreference.get();
    }

    /**
     * Only ever turns the warning off. It is called only after the user chooses continue, so a
     * ticked checkbox followed by cancel leaves the warning on.
     */
    private void updatePreference() {
        if (doNotShowAgain.isSelected()) {
            WsdlEditSideEffectsWarningPreference.INSTANCE.set(false);
        }
    }
    
    private UiProvider getUi() {
        BorderLayoutBuilder message = layoutMessage();
        BorderLayoutBuilder dialogUi = new BorderLayoutBuilder(0, 10);
        dialogUi.center(message).south(doNotShowAgain);
        return dialogUi;
    }

    private BorderLayoutBuilder layoutMessage() {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);

        String northCaption = Strings.get("EditWsdl.SideEffects.Message");
        String southCaption = ApplicationResources.STRINGS.getString("Continue?");
        layout.northToSouth(northCaption, list, southCaption);
        
        return layout;
    }
}
