/*
 * Assembles the registration wizard. It creates a Wizard dialog owned by the given frame, titles
 * it from FactoryConfig, sets a title-bar icon when the image can be found, and registers every
 * page descriptor under the identifier that other descriptors return from their next and back
 * methods. showWizard then opens the dialog on the introduction page and returns the dialog's
 * result code once it closes. Because navigation looks pages up by identifier, the constructor
 * must finish registering before showWizard is called.
 */
package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.config.FactoryConfig;
import com.ixtenor.raptor.tools.wizard.Wizard;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class RegistrationWizard
{    
    private Wizard regWizard;
    
    /**
     * Exposes FactoryConfig's product id and version under these names.
     */
    public static final int RAPTOR_ID = FactoryConfig.PRODUCT_ID;
    public static final String RAPTOR_VERSION = FactoryConfig.PRODUCT_VERSION;

    public RegistrationWizard(Frame ownerFrame)
    {
        regWizard = new Wizard(ownerFrame);
        // Title is the product name, a space, the version and " Registration".
        regWizard.getDialog().setTitle(FactoryConfig.PRODUCT_NAME + " "
                + FactoryConfig.PRODUCT_VERSION + " Registration");

        //Show the wizard's icon on the titlebar
        ImageIcon frameIcon = getImageIcon("com/ixtenor/raptor/gui/image/rap16.gif");
        // getImageIcon returns null when the image is neither a classpath resource nor a file, and
        // in that case the dialog keeps its default icon.
        if (frameIcon != null)
        {
            regWizard.getDialog().setIconImage(new ImageIcon(
                    frameIcon.getImage()).getImage());
        }

        // register all the panels for this wizard
        WelcomePanelDescriptor wpDescriptor = new WelcomePanelDescriptor();
        // Each identifier here must equal the string the neighbouring descriptors return; for
        // example, TaskSelectPanelDescriptor returns INTRODUCTION_PANEL for Back. A mismatch
        // leaves that navigation target unregistered.
        regWizard.registerWizardPanel("INTRODUCTION_PANEL",
                wpDescriptor);

        TaskSelectPanelDescriptor tspDescriptor =
                new TaskSelectPanelDescriptor();
        regWizard.registerWizardPanel(TaskSelectPanelDescriptor.IDENTIFIER,
                tspDescriptor);

        RegisterInfoPanelDescriptor regInfoDescriptor =
                new RegisterInfoPanelDescriptor();
        regWizard.registerWizardPanel("REGISTER_INFO_PANEL",
                regInfoDescriptor);

        RegisterPanelDescriptor regDescriptor = new RegisterPanelDescriptor();
        regWizard.registerWizardPanel(RegisterPanelDescriptor.IDENTIFIER,
                regDescriptor);

        LicenseRequestPanelDescriptor lrpDescriptor =
                new LicenseRequestPanelDescriptor();
        regWizard.registerWizardPanel("LICENSE_REQUEST_PANEL",
                lrpDescriptor);

        LicenseRequestReportPanelDescriptor lrrpDescriptor =
                new LicenseRequestReportPanelDescriptor();
        regWizard.registerWizardPanel(
                "LICENSE_REQUEST_REPORT_PANEL", lrrpDescriptor);

        ImportLicensePanelDescriptor ilpDescriptor =
                new ImportLicensePanelDescriptor();
        regWizard.registerWizardPanel("IMPORT_LICENSE_PANEL",
                ilpDescriptor);

        ImportReportPanelDescriptor irpDescriptor =
                new ImportReportPanelDescriptor();
        regWizard.registerWizardPanel("IMPORT_REPORT_PANEL",
                irpDescriptor);
        
        BackupLicensePanelDescriptor blpDescriptor = 
            new BackupLicensePanelDescriptor();
        regWizard.registerWizardPanel(
                "BACKUP_LICENSE_PANEL", blpDescriptor);
        
        BackupReportPanelDescriptor brpDescriptor = 
            new BackupReportPanelDescriptor();
        regWizard.registerWizardPanel(
                "BACKUP_REPORT_PANEL", brpDescriptor);
        
        UpdateLicensePanelDescriptor ulpDescriptor = 
            new UpdateLicensePanelDescriptor();
        regWizard.registerWizardPanel(
                UpdateLicensePanelDescriptor.IDENTIFIER, ulpDescriptor);
        
        UpdateReportPanelDescriptor urpDescriptor = 
            new UpdateReportPanelDescriptor();
        regWizard.registerWizardPanel(
                UpdateReportPanelDescriptor.IDENTIFIER, urpDescriptor);
    }

    /**
     * Show the wizard
     * @return the result code of the modal wizard dialog
     **/
    public int showWizard()
    {
        // Setting the start page before showing makes the dialog open on the introduction page.
        regWizard.setCurrentPanel("INTRODUCTION_PANEL");

        return regWizard.showModalDialog();
    }

    /**
     * Looks the name up first as a resource through the thread's context class loader, so the
     * image can come from a jar. It then tries the name as a file path relative to the working
     * directory. If neither exists, it prints the absolute path it tried to stderr and returns
     * null.
     */
    private ImageIcon getImageIcon(String filename)
    {
        Image image;
        ClassLoader classLoader =
            Thread.currentThread().getContextClassLoader();
        URL imageUrl = classLoader.getResource(filename);

        if (imageUrl != null)
        {
            image = Toolkit.getDefaultToolkit().getImage(imageUrl);
        }
        else
        {
            File imageFile = new File(filename);

            if (!imageFile.exists())
            {
                System.err.println("Wizard WelcomePanel: Missing Image " +
                    imageFile.getAbsolutePath());

                return null;
            }

            image = Toolkit.getDefaultToolkit().getImage(filename);
        }

        // The ImageIcon constructor waits for the toolkit's asynchronous load to finish, so the
        // returned icon holds a loaded image.
        return new ImageIcon(image);
    }
}
