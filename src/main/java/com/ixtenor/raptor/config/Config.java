package com.ixtenor.raptor.config;

import com.ixtenor.raptor.gui.GUIProperties;
import com.ixtenor.raptor.utilities.FileUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * <p>
 * Purpose : Class for manipulation of RAPTOR configuration file.
 * </p>
 */

public class Config {

	/**
	 * $RAPTOR_HOME in RAPTOR configuration file
	 */
	private static final String RAPTOR_HOME_VAR = "$RAPTOR_HOME";
	/**
	 * /dev/null in configure file
	 */
	private static final String DEV_NULL_STRING = "/dev/null";

	/**
	 * Constants corresponding to the parameters in RAPTOR configuration file.
	 */
	private static final String OUTPUT_BACKBONE_STRING = "OutputBackbone";
	private static final String OUT_ALIGN_NUMBER_STRING = "OutAlignmentModel";
	private static final String USE_NMR_STRING = "UseNMR";
	private static final String PRINT_PS_STRING = "PrintPS";
	private static final String DEBUG_LEVEL_STRING = "debug_level";
	private static final String XML_TOP_COUNT_STRING = "XMLTopCount";

	private static final String PDB_PATH_STRING = "PDBPath";
	private static final String SEQ_BOND_PATH_STRING = "SeqBondPath";
	private static final String SS_PATH_STRING = "SSPath";
	private static final String PSP_PATH_STRING = "PSPPath";
	private static final String PSM_PATH_STRING = "PSMPath";
	private static final String FSSP_PATH_STRING = "TemplatePath";
	private static final String NR_PATH_STRING = "NRPath";
	private static final String SCOP_PATH_STRING = "SCOPPath";
	private static final String MODEL_PATH_STRING = "ModelPath";
	private static final String MODELLER_OUT_DIR_STRING = "ModellerOutDir";
	private static final String OUTPUT_PATH_STRING = "OutputPath";
	private static final String TEMPLATE_LIST_STRING = "templateList";
	private static final String TEMP_RANK_METHOD_STRING = "TempRankMethod";
	/**
	 * Begins with '#', so at top level this key counts as a comment line. It is recognised only
	 * inside a session, where comment lines are not filtered.
	 */
	private static final String THREADING_METHOD_STRING = "#Method";
	private static final String KEEP_RAW_FILES_STRING = "KeepRawFiles";
	private static final String GENERATE_STRUCTURE_STRING = "GenerateStructure";
	private static final String CALL_MODELLER_STRING = "CallModeller";
	private static final String CALL_OWL_STRING = "CallOWL";
	private static final String OWL_PROGRAM_STRING = "OWLProgram";
	private static final String MODELLER_PROGRAM_STRING = "ModellerProgram";
	private static final String SESSION_START_STRING = "SESSION_START";
	private static final String SESSION_END_STRING = "SESSION_END";
	private static final String SESSION_ACTIVE_STRING = "SessionActive";

	/**
	 * $RAPTOR_HOME
	 */
	private String _raptorHome = null;

	/**
	 * {user.home}/.raptor
	 */
	private String _raptorDir = null;

	/**
	 * {user.home}/.raptor/tmp
	 */
	private String _tempDir = null;

	/**
	 * default config filename
	 */
	private String _configFilename;

	/**
	 * config filename for reset
	 */
	private String _masterConfigFilename;
	private String _configFileLocation;

	/**
	 * configure file
	 */
	private File _configFile;

	/**
	 * master config file
	 */
	private File _masterConfigFile;

	/**
	 * comment and unrecognised lines of the config file, written back as is
	 */
	private String _globalConfigContent;

	/**
	 * backbone information
	 */
	public boolean OutputBackbone;

	/**
	 * NMR structures used in threading
	 */
	public boolean UseNMR;

	/**
	 * output threading results in post script format
	 */
	public boolean PrintPS;

	/**
	 * call modeller to generate 3d structure
	 */
	public boolean CallModeller;

	/**
	 * call OWL structural insight
	 */
	public boolean CallOWL;

	/**
	 * generate 3d structure
	 */
	public boolean GenerateStructure;

	/**
	 * keep raw files
	 */
	public boolean KeepRawFiles;

	/**
	 * the number of the models that are subject to OWL and/or MODELLER
	 */
	public int OutAlignNumber;

	/**
	 * debug level(0-4)
	 */
	public int debug_level;

	/**
	 * the number of top templates
	 */
	public int XMLTopCount;

	/**
	 * templates ranking method
	 */
	public String TempRankMethod;

	/**
	 * directory containing template structure(pdb format)
	 */
	public String PDBPath;

	/**
	 * default output directory
	 */
	public String OutputPath;

	/**
	 * full path of PDB_seq_bond
	 */
	public String SeqBondPath;

	/**
	 * secondary structure directory
	 */
	public String SSPath;

	/**
	 * position specific penalty
	 */
	public String PSPPath;

	/**
	 * position specific matrix(MP database)
	 */
	public String PSMPath;

	/**
	 * non-redundant template data
	 */
	public String NRPath;

	/**
	 * directory containing SCOP facts database
	 */
	public String SCOPPath;

	/**
	 * directory containing template seach results(DAT format)
	 */
	public String TemplatePath;

	/**
	 * template list for local real DAT files
	 */
	public String templateList;

	/**
	 * Modeller executable program
	 */
	public String ModellerProgram;

	/**
	 * OWL executable program
	 */
	public String OWLProgram;

	/**
	 * hastable holds all running sessions
	 */
	public Hashtable sessionTable;

	/**
	 * GUI properties of RAPTOR
	 */
	public GUIProperties _guiProperties;

	/**
	 * Constructor of Config object
	 * 
	 * @param loc
	 *            ( location of configure file)
	 * @param configFilename
	 *            ( configure file filename)
	 * @param masterConfigFilename
	 *            ( master configure file filename)
	 */
	public Config(String loc, String configFilename,
			String masterConfigFilename) {
		// The steps run in this order because each needs the previous one. The defaults in
		// initConfig are built from _raptorHome, the temp directory sits under _raptorDir, and
		// readConfiguration then overwrites the defaults with the file's values.
		_configFileLocation = loc;
		_configFilename = configFilename;
		_masterConfigFilename = masterConfigFilename;
		// A relative name is resolved against the working directory each time the file is opened.
		_configFile = new File(_configFilename);
		_masterConfigFile = new File(_masterConfigFilename);
		initRaptorHome(); // locate the RAPTOR home directory
		setRaptorDir();
		setTempDir();
		initConfig();
		initGUIProperties();
		readConfiguration();
	}

	/**
	 * Constructor of Config object
	 * 
	 * @param loc
	 *            ( location of configure file)
	 * @param configFile
	 *            (configure file)
	 * @param masterConfigFile
	 *            ( master configure file)
	 */
	public Config(String loc, File configFile, File masterConfigFile) {
		// Same setup order as the other constructor. The stored filenames are the absolute paths
		// of the given files.
		_configFileLocation = loc;
		_configFile = configFile;
		_masterConfigFile = masterConfigFile;
		_configFilename = _configFile.getAbsolutePath();
		_masterConfigFilename = _masterConfigFile.getAbsolutePath();
		initRaptorHome(); // locate the RAPTOR home directory
		setRaptorDir();
		setTempDir();
		initConfig();
		initGUIProperties();
		readConfiguration();
	}

	/**
	 * Deduce the location of Raptor Home.
	 */
	private void initRaptorHome() {
		// Get the RAPTOR_HOME from system environment if it is defined.
		try {
			Environment e = new Environment();
			_raptorHome = e.getProperty("RAPTOR_HOME");
			if (!_raptorHome.endsWith(File.separator)) {
				_raptorHome = _raptorHome + File.separator;
			}
		} catch (IOException e) {
			System.out.println("Environment variable $RAPTOR_HOME not defined.");
			System.exit(-1);
		}

		// Fallback: derive the home from where this class was loaded, cutting the path at the last
		// "ver". For "/opt/raptor/ver4.5/lib/raptor.jar" this gives "/opt/raptor/". If "ver" does
		// not occur, _raptorHome stays null.
		if (_raptorHome == null) {
			// if you get this far, then _raptorHome has not been
			// defined.
			// try to get the code source of this class through a
			// reflection call to Config.class
			String className = "com.ixtenor.raptor.config.Config";
			Class configClass;
			ProtectionDomain pd;
			CodeSource cs;
			String path = null;
			int end;

			try {
				configClass = Class.forName(className);

				pd = configClass.getProtectionDomain();
				if (pd == null) {
					JOptionPane.showMessageDialog(null,
							"Failed to get ProtectionDomain.");
					System.exit(-1);
				}
				cs = pd.getCodeSource();
				if (cs == null) {
					JOptionPane.showMessageDialog(null,
							"Failed to get code source");
					System.exit(-1);
				}
				path = cs.getLocation().getPath();
			} catch (ClassNotFoundException e) {
				JOptionPane.showMessageDialog(null, "class not found");
				System.exit(-1);
			}

			// look up the 'ver' portion of the class location
			if (path != null) {
				end = path.lastIndexOf("ver");

				if (end >= 0) {
					_raptorHome = path.substring(0, end);
				} // end if
			} // end if
		} // end if _raptorHome == null
	}

	/**
	 * Set RAPTOR data directory, i.e. ~/.raptor
	 */
	private void setRaptorDir() {
		String tempName = System.getProperty("user.home") + File.separator
				+ ".raptor";
		File dir = new File(tempName);
		if (!dir.exists()) {
			try {
				// Creates any missing parents; an existing directory is left as it is.
				dir.mkdirs();
			} catch (SecurityException e) {
				JOptionPane
						.showMessageDialog(
								null,"failed to create raptor directory for the current user. \nMake sure you have write permission in the home directory");
				System.exit(1);
			}
		}
		_raptorDir = tempName;
	}

	/**
	 * Set RAPTOR temporary directory, i.e. ~/.raptor/tmp
	 */
	private void setTempDir() {
		String tempName;
		// Both constructors call setRaptorDir first, so _raptorDir is already set there. This
		// branch builds the same path without it.
		if (_raptorDir == null) {
			tempName = System.getProperty("user.home") + File.separator
					+ ".raptor" + File.separator + "tmp";
		} else {
			tempName = _raptorDir + File.separator + "tmp";
		}
		File dir = new File(tempName);
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (SecurityException e) {
				JOptionPane
						.showMessageDialog(
								null,"failed to create temporary directory. \nMake sure you have write permission in the current directory");
				System.exit(1);
			}
		}
		// The directory is removed at normal JVM exit only if it is empty by then, since
		// File.delete does not remove a directory with contents.
		dir.deleteOnExit();
		_tempDir = tempName;
	}

	/**
	 * Initialize RAPTOR configuration
	 */
	private void initConfig() {
		// Set default RAPTOR configuration
		OutputBackbone = true;
		// Only these fields get defaults. CallOWL, GenerateStructure, KeepRawFiles, OutAlignNumber
		// and the SS, PSP, NR, SCOP and Modeller settings keep their current values, so a reload
		// from the master file leaves them as they were unless the file sets them.
		UseNMR = false;
		PrintPS = false;
		CallModeller = false;

		debug_level = 0;
		XMLTopCount = 100;

		TempRankMethod = "SVM";

		// These paths rely on _raptorHome ending in a separator: with home "/opt/raptor/", PDBPath
		// becomes "/opt/raptor/data/pdb/". A null home gives paths starting with "null".
		PDBPath = _raptorHome + "data" + File.separator + "pdb"
				+ File.separator;
		OutputPath = _raptorHome + "RAPTOR_OUT" + File.separator;
		PSMPath = _raptorHome + "data" + File.separator + "PSM"
				+ File.separator;
		TemplatePath = _raptorHome + "data" + File.separator + "fssp"
				+ File.separator;
		templateList = _raptorHome + "data" + File.separator + "parameters"
				+ File.separator + "fssp" + ".list";
		SeqBondPath = _raptorHome + "data" + File.separator + "SeqBond"
				+ File.separator;
		OWLProgram = _raptorHome + "OWL" + File.separator + "bin"
				+ File.separator + "owl";
	}

	/**
	 * Initialize GUI properties of RAPTOR
	 */
	private void initGUIProperties() {
		// GUIProperties receives this object while the fields still hold defaults, before the file
		// has been read.
		_guiProperties = new GUIProperties(this);
	}

	/**
	 * Read the configuration file, and set the values of config parameters
	 */
	public void readConfiguration() {
		// Any failure, including a missing file, is only printed to stderr. Fields keep their
		// defaults or whatever was parsed before the failure.
		try {
			readConfiguration(false, true);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Read configuration
	 * 
	 * @param useMaster
	 *            (boolean)
	 * @param defaultSessions
	 *            (boolean)
	 * @throws Exception
	 */
	public void readConfiguration(boolean useMaster, boolean defaultSessions)
			throws Exception {

		// With useMaster, the master file first overwrites the user's config file on disk, so
		// every later write starts from the master content.
		File config = _configFile;
		/*
		 * If true, the config file will be replaced with the master config file.
		 */
		if (useMaster) {
			// first, re-initialize the attributes.
			initConfig();
			// second, read back the master file.
			FileUtilities.copy(_masterConfigFile, config);
		}

		// When defaultSessions is false, the existing table is kept and reading stops at the first
		// SESSION_START, so only the global settings are refreshed.
		if (defaultSessions) {
			sessionTable = new Hashtable();
		}

		// Reset so repeated reads do not pile up lines. Blank and unknown lines also collect here,
		// and write puts them back at the top of the file.
		_globalConfigContent = "";

		if (config == null) {
			throw new Exception("No configuration file to read");
		}

		String line = null;
		BufferedReader cfReader = new BufferedReader(new FileReader(config));

		System.out.println("reading Config file:: " + config.getAbsolutePath());

		while (true) {
			line = cfReader.readLine();
			if (line == null) {
				break;
			}
			// Checked before any key, so a top-level "#Method" line is kept as a comment. Lines
			// starting with "<" or "[" are kept as comments too.
			if (isCommentLine(line)) { // is it a comment? #
				_globalConfigContent += line + "\n";
				continue;
			}
			// Keys are matched by prefix in this fixed order, so a new key whose name begins
			// another key's name must be tested after that key. Boolean keys are true only for
			// "yes" in any case; a missing value gives false.
			if (isParamLine(line, OUTPUT_BACKBONE_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					OutputBackbone = true;
				} else {
					OutputBackbone = false;
				}
				continue;
			}
			if (isParamLine(line, USE_NMR_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					UseNMR = true;
				} else {
					UseNMR = false;
				}
				continue;
			}
			if (isParamLine(line, PRINT_PS_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					PrintPS = true;
				} else {
					PrintPS = false;
				}
				continue;
			}
			// Clamped to 0..4: "7" gives 4, "-2" gives 0, and a non-number gives 0.
			if (isParamLine(line, DEBUG_LEVEL_STRING)) {
				try {
					debug_level = Integer.valueOf(getParamValue(line));
					if (debug_level < 0) {
						debug_level = 0;
					} else {
						if (debug_level > 4) {
							debug_level = 4;
						}
					}
				} catch (NumberFormatException e) {
					debug_level = 0;
				}
				continue;
			}

			// A negative or non-numeric value falls back to 100; 0 is kept.
			if (isParamLine(line, XML_TOP_COUNT_STRING)) {
				try {
					XMLTopCount = Integer.valueOf(getParamValue(line));
					if (XMLTopCount < 0) {
						XMLTopCount = 100;
					}
				} catch (NumberFormatException e) {
					XMLTopCount = 100;
				}
				continue;
			}
			// PDB path
			if (isParamLine(line, PDB_PATH_STRING)) {
				PDBPath = getParamValue(line);
				continue;
			}
			// SeqBond path
			if (isParamLine(line, SEQ_BOND_PATH_STRING)) {
				SeqBondPath = getParamValue(line);
				continue;
			}
			if (isParamLine(line, SS_PATH_STRING)) {
				SSPath = getParamValue(line);
				continue;
			}
			if (isParamLine(line, PSP_PATH_STRING)) {
				PSPPath = getParamValue(line);
				continue;
			}
			if (isParamLine(line, PSM_PATH_STRING)) {
				PSMPath = getParamValue(line);
				continue;
			}
			if (isParamLine(line, FSSP_PATH_STRING)) {
				TemplatePath = getParamValue(line);
				continue;
			}
			if (isParamLine(line, TEMPLATE_LIST_STRING)) {
				templateList = getParamValue(line);
				continue;
			}
			// The top-level value is skipped, and write always stores "./" here, so OutputPath
			// keeps its default.
			if (isParamLine(line, OUTPUT_PATH_STRING)) {
				continue;// not use the value in config
			}
			if (isParamLine(line, TEMP_RANK_METHOD_STRING)) {
				TempRankMethod = getParamValue(line);
				continue;
			}
			if (isParamLine(line, KEEP_RAW_FILES_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					KeepRawFiles = true;
				} else {
					KeepRawFiles = false;
				}
				continue;
			}
			if (isParamLine(line, GENERATE_STRUCTURE_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					GenerateStructure = true;
				} else {
					GenerateStructure = false;
				}
				continue;
			}
			if (isParamLine(line, CALL_MODELLER_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					CallModeller = true;
				} else {
					CallModeller = false;
				}
				continue;
			}
			if (isParamLine(line, NR_PATH_STRING)) {
				NRPath = getParamValue(line);
				continue;
			}
			if (isParamLine(line, MODELLER_PROGRAM_STRING)) {
				ModellerProgram = getParamValue(line);
				// a literal "null" value means no modeller program is set
				if (ModellerProgram.equalsIgnoreCase("null")) {
					ModellerProgram = "";
				}
				continue;
			}
			if (isParamLine(line, SCOP_PATH_STRING)) {
				SCOPPath = getParamValue(line);
				continue;
			}
			if (isParamLine(line, CALL_OWL_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					CallOWL = true;
				} else {
					CallOWL = false;
				}
				continue;
			}
			if (isParamLine(line, OWL_PROGRAM_STRING)) {
				OWLProgram = getParamValue(line);
				continue;
			}
			if (isParamLine(line, OUT_ALIGN_NUMBER_STRING)) {
				// Not guarded: a non-numeric value throws NumberFormatException out of this
				// method, and the remaining lines are not read.
				OutAlignNumber = new Integer(getParamValue(line));
				continue;
			}
			if (isParamLine(line, SESSION_START_STRING)) {
				// In the break case, nothing after the first session is read, so it is not kept in
				// _globalConfigContent either.
				if (defaultSessions)
					readSession(cfReader, false);
				else
					break; // initial session detection
				continue;
			}

			// unrecognisable lines are saved as global config content
			_globalConfigContent = _globalConfigContent + line + "\n";
			continue;

		}
		// Close the file reader since initial session detection is done!
		cfReader.close();
	}

	/**
	 * Read session
	 * 
	 * @param cfReader
	 *            (reader of the configuration file)
	 * @param nested
	 *            (nested session)
	 * @throws Exception
	 * @return session
	 */
	private ThreadingSession readSession(BufferedReader cfReader, boolean nested)
			throws Exception {
		// Comment lines are not filtered here; any '#' line other than the method goes into s.buf
		// and is written back with the session.
		String line = null;
		ThreadingSession s = new ThreadingSession();

		while (true) {
			line = cfReader.readLine();
			if (line == null) {
				// an unterminated session is not added to the session table
				return s;
			}
			// The nested session reads up to its own SESSION_END; after that, lines belong to this
			// session again.
			if (isParamLine(line, SESSION_START_STRING)) {
				// have another threading session nested in this session
				s.setNestedSession(readSession(cfReader, true));
				continue;
			}
			if (isParamLine(line, THREADING_METHOD_STRING)) {
				s.setMethod(getParamValue(line));
				continue;
			}
			if (isParamLine(line, SESSION_ACTIVE_STRING)) {
				if (getParamValue(line).compareToIgnoreCase("Yes") == 0) {
					s.setActive(true);
				} else {
					s.setActive(false);
				}
				continue;
			}
			if (isParamLine(line, OUTPUT_PATH_STRING)) {
				s.setOutputPath(getParamValue(line));
				continue;
			}
			if (isParamLine(line, TEMPLATE_LIST_STRING)) {
				s.setTemplateList(getParamValue(line));
				continue;
			}
			if (isParamLine(line, MODEL_PATH_STRING)) {
				s.setModelPath(getParamValue(line));
				continue;
			}
			if (isParamLine(line, MODEL_PATH_STRING)) {
				s.setModelPath(getParamValue(line));
				continue;
			}
			if (isParamLine(line, MODELLER_OUT_DIR_STRING)) {
				s.setModellerOutDir(getParamValue(line));
				continue;
			}
			if (isParamLine(line, SESSION_END_STRING)) {
				break;
			}
			// unrecognisable lines are saved as session specific text
			s.buf += line + "\n";

		}
		// Keyed by method, so a later top-level session with the same method replaces an earlier
		// one.
		if (!nested) { // only outmost session is added to session table
			sessionTable.put(s.getMethod(), s);
		}
		return s;

	}

	/**
	 * This method writes the configuration to disk
	 * 
	 * @throws IOException
	 */
	public void write() throws IOException {

		// The backup is taken before the file is truncated. On an IOException it is copied back,
		// so the old config survives a half-written file.
		File config_bak = new File(_configFile.getAbsolutePath() + ".bak");
		BufferedWriter cfWriter = null;

		// copy config file to backup file
		FileUtilities.copy(_configFile, config_bak);
		try {
			cfWriter = new BufferedWriter(new FileWriter(_configFile));
			// Comments and unknown lines go first, then every known key. Sessions come last, so a
			// read that stops at the first SESSION_START still sees every key.
			cfWriter.write(_globalConfigContent);

			if (OutputBackbone) {
				cfWriter.write(OUTPUT_BACKBONE_STRING + "    yes \n");
			} else {
				cfWriter.write(OUTPUT_BACKBONE_STRING + "    no \n");
			}
			if (UseNMR) {
				cfWriter.write(USE_NMR_STRING + "    yes \n");
			} else {
				cfWriter.write(USE_NMR_STRING + "    no \n");
			}
			if (PrintPS) {
				cfWriter.write(PRINT_PS_STRING + "    yes \n");
			} else {
				cfWriter.write(PRINT_PS_STRING + "    no \n");
			}
			if (CallModeller) {
				cfWriter.write(CALL_MODELLER_STRING + "    yes \n");
			} else {
				cfWriter.write(CALL_MODELLER_STRING + "    no \n");
			}
			// Values are written as held in memory, so a path read as "$RAPTOR_HOME/..." is saved
			// in its expanded form.
			cfWriter.write(NR_PATH_STRING + "    " + NRPath + "\n");
			cfWriter.write(SCOP_PATH_STRING + "    " + SCOPPath + "\n");
			if (CallOWL) {
				cfWriter.write(CALL_OWL_STRING + "    yes \n");
			} else {
				cfWriter.write(CALL_OWL_STRING + "    no \n");
			}
			if (KeepRawFiles) {
				cfWriter.write(KEEP_RAW_FILES_STRING + "    yes \n");
			} else {
				cfWriter.write(KEEP_RAW_FILES_STRING + "    no \n");
			}

			// Exact, case-sensitive match; any other method, such as "svm", is saved as zScore.
			if (TempRankMethod.equals("SVM")) {
				cfWriter.write(TEMP_RANK_METHOD_STRING + "  SVM \n");
			} else {
				cfWriter.write(TEMP_RANK_METHOD_STRING + "  zScore \n");
			}
			if (GenerateStructure) {
				cfWriter.write(GENERATE_STRUCTURE_STRING + "  yes \n");
			} else {
				cfWriter.write(GENERATE_STRUCTURE_STRING + "  no \n");
			}
			// A null program is written as the text "null", which reading turns back into an empty
			// string.
			cfWriter.write(MODELLER_PROGRAM_STRING + "    " + ModellerProgram
					+ "\n\n");
			cfWriter.write(OWL_PROGRAM_STRING + "    " + OWLProgram + "\n\n");
			cfWriter.write(OUT_ALIGN_NUMBER_STRING + "    " + OutAlignNumber
					+ "\n\n");
			cfWriter.write(DEBUG_LEVEL_STRING + "    " + debug_level + "\n");
			cfWriter.write(PSP_PATH_STRING + "    " + PSPPath + "\n");
			cfWriter.write(SS_PATH_STRING + "    " + SSPath + "\n");

			cfWriter.write(XML_TOP_COUNT_STRING + "    " + XMLTopCount + "\n");
			cfWriter.write(PDB_PATH_STRING + "    " + PDBPath + "\n");
			cfWriter.write(PSM_PATH_STRING + "    " + PSMPath + "\n");
			cfWriter.write(FSSP_PATH_STRING + "    " + TemplatePath + "\n");
			cfWriter.write(TEMPLATE_LIST_STRING + "    " + templateList + "\n");
			cfWriter.write(SEQ_BOND_PATH_STRING + "    " + SeqBondPath
					+ "\n\n");
			// All current session info. will be written to "./"
			cfWriter.write(OUTPUT_PATH_STRING + "    ./" + "\n\n");

			// write all running sessions
			Enumeration sessions = sessionTable.elements();
			// Hashtable gives no fixed order, so sessions may appear in a different order after
			// each write.
			while (sessions.hasMoreElements()) {
				ThreadingSession curS = (ThreadingSession) sessions
						.nextElement();
				writeSession(cfWriter, curS);

			}
			cfWriter.close();

			// delete back up
			config_bak.delete();

		}
		catch (IOException ioe) {
			if (cfWriter != null) {
				cfWriter.close();
			}
			try {
				FileUtilities.copy(config_bak, _configFile);
				config_bak.delete();
			} catch (Exception e) {
			}
			// The restore is best effort: its own failure is ignored, and only this exception
			// reports the write failure.
			throw new IOException("Config: failed to write to "
					+ _configFile.getAbsolutePath() + ".");
		}
	}

	/**
	 * Write a session, including its nested session, into the configuration
	 * file
	 * 
	 * @param cfWriter
	 * @param curS
	 * @throws IOException
	 */
	private void writeSession(BufferedWriter cfWriter, ThreadingSession curS)
			throws IOException {

		cfWriter.write("\n" + SESSION_START_STRING + "\n");
		cfWriter.write(THREADING_METHOD_STRING + "    " + curS.getMethod()
				+ "\n");

		if (curS.getActive()) {
			cfWriter.write(SESSION_ACTIVE_STRING + "    yes" + "\n");

		} else {
			cfWriter.write(SESSION_ACTIVE_STRING + "    no" + "\n");

		}
		// The nested session is written right after SessionActive and before this session's own
		// lines, matching where readSession returns to the outer session.
		ThreadingSession nested = curS.getNestedSession();
		if (nested != null) {
			writeSession(cfWriter, nested);
		}
		// session specific text goes here
		cfWriter.write(curS.buf);

		writeTemplateList(cfWriter, curS);

		cfWriter.write(OUTPUT_PATH_STRING + "    " + curS.getOutputPath()
				+ "\n");
		cfWriter.write(MODEL_PATH_STRING + "    " + curS.getModelPath() + "\n");
		cfWriter.write(MODELLER_OUT_DIR_STRING + "    "
				+ curS.getModellerOutDir() + "\n");
		cfWriter.write(SESSION_END_STRING + "\n\n");

	}

	/**
	 * Write the template list of a session into configuration file
	 *
	 * @param cfWriter
	 *            (writer of the configuration file)
	 * @param tempS
	 *            (session whose template list is written)
	 * @throws IOException
	 */
	private void writeTemplateList(BufferedWriter cfWriter,
			ThreadingSession tempS) throws IOException {
		// A session with no template list writes no line. Any list other than /dev/null is
		// replaced by the global templateList, both in the file and in the session object.
		if (tempS.getTemplateList() != null) {
			if (!tempS.getTemplateList().equals(DEV_NULL_STRING)) {
				cfWriter.write(TEMPLATE_LIST_STRING + "    " + templateList
						+ "\n");
				tempS.setTemplateList(templateList);
			} else {
				cfWriter.write(TEMPLATE_LIST_STRING + "    " + DEV_NULL_STRING
						+ "\n");
			}
		}
	}

	/**
	 * @return RAPTOR configure file name
	 */
	public String getConfigFilename() {
		return _configFilename;
	}

	/**
	 * @return RAPTOR HOME DIRECTORY
	 */
	public String getRaptorHome() {
		return _raptorHome;
	}

	/**
	 * @return RAPTOR user directory
	 */
	public String getRaptorDir() {
		return _raptorDir;
	}

	/**
	 * @return temporary directory
	 */
	public String getTempDir() {
		return _tempDir;
	}

	/**
	 * @return GUIProperties
	 */
	public GUIProperties getGUIProperties() {
		return _guiProperties;
	}

	/*
	 * Returns true if the line that is passed in is a comment line; otherwise
	 * returns false.
	 */
	private boolean isCommentLine(String line) {
		// Leading whitespace is ignored. Blank lines are not comments, but they fall through to
		// the unrecognised-line branch and are kept anyway.
		if ((line.trim().startsWith("#")) || (line.trim().startsWith("<"))
				|| (line.trim().startsWith("["))) {
			return true;
		}
		return false;
	}

	/*
	 * Returns true if the line that is passed in is a parameter setting line;
	 * The parameter in question is identified by the parameter name string
	 * supplied.
	 */
	private boolean isParamLine(String line, String optionString) {
		// Prefix test on the trimmed line: "PDBPathX" also matches "PDBPath", and no separator
		// after the name is required.
		return (line.trim().startsWith(optionString));
	}

	/*
	 * Assumes the line passed in is a parameter line. Grabs the value of the
	 * parameter from the line.
	 */
	private String getParamValue(String line) {
		// Splits on space, tab and CR, so "key=value" is one token and yields "". Tokens are
		// rejoined with single spaces, so runs of whitespace inside a value collapse.
		StringTokenizer st = new StringTokenizer(line, " \t\r");
		String paramValue;
		String token;
		if (st.countTokens() < 2) {
			return "";
		}
		st.nextToken(); // eat up param name as we do not need it now
		paramValue = "";
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			// An expanded token is appended without a leading space. With home "/opt/raptor/",
			// "$RAPTOR_HOME/data/pdb/" becomes "/opt/raptor//data/pdb/", since the home already
			// ends with a separator.
			if (token.startsWith(RAPTOR_HOME_VAR)) {
				paramValue += _raptorHome
						+ token.substring(RAPTOR_HOME_VAR.length());
			} else {
				paramValue += " " + token;
			}
		}
		paramValue = paramValue.trim();
		return paramValue;
	}

}
