/*
 * Wraps RegisterPanel as the wizard page registered under REGISTER_PANEL. It maps the panel's
 * selected action command to the identifier of the next page and returns FINISH when neither
 * constant matches. Back leads to the registration info page.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

public class RegisterPanelDescriptor extends WizardPanelDescriptor
{
    public static final String IDENTIFIER = "REGISTER_PANEL";
    RegisterPanel regPanel = new RegisterPanel();

    public RegisterPanelDescriptor()
    {
        super();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(regPanel);
    }

    @Override
    public Object getNextPanelDescriptor()
    {
        // The returned identifiers must match names registered in RegistrationWizard, or Next has
        // no page to go to.
        if (regPanel.getRadioButtonSelected() == RegisterPanel.LICENSE_REQUEST_ACTION_COMMAND)
        {
            return "LICENSE_REQUEST_PANEL";
        }
        else if (regPanel.getRadioButtonSelected() == RegisterPanel.IMPORT_LICENSE_ACTION_COMMAND)
        {
            return "IMPORT_LICENSE_PANEL";
        }
        return FINISH;
    }

    @Override
    public Object getBackPanelDescriptor()
    {
        return "REGISTER_INFO_PANEL";
    }
}
