package com.ixtenor.raptor.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
* dump the stream of a <code>Process</code> to the console and, optionally, to a <code>PrintWriter</code>.
*/
public class SimpleStreamGobbler extends Thread
{
    /**
     * Any other type value prints nothing to the console, but lines are still written to _pw.
     */
    public static int STD_OUT = 0;
    public static int STD_ERR = 1;

    /**
     * The stream to be dumped.
     */
    private InputStream _is;

    private int _type;

    private PrintWriter _pw = null;

    /**
     * Constructor
     *
     * @param is stream to be dumped.
     */
    public SimpleStreamGobbler(InputStream is, int type)
    {
        _is = is;
        _type = type;
        _pw = null;
    }

    /**
     * Constructor
     *
     * @param is stream to be dumped.
     * @param pw redirected to the specified <code>PrintWriter</code>.
     */
    public SimpleStreamGobbler(InputStream is, PrintWriter pw, int type)
    {
        _is = is;
        _pw = pw;
        _type = type;
    }

    /**
     * Dump the stream.
     */
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(_is);
            // Allocates a 10,000,000-char buffer for each gobbler.
            BufferedReader br = new BufferedReader(isr,10000000);

            String line = null;
            int flag = 0;

            while ((br != null) && ((line = br.readLine()) != null))
            {
                // interrupted() clears the flag. It is checked only once a line has arrived, so a
                // blocked readLine is not ended by an interrupt.
                if (this.interrupted())
                {
                    br.close();
                    br = null;
                    break;
                }
                if (_type == STD_OUT) System.out.println(line);
                else if (_type == STD_ERR) System.err.println(line);
                if (_pw != null)
                {
                    _pw.println(line);
                }
                if (this.interrupted())
                {
                    br.close();
                    br = null;
                    break;
                }
            }
            if (br != null)
            {
                br.close();
            }
            br = null;
            return;
        }
        catch (IOException ioe)
        {
            // The thread ends quietly. _pw is never closed here, so its owner must close it.
            return;
        }
    }
}
