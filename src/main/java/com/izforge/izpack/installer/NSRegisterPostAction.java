/*
 * Builds a query-string fragment from the REGDATA_ installer variables, stores it in REG_DATA,
 * then runs at most one registration routine chosen by INST_TYPE and the OEM flags. Each field
 * goes through encodeParam, which drops empty values and puts '&' before the rest, so the fragment
 * starts with '&' unless every field is empty.
 */
package com.izforge.izpack.installer;

import com.izforge.izpack.util.AbstractUIHandler;

import java.io.IOException;
import java.net.URLEncoder;

public class NSRegisterPostAction extends NSPanelPostAction {

    @Override
    public boolean executePostAction(AutomatedInstallData adata, AbstractUIHandler handler) {

        /********************************************************************************/
        /* Save user registration data */
        /********************************************************************************/

        String wRequestUrl = "";

        wRequestUrl += encodeParam("name", RegistrationHelper.nonNull(adata.getVariable("REGDATA_NAME")));
        wRequestUrl += encodeParam("company", RegistrationHelper.nonNull(adata.getVariable("REGDATA_COMPANY")));
        wRequestUrl += encodeParam("title", RegistrationHelper.nonNull(adata.getVariable("REGDATA_TITLE")));
        wRequestUrl += encodeParam("email", RegistrationHelper.nonNull(adata.getVariable("REGDATA_EMAIL")));
        wRequestUrl += encodeParam("phone", RegistrationHelper.nonNull(adata.getVariable("REGDATA_PHONE_NUMBER")));
        wRequestUrl += encodeParam("address", RegistrationHelper.nonNull(adata.getVariable("REGDATA_ADDRESS")));
        wRequestUrl += encodeParam("city", RegistrationHelper.nonNull(adata.getVariable("REGDATA_CITY")));
        wRequestUrl += encodeParam("state", RegistrationHelper.nonNull(adata.getVariable("REGDATA_STATE")));
        wRequestUrl += encodeParam("zip", RegistrationHelper.nonNull(adata.getVariable("REGDATA_ZIP")));
        wRequestUrl += encodeParam("country", RegistrationHelper.nonNull(adata.getVariable("REGDATA_Country")));

        // canemail is added only in an interactive run; in silent mode it is left out entirely
        // rather than sent as 0.
        if (!RegistrationHelper.isSilent(handler)) {
            if ("TRUE".equalsIgnoreCase(RegistrationHelper.nonNull(adata.getVariable("REGDATA_CAN_EMAIL")))) {
                wRequestUrl += encodeParam("canemail", "1");
            } else {
                wRequestUrl += encodeParam("canemail", "0");
            }
        }

        // Stored before the branch below, so REG_DATA is set even when no registration routine
        // matches.
        adata.setVariable("REG_DATA", wRequestUrl);

        // Only the first matching test runs: a BETA or FREE INST_TYPE wins over the OEM flags,
        // OEM_NO_ACTIVATION uses the free routine, and with no match nothing is registered.
        if ("BETA".equalsIgnoreCase(RegistrationHelper.getVariableValue(adata, "INST_TYPE")))
            RegistrationHelper.runBetaRegistration(this, adata, handler);
        else if ("FREE".equalsIgnoreCase(RegistrationHelper.getVariableValue(adata, "INST_TYPE")))
            RegistrationHelper.runFreeRegistration(this, adata, handler);
        else if ("TRUE".equalsIgnoreCase(RegistrationHelper.getVariableValue(adata, "OEM_NO_ACTIVATION")))
            RegistrationHelper.runFreeRegistration(this, adata, handler);
        else if ("TRUE".equalsIgnoreCase(RegistrationHelper.getVariableValue(adata, "OEM_NO_ERRORS_ON_ACTIVATION")))
            RegistrationHelper.runOemRegistration(this, adata, handler);

        // The result does not depend on which branch ran.
        return true;
    }

    /**
     * Gives "&name=value" with the value URL-encoded as UTF-8, or an empty string for a null or
     * empty value.
     */
    private String encodeParam(String paramName, String paramValue) {
        if (paramValue == null || paramValue.length() == 0) {
            return "";
        } else {
            String aux = "";
            try {
                aux = "&" + paramName + "=" + URLEncoder.encode(paramValue, "UTF-8");
            } catch (IOException ioe) {
                RegistrationHelper.logError("[" + this.getClass().getName() + "].[urlEncode] " + ioe.toString());
            }
            return aux;
        }
    }

}
