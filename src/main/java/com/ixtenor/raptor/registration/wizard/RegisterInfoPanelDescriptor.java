/*
 * Wizard step descriptor for the registration info page. Next always leads to the register panel.
 * Back goes to the task selection panel when RegUtility.verifyLicense() returns true, and to the
 * introduction panel otherwise.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

public class RegisterInfoPanelDescriptor extends WizardPanelDescriptor {
    public static final String IDENTIFIER = "REGISTER_INFO_PANEL";
    RegisterInfoPanel regInfoPanel = new RegisterInfoPanel();

    public RegisterInfoPanelDescriptor() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(regInfoPanel);
    }

    public Object getNextPanelDescriptor() {
        return "REGISTER_PANEL";
    }

    public Object getBackPanelDescriptor() {
        if (RegUtility.verifyLicense()) {
            return "TASK_SELECT_PANEL";
        } else {
            return "INTRODUCTION_PANEL";
        }
    }

}
