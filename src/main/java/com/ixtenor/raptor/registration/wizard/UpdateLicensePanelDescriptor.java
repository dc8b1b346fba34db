/*
 * Registers UpdateLicensePanel under UPDATE_LICENSE_PANEL with fixed navigation: Next leads to the
 * update report page and Back to task selection, whatever the panel shows.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

public class UpdateLicensePanelDescriptor extends WizardPanelDescriptor
{
    public static final String IDENTIFIER = "UPDATE_LICENSE_PANEL";
    
    UpdateLicensePanel ulPanel = new UpdateLicensePanel();
    
    public UpdateLicensePanelDescriptor()
    {
        super();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(ulPanel); 
    }

    @Override
    public Object getNextPanelDescriptor()
    {
        return UpdateReportPanelDescriptor.IDENTIFIER;
    }

    @Override
    public Object getBackPanelDescriptor()
    {
        return TaskSelectPanelDescriptor.IDENTIFIER;
    }
}
