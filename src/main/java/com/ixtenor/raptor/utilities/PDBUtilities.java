/*
 * Helpers for PDB structure files: turning three-letter residue names into one-letter codes,
 * copying the atom records of one chain to a new file, downloading an entry by its code, and
 * reading a function annotation. extractChain calls getShortAminoCode on each ATOM or HETATM
 * record it selects and drops records that map to '#'. I/O and download failures are reported on
 * standard error (downloads also show a dialog) and become a false return.
 */
package com.ixtenor.raptor.utilities;

import com.ixtenor.raptor.tools.WGet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class PDBUtilities {


    /**
     * Matches the exact, case-sensitive three-letter name: "GLY" gives 'G' but "gly" gives '#',
     * and a null argument throws NullPointerException.
     */
    public static char getShortAminoCode(String longCode) {

        if (longCode.equals("ALA")) return 'A';
        if (longCode.equals("ARG")) return 'R';
        if (longCode.equals("ASN")) return 'N';
        if (longCode.equals("ASP")) return 'D';
        if (longCode.equals("CYS")) return 'C';
        if (longCode.equals("GLU")) return 'E';
        if (longCode.equals("GLN")) return 'Q';
        if (longCode.equals("GLY")) return 'G';
        if (longCode.equals("HIS")) return 'H';
        if (longCode.equals("ILE")) return 'I';
        if (longCode.equals("LEU")) return 'L';
        if (longCode.equals("LYS")) return 'K';
        if (longCode.equals("MET")) return 'M';
        if (longCode.equals("PHE")) return 'F';
        if (longCode.equals("PRO")) return 'P';
        if (longCode.equals("SER")) return 'S';
        if (longCode.equals("THR")) return 'T';
        if (longCode.equals("TRP")) return 'W';
        if (longCode.equals("TYR")) return 'Y';
        if (longCode.equals("VAL")) return 'V';
        // MSE and MLY also map to 'M', the same letter as MET.
        if (longCode.equals("MSE")) return 'M';
        if (longCode.equals("MLY")) return 'M';

        return '#';

    }


    /**
     * Extract chain - Needs PDB file and chain id as input.
     * Users can specify "" for the chain id if they need only 
     * one chain or if there is only one chain in the pdb file.
     */
    public static boolean extractChain(String pdbFile, String chainFile, String chain) {

        String token = "ATOM";
        String atoken = "HETATM";
        String type = "CA";
        String ter = "TER";
        String old = "";

        StringBuffer sbuf = new StringBuffer(2000);
        boolean flag = false;
        char[] chainID = new char[1];

        int length = 0;
        boolean noChain;

        // An empty chain id turns chain filtering off, so every ATOM or HETATM record is copied
        // until the first TER that follows a kept record.
        if (chain.equals("")) {
            noChain = true;
        } else {
            noChain = false;
        }    

        try {

            BufferedReader in = 
                new BufferedReader(new FileReader(pdbFile));

            PrintWriter out = 
                new PrintWriter(new FileWriter(chainFile));

            String line;
            String secLine = null;

            // Example with chain "B": if the file holds chain A records, then chain B records,
            // then TER, the A records are read but not copied. The first B record sets flag, later
            // B records are copied, and the TER after them ends the loop; a TER met before any B
            // record does not stop reading.
            while ((line = in.readLine()) != null) {

                if (line.length() < 3) {
                    continue;
                }

                if (flag) {
                    if (line.startsWith(ter)) break;
                }

                // The TER check sits between the two length tests, so a bare three-character TER
                // line still ends the copy.
                if (line.length() < 4) {
                    continue;
                }

                // Saves the line unaltered, so the output file gets the original text; only the
                // copy in buf is blanked for tokenizing.
                secLine = line;

                if (line.startsWith(token) || line.startsWith(atoken)) {

                    // First check that a chain id exists
                    // If so, check that it matches the user's input
                    // (i.e. found region in Chain A, user input B, continue)
                    char[] buf = line.toCharArray();
                    // Index 16 is column 17, the alternate-location field in PDB's fixed-column
                    // layout; blanking it keeps a letter there from running into the atom name or
                    // residue name as one token.
                    buf[16] = ' ';

                    if (!noChain) {

                        buf[16] = ' ';
                        // Column 22 holds the chain id, which is saved before it is blanked so it
                        // cannot merge with the residue fields; when a chain is given, records
                        // shorter than 22 characters throw ArrayIndexOutOfBoundsException here.
                        chainID[0] = buf[21];

                        // Set the old chain id to blank after saving it
                        buf[21] = ' ';

                    }

                    line = new String(buf);
                    // Splits on spaces, so after the three skipped tokens the fourth is the
                    // residue name; for example "ATOM 1 N MET A 1" with the chain blanked gives
                    // ATOM, 1, N, then MET.
                    StringTokenizer st = new StringTokenizer(line, " \n");

                    st.nextToken();
                    st.nextToken();
                    st.nextToken();

                    String Aname = st.nextToken();
                    String chainInFile = "";

                    if (!noChain) {
                        chainInFile = new String(chainID);
                    }

                    // Find the Start of the section we want
                    if ((!flag && !noChain && chain.equals(chainInFile)) || noChain) {

                        // Reached by the first record of the chosen chain while flag is still
                        // false, or by every record when no chain is given.
                        char c = getShortAminoCode(Aname);
                        String p = st.nextToken();

                        String start = p;
                        old = p;

                        // An unknown residue leaves flag, length and the output untouched, so the
                        // copy starts at the first known residue of the chain.
                        if (c == '#') {
                            System.err.println("there is invalid residue in" +
                                pdbFile + "\n");
                            continue;
                        } else {
                            sbuf.append(c);
                            flag = true;
                        }

                        out.println(secLine);

                        length++;

                    } else {

                        // Continue reading of the amino acid sequence
                        if ((flag && !noChain && chain.equals(chainInFile)) || 
                            (flag && noChain)) {

                            // Handles later records of the chosen chain; once flag is set, a
                            // record from another chain is skipped without ending the copy.
                            String p = st.nextToken();
                            old = p;

                            char c = getShortAminoCode(Aname);

                            if (c == '#') {
                                System.err.println("there is invalid residue in" +
                                    pdbFile + "\n");
                                continue;
                            } else {
                                // sbuf gains one letter per atom record, not per residue, because
                                // every atom line of a residue passes through here.
                                sbuf.append(c);
                            }

                            length++;
                            out.println(secLine);

                        }

                    }

                }

            }

            in.close();
            out.close();

        } catch (FileNotFoundException e) {

            // A failure to open the input, open the output or read a line gives false after a
            // message on standard error.
            System.err.println("Exception while extractChain\n");
            return false;

        } catch (IOException e) {

            System.err.println("Exception while extractChain\n");
            return false;

        }

        return true;

    }

    /**
     * downloadPDB - Downloads given pdb file code
     * @returns true if successful, false otherwise
     */
    public static boolean downloadPDB(String pdbCode, String destFilename) {

        // The code is lower-cased and given a .pdb extension to build the download address, so
        // "1ABC" and "1abc" fetch the same file.
        String link = "http://www.rcsb.org/pdb/files/" + pdbCode.toLowerCase() + ".pdb";

        try {
            // An IOException or InterruptedException from the download becomes a dialog with no
            // parent window, a message on standard error and a false return.
            WGet.downAndSave(link, destFilename);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Error downoloading PDB file: " +
                pdbCode);
            System.err.println("Error downloading PDB file: " + pdbCode);
            return false;
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(null, "Error downoloading PDB file: " +
                pdbCode);
            System.err.println("Error downloading PDB file: " + pdbCode);
            return false;
        }

        return true;
    }

    /**
     * Given a pdb code and fcn file, returns the fcn annotation on the
     * line that starts with the code (without its first five characters),
     * else returns blank.
     */
    public static String getFnAnnotation(String fcnFilename, String pdbCode) {

        String annotation;

        annotation = FileUtilities.readLineWithPrefix(fcnFilename, pdbCode);

        // More than five characters are required, so a matching line of exactly five characters
        // gives "", as does a null result from the lookup.
        if (annotation != null && annotation.length() > 5) {
            return annotation.substring(5);
        } else {
            return "";
        }

    }


}
