package com.ixtenor.raptor.utilities;

import com.ixtenor.raptor.exception.FileFormatException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/** Methods for file IO, manipulation, and permission checking */

public class FileUtilities
{
    /**
     * File-type codes returned by checkFileType; SSP, PSP and SCORERANK are never returned by the
     * methods in this class.
     */
    public static final int SEQ       = 0;
    public static final int RAPTOR    = 1;
    public static final int SSP       = 2;
    public static final int PSP       = 3;
    public static final int SCORERANK = 4;
    public static final int PIR       = 5;

    public static final int PH  = 1;

    /**
     * Returned by checkFileType for a file with no first line.
     */
    public static final int NULLTYPE = -1;

	private static SecurityManager sm;

    /**
     * Copies a file to destination directory.
     *
     * @param fromFileName name of the file to be copied
     * @param toFileName destination directory where copied file will be placed
     * @return true if copy operation succeeds
     */
    public static boolean copy(String fromFileName, String toFileName)
    {
        File fromFile = new File(fromFileName);
        File toFile = new File(toFileName);

        if (!fromFile.exists())
        {
            JOptionPane.showMessageDialog(null, "FileCopy: no such source file: " + fromFileName);
            return false;
        }
        if (!fromFile.isFile())
        {
            JOptionPane.showMessageDialog(null, "FileCopy: can't copy directory: " + fromFileName);
            return false;
        }
        if (!fromFile.canRead())
        {
            JOptionPane.showMessageDialog(null, "FileCopy: source file is unreadable: " + fromFileName);
            return false;
        }

        // An existing directory as destination keeps the source name inside it; any other
        // destination is taken as the target file path itself.
        if (toFile.isDirectory()) toFile = new File(toFile, fromFile.getName());

        if (toFile.exists())
        {
            if (!toFile.canWrite())
            {
                JOptionPane.showMessageDialog(null, "FileCopy: destination file is unwriteable: " + toFileName);
                return false;
            }
            // Only OK overwrites; Cancel or closing the dialog stops the copy.
            int overwrite = JOptionPane.showConfirmDialog(null, "Overwrite existing file " + toFile.getName() + "?", "alert", JOptionPane.OK_CANCEL_OPTION);
            if (overwrite != JOptionPane.OK_OPTION)
            {
                JOptionPane.showMessageDialog(null, "FileCopy: existing file was not overwritten.");
                return false;
            }
        }
        else
        {
            String parent = toFile.getParent();
            // A bare file name has no parent, so the target lands in the working directory.
            if (parent == null) parent = System.getProperty("user.dir");
            File dir = new File(parent);
            // The result of createDir is not checked here; the isFile and canWrite tests below
            // catch a directory that could not be made.
            if (!dir.exists()) createDir(parent);
            if (dir.isFile())
            {
                JOptionPane.showMessageDialog(null, "FileCopy: destination is not a directory: " + parent);
                return false;
            }
            if (!dir.canWrite())
            {
                JOptionPane.showMessageDialog(null, "FileCopy: destination directory is unwriteable: " + parent);
                return false;
            }
        }

        FileInputStream from = null;
        FileOutputStream to = null;
        try
        {
            from = new FileInputStream(fromFile);
            to = new FileOutputStream(toFile);
            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = from.read(buffer)) != -1) to.write(buffer, 0, bytesRead); // write
        }
        catch(FileNotFoundException fnfe)
        {
            return true;
        }
        catch (IOException ioe)
        {
            return true;
        }
        finally
        {
            if (from != null) try {from.close();} catch (IOException e) {;}
            if (to != null) try {to.close();} catch (IOException e) {;}

        }
        return true;
    }

    /**
     * Copies a file to destination directory.
     *
     * @param fromFileName name of the file to be copied
     * @param toFileName destination directory where copied file will be placed
	 * @param overwrite true if we need to overwrite existing copy
     * @return true if copy operation succeeds
     */
    public static boolean copy(String fromFileName, String toFileName, boolean overwrite)
    {
        File fromFile = new File(fromFileName);
        File toFile = new File(toFileName);

        if (!fromFile.exists())
        {
            JOptionPane.showMessageDialog(null, "FileCopy: no such source file: " + fromFileName);
            return false;
        }
        if (!fromFile.isFile())
        {
            JOptionPane.showMessageDialog(null, "FileCopy: can't copy directory: " + fromFileName);
            return false;
        }
        if (!fromFile.canRead())
        {
            JOptionPane.showMessageDialog(null, "FileCopy: source file is unreadable: " + fromFileName);
            return false;
        }

        if (toFile.isDirectory()) toFile = new File(toFile, fromFile.getName());

        if (toFile.exists())
        {
            if (!toFile.canWrite())
            {
                JOptionPane.showMessageDialog(null, "FileCopy: destination file is unwriteable: " + toFileName);
                return false;
            }
            // Unlike the two-argument copy, an existing destination is never overwritten unless
            // the caller asks, and no confirmation dialog is shown.
            if (!overwrite)
            {
                JOptionPane.showMessageDialog(null, "FileCopy: existing file was not overwritten.");
                return false;
            }
        }
        else
        {
            String parent = toFile.getParent();
            if (parent == null) parent = System.getProperty("user.dir");
            File dir = new File(parent);
            if (!dir.exists()) createDir(parent);
            if (dir.isFile())
            {
                JOptionPane.showMessageDialog(null, "FileCopy: destination is not a directory: " + parent);
                return false;
            }
            if (!dir.canWrite())
            {
                JOptionPane.showMessageDialog(null, "FileCopy: destination directory is unwriteable: " + parent);
                return false;
            }
        }

        FileInputStream from = null;
        FileOutputStream to = null;
        try
        {
            from = new FileInputStream(fromFile);
            to = new FileOutputStream(toFile);
            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = from.read(buffer)) != -1) to.write(buffer, 0, bytesRead); // write
        }
        catch(FileNotFoundException fnfe)
        {
            return true;
        }
        catch (IOException ioe)
        {
            return true;
        }
        finally
        {
            if (from != null) try {from.close();} catch (IOException e) {;}
            if (to != null) try {to.close();} catch (IOException e) {;}

        }
        return true;
    }

    /**
     * Copies a file to destination directory.
     *
     * @param in name of the file to be copied
     * @param out destination directory where copied file will be placed
     */
	public static void copy(File in, File out) throws IOException
	{
	    FileInputStream fis  = new FileInputStream(in);
	    // Overwrites out without any prompt or checks; failures reach the caller as IOException.
	    FileOutputStream fos = new FileOutputStream(out);
		byte[] buf = new byte[1024];
		int i = 0;
		while((i=fis.read(buf))!=-1)
		{
			fos.write(buf, 0, i);
		}
		fis.close();
		fos.close();
	}

    /**
     * Inserts a line of string lexically into file whose lines are in sorted list.
     *
     * @param inFilename name of the file to which a line will be inserted lexically
     * @param lineToBeInserted a line string to be inserted into file
     * @return true if insertion succeeds
     */
    public static boolean insertLineInSortedFile(String inFilename, String lineToBeInserted)
    {
        boolean inserted = false;
        if (lineToBeInserted == null)
        {
            System.err.println("Cannot insert the following line into the file");
            System.err.println("File: " + inFilename);
            System.err.println("Line: " + lineToBeInserted);
            return false;
        }
        try
        {
            File inFile = new File(inFilename);

            // The temporary file is named relative to the working directory, not beside inFile, so
            // the rename below may cross directories.
            File outFile = new File("$$$$$$$$.tmp");

            FileInputStream fis  = new FileInputStream(inFile);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));

            FileOutputStream fos = new FileOutputStream(outFile);
            PrintWriter out = new PrintWriter(fos);
            String thisLine="";
            int i = 1;
            while ((thisLine = in.readLine()) != null)
            {
                // The new line goes before the first existing line that sorts after it. A line
                // that sorts after every line, or an empty file, leaves inserted false: the file
                // is rewritten unchanged and false is returned.
                if (!inserted && lineToBeInserted.compareTo(thisLine)<0)
                {
                    inserted = true;
                    out.println(lineToBeInserted);
                }
                out.println(thisLine);
                i++;
            }

            out.flush();
            out.close();

            in.close();

            // The original is deleted first so the temporary file can take its name.
            inFile.delete();
            outFile.renameTo(inFile);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(null,"Error: reading file "+inFilename);
            return false;
        }
        return inserted;
    }

    /**
     * Inserts a line of string lexically into file whose lines are in sorted list.
     *
     * @param inFilename name of the file to which a line will be inserted lexically
     * @param lineToBeInserted a line string to be inserted into file
     * @param prefixLen length of the line for comparison
     * @return true if insertion succeeds
     */
    public static boolean insertLineInSortedFile(String inFilename, String lineToBeInserted, int prefixLen)
    {
        boolean inserted = false;
        if (lineToBeInserted == null)
        {
            System.err.println("Cannot insert the following line into the file");
            System.err.println("File: " + inFilename);
            System.err.println("Line: " + lineToBeInserted);
            return false;
        }
        // Throws StringIndexOutOfBoundsException, which is not caught, if lineToBeInserted is
        // shorter than prefixLen; every line already in the file must be at least prefixLen long
        // for the same reason.
        String prefixToBeInserted = lineToBeInserted.substring(0,prefixLen);
        try
        {
            File inFile = new File(inFilename);
            File outFile = new File("$$$$$$$$.tmp");

            FileInputStream fis  = new FileInputStream(inFile);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));

            FileOutputStream fos = new FileOutputStream(outFile);
            PrintWriter out = new PrintWriter(fos);
            String thisLine="";
            String thisPrefix="";
            int i = 1;
            while ((thisLine = in.readLine()) != null)
            {
                thisPrefix = thisLine.substring(0,prefixLen);
                // Only the first prefixLen characters decide the order. With prefixLen 4, "ABCD x"
                // goes before an existing "ABCE y".
                if (!inserted && prefixToBeInserted.compareTo(thisPrefix)<0)
                {
                    inserted = true;
                    out.println(lineToBeInserted);
                }
                else if (!inserted && prefixToBeInserted.equals(thisPrefix))
                {
                    // An existing line with the same prefix counts as a match: the new line is not
                    // written, and true is still returned. With prefixLen 4, inserting "ABCD x"
                    // into a file holding "ABCD y" leaves the file as it was.
                    inserted = true;
                }
                out.println(thisLine);
                i++;
            }

            out.flush();
            out.close();

            in.close();

            inFile.delete();
            outFile.renameTo(inFile);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(null,"Error: reading file "+inFilename);
            return false;
        }
        return inserted;
    }

    /**
     * Read a file in binary.
     *
     * @param filename name of the file to be read
     * @return byte array of file content
     */
    public static byte[] readFileBinary(String filename)
    {
        // Returns null, not an empty array, when the file is missing or unreadable.
        byte[] buffer = null;

//    convert File into a Buffer;

        try
        {
            FileInputStream inFile = new FileInputStream(filename); // open file

            int filesize = inFile.available();

//    Read file into the buffer;

            buffer = new byte[filesize];

            inFile.read(buffer);

            return buffer;

        }
        catch( FileNotFoundException e1 )
        {
            System.err.println( "File not Found :: " + filename );
            return( null );
        }
        catch( IOException e2 )
        {
            System.err.println( "Can not read file :: " + filename );
            return( null );
        }
    }

    /**
     * Lines are concatenated with no separator, so "a\nb" yields "ab". A read failure and an empty
     * file both give "".
     */
    public static String readFileText(String filename)
    {
        StringBuilder contents = new StringBuilder();

        try
        {
            //use buffering, reading one line at a time
            //FileReader always assumes default encoding is OK!
            BufferedReader input =  new BufferedReader(new FileReader(filename));

            try
            {
                String line = null; //not declared within while loop
                /*
                * readLine is a bit quirky :
                * it returns the content of a line MINUS the newline.
                * it returns null only for the END of the stream.
                * it returns an empty String if two newlines appear in a row.
                */
                while (( line = input.readLine()) != null)
                {
                    contents.append(line);
                }
            }
            finally
            {
                input.close();
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return contents.toString();
    }

    /**
     * Read first line with specified prefix in the file
     * @param inFilename name of the file
     * @param prefix prefix for search
     * @return string found that starts with the prefix
     */
    public static String readLineWithPrefix(String inFilename, String prefix)
    {
        boolean found = false;
		String line="";
        try
        {
            File inFile = new File(inFilename);

            FileInputStream fis  = new FileInputStream(inFile);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));

            String thisLine="";
            // An empty prefix matches the first line. The empty string is returned both when no
            // line matches and after a read error.
            while (!found && (thisLine=in.readLine()) != null)
            {
                if (thisLine.startsWith(prefix))
                {
                    found = true;
                    line = thisLine;
                }
            }
            in.close();
        }

        catch (IOException e)
        {
            JOptionPane.showMessageDialog(null,"Error: reading file "+inFilename);
        }

        return line;
    }

    /**
     * Delete a file, using path resolution with a parent path if it is relative
     *
     * @param fname relative or absolute path of file to be deleted
     * @param parentDir parent path to resolve relative path if fname is a relative path
     *
     * @return true if file exist and successfully deleted, otherwise false
     */
    public static boolean deleteFile(String fname, String parentDir)
    {
        // Returns false when the file does not exist as well as when deletion fails.
        String path = absolutePath(fname, parentDir);
        File fp = new File(path);
        return fp.delete();
    }

    /**
     * Delete a file.
     *
     * @param fname name of file to be deleted
     * @return true if file exist and successfully deleted, otherwise false
     */
    public static boolean deleteFile(String fname)
    {
        File fp = new File(fname);
        return fp.delete();
    }

    /**
     * Delete a directory, using path resolution with a parent path if it is relative.
     * Need to delete all directories and files in it first.
     *
     * @param fname relative or absolute path of directory to be deleted
     * @param parentDir parent path to resolve relative path if fname is a relative path
     *
     * @return true if directory exist and successfully deleted, otherwise false
     */
    public static boolean deleteDir(String fname, String parentDir)
    {
        String path = absolutePath(fname, parentDir);
        File dir = new File(path);
        return deleteDir(dir);
    }

    /**
     * Delete a directory.
     * Need to delete all directories and files in it first.
     *
     * @param dirName name of directory to be deleted
     * @return true if directory exist and successfully deleted, otherwise false
     */
    public static boolean deleteDir(String dirName)
    {
        File dir = new File(dirName);
        return deleteDir(dir);
    }

    /**
     * Delete a directory.
     * Need to delete all directories and files in it first.
     *
     * @param dir directory to be deleted
     * @return true if directory exist and successfully deleted, otherwise false
     */
	public static boolean deleteDir(File dir)
    {
		// Depth-first: children are removed before their directory, because File.delete only
		// removes empty directories.
		if (!dir.exists())
			return false;

		if(dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i=0; i<children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if(!success)
				{
					// Stops at the first child that cannot be deleted, so part of the tree may
					// already be gone when false is returned.
					return false;
				}
			}
		}
		return dir.delete();
	}

    /**
     * Delete some files in directory.
     *
     * @param fromDir directory name
     * @param parentPath parent path of the directory
     * @param filter specifies which files to be deleted
     * @param isRecursive recursively delete files in sub-directories, if any
     *
     * @return true if files are successfully deleted, otherwise false
     */
	public static boolean deleteFilesInDir(String fromDir, String parentPath, FilenameFilter filter, boolean isRecursive)
	{
        String path = absolutePath(fromDir, parentPath);
        File dir = new File(path);
        return deleteFilesInDir(dir, filter, isRecursive);
	}

    /**
     * Delete some files in directory.
     *
     * @param dir directory
     * @param filter specifies which files to be deleted
     * @param isRecursive recursively delete files in sub-directories, if any
     *
     * @return true if files are successfully deleted, otherwise false
     */
	public static boolean deleteFilesInDir(File dir, FilenameFilter filter, boolean isRecursive)
	{
		if (dir==null || !dir.exists())
			return false;

		// A null filter removes dir itself, not just its contents.
		if (filter==null) // no filter, delete all recursively
			return deleteDir(dir);

		boolean status = true;
		File[] files = dir.listFiles(filter);
		if (files==null)
			return true;

		for(int j=0; j<files.length; j++)
		{
			if (files[j].isDirectory())
			{ // a matching directory is deleted with all its content
				// A matching directory is removed with everything in it, whatever its entries'
				// names.
				status &= deleteDir(files[j]);
			}
			else
				status &= files[j].delete();
		}
		if (isRecursive)
		{
			// This second listing runs after the deletions above, so matched directories already
			// removed are not revisited.
			files = dir.listFiles(new IsDirectoryFilter());
			if (files==null)
				return true;

			for(int j=0; j<files.length; j++)
			{ // recurse into the remaining sub-directories
				// Results from sub-directories are not folded into status; the return value
				// reflects only the entries matched in dir itself.
				deleteFilesInDir(files[j], filter, isRecursive);
			}
		}

		return status;
	}

    /* Returns absolute path of path, resolved with parent path if path is relative. */
	public static String absolutePath(String path, String parentPath)
	{
		// With no parent, a relative path is returned as is and resolves later against the working
		// directory.
		if (parentPath==null)
			return path;

		// A leading separator or a drive letter at index 1 marks the path absolute, e.g. "/data/x"
		// or "C:\\data". Otherwise parent "/home/p" and path "seq" give "/home/p/seq".
		if (path.startsWith(File.separator) || (path.length()>1 && path.charAt(1)==':')) // absolute
		{
            return path;
		}
		return new File(parentPath+File.separator+ path).getAbsolutePath();
	}

	/**
	 * Check permission of path to be read.
	 * Return error message if path cannot be read.
	 */
    public static String checkPermission(String path)
    {
        return checkPermission(path,true);
    }

	/**
     * Check permission of path to be read, or write if flag is false.
	 * Return error message if path cannot be read or write.
	 */
    public static String checkPermission(String path, boolean checkRead)
    {
        // The empty string means the check passed; any other value is the error text.
        String Error  = "Cannot open file/directory "+path;
 
		if (checkRead)
			Error += " to read.\n";
		else
			Error += " to write.\n";
              
        File f = new File(path);
		File tempf = null;
        String s = "";
        try
        {
			if (checkRead)
			{
				// Read mode only tests existence, not File.canRead.
				if(!f.exists()) s=Error;
			}
			else if (!f.exists())
			{ // check if parent directory is writable, for creating the file
				// For a path that does not exist yet, writability is probed by creating a temp
				// file in its parent. A path with no parent gives a null directory, so the probe
				// uses the default temp directory instead.
				tempf = File.createTempFile("bar", "foo", f.getParentFile());
				if (tempf == null)
					s = Error;   
			}
			else if (f.isDirectory())
            {
				tempf = File.createTempFile("bar", "foo", f);
                if(tempf == null) s=Error;
            }
			// The probe file is removed right away so the check leaves nothing behind.
			if (tempf != null) tempf.delete();
        }
        catch (SecurityException e)
        {
            s=Error;
        }
        catch (IOException e)
        {
            s=Error;
        }
        catch (IllegalArgumentException e)
        {
			// An IllegalArgumentException leaves s empty, so the path is reported as usable.
			;
        }
        return s;
    }

    /**
     * Return error message if path cannot be read.
     */
    public static String checkReadable(String path)
    {
        String s="";
        File file = new File(path);
        // Existence is tested first, so a missing path never gets the "can not be opened" message.
        if(!file.exists())
            s+=path+" does not exist\n";
        else if(!file.canRead())
            s+=path+" can not be opened to read\n";
        return s;
    }

    /**
     * Return error message if path cannot be written.
     */
    public static String checkWritable(String path)
    {
        String s="";
        File file = new File(path);
        if(!file.exists())
            s+=path+" does not exist\n";
        else if(!file.canWrite())
            s+=path+" can not be opened to write\n";
        return s;
    }

    /**
     * Check whether path exists for file or directory.
	 * @param path path to check
	 * @return error string for non-existence
     */
    public static String checkExist(String path)
    {
        String s = "";
        File file = new File(path);
        if (!file.exists())
            s += path + " does not exist or cannot be created\n";
        return s;
    }

    
    /**
     * Check whether dir contains files with prefix.
     * @param dirPath name of directory to check
     * @param prefix prefix of file names for checking
     * @return error string if cannot verify files with prefix
     */
    public static String checkDirbyPrefix(String dirPath, String prefix)
    {
        String error = "";
        File dir = new File(dirPath);

        // new File never returns null; the dir != null test always holds.
        if(dir != null && dir.exists())
        {
            error += checkPermission(dirPath,true);

            if(!error.equals(""))
                return error;

            File files[] = dir.listFiles();

            if(files == null)
            {
                error+= dirPath +" is empty\n";
                return error;
            }
            //checks whether files have prefixes
            int count = 0;

            for (int j=0; j<files.length; j++)
            {
                if(files[j].isFile())
                {
                    // The prefix is the text before the first dot, e.g. "seq.1.fasta" gives "seq".
                    // StringTokenizer skips leading dots, so ".seq" also gives "seq". A name made
                    // only of dots has no tokens and is skipped.
                    StringTokenizer tokenizer = new StringTokenizer(files[j].getName(),".");
                  
                    if(tokenizer.countTokens()>=1)
                    {
                        if(tokenizer.nextToken().equals(prefix))
                            count++;
                    }
                }
            }

            if(count==0)
                error+= dirPath+" has no "+prefix+" files\n";
            return error;
        }
        error+= dirPath +"does not exist\n"; return error;
    }
   
    /** 
     * Retrieve the prefix of files in a directory
     * @param dirPath directory path
     * @param count array that holds the resulting count of files with the prefix
     * @return prefix string, or an error message if the directory cannot be read
     */
     public static String getPrefixFromDir(String dirPath, int count[])
     {
        String error = "";
        File dir = new File(dirPath);

        String prefix = "";

        if(dir != null && dir.exists())
        {
            error += checkPermission(dirPath,true);
            if(!error.equals(""))
                return error;

            File files[] = dir.listFiles();

            // listFiles returns null when dirPath is not a directory or cannot be listed. An empty
            // directory gives an empty array instead, so the method returns "" with count[0] = 0.
            if(files == null)
            {
                error+= dirPath +" is empty\n";
                return error;
            }
            //checks whether files have prefixes
            count[0] = 0;
            boolean notFound = true;
            for (int j=0; j<files.length; j++)
            {
                if(files[j].isFile())
                {
                    StringTokenizer tokenizer = new StringTokenizer(files[j].getName(),".");
                    if(tokenizer.countTokens()>=1) 
                    {    
                       if(notFound)
                       {
                          // The first regular file in listing order fixes the prefix. listFiles
                          // does not guarantee an order, so with mixed prefixes the result can
                          // vary between runs.
                          prefix = tokenizer.nextToken();
                          notFound = false;
                          count[0]++;
                       }
                       else if(tokenizer.nextToken().equals(prefix))
                          count[0]++;
                    }
                }
            }
            return prefix;
        }
        error+= dirPath +"does not exist\n"; 
        return error;
    }

    /**
     * Create an empty directory.
     * @param path name of directory to create
     */
    public static String createDir(String path)
    {
        String s="";
        File file = new File(path);
        // An existing path, even a plain file, counts as success. mkdirs also creates missing
        // parent directories.
        if(!file.exists() && !(file.mkdirs()))
            s+=path+" can not be created\n";
        return s;
    }

    /**
     * Returns number of lines in file at path.
     * @param Path file name with path
     * @return number of lines in file
     */
    public static int getLineNum(String Path)
    {
        int lineNum = 0;
        int count = 0;
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(Path));
            String line;
            while((line=in.readLine()) != null)
                lineNum++;
            in.close();
            return lineNum;
        }
        catch(IOException e)
        {
            // -1 separates a read failure from an empty file, which gives 0.
            return -1;
        }
    }

    /**
     * Get first line in file at path specified.
     * @param Path file name with path
     * @return first line in file
     */
    public static String getFirstLine(String Path)
    {
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(Path));
            String line = in.readLine();
            in.close();
            // Null for an empty file as well as on a read error.
            return line;
        }
        catch(IOException e)
        {
            return null;
        }
    }

    /**
     * Check whether there exist files according to index and suffix in directory
     * @param  Path path to directory
     * @param  index array of pdb indices
     * @param  suffix filename extension
     * @param  length number of indices to check
     * @return true if all files exist, otherwise false
     */
    public static boolean validateFiles(String Path, String index[], String suffix, int length)
    {
        // Precondition: index holds at least length entries, and for "pdb" each entry has at least
        // four characters.
        if(!Path.endsWith(File.separator))
            Path+=File.separator;

        boolean pdbFile = false;
        if(suffix.equals("pdb"))
            pdbFile=true;

        for(int i=0; i<length;i++)
        {
            String filePath;
            if(pdbFile)
                filePath = Path+index[i].substring(0,4)+"."+suffix;
            else
                filePath = Path+index[i]+"."+suffix;

            File file = new File(filePath);
            if(!file.exists())
            {
                System.out.println(filePath+" is missing");
                return false;
            }
        }
        return true;
    }

    /**
     * Concatenates a relative project path to path of parent (project).
     * @param parent parent path with root
     * @param path path relative to parent
     * @return concatenated string of parent and path with separator
     */
    public static String concatPath(String parent, String path)
    {
        // A leading separator is dropped, so an absolute path is still placed under parent: parent
        // "/proj" and path "/seq/a" give "/proj/seq/a".
        if((path.startsWith(File.separator)))
        {
            path = path.substring(1);
            // remove / and treat as a relative path
        }
        else if(path.length()>=3 && path.charAt(1)==':')
        { // turn path into local platform
            // A drive letter becomes a directory name, e.g. "C:\\data" becomes "C\\\\data" on
            // Windows.
            path = path.replace(':',File.separatorChar);
        }

        // path is relative, append to project root

        if(parent == null)
            parent = System.getProperty("user.dir");

        if (parent.endsWith(File.separator))
            return parent+path;
        return parent + File.separator+path;
    }

    /**
     * Check file type for probable sequence text and raptor/phage hunter xml file.
     * Return type as one of the constants.
     *
     * @param filename name for the file
     * @return integer for file type
     */
    public static int checkFileType(String filename) throws Exception
    {
        // Any failure is rethrown as a plain Exception carrying only the message, so callers
        // cannot catch FileFormatException from this overload.
        int fileType = NULLTYPE;
        File file = null;
        try
        { 
            file =  new File(filename);
            fileType = checkFileType(file);
            return fileType;
        }
        catch (Exception e)
        {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Check file type for probable sequence text and raptor/phage hunter xml file.
     * Return type as one of the constants.
     *
     * @param file handle for the file
     * @return integer for file type
     */
    public static int checkFileType(File file) throws Exception
    {
        // The first trimmed line decides the type: ">" gives SEQ, "#start" gives PIR, "<?xml"
        // gives RAPTOR when "<genericOutput" closes that line or opens the next. Any other first
        // line throws FileFormatException, and an empty file gives NULLTYPE.
        int fileType = NULLTYPE;
        BufferedReader br = null;

        try {

            br =  new BufferedReader(new FileReader(file));

            // read for the identification line.

            String newLine = br.readLine();

            if (newLine!=null)
                newLine = newLine.trim();

            if (newLine==null)
                return NULLTYPE;

            else if (newLine.startsWith(">"))
            {
                fileType = SEQ;
                return fileType;
            }
            else if(newLine.startsWith("#start"))
            {
                fileType = PIR;
                return fileType;
            }
            else if (newLine.startsWith("<?xml"))
            {
                if(newLine.endsWith("<genericOutput>"))
                {
                    fileType = RAPTOR;
                }
                else
                {
                    newLine = br.readLine();
                    if(newLine==null)
                        throw new FileFormatException("Invalid xml file format in "+file.getName()+".");

                    newLine = newLine.trim();
                    if(newLine.startsWith("<genericOutput"))
                    {
                        fileType = RAPTOR;
                    }
                    else
                        throw new FileFormatException("Invalid xml file format in "+file.getName()+".");
                }

            }
            else
            {
                throw new FileFormatException("Invalid fasta format in "+file.getName()+".");
            }
        }
        catch(FileNotFoundException fnfe)
        {
            throw new Exception(file.getName()+" : file not found");
        }
        catch (SecurityException se)
        {
            throw new Exception(file.getName()+" : File can not be read for security");
        }
        finally
        {
            if (br != null) br.close();
        }

        return fileType;
    }

    /**
     * Accepts a file whose first targetSeq name matches its file name without extension; a file
     * with no targetSeq line is accepted too. A non-.xml file whose first line starts "<?xml"
     * passes the same check and is then renamed to its full name plus ".xml".
     */
    public static boolean checkRaptorOutputFormat(File file)
    {
		try
		{
			if (file.getName().endsWith(".xml"))
			{ boolean pass = true;
				boolean found = false;
				try
				{
					BufferedReader in = new BufferedReader(new FileReader(file));
					String line;
					while ((line=in.readLine())!=null)
					{
						if (line.startsWith("<targetSeq name="))
						{
							found = true;
							// Index 17 is the length of the "<targetSeq name=\"" prefix, so the
							// value runs from after the opening quote to the last quote on the
							// line. For "T0001.xml" the line <targetSeq name="T0001"> yields
							// "T0001" and passes.
							if (!file.getName().substring(0,file.getName().lastIndexOf(".")).equals(line.substring(17, line.lastIndexOf("\""))))
								pass = false;
							break;
						}
					}
					in.close();
				}
				catch(IOException ioe)
				{
					JOptionPane.showMessageDialog(null, "Failed to read "+file.getName(), "Error", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if (found && !pass)
				{
					JOptionPane.showMessageDialog(null, "File name does not match file content or file has wrong content.", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				return true;
			} // end .xml
			else
			{
				BufferedReader in = null;
				String line;
				try
				{
					in = new BufferedReader(new FileReader(file));
					line = in.readLine();
				}
				catch(IOException ioe)
				{
					JOptionPane.showMessageDialog(null, "Failed to read "+file.getName(), "Error", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				if(line != null && line.startsWith("<?xml"))
				{ boolean pass = true;
					boolean found = false;
					try
					{
						// The first line was already consumed as the "<?xml" header, so scanning
						// resumes at the second line.
						while ((line=in.readLine())!=null)
						{
							if (line.startsWith("<targetSeq name="))
							{
								found = true;
								if (!file.getName().substring(0,file.getName().lastIndexOf(".")).equals(line.substring(17, line.lastIndexOf("\""))))
									pass = false;
								break;
							}
						}
						in.close();
					}
					catch(IOException ioe)
					{
						JOptionPane.showMessageDialog(null, "Failed to read "+file.getName(), "Error", JOptionPane.WARNING_MESSAGE);
						return false;
					}

					if (found && !pass)
					{
						JOptionPane.showMessageDialog(null, "File name does not match file content or file has wrong content.", "Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}
					File tempFile = new File(file.getCanonicalPath()+ ".xml");
					file.renameTo(tempFile);
					return true;
				}
				else
				{
					JOptionPane.showMessageDialog(null, "File has incompatible format.", "Error", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}

		catch(SecurityException se)
		{
			JOptionPane.showMessageDialog(null, "Cannot access file "+file.getName()+".");
			return false;
		}

		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(null, "I/O Error in loading "+file.getName()+".");
			return false;
		}


    }


}
