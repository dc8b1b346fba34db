/*
 * Splits a secondary-structure string into maximal runs of one symbol. Each run becomes a
 * StringSeg with inclusive start and end indexes and a type code. divideString hands the string to
 * parseString, which reads it once, gets each character's code from getState and closes the
 * current run whenever the code changes.
 */
package com.ixtenor.raptor.tools;

import java.util.ArrayList;

public class AlignParser
{
  // the state enum    
    public static int HELIX = 0;
    public static int SHEET = 1;
    public static int LOOP = 2;
    public static int GAP = 3;
    public static int TEXT = 4;
    
    /**
     * data structure to keep the results
     */
    public static class StringSeg
    {
        private int start;
        private int end;
        private int type;
        
        public void setStart(int s) { start = s; }
        public void setEnd(int e) { end = e; }
        public void setType(int t) { type = t; }
        public int getStart() { return start; }
        public int getEnd() { return end; }
        public int getType() { return type; }
    }   
    
    
    /**
     * Returns null for an empty string or for one holding any character other than H, E, L or
     * space; otherwise returns the runs in string order.
     */
    public static StringSeg[] divideString(String str)
    {
        StringSeg[] segs;
        
        segs = parseString(str);
        if(segs == null)
            return null;

        return segs;
    }
    
    // helper for string parse
    private static int getState(String str, int i)
    {
        // -1 marks an unrecognised character, which parseString treats as an error for the whole
        // string.
        int curState = -1;
        
        if(str.substring(i, i + 1).equals("H"))
            curState = HELIX;
        else if(str.substring(i, i + 1).equals("E"))
            curState = SHEET;
        else if(str.substring(i, i + 1).equals("L"))
            curState = LOOP;
        else if(str.substring(i, i + 1).equals(" "))
            curState = GAP;
        return curState;
    }
   
    // parse normal phd strings
    private static StringSeg[] parseString(String str)
    {
        ArrayList<StringSeg> segment = new ArrayList<StringSeg>();
        int oldState = -1;
        boolean inSeg = false;
        int i;
        StringSeg sseg = null;
        for(i = 0; i < str.length(); i++)
        {
            int curState = getState(str, i);
            
            // check validity
            if(curState == -1)
            {
                System.out.printf("error in PHD output: %s\n", str);
                return null;
            }
            
            // A change of code closes the previous run at i - 1 and opens a new one at i. On the
            // first character oldState is still -1, so nothing is closed. For "EEHH  L" this gives
            // <0,1>:SHEET, <2,3>:HELIX, <4,5>:GAP, <6,6>:LOOP.
            if(curState!= oldState )
            {
                // entering a new seg or a new state seg
                inSeg = !inSeg;
                // get out of the old seg if neccessary
                if(oldState != -1)
                {
                    sseg.setEnd(i - 1);
                    segment.add(sseg);
                }
                
                // initialize the new seg
                sseg = new StringSeg();
                sseg.setStart(i);
                sseg.setType(curState);
                oldState = curState;
                
            }
        }
        
        // sseg is still null only when the loop never ran, that is, for an empty string. Otherwise
        // i equals the length after the loop, so the last run ends at the last index.
        if(sseg == null)
        {
            System.out.println("null str is: "+ str);
            return null;
        }
        
        // add the last section
        sseg.setEnd(i - 1);
        segment.add(sseg);
        
        // convert the arrayList to an array
        StringSeg[] ret = new StringSeg[segment.size()];
        segment.toArray(ret);
        return ret;
    }
    

    // for test only
    public static void main(String[] args)
    {   
    	// For this string the output is E 0-4, H 5-6, GAP 7-8, H 9-10, E 11-14, H 15-18 and L
    	// 19-21.
    	String testStr="EEEEEHH  HHEEEEHHHHLLL";
    		StringSeg[] seg = divideString(testStr);
	        for(int j = 0; j < seg.length; j++)
	        {
                System.out.println("<"+seg[j].getStart()+" , "+seg[j].getEnd()+"> : "+seg[j].getType());
	        }
            
        
    }
}
