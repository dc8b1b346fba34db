/*
 * Wizard step descriptor that shows the submitted request and its outcome. aboutToDisplayPanel
 * shows a progress message and disables Next and Back. displayingPanel then reads the four values
 * LicenseRequestPanelDescriptor stored in the wizard model and shows them. It calls
 * RegUtility.registerProduct only when both e-mail entries match. A result of 0 re-enables Next
 * toward the import step; a nonzero result or mismatched e-mails re-enable only Back.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

public class LicenseRequestReportPanelDescriptor extends WizardPanelDescriptor {
    public static final String IDENTIFIER = "LICENSE_REQUEST_REPORT_PANEL";
    private String userName;
    private String userEmail;
    private String confirmEmail;
    private String productKey;

    LicenseRequestReportPanel lrrPanel = new LicenseRequestReportPanel();

    public LicenseRequestReportPanelDescriptor() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(lrrPanel);
    }

    public Object getNextPanelDescriptor() {
        return "IMPORT_LICENSE_PANEL";
    }

    public Object getBackPanelDescriptor() {
        return LicenseRequestPanelDescriptor.IDENTIFIER;
    }

    private Object getUserInput(Object name) {
        // Returns what the request step stored in the shared wizard model under that key.
        return getWizard().getModel().getUserInput(name);
    }
    /**
     * Disabling both buttons keeps the user on this page until displayingPanel decides which one
     * to re-enable.
     */
    public void aboutToDisplayPanel() {
       lrrPanel.setWelcomeText("Trying to contact BSI Registration Server...");
       getWizard().setNextFinishButtonEnabled(false);
       getWizard().setBackButtonEnabled(false);
    }

    public void displayingPanel() {
        // The casts expect strings under these keys, and userEmail must be non-null for the equals
        // check below.
        userName = (String)getUserInput(LicenseRequestPanel.USER_NAME_IDENTIFIER);
        userEmail = (String)getUserInput(LicenseRequestPanel.USER_EMAIL_IDENTIFIER);
        confirmEmail = (String)getUserInput(LicenseRequestPanel.CONFIRM_EMAIL_IDENTIFIER);
        productKey = (String)getUserInput(LicenseRequestPanel.PRODUCT_KEY_IDENTIFIER);
        lrrPanel.setWelcomeText("The following information was provided for license request");
        // Every prefix is padded to the same 16-character width, so the values start at one
        // column.
        lrrPanel.setUserName(new StringBuilder("name          = ").append(userName).toString());
        lrrPanel.setUserEmail(new StringBuilder("e-mail        = ").append(userEmail).toString());
        lrrPanel.setConfirmEmail(new StringBuilder("confirm e-mail= ").append(confirmEmail).toString());
        lrrPanel.setProductKey(new StringBuilder("key           = ").append(productKey).toString());
        if (userEmail.equals(confirmEmail)) {
            int regCode = RegUtility.registerProduct(userName, userEmail, productKey);
            // 0 means the request was accepted
            if (regCode == 0) {
                String msg = (new StringBuilder("<html>")).append(RegUtility.getErrorMsg(regCode)).append("<br>You'll receive the license file by e-mail very soon.")
                .append("<br><br>Note: you have to import the license file into software.")
                .append("<br>Press 'Next' button to import license file...</html>").toString();
                lrrPanel.setStatusText(msg);
                getWizard().setNextFinishButtonEnabled(true);
            } else {
                String msg = (new StringBuilder("<html><FONT color=\"red\">Registration Failed. <br>")).append(RegUtility.getErrorMsg(regCode)).append("<br>Please contact BSI tech support.</FONT></html>").toString();
                lrrPanel.setStatusText(msg);
                // Next stays disabled after a failure, so Back is the only way out of this page.
                getWizard().setBackButtonEnabled(true);
            }
        } else {
            String msg = "<html><FONT color=\"red\">License Request Failed. <br>E-mail addresses does not match.</FONT></html>";
            lrrPanel.setStatusText(msg);
            getWizard().setBackButtonEnabled(true);
        }

    }
}
