package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

/**
 * Panel displays the status of the license import operation.
 */
public class ImportReportPanelDescriptor   extends     WizardPanelDescriptor
{

    /**
     * Must match the id ImportLicensePanelDescriptor returns as its next panel.
     */
    public static final String IDENTIFIER = "IMPORT_REPORT_PANEL";
    
    private String fileName;
    
    ImportReportPanel irPanel = new ImportReportPanel();

    public ImportReportPanelDescriptor() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(irPanel);
    }

    public Object getNextPanelDescriptor() {
      return FINISH;
    }

    public Object getBackPanelDescriptor() {
      return ImportLicensePanelDescriptor.IDENTIFIER;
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
     * displayingPanel runs the import.
     */
    public void aboutToDisplayPanel() {
      // disable navigation until the import has run
      getWizard().setNextFinishButtonEnabled(false);
      getWizard().setBackButtonEnabled(false);
    }

    /**
     * The import runs synchronously here; the buttons stay disabled until it returns.
     */
    public void displayingPanel() {
        // The value stored by ImportLicensePanelDescriptor is a String. This is null if nothing
        // was stored under the key.
        fileName = (String)getUserInput( ImportLicensePanel.IMPORT_FILE_IDENTIFIER );
        
        if ( RegUtility.importLicense( fileName ) )
        {
          irPanel.setMessage( "File imported successfully" );
          // After success only Finish is offered; Back stays disabled.
          getWizard().setNextFinishButtonEnabled( true );
        }
        else
        {
          irPanel.setMessage( "Import License operation failed.");
          // After failure only Back is offered, so the user can pick another file; Finish stays
          // disabled.
          getWizard().setBackButtonEnabled(true);
        }
      }
      
}
