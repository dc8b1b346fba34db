package com.ixtenor.raptor.utilities;

public class StringUtilities {

    /**
     * Returns a String with the first letter
     * capitalized and all others lower case
     */
    public static String toProperCase(String s) {
        // Throws on an empty string. For example, "hELLO" gives "Hello".
        return (s.substring(0,1).toUpperCase()) + (s.substring(1).toLowerCase());
    }
    
    /**
     * Returns a String that has all the elements separated by delim and
     * converted to camel case.  For Example:
     * Input my_funny_text with delim "_" would return MyFunnyText
     */
    public static String toCamelCase(String s, String delim) {
        // delim is a regular expression, so "." or "|" must be escaped. An empty part, as from
        // "a__b" or a leading delimiter, makes toProperCase throw.
        String[] parts = s.split(delim);
        String camelCaseString = "";
        for (String part : parts) {
            camelCaseString = camelCaseString + toProperCase(part);
        }
        return camelCaseString;
    }
    
    /**
     * Counts every occurrence. For example, "banana" with 'a' gives 3.
     */
    public static int countCharInString(String s, char ch) {

        int pos = 0;
        int count = 0;
        int len = s.length();

        while (true) {

            pos = s.indexOf(ch, pos);
            // stop when no further occurrence is found
            if (pos == -1 || pos >= len) {
                break;
            }

            count++;
            pos++;

        }

        return count;

    }

    /**
     * removeSpaceHolder - Given a string (sequence) remove all 
     * '-' and space characters and return
     */
    public static String removeSpaceHolder(String s) {

        String outStr = "";
        char c;

        int len = s.length();
        for ( int i = 0 ; i < len ; i++ ) {

            c = s.charAt(i);

            // Eliminate any spaces or -'s in the alignment
            if ( c != '-' && c != ' ' ) {
                outStr += c;
            }

        }

        return outStr;

    }

    
}
