package com.torvenor.in.ui.enach.form;

import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.fields.MandateField;

/**
 * A page of the eNACH mandate form: it checks its own fields, writes them into the request of the
 * form's mode (CREATE, AMEND or CANCEL) and takes the values a chosen template fixes.
 */
public interface EnachFormField {

    boolean areFieldsValid();

    void fillFormFields(MandateBase mandateBase, String mode);

    void refreshWithTemplate(MandateField templateData);
}
