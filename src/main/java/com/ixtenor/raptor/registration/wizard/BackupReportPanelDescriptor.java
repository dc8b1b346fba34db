package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

/**
 * Panel displays the status of the license backup operation.
 */
public class BackupReportPanelDescriptor   extends     WizardPanelDescriptor
{

    /**
     * Must match the id BackupLicensePanelDescriptor returns as its next panel.
     */
    public static final String IDENTIFIER = "BACKUP_REPORT_PANEL";
    
    private String fileName;
    
    BackupReportPanel brPanel = new BackupReportPanel();

    public BackupReportPanelDescriptor() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(brPanel);
    }

    public Object getNextPanelDescriptor() {
      return FINISH;
    }

    public Object getBackPanelDescriptor() {
      return BackupLicensePanelDescriptor.IDENTIFIER;
    }
    
    /**
     * Return the info associated with the specified id.
     * 
     * @param id value identifier for object of interest
     * 
     */
    private Object getUserInput( Object id )
    {
        // Return the user input model object.
        return getWizard().getModel().getUserInput( id );
    }
    
    /**
     * Both buttons are disabled before the page shows, so the user cannot navigate while
     * displayingPanel runs the export.
     */
    public void aboutToDisplayPanel() {
      // disable navigation until the backup has run
      getWizard().setNextFinishButtonEnabled(false);
      getWizard().setBackButtonEnabled(false);
    }

    /**
     * The export runs synchronously here; the buttons stay disabled until it returns.
     */
    public void displayingPanel() {
        // The value stored by BackupLicensePanelDescriptor is a String. This is null if nothing
        // was stored under the key.
        fileName = (String)getUserInput( BackupLicensePanel.BACKUP_FILE_IDENTIFIER );
        
        if ( backupFile( fileName ) )
        {
          brPanel.setMessage( "File successfully backed up" );
          // After success only Finish is offered; Back stays disabled.
          getWizard().setNextFinishButtonEnabled( true );
        }
        else
        {
          brPanel.setMessage( "Backup License operation failed.");
          // After failure only Back is offered, so the user can change the filename; Finish stays
          // disabled.
          getWizard().setBackButtonEnabled(true);
        }
      }
      /**
       * Does the actual work to export the license
       * 
       * @param fileName
       * @return true if the export succeeded
       */
      private boolean backupFile( String fileName )
      {
          // A true result means the export succeeded.
          boolean code = RegUtility.exportLicense( fileName, false );
          
          return( code );
      }
      
}
