/*
 * Startup path for the application. It makes sure the per-user product directory exists and opens
 * the log file. It then finds the master configuration under RAPTOR_HOME/data/parameters, copies
 * it to ~/.raptor when the user copy is missing, and builds the Config from both files. Last, it
 * creates and shows the main frame and runs its database check. A missing RAPTOR_HOME or a missing
 * user configuration ends the process.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.config.FactoryConfig;
import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.utilities.FileUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JOptionPane;

public class RAPTOR {

    private FrameMain _appMainFrame = null;

    //loading progress window
    private LogoFrame _logoFrame = null;

    private String _configFilename = null;
    private Config _raptorConfig = null;

    /**
     * Constructs a new RAPTOR application instance.
     */
    public RAPTOR() {
    	
        // Must run first: it sets _configFilename, which the paths below use, and creates the
        // product directory.
        initialize();
        
        Writer stream = null;
        
        Log.init( true, 5 );
        
        try {
            // If the log file cannot be opened, the error is printed and startup continues with
            // stream still null.
            stream = new BufferedWriter( new FileWriter( FactoryConfig.PRODUCT_LOG ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Log.setLogWriter( stream );
        Log.log( 5, RAPTOR.class, FactoryConfig.PRODUCT_NAME + " " + FactoryConfig.PRODUCT_VERSION);
        
        File masterConfigFile = null;
        File defaultConfigFile = null;
        File configFile = null;
        String configDir = "";
        try{
        	configDir = RegUtility.getRaptorHome();
        	if( configDir == null ) {
        		JOptionPane.showMessageDialog(null, "Environment variable $RAPTOR_HOME undefined.");
        		System.exit(1);
        	}
        	else {	
        		configDir = configDir + File.separator + "data" + File.separator + "parameters";
        	
	        	masterConfigFile = new File(FileUtilities.concatPath(configDir, this._configFilename));
	        	
	        	// configDir is reused: it first names the master directory, then the per-user
	        	// directory, and this second value is what reaches Config.
	        	configDir = System.getProperty("user.home") + File.separator + ".raptor";
	        	defaultConfigFile = new File(FileUtilities.concatPath(configDir, this._configFilename));
	
	        	// A missing master file is reported and caught below, which skips the copy.
	        	// Startup then still succeeds if a user copy already exists.
	        	if( !masterConfigFile.exists()) {
	        		System.err.println(masterConfigFile.getPath());
	        		throw new IOException();
	        	}
	
	        	if( !defaultConfigFile.exists() ){
	        		FileUtilities.copy(masterConfigFile, defaultConfigFile);
	        	}
        	}
        }
        catch(IOException e){
        	Log.log(5, "RAPTOR Config", e.getMessage());
        	JOptionPane.showMessageDialog(null, "Could not establish master configuration file.");
        }   	
        
        try{
        	// This check decides whether startup can go on: any failure here or while building
        	// Config shows a dialog and exits.
        	if(!defaultConfigFile.exists()){
        		throw new Exception("No configuration file found.");
        	}
        		
        	this._raptorConfig = new Config( configDir, defaultConfigFile, masterConfigFile );
           
        }
        catch(Exception e){
        	Log.log( 5, "RAPTOR Config", e.getMessage());
            JOptionPane.showMessageDialog(null, "Error finding/reading configuration file.");
            e.printStackTrace();
            System.exit(1);
        }

        _appMainFrame = new FrameMain( _raptorConfig );
        _appMainFrame.initComponents();

        // Failures while showing the frame or checking the database are printed without stopping
        // the application.
        try {
            _appMainFrame.setVisible( true );
            _appMainFrame.checkDataBase();
        }
        catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Creates the product directory, with any missing parents, only when it does not exist yet; a
     * SecurityException shows a dialog and exits.
     */
    private void setRAPTORDir() {
        File dir = new File( FactoryConfig.PRODUCT_PATH );
        if( !dir.exists() ) {
            //create RAPTOR user directory
            try {
                dir.mkdirs();
            }
            catch (SecurityException secException) {
                JOptionPane.showMessageDialog( null, "failed to create raptor directory for the current user. \n" +
                                               "Make sure you have write permission in the home directory" );
                System.exit( 1 );
            }
        }
    }

    private void initialize(){
        this._configFilename = FactoryConfig.CONFIG_FILENAME;
        this.setRAPTORDir();
    }

    /**
     * Creates a new RAPTOR application instance
     */
    public static void main( String[] args ) {
        // All startup work happens in the constructor.
        new RAPTOR();
    }
}
