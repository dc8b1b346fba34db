/*
 * Counts residues in sequence text, read from a file or a string, by checking each character with
 * isAA against the AA2SUB letter table. Each scanning method reads the text line by line and skips
 * blank lines, lines starting with "REM" and any line containing ">". It then checks every
 * character of the lines that remain. The counting methods return -1 when reading fails.
 * formatCheck only reports whether a header line containing ">" is present.
 */
package com.ixtenor.raptor.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

public class SeqFilter
{
    /**
     * Prints the invalid count for "abc.seq" in the working directory; a missing file gives -1,
     * since the FileReader constructor's exception is caught below.
     */
    public static void main(String[] args)
    {
        System.out.println("numOfInvalidAA is " +
            numOfInvalidAA(new File("abc.seq")));
    }

    /**
     * Scan the .seq file, and find out how many invalid amino acids
     * in this file
     *
     * @param seqFile the .seq file
     *
     * @return -1 on an I/O error; N if there are N invalid amino acids
     * in this sequence file.
     */
    public static int numOfInvalidAA(File seqFile)
    {
        int numOfInvalidAA=0;

        try
        {
            BufferedReader input = new BufferedReader(new FileReader(seqFile));
            String line;

            while ((line = input.readLine()) != null)
            {
                // Only wholly blank lines are skipped: the loop below scans the untrimmed line, so
                // leading or trailing spaces on other lines count as invalid.
                if (line.trim().length() == 0)
                    continue;

                if (line.startsWith("REM"))
                    continue;

                // A ">" anywhere marks the line as a header, so the whole line is left out, not
                // just the text after ">".
                if (line.contains(">"))
                {
                    continue;
                }

                // readLine has already removed the line terminator, so newlines are never counted;
                // e.g. "ACDx" adds 1, because 'x' upper-cases to 'X', which maps to 20.
                for (int i = 0; i < line.length(); i++)
                {
                    char c = line.charAt(i);

                    if (!isAA(c))
                    {
                        numOfInvalidAA++;
                    }
                }
            }

            input.close();

            return numOfInvalidAA;
        }
        catch (IOException e)
        {
            System.err.println("IO exception while cheching file format");
            return -1;
        }
    }
    /**
     * Same scan as the file version but over a string; each invalid character is also appended to
     * invalidSeq in reading order, e.g. "AC1B" returns 2 and appends "1B". invalidSeq is appended
     * to, not cleared, and is only touched when an invalid character turns up.
     */
    public static int numOfInvalidAA(String sequence,StringBuilder invalidSeq)
    {
        int numOfInvalidAA=0;

        try
        {
            BufferedReader input = new BufferedReader(new StringReader(sequence));
            String line;

            while ((line = input.readLine()) != null)
            {
                if (line.trim().length() == 0)
                    continue;

                if (line.startsWith("REM"))
                    continue;

                if (line.contains(">"))
                {
                    continue;
                }

                for (int i = 0; i < line.length(); i++)
                {
                    char c = line.charAt(i);

                    if (!isAA(c))
                    {
                        invalidSeq.append(line.charAt(i));
                        numOfInvalidAA++;
                    }
                }
            }

            input.close();

            return numOfInvalidAA;
        }
        catch (IOException e)
        {
            System.err.println("IO exception while cheching file format");
            return -1;
        }
    }

    /**
     * Returns true at the first line that is neither blank nor "REM"-prefixed and contains ">"; a
     * "REM" line holding ">" does not count because the REM check runs first. An empty string,
     * text without such a line, or a read failure gives false.
     */
    public static boolean formatCheck(String sequence)
    {

        try
        {
            BufferedReader input = new BufferedReader(new StringReader(sequence));
            String line;

            while ((line = input.readLine()) != null)
            {
                if (line.trim().length() == 0)
                    continue;

                if (line.startsWith("REM"))
                    continue;

                if (line.contains(">"))
                {
                    input.close();
                    return true;
                }
            }

            input.close();

            return false;
        }
        catch (IOException e)
        {
            System.err.println("IO exception while cheching file format");
            return false;
        }
    }


    /**
     * Scan the .seq file, and find out how many valid amino acids
     * in this file
     *
     * @param seqFile the .seq file
     *
     * @return -1 on an I/O error; N if there are N valid amino acids
     * in this sequence file.
     */
    public static int numOfValidAA(File seqFile)
    {
        int numOfInvalidAA=0;
        int numOfValidAA = 0;

        try
        {
            BufferedReader input = new BufferedReader(new FileReader(seqFile));
            String line;

            while ((line = input.readLine()) != null)
            {
                if (line.trim().length() == 0)
                    continue;

                if (line.startsWith("REM"))
                    continue;

                if (line.contains(">"))
                {
                    continue;
                }

                for (int i = 0; i < line.length(); i++)
                {
                    char c = line.charAt(i);

                    if (!isAA(c))
                    {
                        numOfInvalidAA++;
                    }
                    else
                        numOfValidAA++;
                }
            }

            input.close();

            return numOfValidAA;
        }
        catch (IOException e)
        {
            System.err.println("IO exception while cheching file format");
            return -1;
        }
    }

    /**
     * Scan the sequence text, and find out how many valid amino acids
     * it contains
     *
     * @param sequence the sequence text
     *
     * @return -1 on an I/O error; N if there are N valid amino acids
     * in this sequence.
     */
    public static int numOfValidAA(String sequence)
    {
        int numOfInvalidAA=0;
        int numOfValidAA = 0;
        try
        {
            // Example: "ACD\nREM x\nWY" gives 5, counting three letters from the first line, none
            // from the REM line and two from the last.
            BufferedReader input = new BufferedReader(new StringReader(sequence));
            String line;

            while ((line = input.readLine()) != null)
            {
                if (line.trim().length() == 0)
                    continue;

                if (line.startsWith("REM"))
                    continue;

                if (line.contains(">"))
                {
                    continue;
                }

                for (int i = 0; i < line.length(); i++)
                {
                    char c = line.charAt(i);

                    if (!isAA(c))
                    {
                        numOfInvalidAA++;
                    }
                    else
                        numOfValidAA++;
                }
            }

            input.close();

            return numOfValidAA;
        }
        catch (IOException e)
        {
            System.err.println("IO exception while cheching file format");
            return -1;
        }
    }

    /**
     * Accepts either case of the 20 letters that AA2SUB maps to 0..19, and rejects digits, spaces,
     * punctuation and B, J, O, U, X, Z.
     */
    static boolean isAA(char c)
    {
        char tmp = Character.toUpperCase(c);

        // Keeps tmp - 'A' within 0..25 before indexing the 26-entry table, so '*' or '1' returns
        // false without a lookup.
        if ((tmp > 'Z') || (tmp < 'A'))
        {
            return false;
        }
        else
        {
            // 'w' becomes 'W', index 22, value 18, so it is accepted; 'b' becomes 'B', index 1,
            // value 20, so it is rejected.
            if ((AA2SUB[tmp - 'A'] < 0)||(AA2SUB[tmp - 'A'] == 20))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    // Index of each residue letter; 20 marks letters that are not standard amino acids.
    static final int[] AA2SUB = new int[26];

    /**
     * Numbers the 20 accepted letters 0 to 19 in alphabetical order and sets the six others to 20,
     * so all 26 entries are written.
     */
    static
    {
        AA2SUB['A' - 'A'] = 0;
        AA2SUB['B' - 'A'] = 20;
        AA2SUB['C' - 'A'] = 1;
        AA2SUB['D' - 'A'] = 2;
        AA2SUB['E' - 'A'] = 3;
        AA2SUB['F' - 'A'] = 4;
        AA2SUB['G' - 'A'] = 5;
        AA2SUB['H' - 'A'] = 6;
        AA2SUB['I' - 'A'] = 7;
        AA2SUB['J' - 'A'] = 20;
        AA2SUB['K' - 'A'] = 8;
        AA2SUB['L' - 'A'] = 9;
        AA2SUB['M' - 'A'] = 10;
        AA2SUB['N' - 'A'] = 11;
        AA2SUB['O' - 'A'] = 20;
        AA2SUB['P' - 'A'] = 12;
        AA2SUB['Q' - 'A'] = 13;
        AA2SUB['R' - 'A'] = 14;
        AA2SUB['S' - 'A'] = 15;
        AA2SUB['T' - 'A'] = 16;
        AA2SUB['U' - 'A'] = 20;
        AA2SUB['V' - 'A'] = 17;
        AA2SUB['W' - 'A'] = 18;
        AA2SUB['X' - 'A'] = 20;
        AA2SUB['Y' - 'A'] = 19;
        AA2SUB['Z' - 'A'] = 20;
    }
}
