/*
 * Keeps the GUI's user settings in a java.util.Properties table chained to a table of built-in
 * defaults, so any key missing from the user table is looked up in the defaults. The constructor
 * fills the defaults, reads GuiProperties.conf from the Raptor directory over them when that file
 * exists, and then forces RAPTOR_HOME from Config. Callers change values in memory with
 * saveProperty or restoreProperty and must call savePropertyFile to write them back; nothing
 * reaches the file otherwise.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.tools.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

public class GUIProperties {
	public static final String OUTPUT_PATH = "OUTPUT_PATH";
	public static final String RAPTOR_HOME = "RAPTOR_HOME";
	public static final String PDB_VIEWER = "PDB_VIEWER";
	public static final String RASMOL_PATH = "RASMOL_PATH";
	public static final String PYMOL_PATH = "PYMOL_PATH";
	public static final String RUN_RAPTOR = "RUN_RAPTOR";
	public static final String RUN_BLAST = "RUN_BLAST";
	public static final String E_THRESHOLD = "E_THRESHOLD";
	public static final String PDBSEQ_URL = "PDBSEQ_URL";
	public static final String NR_URL = "NR_URL";
	public static final String RASMOL = "RAMOL";
	public static final String JMOL = "JMOL";
	/**
	 * JMOL is used as a value, the default of PDB_VIEWER, rather than as a key.
	 */
	public static final String PYMOL = "PYMOL";
	public static final String SHOW_ALL_SCORE = "SHOW_ALL_SCORE";
	public static final String DISPLAY = "DISPLAY";
	/**
	 * PREDICTION is a value, the default stored under the DISPLAY key.
	 */
	public static final String PREDICTION = "PREDICTION";
	public static final String TEMPLATE = "TEMPLATE";
	public static final String PROFILE_E_THRESHOLD = "PROFILE_E_THRESHOLD";
	public static final String PROFILE_PATH = "PROFILE_PATH";
	public static final String PROFILE_NUMOFITERATIONS_INDEX = "PROFILE_NUMOFITERATIONS";
	public static final String PROFILE_MATRIX_INDEX = "PROFILE_MATRIX_INDEX";
	public static final String PROFILE_ALIGNMENTFILE_PATH = "PROFILE_ALIGNMENTFILE_PATH";
	public static final String MENU_FONT = "MENU_FONT";
	public static final String ALIGNMENT_LENGTH = "ALIGNMENT_LENGTH";
	public static final String ALIGNMENT_FONTSIZE = "ALIGNMENT_FONTSIZE";
	/**
	 * These two are values of ALIGNMENT_LENGTH, not keys; FIT_THE_WINDOW is its default.
	 */
	public static final String FIT_THE_WINDOW = "Fit the window";
	public static final String FIT_THE_LENGTH = "Fit the length";
	
	private Config _config = null;
	private String _propertyFilename = null;
	/**
	 * Built-in values consulted only when _guiProperties has no entry of its own for a key.
	 */
	private Properties _defaultSettings = null;
	/**
	 * User settings chained to _defaultSettings; this is the table that getProperty reads and
	 * savePropertyFile writes.
	 */
	private Properties _guiProperties = null;	
	
	public GUIProperties(Config config)
	{
		_config = config;
		initProperties();
	}
	
	private void initProperties()
	{
		// Config must be non-null here; the settings file sits in the Raptor directory, while the
		// default output path below is built from Raptor home.
		_propertyFilename = _config.getRaptorDir() + File.separator + "GuiProperties.conf";
		
		// read default GUI properties
		_defaultSettings = new Properties();
		_defaultSettings.setProperty(OUTPUT_PATH, _config.getRaptorHome() + File.separator +"RAPTOR_OUT");
		_defaultSettings.setProperty(PDB_VIEWER, JMOL);
		_defaultSettings.setProperty(RUN_BLAST, String.valueOf(true));
		_defaultSettings.setProperty(RUN_RAPTOR, String.valueOf(false));
		_defaultSettings.setProperty(E_THRESHOLD, String.valueOf(0.001));
		_defaultSettings.setProperty(PDBSEQ_URL, "ftp://ftp.wwpdb.org/pub/pdb/derived_data/pdb_seqres.txt");
		_defaultSettings.setProperty(SHOW_ALL_SCORE, String.valueOf(false));
		_defaultSettings.setProperty(DISPLAY, PREDICTION);
		_defaultSettings.setProperty(MENU_FONT, "Normal");
		_defaultSettings.setProperty(ALIGNMENT_LENGTH, FIT_THE_WINDOW);
		_defaultSettings.setProperty(ALIGNMENT_FONTSIZE, "12");
		_defaultSettings.setProperty(NR_URL, "ftp://ftp.ncbi.nlm.nih.gov/blast/db/nr.0?.tar.gz");

		// Passing the defaults chains them in, so getProperty(E_THRESHOLD) returns "0.001" until
		// the file or saveProperty sets its own value.
		_guiProperties = new Properties(_defaultSettings);
		
		// Set explicitly before loading, so SHOW_ALL_SCORE is written by every save even if never
		// changed, yet a value read from the file still replaces it.
		_guiProperties.setProperty(SHOW_ALL_SCORE, String.valueOf(false));
		
		// load GUI property file
		try {
			File pFile = new File(_propertyFilename);
			// With no file yet, loading is skipped and every key falls back to the defaults; the
			// first savePropertyFile creates the file.
			if (pFile.exists()){
				FileInputStream in = new FileInputStream(_propertyFilename);
				if (in != null) {
					_guiProperties.load(in);
				}
			}
		} catch (IOException e) {
			// A read failure is logged and shown in a dialog but not rethrown; the object stays
			// usable with the entries already set.
			Log.log(5, "GUIProperties ",e.getMessage());
			JOptionPane.showMessageDialog(null, "Could not load the GUI property file");
		}
		
		// update some properties
		_guiProperties.setProperty(RAPTOR_HOME, _config.getRaptorHome());
	}

	public void savePropertyFile()
	{	
		// store properties into the GUI property file
		try {
			// Overwrites the whole file with the table's own entries; Properties.store leaves out
			// default values, so keys never set keep following the built-in defaults on the next
			// start.
			FileOutputStream out = new FileOutputStream(_propertyFilename);
			_guiProperties.store(out, "Raptor GUI property");
		} catch (IOException e) {
			Log.log(5,"GUI Property",e.getMessage());
			JOptionPane.showMessageDialog(null, "Could not save the GUI property");
		}
	}
	/*
	 * saveProperty method allows to change current property value
	 * call savePropertyFile method to store the change into GuiProperties.conf
	 */
	public void saveProperty(String key, String value)
	{
		// Takes effect in memory at once; a null key or value throws NullPointerException, as
		// Properties does.
		_guiProperties.setProperty(key, value);
	}
	
	public String getProperty(String key)
	{
		// Returns null when neither the user table nor the defaults hold the key, for example
		// RASMOL_PATH before it is set.
		return _guiProperties.getProperty(key);
	}
	/*
	 * restoreProperty method resets the value of a key into its default value
	 * call savePropertyFile method to store the restored value into GuiProperties.conf
	 */
	public void restoreProperty(String key)
	{
		// Keys with no built-in default, such as RAPTOR_HOME or PYMOL_PATH, are left unchanged
		// rather than removed.
		if(_defaultSettings.getProperty(key)!= null)
			_guiProperties.setProperty(key, _defaultSettings.getProperty(key));
	}
}
