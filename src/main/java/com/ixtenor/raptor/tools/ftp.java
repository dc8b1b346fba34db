package com.ixtenor.raptor.tools;

import com.ixtenor.raptor.gui.TaskMonitorPanel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Downloads a file from an FTP server in binary transfer mode,
 * using an anonymous login.
 */
public final class ftp
{

    /**
     * This main method is to test the functionalities of this class.
     *
     * @param args command arguments
     */
    public static final void main(String[] args)
    {
        downAndSave(args[0], args[1],args[2],new TaskMonitorPanel());
    }

    /**
     * This function downloads and saves a file from the specified ftp server.
     *
     * @param server  - the name of the ftp server
     * @param remote  - the file to retrieve from the server.
     * @param local   - the filename to write the file downloaded to.
     * @param pm      - the panel that shows progress and reports cancellation.
     *
     * @return false if the connection or transfer failed or was canceled.
     */
    public static final boolean downAndSave(String server, String remote, String local, TaskMonitorPanel pm)
    {
        boolean storeFile = false, binaryTransfer = false, error = false;
        boolean successful = true;
        String username = "anonymous";
        String password = "guest";
        // pm is dereferenced as soon as the connection is made, so it must be non-null.
        FTPClient client = new FTPClient();

        try
        {
            int reply;
            client.connect(server);
            pm.setMsg2("Connected to " + server + ".");

            // After connection attempt, you should check the reply code to verify
            // success.
            reply = client.getReplyCode();

            // A socket connection alone does not mean the server accepted the session; the reply
            // code decides.
            if (!FTPReply.isPositiveCompletion(reply))
            {
                client.disconnect();
                pm.setMsg2("Error: FTP server refused connection.");
                Log.log(9, "ftp", "FTP server refused connection.");
                return false;
            }
        }
        catch (IOException e)
        {
            if (client.isConnected())
            {
                try
                {
                    client.disconnect();
                }
                catch (IOException f)
                {
                    // do nothing
                }
            }
            pm.setMsg2("Error: Could not connect to server.");
            Log.log(9, "ftp", "Could not connect to server");
            return false;
        }

        try
        {
            if (!client.login(username, password))
            {
                client.logout();
                error = true;
                return false;
            }

            // Binary mode keeps bytes unchanged; the client's default ASCII mode can rewrite line
            // endings.
            client.setFileType(FTP.BINARY_FILE_TYPE);

            // Passive mode makes the client open the data connection, which works through most
            // firewalls and NAT.
            client.enterLocalPassiveMode();

            // 5 × 1024 × 1024 = 5,242,880-byte read buffer for each call.
            int size = 5 * (1024 * 1024);
            if (!storeFile)
            {
                pm.setMsg2("Downloading " + remote);
                InputStream remoteFile = client.retrieveFileStream(remote);
                // A null stream means the server refused the transfer. Turning it into an
                // IOException routes it to the failure result.
                if (remoteFile == null)
                    throw new IOException();
                OutputStream output = new FileOutputStream(local);

                byte buf[] = new byte[size]; //buffer        
                int len = 0;
                while (true)
                {
                    if ((len = remoteFile.read(buf, 0, size)) == -1) break;
                    output.write(buf, 0, len);
                    // Cancel is checked after each chunk is written, so a partial local file stays
                    // behind. The finally block still disconnects.
                    if (pm.isCanceled())
                    {
                        System.out.println("testing   ftp download interrupted");
                        successful = false;
                        return successful;
                    }
                }
                remoteFile.close();
                output.close();
            }
            else
            {

                InputStream input = new FileInputStream(local);
                client.storeFile(remote, input);
                input.close();
            }
            client.logout();
        }
        catch (FTPConnectionClosedException e)
        {
            error = true;
            pm.setMsg2("Note: Server closed connection.");
            Log.log(5, "ftp", "Server closed connection");
            successful = false;
        }
        catch (IOException e)
        {
            // Other I/O errors give false with no message to pm.
            error = true;
            successful = false;

        }
        finally
        {
            // Runs on every path after a successful connect, including the early cancel return.
            if (client.isConnected())
            {
                try
                {
                    client.disconnect();
                }
                catch (IOException f)
                {
                    // do nothing
                }
            }

        }

        return successful;
    }
}
