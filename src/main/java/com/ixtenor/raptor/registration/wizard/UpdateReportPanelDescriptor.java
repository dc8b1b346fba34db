/*
 * Runs the license update when its page is shown and reports the outcome on UpdateReportPanel.
 * aboutToDisplayPanel disables both navigation buttons and shows a connecting message.
 * displayingPanel then calls RegUtility.updateLicense, re-enables one button depending on the
 * result and replaces the message with the text RegUtility.getErrorMsg gives for the returned
 * code.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

public class UpdateReportPanelDescriptor extends WizardPanelDescriptor
{
    public static final String IDENTIFIER = "UPDATE_REPORT_PANEL";
    UpdateReportPanel urPanel = new UpdateReportPanel();
    
    public UpdateReportPanelDescriptor()
    {
        super();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(urPanel); 
    }
    
    @Override
    public Object getNextPanelDescriptor()
    {
        return FINISH;
    }

    @Override
    public Object getBackPanelDescriptor()
    {
        // Back skips the update explanation page and returns straight to task selection.
        return TaskSelectPanelDescriptor.IDENTIFIER;
    }
    
    @Override
    public void aboutToDisplayPanel()
    {
        urPanel.setMainMessage("Trying to connect Acme server...");
        // Both buttons stay disabled until displayingPanel re-enables one of them, so the user
        // cannot leave while the update is under way.
        getWizard().setNextFinishButtonEnabled(false);
        getWizard().setBackButtonEnabled(false);
    }
    
    @Override
    public void displayingPanel()
    {
        // The update runs inside this call, so the page keeps its disabled buttons and connecting
        // message until it returns.
        int code = RegUtility.updateLicense();
        
        // codes 0 and 12 are both treated as a successful update
        if (code != 0 && 
            code != 12)
        {
            urPanel.setStatusText("Update failed.");
            getWizard().setBackButtonEnabled(true);  
        }
        else
        {
            urPanel.setStatusText("Update successful.");      
            getWizard().setNextFinishButtonEnabled(true);
        }
        
        // Runs for both outcomes and overwrites the connecting message with the message for the
        // code.
        urPanel.setMainMessage(RegUtility.getErrorMsg(code));
    }
}
