package com.izforge.izpack.panels;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

/**
 * Text field that checks its contents against a list of validators.
 * 
 */
public class ValidField extends RuleTextField implements ProcessingClient, FocusListener
{
	/** The validators list. */
	private List validatorsList;

    /**
     * Registers itself as focus listener so the whole text is selected each time the field gains
     * focus.
     */
    public ValidField(String header, String s, List validatorsList, Toolkit toolkit)
    {
        super(header, toolkit);
        this.validatorsList = validatorsList;
        addFocusListener(this);
    }

    public int getNumFields()
    {
        // Only one field exists, so fieldno is ignored and index 0 is the text.
        return 1;
    }

    public String getFieldContents(int fieldno)
    {
        return getText();
    }

    public void focusGained(FocusEvent e)
    {
        selectAll();
     }

    public void focusLost(FocusEvent e) {}

    /**
     * Run the validators.
     *
     * @return Null on success, else the error message.
     */
    public String validateContents()
    {
        String error = null;
        // Validators run in list order; the first failure ends the loop, so only its message is
        // returned.
        for (int i = 0; i < validatorsList.size(); i++)
        {
		    ValidatorSpec validatorSpec = (ValidatorSpec)validatorsList.get(i);
            Validator validator = validatorSpec.getValidator();
            // Missing validators and passed checks move on to the next one
            if (validator == null || validator.validate(this, validatorSpec.getParams()))
                continue;
            error = validatorSpec.getMessage();
            // A failure without a message still returns non-null, because null means success.
            if (error == null)
                error = "";
            break;
        }
        return (error);
    }

}
