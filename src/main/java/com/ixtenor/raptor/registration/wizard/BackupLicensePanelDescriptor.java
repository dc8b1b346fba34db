package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

/**
 * Panel for entering the name of the file which will 
 * hold the backup license.
 */
public class BackupLicensePanelDescriptor   extends     WizardPanelDescriptor
{

    public static final String IDENTIFIER = "BACKUP_LICENSE_PANEL";
    
    /**
     * Created once per descriptor, so text typed here survives going back and forward in the
     * wizard.
     */
    BackupLicensePanel blPanel = new BackupLicensePanel();

    public BackupLicensePanelDescriptor() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(blPanel);
    }

    public Object getNextPanelDescriptor() {
      return  BackupReportPanelDescriptor.IDENTIFIER;
    }


    public Object getBackPanelDescriptor() {
      // The back target is a literal id. It must match the identifier the task-selection panel is
      // registered under.
      return  "TASK_SELECT_PANEL";
    }
    
    /**
     * Puts the user input information into the wizard model
     * 
     * @param id the type of information object
     * @param value the value to store
     */
    private void setUserInput( Object id, Object value )
    {
        getWizard().getModel().setUserInput( id, value );
    }
    
    /**
     * Runs whenever the page is left, Back included, so the model always holds the last trimmed
     * filename. The report page reads it under BACKUP_FILE_IDENTIFIER.
     */
    public void aboutToHidePanel() {

        // Save off the settings.
        setUserInput( BackupLicensePanel.BACKUP_FILE_IDENTIFIER, blPanel.getFileName() );
    }
}
