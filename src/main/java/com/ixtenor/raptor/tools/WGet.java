package com.ixtenor.raptor.tools;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class WGet
{
    static final PrintStream out = System.out;
    static final String commandName = WGet.class.getName();
    /**
     * Static, never reset, and shared by every call. Only writeChar increments it, and readHttpURL
     * does not call writeChar.
     */
    static int count;
    static boolean verb;
    static boolean output = false;


    /**
     * Returns the content length of the URL, or -100 if no connection was opened.
     *
     * @param link          The URL to query
     * @param localFilePath Not used
     */


    public static int getSize(String link, String localFilePath) throws IOException
    {
        URL url = new URL(link);
        URLConnection s = url.openConnection();
        if(s!= null)
        {
            // -1 when the server sends no length.
            return s.getContentLength();
        }
        else
            return -100;
    }

    /**
     * Retrieve the url and save to the localFilePath
     *
     * @param link          The URL to download
     * @param localFilePath The local file path to hold the downloaded file
     */
    public static void downAndSave(String link, String localFilePath) throws IOException, InterruptedException
    {
        // Thread.interrupted() clears the flag, so the interruption reaches the caller only as
        // this exception.
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        URLConnection url = new URL(link).openConnection();
        // The local file is created or truncated before any data is read. Bytes are written as
        // chars through ISO-8859-1, so each char maps back to its original byte.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(localFilePath), "ISO-8859-1"));
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }

        // A download that breaks off leaves no partial file behind.
        boolean done = false;
        try
        {
            if (url instanceof HttpURLConnection)
            {
                readHttpURL((HttpURLConnection) url, out);
            }
            else
            {
                readURL(url, out);
            }
            done = true;
        }
        finally
        {
            out.close();
            if (!done)
                new File(localFilePath).delete();
        }
    }

    /**
     * Downloads an URL of any type, byte by byte, so binary files are
     * also handled. An IOException during the read is written to out and rethrown.
     */

    public static final void readURL(URLConnection url, PrintWriter out) throws IOException, InterruptedException
    {
        DataInputStream in = new DataInputStream(url.getInputStream());

        printHeader(url);
        try
        {
            char c;
            while (true)
            {
                if (Thread.interrupted())
                {
                    throw new InterruptedException();
                }
                // readUnsignedByte throws EOFException at end of stream; that is the normal way
                // out of this loop.
                c = (char) in.readUnsignedByte();
                writeChar(c, out);
            }

        }
        catch (EOFException e)
        {
            if (output) verbose("\n");
            verbose(commandName + ": Read " + count + " bytes from " + url.getURL());

        }
        catch (IOException e)
        {
            out.println(e + ": " + e.getMessage());
            if (output) verbose("\n");
            verbose(commandName + ": Read " + count + " bytes from " + url.getURL());
            throw e;
        }
    }

    /**
     * Downloads an URL of type HTTP, byte by byte, so binary files are
     * also handled. If the response is not OK, or an IOException occurs
     * during the read, a message is written to out; the IOException is
     * rethrown.
     */

    public static final void readHttpURL(HttpURLConnection url, PrintWriter out) throws IOException
    {
        int milliSeconds;

        url.setAllowUserInteraction(true);

        verbose(commandName + ": Contacting the URL ...");

        url.connect();

        verbose(commandName + ": Connect. Waiting for reply ...");

        long before = System.currentTimeMillis();
        DataInputStream in = new DataInputStream(url.getInputStream());
        long after = System.currentTimeMillis();

        // The cast binds before the division, so whole seconds are reported; 1999 ms gives 1.
        verbose(commandName + ": The reply takes " + (int) (after - before) / 1000 + " seconds");


        before = System.currentTimeMillis();

        try
        {
            // For any status other than 200, the server's message is written into the output file
            // instead of content.
            if (url.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                printHeader(url);
                while (true)
                {
                    // This loop ends only by an exception, and EOF is the expected one.
                    out.print((char) in.readUnsignedByte());
                }
            }
            else
            {
                out.println(commandName + ": " + url.getResponseMessage());
            }

        }
        catch (EOFException e)
        {
            after = System.currentTimeMillis();
            milliSeconds = (int) (after - before);

            if (output) verbose("\n");

            verbose(commandName + ": Read " + count + " bytes from " + url.getURL());
            verbose(commandName + ": HTTP/1.0 " + url.getResponseCode() + " " + url.getResponseMessage());

            url.disconnect();        // to stop the socket connection

            // Bytes per millisecond is taken as K/sec; 50000 bytes in 2000 ms gives 25.0. A zero
            // duration gives a float Infinity or NaN, not an exception.
            verbose(commandName + ": It takes " + milliSeconds / 1000 + " seconds (at " + round((float) count / milliSeconds) + " K/sec).");
            if (url.usingProxy()) verbose(commandName + ": This URL uses a proxy");
        }
        catch (IOException e)
        {
            out.println(e + ": " + e.getMessage());
            if (output) verbose("\n");
            verbose(commandName + ": I/O Error : Read " + count + " bytes from " + url.getURL());
            out.println(commandName + ": I/O Error " + url.getResponseMessage());
            throw e;
        }
    }

    /**
     * Report type-info about the URL through verbose()
     */

    public static final void printHeader(URLConnection url)
    {
        verbose(WGet.class.getName() + ": Content-Length   : " + url.getContentLength());
        verbose(WGet.class.getName() + ": Content-Type     : " + url.getContentType());
        if (url.getContentEncoding() != null)
        {
            verbose(WGet.class.getName() + ": Content-Encoding : " + url.getContentEncoding());
        }
        if (output) verbose("");
    }

    /**
     * Write a char to the specified output stream
     */

    public static final void writeChar(char c, PrintWriter out)
    {
        out.print(c);
        count++;
    }

    /**
     * Hook for verbose messages; this method does nothing.
     */

    public static final void verbose(String s)
    {
    }

    /**
     * Rounds the float to two decimal places.
     */

    public static final float round(float f)
    {
        // For example, 3.14159 becomes 314, then 3.14.
        return Math.round(f * 100) / (float) 100;
    }
}
