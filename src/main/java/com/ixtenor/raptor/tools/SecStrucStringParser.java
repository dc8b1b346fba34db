/*
 * Splits a line of the form header|structure|trailer. The header becomes a TEXT segment, and each
 * run of helix, sheet or loop symbols between the first and last '|' becomes its own segment.
 * divideString finds the bars, passes the inner text to parseString and shifts each run's indexes
 * back to positions in the whole line. Unlike AlignParser, a space here means LOOP and there is no
 * gap code. Any other symbol between the bars makes the result null.
 */
package com.ixtenor.raptor.tools;

import java.util.ArrayList;

public class SecStrucStringParser
{
    // the state enum    
    public static int HELIX = 0;
    public static int SHEET = 1;
    public static int LOOP = 2;
    public static int TEXT = 3;
    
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
     * Segment ends are inclusive, and the header runs from 0 to the first bar's index, so it
     * covers the bar itself. With fewer than two bars the first and last indexes coincide, and
     * null is returned.
     */
    public static StringSeg[] divideString(String str)
    {
        StringSeg[] segs;
        StringSeg header = new StringSeg();
        
        // put the header into a default seg
        int preIdx = str.indexOf("|");
        header.setStart(0);
        header.setEnd(preIdx);
        header.setType(TEXT);
        
        // get the seq and do the work
        int postIdx = str.lastIndexOf("|");
        if(postIdx == preIdx)
        {
            System.out.println("error, two bars not found in : " + str);
            return null;
        }
        
        segs = parseString(str.substring(preIdx + 1, postIdx));
        if(segs == null)
            return null;
        
        // merge the header and seg
        StringSeg[] ret = new StringSeg[segs.length + 1];
        ret[0] = header;
        for(int i = 0; i < segs.length; i++)
        {
            // Run indexes are relative to the inner text, which starts at preIdx + 1. With the
            // first bar at 4, an inner run at 1-5 becomes 6-10.
            segs[i].setStart(segs[i].getStart() + preIdx + 1);
            segs[i].setEnd(segs[i].getEnd() + preIdx + 1);
            ret[i + 1] = segs[i];
        }
        return ret;
    }
    
    // helper for string parse
    private static int getState(String str, int i)
    {
        int curState = -1;
        
        if(str.substring(i, i + 1).equals("H"))
            curState = HELIX;
        else if(str.substring(i, i + 1).equals("E"))
            curState = SHEET;
        else if(str.substring(i, i + 1).equals(" "))
            curState = LOOP;
        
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
                System.out.println("error in PHD output");
                return null;
            }
            
            // A new run opens wherever the code changes; at the first character there is no
            // earlier run to close.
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
        
        // sseg is null only when the text between the bars is empty, as in "ab||".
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
        // This line gives TEXT 0-4, LOOP 5-5, SHEET 6-10, HELIX 11-14, SHEET 15-18, HELIX 19-22
        // and LOOP 23-23.
        String[] testStr = new String[] {"abc | EEEEEHHHHEEEEHHHH |"};
        for(int i = 0; i < testStr.length; i++)
        {
            StringSeg[] seg = divideString(testStr[i]);
            for(int j = 0; j < seg.length; j++)
            {
                System.out.println("<" + seg[j].getStart() + " , " + seg[j].getEnd() + "> : " + seg[j].getType());
            }
        }
    }
}
