/*
 * Loads a tab-separated classification file into a table that maps a shortened template name to
 * its classification ID, and answers lookups with "NA" when the file is missing or the name is
 * unknown. Init must run before getScopID; after that, lookups only read the table.
 */
package com.ixtenor.raptor.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Scop {

	/**
	 * Starts true, so a lookup before Init finds the empty table and still returns "NA".
	 */
	private boolean isLoaded=true;
	private Hashtable scopTable = new Hashtable(10000);

	private void AddToTable(String tempName, String scopID) {
		scopTable.put(tempName, scopID);
	}

	public void Init(String scopFile) {
		File scop = new File(scopFile);
		if (!scop.exists()) {
			isLoaded = false;
			return;
		} else {
			isLoaded = true;
		}

		BufferedReader br=null;
		try {
			br = new BufferedReader(new FileReader(scopFile));
		} catch (FileNotFoundException e) {
			isLoaded = false;
			return; 
		}
		String buffer=null;
		String oldName=null;
		String tempName=null;
		String scopID=null;
		try {
			while ((buffer=br.readLine())!=null) {
				// Blank lines and lines starting with # are skipped.
				if (buffer.length()==0 || buffer.substring(0,1).equals("#")) {
					continue;
				} else {
					StringTokenizer st = new StringTokenizer(buffer,"\t");
					tempName = st.nextToken();
					// The second and third columns are ignored; the fourth holds the ID.
					st.nextToken();
					st.nextToken();
					if (tempName.equals(oldName)) {
						continue;
					}
					scopID = st.nextToken();
					// d1kw3a_ has 'a' at index 5, so it becomes d1kw3a and is stored as 1kw3a;
					// d1kw3_ becomes d1kw3 and is stored as 1kw3. Names shorter than six
					// characters throw here.
					if (tempName.substring(5,6).equals("_") || tempName.substring(5,6).equals(".")) {
						tempName = tempName.substring(0,5);
					} else {
						tempName = tempName.substring(0,6);
					}
					AddToTable(tempName.substring(1),scopID); // e.g. d1kw3a_ to 1kw3a
					oldName = tempName;
				}
			}
			// A read error is swallowed, and the entries loaded so far stay in the table.
			br.close();
		} catch (IOException e) {
		}
	}

	public String getScopID(String tempName) { // e.g. 1kw3a
		if (!isLoaded) {
			return "NA";
		}
		if (scopTable.containsKey(tempName)) {
			return (String)scopTable.get(tempName);
		} else {
			return "NA";
		}
	}
	public static void main(String[] args) {
		Scop scopTable = new Scop();
		scopTable.Init("./SCOP.txt");
		System.out.println(scopTable.getScopID("1uvya"));
	}
}
