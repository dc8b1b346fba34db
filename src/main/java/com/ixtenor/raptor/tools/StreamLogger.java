package com.ixtenor.raptor.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * StreamLogger writes a stream from the process to a log file.
 * This process is started as a separate thread and runs in background
 * concurrently.
 */
public class StreamLogger extends Thread
{

    InputStream is;


    File logFile;


    PrintWriter logger = null;


    /**
     * Constructor
     *
     * @param is      <code>InputStream</code> to be dumped.
     * @param logFile the file the stream is written to; deleted afterwards if empty.
     */

    public StreamLogger(InputStream is, File logFile) throws FileNotFoundException, SecurityException
    {
        this.is = is;
        this.logFile = logFile;
        // The file is created or truncated at construction, so it exists even if the thread never
        // runs.
        logger = new PrintWriter(new FileOutputStream(logFile));
    }


    /**
     * Dump the stream.
     */
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr, 5000);

            String line = null;
            String buffer = "";
            int flag = 0;

            while ((br != null) && ((line = br.readLine()) != null))
            {

                if (this.interrupted())
                {
                    br.close();
                    logger.close();
                    break;
                }
                logger.println(line);

                if (this.interrupted())
                {
                    br.close();
                    logger.close();
                    break;
                }

            }
            br.close();
            logger.close();
            // Reached after a normal end or an interrupt, but not after an IOException. Removing
            // empty logs means a remaining log file always has content.
            if (logFile.length() == 0)
            {
                logFile.delete();
            }
            return;
        }
        catch (IOException ioe)
        {
            return;
        }
    }
}
