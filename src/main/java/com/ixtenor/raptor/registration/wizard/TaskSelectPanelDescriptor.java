/*
 * Wraps TaskSelectPanel as the page registered under TASK_SELECT_PANEL. Next follows the selected
 * task: register leads to REGISTER_INFO_PANEL, backup to BACKUP_LICENSE_PANEL and update to
 * UPDATE_LICENSE_PANEL. A command that matches none of these returns FINISH, and Back goes to the
 * introduction page.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

public class TaskSelectPanelDescriptor extends WizardPanelDescriptor
{
    public static final String IDENTIFIER = "TASK_SELECT_PANEL";
    TaskSelectPanel tsPanel = new TaskSelectPanel();

    public TaskSelectPanelDescriptor()
    {
        super();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(tsPanel);
    }

    @Override
    public Object getNextPanelDescriptor()
    {
        // The action command is fetched again for each test, and the first constant it matches
        // decides the page.
        if (tsPanel.getRadioButtonSelected() == TaskSelectPanel.REGISTER_ACTION_COMMAND)
        {
            return "REGISTER_INFO_PANEL";
        }
        else if (tsPanel.getRadioButtonSelected() == TaskSelectPanel.BACKUP_LICENSE_ACTION_COMMAND)
        {
            return "BACKUP_LICENSE_PANEL";
        }
        else if (tsPanel.getRadioButtonSelected() == TaskSelectPanel.UPDATE_LICENSE_ACTION_COMMAND)
        {
            return UpdateLicensePanelDescriptor.IDENTIFIER;
        }
        
        return FINISH;
    }

    @Override
    public Object getBackPanelDescriptor()
    {
        return "INTRODUCTION_PANEL";
    }
}
