package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

/**
 * Panel for entering the name of the license file 
 * to import.
 */
public class ImportLicensePanelDescriptor   extends     WizardPanelDescriptor
{

    public static final String IDENTIFIER = "IMPORT_LICENSE_PANEL";
    
    /**
     * Created once per descriptor, so the entered filename survives going back and forward in the
     * wizard.
     */
    ImportLicensePanel ilPanel = new ImportLicensePanel();

    public ImportLicensePanelDescriptor() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(ilPanel);
    }

    public Object getNextPanelDescriptor() {
      return  ImportReportPanelDescriptor.IDENTIFIER;
    }


    public Object getBackPanelDescriptor() {
      // The back target is a literal id. It must match the identifier the register panel is
      // registered under.
      return  "REGISTER_PANEL";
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
     * Runs whenever the page is left, Back included. The import report page reads the trimmed
     * filename under IMPORT_FILE_IDENTIFIER.
     */
    public void aboutToHidePanel() {

        // Save off the settings.
        setUserInput( ImportLicensePanel.IMPORT_FILE_IDENTIFIER, ilPanel.getFileName() );
    }
}
