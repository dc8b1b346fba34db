/*
 * Holds one protein sequence (header line, residue string, cached length, source file and dirty
 * flag) and moves it between .seq files, raw text and the GUI. readSeqFile and readSeqNew parse
 * lines the same way: blank lines are skipped, a line starting with ">" becomes the header, and
 * all other lines are joined into the residues. Saving goes through saveSequence, which opens a
 * chooser, or saveSeqFile. Both validate with checkSeqFormat before writing and clear the dirty
 * flag on success. checkSeqFormat reports each failure with a dialog and a log entry. setProject
 * must be called before saveSequence, which reads the project's output location.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.exception.FileFormatException;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.SeqFilter;
import com.ixtenor.raptor.utilities.FileUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class Sequence {

	private String _seqName = "";

	/**
	 * Set by the two readers and by setSeqLen. setSequence and concatSequence leave it unchanged,
	 * and equals compares this value first.
	 */
	private int _seqLen = 0;

	private String _seqHeader = "";

	private String _sequence = "";

	private String _seqFilename = "";

	/**
	 * True for a new sequence from the no-argument constructor. Cleared only by a successful save.
	 */
	private boolean _seqDirty = false;

	private RaptorProject _project = null;

	public Sequence() {
		_seqName = "New Sequence";
		_seqDirty = true;
	}

	public Sequence(String seqName) {
		_seqName = seqName;
	}

	public Sequence(String seqName, boolean dirty) {
		_seqName = seqName;
		_seqDirty = dirty;
	}


	public boolean readSeqFile(String filename) {
		return readSeqFile(new File(filename));
	}

	public boolean readSeqFile(File file) {
		StringBuffer data = new StringBuffer(4096);
		String header = "", name = "";
		BufferedReader br = null;
		int fileType = -1;

		try {
			// When the type check throws or returns anything other than SEQ, the method returns
			// false before any field is changed.
			fileType = FileUtilities.checkFileType(file);
		} catch (FileFormatException e) {
			System.err.println(e.getMessage());
			return false;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return false;
		}

		if (fileType != FileUtilities.SEQ) {
			System.err.println("File " + file.getAbsolutePath()
					+ " is of an invalid format.");
			return false;
		}

		// The path and name are set before reading, so they keep the new values even if reading
		// fails afterwards. For example, "abc.seq" gives the name "abc".
		_seqFilename = file.getAbsolutePath();
		name = file.getName();
		_seqName = name.substring(0, name.lastIndexOf('.'));

		try {
			br = new BufferedReader(new FileReader(file));

			for (;;) {
				String newLine = br.readLine();

				if (newLine == null)
					break;

				if (newLine.trim().length() == 0)
					continue;

				// Each header line overwrites the previous one, and residues from all records are
				// joined. For example, ">a / AC / >b / DE" gives the header ">b" and the sequence
				// "ACDE".
				if (newLine.startsWith(">")) {
					header = newLine;
					continue;
				}

				if (newLine.endsWith("\n"))
					newLine = newLine.substring(0, newLine.length() - 1);
				data.append(newLine);
			}

			_seqHeader = header;
			_sequence = data.toString();
			_seqLen = _sequence.length();
			br.close();

		} catch (Exception e) {
			System.err.println("Error in opening file " + file.getName());
			return false;
		}

		return true;
	}

	/**
	 * Parses a pasted string with the same rules as readSeqFile and then validates it. The fields
	 * are overwritten before validation, so a false result from checkSeqFormat still leaves the
	 * parsed header and residues in place.
	 */
	public boolean readSeqNew(String s) {
		StringBuffer data = new StringBuffer(4096);
		String header = "";
		BufferedReader br = null;

		try {
			br = new BufferedReader(new StringReader(s));

			for (;;) {
				String newLine = br.readLine();

				if (newLine == null)
					break;

				if (newLine.trim().length() == 0)
					continue;

				if (newLine.startsWith(">")) {
					header = newLine;
					continue;
				}

				if (newLine.endsWith("\n"))
					newLine = newLine.substring(0, newLine.length() - 1);
				data.append(newLine);
			}

			_seqHeader = header;
			_sequence = data.toString();
			_seqLen = _sequence.length();
			br.close();

			if (!this.checkSeqFormat())
				return false;
		} catch (Exception e) {
			System.err.println("Error in parsing sequence.");
			return false;
		}

		return true;
	}

	public void saveSequence() {
		// Create a file chooser
		JFileChooser fc = new JFileChooser();
		FileFilter seqFCFilter = new SequenceFileChooserFilter();
		int returnVal;

		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.addChoosableFileFilter(seqFCFilter);
		fc.setFileFilter(seqFCFilter);

		// Throws if _project is still null. The proposed file is always <output
		// location>/<name>.seq, even when that directory does not exist and the chooser falls back
		// to ".". Cancelling the dialog does nothing.
		File out_dir = new File(_project.getProjectOutputLocation());

		if (out_dir.exists()) {
			fc.setCurrentDirectory(out_dir);
		} else {
			fc.setCurrentDirectory(new File("."));
		}

		String destPath = out_dir.getAbsolutePath() + File.separator
				+ _seqName + ".seq";
		File seqDest = new File(destPath);

		fc.setSelectedFile(seqDest);

		returnVal = fc.showSaveDialog(null);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			saveSeqFile(file);
		}
	}

	public boolean saveSeqFile(String filename) {
		File file = new File(filename);
		return saveSeqFile(file);
	}

	/**
	 * Validation runs before anything is written, so an invalid sequence is never saved and its
	 * dialog is shown first.
	 */
	private boolean saveSeqFile(File file) {

		// check that the sequence is valid FASTA before saving
		if (!checkSeqFormat())
			return false;

		if (file == null) {
			return false;
		}

		// The suffix check is case-sensitive, so "x.SEQ" is saved as "x.SEQ.seq".
		if (!file.getPath().endsWith(".seq")) {
			file = new File(file.getPath() + ".seq");
		}

		// save new sequence info

		try {
			PrintWriter printer = new PrintWriter(new FileWriter(file));
			// An empty header is left out. The residues are written on a single line with no
			// trailing newline.
			if (!_seqHeader.isEmpty())
				printer.println(_seqHeader);

			printer.print(_sequence);
			printer.close();

		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error saving sequence file",
					"Error", JOptionPane.WARNING_MESSAGE);
			System.err.println("Error saving sequence file : "
					+ file.getAbsolutePath());
			return false;
		}

		_seqFilename = file.getAbsolutePath();
		_seqName = file.getName().substring(0, file.getName().lastIndexOf("."));
		_seqDirty = false;

		return true;

	}

	/**
	 * Joins the header and residues with "\n", so an empty header gives a leading blank line.
	 * Three checks run in order: FASTA format, no invalid characters, at least one valid residue.
	 * The first check that fails shows a modal dialog, logs at level 9 and returns false.
	 */
	public boolean checkSeqFormat() {
		String sequence = _seqHeader + "\n" + _sequence;

		// check if sequence is of FASTA format
		if (!SeqFilter.formatCheck(sequence)) {
			JOptionPane
					.showMessageDialog(null,
							"The format of the sequence is not FASTA format");
			Log.log(
					9,
					"Sequence",
					"The format of the sequence is not FASTA format");
			return false;
		}

		// check if sequence contains invalid characters
		StringBuilder sb = new StringBuilder();
		// sb is filled by numOfInvalidAA, and its contents are quoted in the message.
		if (SeqFilter.numOfInvalidAA(sequence, sb) != 0) {
			JOptionPane.showMessageDialog(null,
							"There are invalid characters '" + sb.toString()
									+ "' in the sequence");
			Log.log(
							9,
							"Sequence",
							"There are invalid characters '" + sb.toString()
									+ "' in the sequence");
			return false;
		}
		
		// check if sequence contains any amino acids
		if (SeqFilter.numOfValidAA(sequence) == 0) {
			JOptionPane
									.showMessageDialog(null,
											"There are no amino acids in the sequence");
			Log.log(
									9,
									"Sequence",
									"There are no amino acids in the sequence");
			return false;
		}
		return true;
	}

    /**
     * This overloads rather than overrides Object.equals, so it is used only when the argument is
     * typed as Sequence. It compares the cached lengths and then the trimmed residues. Header,
     * name and file are ignored.
     */
    public boolean equals(Sequence seq) {
            if (seq == null)
                    return false;
            if (_seqLen != seq.getSeqLen()) {
                    return false;
            }
            if (_sequence.trim().equals(seq.getSequence().trim())) {
                    return true;
            }else {
                    return false;
            }
    }

	public String getSeqName() {
		return _seqName;
	}

	public void setSeqName(String name) {
		_seqName = name;
	}

	public int getSeqLen() {
		return _seqLen;
	}

	public void setSeqLen(int len) {
		_seqLen = len;
	}
	
	public String getSequence() {
		return _sequence;
	}

	public void setSequence(String seq) {
		_sequence = seq;
	}
	
	public void concatSequence(String s) {

		_sequence= _sequence + s;
	}

	public String getFilename() {
		return _seqFilename;
	}

	public void setFilename(String filename) {
		_seqFilename = filename;
	}

	public String getHeader() {
		return _seqHeader;
	}

	public void setHeader(String header) {
		_seqHeader = header;
	}

	public void setSeqDirty(boolean dirty) {
		_seqDirty = dirty;
	}

	public boolean isDirty() {
		return _seqDirty;
	}

	public void setProject(RaptorProject rp) {
		_project = rp;
	}
	
	public String toString() {
		return "Sequence - " + _seqName;
	}

	/**
	 * Directories are accepted so the user can browse into them. The ".seq" match here ignores
	 * case, unlike the suffix check in saveSeqFile.
	 */
	private class SequenceFileChooserFilter extends FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			if (f.getName().toLowerCase().endsWith(".seq")) {
				return true;
			}

			return false;
		}

		public String getDescription() {
			return "Sequence files";
		}
	}

}
