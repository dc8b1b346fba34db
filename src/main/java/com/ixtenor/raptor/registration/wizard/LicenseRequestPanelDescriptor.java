/*
 * Wizard step descriptor that shows LicenseRequestPanel, links back to the register panel and
 * forward to the report step, and copies the form's trimmed values into the wizard model when the
 * panel is left.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

public class LicenseRequestPanelDescriptor extends WizardPanelDescriptor {
    public static final String IDENTIFIER = "LICENSE_REQUEST_PANEL";
    LicenseRequestPanel lrPanel = new LicenseRequestPanel();

    public LicenseRequestPanelDescriptor() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(lrPanel);
    }

    public Object getNextPanelDescriptor() {
        return LicenseRequestReportPanelDescriptor.IDENTIFIER;
    }

    public Object getBackPanelDescriptor() {
        return "REGISTER_PANEL";
    }

    private void setUserInput(Object name, Object value) {
        getWizard().getModel().setUserInput(name, value);
    }

    /**
     * Stores the four values under LicenseRequestPanel's keys on leaving the panel. The report
     * step reads them in displayingPanel, so this must run first. The product type itself is not
     * stored.
     */
    public void aboutToHidePanel() {
        setUserInput(LicenseRequestPanel.USER_NAME_IDENTIFIER,
          lrPanel.getUserName());
        setUserInput(LicenseRequestPanel.USER_EMAIL_IDENTIFIER,
          lrPanel.getUserEmail());
        setUserInput(LicenseRequestPanel.CONFIRM_EMAIL_IDENTIFIER,
          lrPanel.getConfirmEmail());
        setUserInput(LicenseRequestPanel.PRODUCT_KEY_IDENTIFIER,
          lrPanel.getProductKey());
    }


}
