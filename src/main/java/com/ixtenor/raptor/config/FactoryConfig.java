package com.ixtenor.raptor.config;

import java.io.File;

/**
 * <p>
 * Purpose: RAPTOR default configuration information
 * </p>
 */

public class FactoryConfig {

	/**
	 * online registeration URL
	 */
	public static final String onlineRegURL = "http://www.vendor.example/lcs20/";

	/**
	 * Product ID of RAPTOR
	 */
	private static final int RAPTOR_ID = 9;

	/**
	 * Name of RAPTOR
	 */
	private static final String RAPTOR_NAME = "RAPTOR";

	/**
	 * Versions of RAPTOR
	 */
	private static final String RAPTOR_VERSION_4_2 = "4.2";
	private static final String RAPTOR_VERSION_4_3 = "4.3";
	private static final String RAPTOR_VERSION_4_4 = "4.4";
	private static final String RAPTOR_VERSION_4_5 = "4.5";

	/**
	 * current version of RAPTOR
	 */
	private static final String RAPTOR_VERSION = RAPTOR_VERSION_4_5;

	/**
	 * RAPTOR product information
	 */
	public static int PRODUCT_ID = RAPTOR_ID;

	/**
	 * RAPTOR product name
	 */
	public static String PRODUCT_NAME = RAPTOR_NAME;

	/**
	 * RAPTOR product version
	 */
	public static String PRODUCT_VERSION = RAPTOR_VERSION;

	/**
	 * Keys for demo version
	 */
	private static final String RAPTOR_DEMO_KEY = "RAPTORDEMOLICENSE";

	/**
	 * evaluation key
	 */
	public static String EVALUATION_KEY = RAPTOR_DEMO_KEY;

	/**
	 * Trial version
	 */
	public static final String TRIAL = "Trial";

	/**
	 * Demo version
	 */
	public static final String DEMO = "Demo";

	/**
	 * Full version
	 */
	public static final String FULL = "Full";

	/**
	 * RAPTOR Logo file
	 */
	private static final String RAPTOR_LOGO = "image/RAPTOR_loadScreen.jpg";
	/**
	 * These public fields are not final, so they can be reassigned at run time.
	 */
	public static String logoFilename = RAPTOR_LOGO;

	/**
	 * RAPTOR configuration file
	 */
	private static final String RAPTOR_CONFIG = "RAPTOR.conf";
	public static String CONFIG_FILENAME = RAPTOR_CONFIG;

	/**
	 * RAPTOR help file
	 */
	private static final String RAPTOR_HELP = "Doc/index.html";
	public static String helpfile = RAPTOR_HELP;

	/**
	 * {user.home}/.raptor
	 */
	private static final String RAPTOR_PATH = System.getProperty("user.home")
			+ File.separator + ".raptor";
	/**
	 * Computed once when the class loads; it is the same directory that Config creates under
	 * user.home.
	 */
	public static String PRODUCT_PATH = RAPTOR_PATH;

	/**
	 * {user.home}/.raptor/raptor.log
	 */
	private static final String RAPTOR_LOG = RAPTOR_PATH + File.separator
			+ "raptor.log";
	/**
	 * The log file lives inside that directory. The version field below is built once at class
	 * load as PRODUCT_NAME directly followed by PRODUCT_VERSION, here "RAPTOR4.5", and does not
	 * follow later changes to either.
	 */
	public static String PRODUCT_LOG = RAPTOR_LOG;

	/**
	 * RAPTOR version information
	 */
	public static String version = PRODUCT_NAME + PRODUCT_VERSION;

}
