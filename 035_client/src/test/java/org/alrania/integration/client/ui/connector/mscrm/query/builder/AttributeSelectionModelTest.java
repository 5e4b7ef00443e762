/*
 * Checks that a model built with the copy constructor keeps the object's primary id attribute
 * selected after its selection is cleared. The account object names accountid as its primary id
 * and also has a name attribute. After clearSelection, SELECTED_ATTRS must hold accountid alone.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.mscrm.metadata.BasicEntityDetails;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.junit.Test;

public class AttributeSelectionModelTest {

    @Test
    public void removeAllOnACopyKeepsThePrimaryIdSelected() {
        MSCrmAttribute id = MSCrmAttribute.builder("accountid").build();
        // primaryIdAttribute names the same attribute as id, which is how the model knows which
        // attribute must stay selected.
        MSCrmObject account = new MSCrmObject.Builder(BasicEntityDetails.builder()
                .logicalName("account").primaryIdAttribute("accountid").build())
                .addAttribute(id).addAttribute(MSCrmAttribute.builder("name").build()).build();
        AttributeSelectionModel model = new AttributeSelectionModel();
        model.setObject(account);
        // The copy is made after setObject, so it starts with the account already set.
        AttributeSelectionModel copy = new AttributeSelectionModel(model);
        copy.clearSelection();
        assertEquals(ImmutableList.of(id), copy.getProperty(AttributeSelectionModel.SELECTED_ATTRS).get());
    }
}
