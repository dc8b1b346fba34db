/*
 * Parses one result XML document with SAX into a RaptorOutput, filling five result slots:
 * threading sessions 0, 1 and 2 (selected by the session method NPCore, NoCore or IP), BLAST hits
 * in slot 3 and alignment hits in slot 4. startElement raises one boolean flag per open element,
 * and it creates a fresh pair object at each threading, blastTemplate or alignmentTemplate start
 * tag. characters then routes each text chunk, by the raised flags, into the current pair, into
 * the output, or into a PDB coordinate buffer. endElement lowers the flag, hands the finished pair
 * to the output, and writes the collected coordinate text to a file. Output file names taken from
 * attributes are checked to stay inside their output directory before they are used.
 */
package com.ixtenor.raptor.tools;

import com.ixtenor.raptor.gui.AlignmentPair;
import com.ixtenor.raptor.gui.BlastPair;
import com.ixtenor.raptor.gui.RaptorOutput;
import com.ixtenor.raptor.gui.ThreadingPair;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse state lives in fields between callbacks, so the order of SAX events matters: a pair is
 * created at its start tag, filled by characters, and handed to the output at its end tag.
 */
class RAPTORHandler extends DefaultHandler {
	/**
	 * Base temp path. Session directories are formed by appending the method name directly, with
	 * no separator added in between, so this value must already end in a separator for NPCore to
	 * become a subdirectory.
	 */
	private String _cwdTempDir;
	/* current raptor ouput */
	private RaptorOutput _ro;
	/* current RaptorPair */
	private ThreadingPair _tPair;
	/**
	 * Current BLAST hit. It is replaced at each blastTemplate start tag and added to output slot 3
	 * at the matching end tag.
	 */
	private BlastPair _bPair;
	/**
	 * Current alignment hit. It is replaced at each alignmentTemplate start tag and added to
	 * output slot 4 at the matching end tag.
	 */
	private AlignmentPair _aPair;
	/* sequence name */
	private String _seqName = "";
	/* modeller PDB lines */
	private StringBuffer _coordinate;
	/**
	 * Coordinate text collected inside OWLOutput for the current threading pair; it is written to
	 * that pair's OWL PDB file at the end tag.
	 */
	private StringBuffer _owlCoordinate;
	/* blast Modeller PDB lines */
	private StringBuffer _blastCoordinate;
	/* blastOWL PDB lines */
	private StringBuffer _blastOWLCoordinate;
	/**
	 * Coordinate text of alignmentOWLOutput, written to the current alignment pair's OWL PDB file
	 * when it is non-empty.
	 */
	private StringBuffer _otherOWLCoordinate;
	/**
	 * Coordinate text of alignmentModellerOutput, written to the current alignment pair's Modeller
	 * PDB file when it is non-empty.
	 */
	private StringBuffer _otherModellerCoordinate;
	/* flags used on data parsing */
	private boolean inRaptorOutput = false;
	/**
	 * Each in* flag is true between its element's start and end tag. Nested elements keep their
	 * parents' flags raised, and characters reads these combinations to decide where text goes.
	 */
	private boolean inCommonData = false;
	private boolean inTargetSequence = false;
	private boolean inSecStructure = false;
	private boolean inBLASTProfiling = false;
	private boolean inError = false;
	private boolean inThreading = false;
	/**
	 * The three session flags choose the output slot and the output directory. endElement and the
	 * output-element branches test inNpCore first, then inNoCore, then inIP.
	 */
	private boolean inNoCore = false;
	private boolean inNpCore = false;
	private boolean inIP = false;
	private boolean inPdbChain = false;
	private boolean inSeqLen = false;
	private boolean inTarget = false;
	private boolean inTarget_ss = false;
	private boolean inTemplate = false;
	private boolean inTemplateName = false;
	private boolean inTempLen = false;
	private boolean inTemplate_ss = false;
	private boolean inTemplateTo = false;
	private boolean inTemplateFrom = false;
	private boolean inAlignment = false;
	private boolean inAlign = false;
	private boolean inFcnAnnotation = false;
	private boolean inSCOP = false;
	private boolean inEValue = false;
	private boolean inRawScore = false;
	private boolean inMutationScore = false;
	private boolean inSingletonScore = false;
	private boolean inPairwiseCore = false;
	private boolean inPairwiseFull = false;
	private boolean inGapPenalty = false;
	private boolean inSSFit = false;
	private boolean inContactScore = false;
	private boolean inSvmScore = false;
	private boolean inZscore = false;
	private boolean inZraw = false;
	private boolean inModellerOutput = false;
	private boolean inOWLOutput = false;
	
	/**
	 * Flags for the blastOutput section. Its text reaches _bPair only while both
	 * inBlastTopAlignments and inBlastTemplate are true.
	 */
	private boolean inBlastOutput = false;
	private boolean inBlastQuerySequence = false;
	private boolean inBlastSetting = false;
	private boolean inBlastNumOfIterations = false;
	private boolean inBlastEThreshold = false;
	private boolean inBlastProfileDB = false;
	private boolean inBlastSearchDB = false;
	private boolean inBlastTopAlignments = false;
	private boolean inBlastMeta = false;
	
	private boolean inBlastTemplate = false;
	private boolean inBlastSeqName = false;
	private boolean inBlastTempName = false;
	private boolean inBlastPdbChain = false;
	private boolean inBlastDescription = false;
	private boolean inBlastScoreInfo = false;
	private boolean inBlastSeqLen = false;
	private boolean inBlastTempLen = false;
	private boolean inBlastBitsScore = false;
	private boolean inBlastEValue = false;
	private boolean inBlastScopID = false;
	private boolean inBlastIdentity = false;
	private boolean inBlastPositive = false;
	private boolean inBlastMarks = false;
	private boolean inBlastAlignmentInfo = false;
	private boolean inBlastSeqStart = false;
	private boolean inBlastSeqEnd = false;
	private boolean inBlastTempStart = false;
	private boolean inBlastTempEnd = false;
	private boolean inBlastPIRTarget = false;
	private boolean inBlastPIRTemplate = false;
	private boolean inBlastTempFun = false;
	private boolean inBlastModellerOutput = false;
	private boolean inBlastOWLOutput = false;
	
	/**
	 * Flags for the alignmentOutput section. Its text reaches _aPair only while alignmentTemplate
	 * is open.
	 */
	private boolean inOtherOutput = false;
	private boolean inOtherTemplate = false;
	private boolean inOtherOWLOutput = false;
	private boolean inOtherModellerOutput = false;
	private boolean inOtherAlignmentInfo = false;
	private boolean inOtherSourceFile = false;
	private boolean inOtherEValue = false;
	private boolean inOtherTargetName = false;
	private boolean inOtherTargetSequence = false;
	private boolean inOtherTemplateName = false;
	private boolean inOtherTemplateChain = false;
	private boolean inOtherPirTarget = false;
	private boolean inOtherPirTemplate = false;
	private boolean inOtherTempStart = false;
	private boolean inOtherTempEnd = false;


	/* ---------------------------------------------------------------
	* constructor, takes the output holder, the temp directory
	* and the input XML file
	* ---------------------------------------------------------------*/
	public RAPTORHandler(RaptorOutput ro, String tempDir, File xmlFile) {
		_ro = ro;
		_cwdTempDir = tempDir;
		// Stores the absolute path of the input XML on the output holder.
		ro.setXMLFilename(xmlFile.getAbsolutePath());
		String tmpStr = xmlFile.getName();
		// Drops the last four characters, so a file named abc.xml gives the sequence name abc. The
		// name needs at least four characters, or substring throws
		// StringIndexOutOfBoundsException.
		_seqName = tmpStr.substring(0, tmpStr.length() - 4);
	}

	/* ---------------------------------------------------------------
	* resolvePDBPath, builds the path of a PDB file inside its
	* output directory
	* ---------------------------------------------------------------*/
	private static String resolvePDBPath(String baseDir, String fileName) throws SAXException {
		// Refuses file names that would resolve outside baseDir. Both paths are made canonical
		// before they are compared, which resolves .. segments and symbolic links.
		File base = new File(baseDir);
		String basePath;
		String targetPath;
		try {
			basePath = base.getCanonicalPath();
			targetPath = new File(base, fileName).getCanonicalPath();
		} catch (IOException e) {
			// Canonicalisation can fail with IOException. It is wrapped here so that the parse
			// stops with a SAXException.
			throw new SAXException("cannot resolve " + fileName, e);
		}
		// Adding the separator before the prefix test stops a sibling such as /tmp/outX from
		// passing as inside /tmp/out. For example, baseDir /tmp/out with fileName ../x.pdb
		// resolves to /tmp/x.pdb, which is neither equal to nor under /tmp/out/, so it is refused.
		// With fileName m1.pdb it resolves to /tmp/out/m1.pdb and passes.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new SAXException("invalid PDB file name " + fileName);
		}
		// Returns the joined path as the caller gave it, not the canonical form.
		return baseDir + File.separator + fileName;
	}

	/* ---------------------------------------------------------------
	* startDocument, do nothing
	* ---------------------------------------------------------------*/
	public void startDocument() throws SAXException {
	}

	/* ---------------------------------------------------------------
	* endDocument, do nothing
	* ---------------------------------------------------------------*/
	public void endDocument() throws SAXException {
	}

	/* ---------------------------------------------------------------
	* startElement:
	* set up boolean based on the element name
	* ---------------------------------------------------------------*/
	public void startElement(String namespaceURI, 
	                         String lName, // local name
	                         String qName, // qualified name
	                         Attributes attrs)
	throws SAXException
	{
		String attrName;
		String attrValue;
		// Matching uses the qualified name, so an element is recognised only when its tag carries
		// no namespace prefix.
		String eName = qName;
		String tempPath;
		int i;
		// Each branch raises the flag for one element name. Element names not listed here fall
		// through with no effect.
		if (eName.equals("raptorOutput")) {
			inRaptorOutput = true;
		} else if (eName.equals("session")) {
			if (attrs != null) {
				// Only the first attribute is read. When the parser leaves its local name empty,
				// the qualified name is used instead.
				attrName = attrs.getLocalName(0); // Raptor Attr
				if (attrName.equals("")) {
					attrName = attrs.getQName(0);
				}

				if (attrName.equals("method")) {
					attrName = attrs.getValue(0);
					// Each method maps to a session slot (NPCore 0, NoCore 1, IP 2), whose earlier
					// contents are cleared, and to a directory named _cwdTempDir plus the method
					// name.
					tempPath = _cwdTempDir;
					if (attrName.equals("NPCore")) {
						inNpCore = true;
						tempPath += "NPCore";
						_ro.clearSession(0);
					} else if (attrName.equals("NoCore")) {
						inNoCore = true;
						tempPath += "NoCore";
						_ro.clearSession(1);
					} else if (attrName.equals("IP")) {
						inIP = true;
						tempPath += "IP";
						_ro.clearSession(2);
					}
					// The session directory and its ModellerOutput and OWLOutput subdirectories
					// are created before any threading pair is read, because the output-element
					// branches below build PDB file paths inside them. For a method other than the
					// three, tempPath stays _cwdTempDir and the subdirectories are made there.
					File tempDir = new File(tempPath); 
					try {
						if (!tempDir.exists()) {
							// The boolean results of mkdirs and mkdir are not checked. A
							// SecurityException is the one failure here that becomes a
							// SAXException.
							tempDir.mkdirs();
						}
						tempDir = new File(tempPath + File.separator + "ModellerOutput");
						if (!tempDir.exists()) {
							tempDir.mkdir();
						}
						tempDir = new File(tempPath + File.separator + "OWLOutput");
						if (!tempDir.exists()) {
							tempDir.mkdir();
						}
					} catch (SecurityException e) {
						SAXException sax = new SAXException("cannot create " + tempPath, e);
						throw sax;
					}
				}
			} 
		} else if (eName.equals("targetSequence")) {
			inTargetSequence = true;
		} else if (eName.equals("commonData")) {
			inCommonData = true;
		} else if (eName.equals("secondaryStructure")) {
			inSecStructure = true;
		} else if (eName.equals("BLASTProfiling")) {
			inBLASTProfiling = true;
		} else if (eName.equals("BLASTProfiling")) {
			inBLASTProfiling = true;
		} else if (eName.equals("templateTo")) {
			inTemplateTo = true;
		} else if (eName.equals("templateFrom")) {
			inTemplateFrom = true;
		} else if (eName.equals("errors")) {
			inError = true;
		} else if (eName.equals("threading")) {
			inThreading = true;
			// A new ThreadingPair is created for each threading element. characters fills it, and
			// endElement adds it to the active session's slot.
			_tPair = new ThreadingPair();
			// get # attribute
			int numAttr = attrs.getLength();
			for (i = 0; i < numAttr; i++) {
				attrName = attrs.getLocalName(i);
				if (attrName.equals("")) {
					attrName = attrs.getQName(i);
				}
				attrValue = attrs.getValue(i);
				if (attrName.equals("name")) {
					_tPair.setSeqName(attrValue);
				} else if (attrName.equals("source")) {
					_tPair.setSource(attrValue);
				} else if (attrName.equals("index")) {
					_tPair.setIndex(attrValue);
				}
			}
		} else if (eName.equals("templateName")) {
			inTemplateName = true;
		} else if (eName.equals("pdbchain")) {
			inPdbChain = true;
		} else if (eName.equals("seqLen")) {
			inSeqLen = true;
		} else if (eName.equals("tempLen")) {
			inTempLen = true;
		} else if (eName.equals("rawScore")) {
			inRawScore = true;
		} else if (eName.equals("mutationScore")) {
			inMutationScore = true;
		} else if (eName.equals("singletonScore")) {
			inSingletonScore = true;
		} else if (eName.equals("pairwiseCore")) {
			inPairwiseCore = true;
		} else if (eName.equals("pairwiseFull")) {
			inPairwiseFull = true;
		} else if (eName.equals("gapPenalty")) {
			inGapPenalty = true;
		} else if (eName.equals("ssfit")) {
			inSSFit = true;
		} else if (eName.equals("contactScore")) {
			inContactScore = true;
		} else if (eName.equals("svmScore")) {
			inSvmScore = true;
		} else if (eName.equals("eValue")) {
			inEValue = true;
		} else if (eName.equals("zscore")) {
			inZscore = true;
		} else if (eName.equals("zRaw")) {
			inZraw = true;
		} else if (eName.equals("alignment")) {
			inAlignment = true;
		} else if (eName.equals("align")) {
			inAlign = true;
		} else if (eName.equals("target")) {
			inTarget = true;
		} else if (eName.equals("target_ss")) {
			inTarget_ss = true;
		} else if (eName.equals("template")) {
			inTemplate = true;
		} else if (eName.equals("template_ss")) {
			inTemplate_ss = true;
		} else if (eName.equals("fcnAnnotation")) {
			inFcnAnnotation = true;
		} else if (eName.equals("SCOP")) {
			inSCOP = true;
		} else if (eName.equals("ModellerOutput")) {
			inModellerOutput = true;
			// The coordinate buffer is allocated anew on every attribute, so it exists, and is
			// empty, only when the element has at least one attribute. endElement reads it later.
			if (attrs != null) {
				// get # attribute
				int numAttr = attrs.getLength();
				for (i = 0; i < numAttr; i++) {
					attrName = attrs.getLocalName(i); // Attr name
					if ("".equals(attrName)) {
						attrName = attrs.getQName(i);
					}
					_coordinate = new StringBuffer(40000);
					// The file name is placed in the ModellerOutput directory of whichever session
					// flag is raised, after resolvePDBPath checks that it stays inside. If no
					// session flag is raised, the pair's file name is not set.
					if (attrName.equals("PDBFile")) {
						attrName = attrs.getValue(i);
						if (inNpCore) {
							_tPair.setModelerPDBFilename(resolvePDBPath(_cwdTempDir + "NPCore" + File.separator + "ModellerOutput", attrName));
						} else if (inNoCore) { 
							_tPair.setModelerPDBFilename(resolvePDBPath(_cwdTempDir + "NoCore" + File.separator + "ModellerOutput", attrName));
						} else if (inIP) {
							_tPair.setModelerPDBFilename(resolvePDBPath(_cwdTempDir + "IP" + File.separator + "ModellerOutput", attrName));
						}
					} else if (attrName.equals("PDBencoded")) {
						attrName = attrs.getValue(i);
						// Only the exact value yes marks the PDB text as encoded. Any other value,
						// including Yes, sets false.
						if (attrName.equals("yes")) {
							_tPair.setModelerPDBencode(true);
						} else {
							_tPair.setModelerPDBencode(false);
						}
					}
				}
			}
		} else if (eName.equals("OWLOutput")) {
			// Same handling as ModellerOutput, but for the OWLOutput directory and the
			// _owlCoordinate buffer.
			inOWLOutput = true;
			if (attrs != null) {
				// get # attribute
				int numAttr = attrs.getLength();
				for (i = 0; i < numAttr; i++) {
					attrName = attrs.getLocalName(i); // Attr name
					if ("".equals(attrName)) {
						attrName = attrs.getQName(i);
					}
					_owlCoordinate = new StringBuffer(40000);
					if (attrName.equals("PDBFile")) {
						attrName = attrs.getValue(i);
						if (inNpCore) {
							_tPair.setOWLPDBFilename(resolvePDBPath(_cwdTempDir + "NPCore" + File.separator + "OWLOutput", attrName));
						} else if (inNoCore) {
							_tPair.setOWLPDBFilename(resolvePDBPath(_cwdTempDir + "NoCore" + File.separator + "OWLOutput", attrName));
						} else if (inIP) {
							_tPair.setOWLPDBFilename(resolvePDBPath(_cwdTempDir + "IP" + File.separator + "OWLOutput", attrName));
						}
					} else if (attrName.equals("PDBencoded")) {
						attrName = attrs.getValue(i);
						if (attrName.equals("yes")) {
							_tPair.setOwlPDBencoded(true);
						} else {
							_tPair.setOwlPDBencoded(false);
						}
					}
				}
			}
		} else if (eName.equals("blastOutput")) {
			inBlastOutput = true;
			// Opening a BLAST section clears slot 3, so hits from an earlier section are not kept.
			_ro.clearSession(3);
		} else if (eName.equals("blastQuerySequence") && (!inRaptorOutput)) {
			String seqFilename = _cwdTempDir + _seqName + ".seq";
			inBlastQuerySequence = true;
		} else if (eName.equals("blastSetting")) {
			inBlastSetting = true;
		} else if (eName.equals("blastNumOfIterations")) {
			inBlastNumOfIterations = true;
		} else if (eName.equals("blastEThreshold")) {
			inBlastEThreshold = true;
		} else if (eName.equals("blastProfileDB")) {
			inBlastProfileDB = true;
		} else if (eName.equals("blastSearchDB")) {
			inBlastSearchDB = true;
		} else if (eName.equals("blastTopAlignments")) {
			inBlastTopAlignments = true;
		} else if (eName.equals("blastTemplate")) {
			// A fresh BlastPair is created for each blastTemplate and added to slot 3 at its end
			// tag. characters fills it only while blastTopAlignments is also open.
			_bPair = new BlastPair();
			inBlastTemplate = true;
		} else if (eName.equals("blastMeta")) {
			inBlastMeta = true;
		} else if (eName.equals("blastSeqName")) {
			inBlastSeqName = true;
		} else if (eName.equals("blastTempName")) {
			inBlastTempName = true;
		} else if (eName.equals("blastPdbChain")) {
			inBlastPdbChain = true;
		} else if (eName.equals("blastDescription")) {
			inBlastDescription = true;
		} else if (eName.equals("blastScoreInfo")) {
			inBlastScoreInfo = true;
		} else if (eName.equals("blastSeqLen")) {
			inBlastSeqLen= true;
		} else if (eName.equals("blastTempLen")) {
			inBlastTempLen = true;
		} else if (eName.equals("blastBitsScore")) {
			inBlastBitsScore = true;
		} else if (eName.equals("blastEValue")) {
			inBlastEValue = true;
		} else if (eName.equals("blastScopID")) {
			inBlastScopID = true;
		} else if (eName.equals("blastIdentity")) {
			inBlastIdentity = true;
		} else if (eName.equals("blastPositive")) {
			inBlastPositive = true;
		} else if (eName.equals("blastAlignmentInfo")) {
			inBlastAlignmentInfo = true;
		} else if (eName.equals("blastSeqStart")) {
			inBlastSeqStart = true;
		} else if (eName.equals("blastSeqEnd")) {
			inBlastSeqEnd = true;
		} else if (eName.equals("blastTempStart")) {
			inBlastTempStart = true;
		} else if (eName.equals("blastTempEnd")) {
			inBlastTempEnd = true;
		} else if (eName.equals("blastPirTarget")) {
			inBlastPIRTarget = true;
		} else if (eName.equals("blastPirTemplate")) {
			inBlastPIRTemplate = true;
		} else if (eName.equals("blastTempFun")) {
			inBlastTempFun = true;
		} else if (eName.equals("blastModellerOutput")) {
			inBlastModellerOutput = true;
			if (attrs != null) {
				// get # attribute
				int numAttr = attrs.getLength();
				for (i = 0; i < numAttr; i++) {
					attrName = attrs.getLocalName(i); // Attr name
					if ("".equals(attrName)) {
						attrName = attrs.getQName(i);
					}
					// The buffer is allocated per attribute, as in ModellerOutput, so it exists
					// only if the element has an attribute.
					_blastCoordinate = new StringBuffer(40000);
					if (attrName.equals("blastPDBFile")) {
						attrName = attrs.getValue(i);
						// An absent or empty blastPDBFile sets the file name to empty, which
						// endElement treats as nothing to write. A non-empty name is resolved
						// under the ModellerOutput folder of RaptorOutputXMLParser.blastTempDir.
						if (attrName == null || attrName.isEmpty()) {
							_bPair.setModelerPDBFilename("");
						} else {
							_bPair.setModelerPDBFilename(resolvePDBPath(RaptorOutputXMLParser.blastTempDir + File.separator + "ModellerOutput", attrName));
						}
					} else if (attrName.equals("PDBencoded")) {
						attrName = attrs.getValue(i);
						if (attrName.equals("yes")) {
							_bPair.setModelerPDBencode(true);
						} else {
							_bPair.setModelerPDBencode(false);
						}
					}
				}
			}
		} else if (eName.equals("blastOWLOutput")) {
			inBlastOWLOutput = true;
			if (attrs != null) {
				// get # attribute
				int numAttr = attrs.getLength();
				for (i = 0; i < numAttr; i++) {
					attrName = attrs.getLocalName(i); // Attr name
					if ("".equals(attrName)) {
						attrName = attrs.getQName(i);
					}
					_blastOWLCoordinate = new StringBuffer(40000);
					if (attrName.equals("blastPDBFile")) {
						attrName = attrs.getValue(i);
						// Same rule as the Modeller branch, resolved under the OWLOutput folder of
						// RaptorOutputXMLParser.blastTempDir.
						if (attrName == null || attrName.isEmpty()) {
							_bPair.setOWLPDBFilename("");
						} else {
							_bPair.setOWLPDBFilename(resolvePDBPath(RaptorOutputXMLParser.blastTempDir + File.separator + "OWLOutput", attrName));
						}
						
					} else if (attrName.equals("PDBencoded")) {
						attrName = attrs.getValue(i);
						if (attrName.equals("yes")) {
							_bPair.setOwlPDBencoded(true);
						} else {
							_bPair.setOwlPDBencoded(false);
						}
					} else {
						_bPair.setOWLPDBFilename("");
					}
				}
			}
		} else if (eName.equals("alignmentOutput")) {
			inOtherOutput = true;
			// Opening an alignment section clears slot 4.
			_ro.clearSession(4);
		} else if (eName.equals("alignmentTemplate")) {
			inOtherTemplate = true;
			// A fresh AlignmentPair is created for each alignmentTemplate and added to slot 4 at
			// its end tag.
			_aPair = new AlignmentPair();
		} else if (eName.equals("alignmentInfo")) {
			inOtherAlignmentInfo = true;
		} else if (eName.equals("alignmentSourceFile")) {
			inOtherSourceFile = true;
		} else if (eName.equals("alignmentEValue")) {
			inOtherEValue = true;
		} else if (eName.equals("alignmentTargetName")) {
			inOtherTargetName = true;
		} else if (eName.equals("alignmentTargetSequence")) {
			inOtherTargetSequence = true;
		} else if (eName.equals("alignmentTemplateName")) {
			inOtherTemplateName = true;
		} else if (eName.equals("alignmentTempChain")) {
			inOtherTemplateChain = true;
		} else if (eName.equals("alignmentPirTarget")) {
			inOtherPirTarget = true;
		} else if (eName.equals("alignmentPirTemplate")) {
			inOtherPirTemplate = true;
		} else if (eName.equals("alignmentTempStart")) {
			inOtherTempStart = true;
		} else if (eName.equals("alignmentTempEnd")) {
			inOtherTempEnd = true;
		} else if (eName.equals("alignmentOWLOutput")) {
			inOtherOWLOutput = true;
			if (attrs != null) {
				// get # attribute
				int numAttr = attrs.getLength();
				for (i = 0; i < numAttr; i++) {
					attrName = attrs.getLocalName(i); // Attr name
					if ("".equals(attrName)) {
						attrName = attrs.getQName(i);
					}
					_otherOWLCoordinate = new StringBuffer(40000);
					if (attrName.equals("alignmentPDBFile")) {
						attrName = attrs.getValue(i);
						// The name is resolved under the OWLOutput folder of
						// RaptorOutputXMLParser.otherTempDir.
						_aPair.setOWLPDBFilename(resolvePDBPath(RaptorOutputXMLParser.otherTempDir + File.separator + "OWLOutput", attrName));
					} else if (attrName.equals("PDBencoded")) {
						attrName = attrs.getValue(i);
						if (attrName.equals("yes")) {
							_aPair.setOwlPDBencoded(true);
						} else {
							_aPair.setOwlPDBencoded(false);
						}
					}
				}
			}
		} else if (eName.equals("alignmentModellerOutput")) {
			inOtherModellerOutput = true;
			if (attrs != null) {
				// get # attribute
				int numAttr = attrs.getLength();
				for (i = 0; i < numAttr; i++) {
					attrName = attrs.getLocalName(i); // Attr name
					if ("".equals(attrName)) {
						attrName = attrs.getQName(i);
					}
					_otherModellerCoordinate = new StringBuffer(40000);
					if (attrName.equals("alignmentPDBFile")) {
						attrName = attrs.getValue(i);
						// The name is resolved under the ModellerOutput folder of
						// RaptorOutputXMLParser.otherTempDir.
						_aPair.setModelerPDBFilename(resolvePDBPath(RaptorOutputXMLParser.otherTempDir + File.separator + "ModellerOutput", attrName));
					} else if (attrName.equals("PDBencoded")) {
						attrName = attrs.getValue(i);
						if (attrName.equals("yes")) {
							_aPair.setModelerPDBencode(true);
						} else {
							_aPair.setModelerPDBencode(false);
						}
					}
				}
			}
		}
	}

	/* ---------------------------------------------------------------
	* endElement
	* reset boolean to false
	* ---------------------------------------------------------------*/
	public void endElement(String namespaceURI, String sName, String qName)
	throws SAXException
	{
		String eName = qName;
		String PDBContent;
		FileWriter PDBFile;
		// Closing a session trims the active slot and lowers its flag. The flags are tested in the
		// order NPCore, NoCore, IP, so only the first raised one is cleared.
		if (eName.equals("session")) {
			if (inNpCore) {
				inNpCore = false;
				_ro.trimToSize(0);
			} else if (inNoCore) {
				inNoCore = false;
				_ro.trimToSize(1);
			} else if (inIP) {
				inIP = false;
				_ro.trimToSize(2);
			}
		} else if (eName.equals("targetSequence")) {
			inTargetSequence = false;
			// Closing targetSequence always sets the output's sequence name to the one taken from
			// the XML file name.
			_ro.setSeqName(_seqName);
		} else if (eName.equals("commonData")) {
			inCommonData = false;
		} else if (eName.equals("secondaryStructure")) {
			inSecStructure = false;
		} else if (eName.equals("BLASTProfiling")) {
			inBLASTProfiling = false;
		} else if (eName.equals("templateTo")) {
			inTemplateTo = false;
		} else if (eName.equals("templateFrom")) {
			inTemplateFrom = false;
		} else if (eName.equals("errors")) {
			inError = false;
		} else if (eName.equals("threading")) {
			// The finished ThreadingPair goes to slot 0, 1 or 2, depending on the active session.
			// If no session flag is raised, it is not added anywhere.
			inThreading = false;
			if (inNpCore) {
				_ro.addRaptorPair(_tPair, 0);
			} else if (inNoCore){
				_ro.addRaptorPair(_tPair, 1);
			} else if (inIP) {
				_ro.addRaptorPair(_tPair, 2);
			}
		} else if (eName.equals("templateName")) {
			inTemplateName = false;
		} else if (eName.equals("pdbchain")) {
			inPdbChain = false;
		} else if (eName.equals("seqLen")) {
			inSeqLen = false;
		} else if (eName.equals("tempLen")) {
			inTempLen = false;
		} else if (eName.equals("rawScore")) {
			inRawScore = false;
		} else if (eName.equals("mutationScore")) {
			inMutationScore = false;
		} else if (eName.equals("singletonScore")) {
			inSingletonScore = false;
		} else if (eName.equals("pairwiseCore")) {
			inPairwiseCore = false;
		} else if (eName.equals("pairwiseFull")) {
			inPairwiseFull = false;
		} else if (eName.equals("gapPenalty")) {
			inGapPenalty = false;
		} else if (eName.equals("ssfit")) {
			inSSFit = false;
		} else if (eName.equals("contactScore")) {
			inContactScore = false;
		} else if (eName.equals("svmScore")) {
			inSvmScore = false;
		} else if (eName.equals("eValue")) {
			inEValue = false;
		} else if (eName.equals("zscore")) {
			inZscore = false;
		} else if (eName.equals("zRaw")) {
			inZraw = false;
		} else if (eName.equals("alignment")) {
			inAlignment = false;
		} else if (eName.equals("align")) {
			inAlign = false;
		} else if (eName.equals("target")) {
			inTarget = false;
		} else if (eName.equals("target_ss")) {
			inTarget_ss = false;
		} else if (eName.equals("template")) {
			inTemplate = false;
		} else if (eName.equals("template_ss")) {
			inTemplate_ss = false;
		} else if (eName.equals("fcnAnnotation")) {
			inFcnAnnotation = false;
		} else if (eName.equals("SCOP")) {
			inSCOP = false;
		} else if (eName.equals("ModellerOutput")) {
			inModellerOutput = false;
			// The collected coordinates replace any existing content of the pair's Modeller PDB
			// file, and a write failure ends the parse as a SAXException. This step needs
			// _coordinate, which startElement creates only when ModellerOutput has an attribute.
			PDBContent = _coordinate.toString();
			try {
				PDBFile = new FileWriter(_tPair.getModelerPDBFilename());
				PDBFile.write(PDBContent, 0, PDBContent.length());
				PDBFile.close();
			} catch (IOException e) {
				SAXException sax = new SAXException("cannot write " 
													+ _tPair.getModelerPDBFilename(), e);
				throw sax;
			}
		} else if (eName.equals("OWLOutput")) {
			inOWLOutput = false;
			// Same as ModellerOutput, using the OWL file name and the _owlCoordinate buffer.
			PDBContent = _owlCoordinate.toString();
			try {
				PDBFile = new FileWriter(_tPair.getOWLPDBFilename());
				PDBFile.write(PDBContent, 0, PDBContent.length());
				PDBFile.close();
			} catch (IOException e) {
				SAXException sax = new SAXException("cannot write " 
													+ _tPair.getOWLPDBFilename(), e);
				throw sax;
			}
		} else if (eName.equals("raptorOutput")) {
			inRaptorOutput = false;
		} else if (eName.equals("blastOutput")) {
			inBlastOutput = false;
		} else if (eName.equals("blastQuerySequence") && (!inRaptorOutput)) {
			inBlastQuerySequence = false;
			// The sequence name is set only if nothing has set it yet, so a name already set by
			// targetSequence is kept.
			if (_ro.getSeqName() == null || _ro.getSeqName().isEmpty()) {
				_ro.setSeqName(_seqName);
			}
		} else if (eName.equals("blastSetting")) {
			inBlastSetting = false;
		} else if (eName.equals("blastNumOfIterations")) {
			inBlastNumOfIterations = false;
		} else if (eName.equals("blastEThreshold")) {
			inBlastEThreshold = false;
		} else if (eName.equals("blastProfileDB")) {
			inBlastProfileDB = false;
		} else if (eName.equals("blastSearchDB")) {
			inBlastSearchDB = false;
		} else if (eName.equals("blastTopAlignments")) {
			inBlastTopAlignments = false;
		} else if (eName.equals("blastTemplate")) {
			// The BLAST hit is added to slot 3. Once inBlastTemplate is false, characters stops
			// routing text to it.
			_ro.addRaptorPair(_bPair, 3);
			inBlastTemplate = false;
		} else if (eName.equals("blastMeta")) {
			inBlastMeta = false;
		} else if (eName.equals("blastSeqName")) {
			inBlastSeqName = false;
		} else if (eName.equals("blastTempName")) {
			inBlastTempName = false;
		} else if (eName.equals("blastPdbChain")) {
			inBlastPdbChain = false;
		} else if (eName.equals("blastDescription")) {
			inBlastDescription = false;
		} else if (eName.equals("blastScoreInfo")) {
			inBlastScoreInfo = false;
		} else if (eName.equals("blastSeqLen")) {
			inBlastSeqLen = false;
		} else if (eName.equals("blastTempLen")) {
			inBlastTempLen = false;
		} else if (eName.equals("blastBitsScore")) {
			inBlastBitsScore = false;
		} else if (eName.equals("blastEValue")) {
			inBlastEValue = false;
		} else if (eName.equals("blastScopID")) {
			inBlastScopID = false;
		} else if (eName.equals("blastIdentity")) {
			inBlastIdentity = false;
		} else if (eName.equals("blastPositive")) {
			inBlastPositive = false;
		} else if (eName.equals("blastAlignmentInfo")) {
			inBlastAlignmentInfo = false;
		} else if (eName.equals("blastSeqStart")) {
			inBlastSeqStart = false;
		} else if (eName.equals("blastSeqEnd")) {
			inBlastSeqEnd = false;
		} else if (eName.equals("blastTempStart")) {
			inBlastTempStart = false;
		} else if (eName.equals("blastTempEnd")) {
			inBlastTempEnd = false;
		} else if (eName.equals("blastPirTarget")) {
			inBlastPIRTarget = false;
		} else if (eName.equals("blastPirTemplate")) {
			inBlastPIRTemplate = false;
		} else if (eName.equals("blastTempFun")) {
			inBlastTempFun = false;
		} else if (eName.equals("blastModellerOutput")) {
			inBlastModellerOutput = false;
			PDBContent = _blastCoordinate.toString();
			// Nothing is written when no coordinate text arrived or when the file name is empty,
			// for example when blastPDBFile was missing. Otherwise the text replaces the file's
			// contents.
			if (PDBContent.isEmpty()) {
			} else if (_bPair.getModelerPDBFilename() == null || _bPair.getModelerPDBFilename().isEmpty()) {
			} else {
				try {
					PDBFile = new FileWriter(_bPair.getModelerPDBFilename());
					PDBFile.write(PDBContent, 0, PDBContent.length());
					PDBFile.close();
				} catch (IOException e) {
					SAXException sax = new SAXException("cannot write " 
														+ _bPair.getModelerPDBFilename(), e);
					throw sax;
				}
			}
		} else if (eName.equals("blastOWLOutput")) {
			inBlastOWLOutput = false;
			// Same rule for the OWL file: empty text or an empty name skips the write.
			PDBContent = _blastOWLCoordinate.toString();
			if (PDBContent.isEmpty()) {
			} else if (_bPair.getOWLPDBFilename() == null || _bPair.getOWLPDBFilename().isEmpty()) {
			} else {
				try {
					PDBFile = new FileWriter(_bPair.getOWLPDBFilename());
					PDBFile.write(PDBContent, 0, PDBContent.length());
					PDBFile.close();
				} catch (IOException e) {
					SAXException sax = new SAXException("cannot write " 
														+ _bPair.getOWLPDBFilename(), e);
					throw sax;
				}
			}
		} else if (eName.equals("alignmentOutput")) {
			inOtherOutput = false;
		} else if (eName.equals("alignmentTemplate")) {
			inOtherTemplate = false;
			// The finished alignment hit is added to slot 4.
			_ro.addRaptorPair(_aPair, 4);
		} else if (eName.equals("alignmentInfo")) {
			inOtherAlignmentInfo = false;
		} else if (eName.equals("alignmentSourceFile")) {
			inOtherSourceFile = false;
		} else if (eName.equals("alignmentEValue")) {
			inOtherEValue = false;
		} else if (eName.equals("alignmentTargetName")) {
			inOtherTargetName = false;
			// The alignment target name becomes the output's sequence name only if none is set
			// yet.
			if (_ro.getSeqName() == null || _ro.getSeqName().isEmpty()) {
				_ro.setSeqName(_seqName);
			}
		} else if (eName.equals("alignmentTargetSequence")) {
			inOtherTargetSequence = false;
		} else if (eName.equals("alignmentTemplateName")) {
			inOtherTemplateName = false;
		} else if (eName.equals("alignmentTempChain")) {
			inOtherTemplateChain = false;
		} else if (eName.equals("alignmentPirTarget")) {
			inOtherPirTarget = false;
		} else if (eName.equals("alignmentPirTemplate")) {
			inOtherPirTemplate = false;
		} else if (eName.equals("alignmentTempStart")) {
			inOtherTempStart = false;
		} else if (eName.equals("alignmentTempEnd")) {
			inOtherTempEnd = false;
		} else if (eName.equals("alignmentOWLOutput")) {
			inOtherOWLOutput = false;
			// Empty text or an empty file name skips the write, as in the BLAST output branches.
			PDBContent = _otherOWLCoordinate.toString();
			if (PDBContent.isEmpty()) {
			} else if (_aPair.getOWLPDBFilename() == null || _aPair.getOWLPDBFilename().isEmpty()) {
			} else {
				try {
					PDBFile = new FileWriter(_aPair.getOWLPDBFilename());
					PDBFile.write(PDBContent, 0, PDBContent.length());
					PDBFile.close();
				} catch (IOException e) {
					SAXException sax = new SAXException("cannot write " 
														+ _aPair.getOWLPDBFilename(), e);
					throw sax;
				}
			}
		} else if (eName.equals("alignmentModellerOutput")) {
			inOtherModellerOutput = false;
			// Same rule for the Modeller file of the alignment pair.
			PDBContent = _otherModellerCoordinate.toString();
			if (PDBContent.isEmpty()) {
			} else if (_aPair.getModelerPDBFilename() == null || _aPair.getModelerPDBFilename().isEmpty()) {
			} else {
				try {
					PDBFile = new FileWriter(_aPair.getModelerPDBFilename());
					PDBFile.write(PDBContent, 0, PDBContent.length());
					PDBFile.close();
				} catch (IOException e) {
					SAXException sax = new SAXException("cannot write " 
														+ _aPair.getModelerPDBFilename(), e);
					throw sax;
				}
			}
		}
	}

	/* ---------------------------------------------------------------
	* characters:
	* if at the correct tag structure,
	* append the char array to a correct data structure of type
	* StringBuffer.
	* ---------------------------------------------------------------*/
	public void characters(
			char[] buf, 
			int offset, 
			int len)
	throws SAXException
	{
		// SAX may deliver one element's text in several calls, so every branch below appends to
		// the stored value instead of assigning it.
		String s = new String(buf, offset, len); // might end up more than one data line
		// Target sequence text is taken whenever this flag is raised, independent of the branches
		// below.
		if (inTargetSequence) {
			_ro.concatTargetSequence(s);
		}
		/* ------------------------ main body ---------------------------------*/
		if (inCommonData) {
			// Inside commonData, the first raised flag among secondaryStructure, BLASTProfiling
			// and errors receives the text. The else-if means commonData text never reaches a
			// threading pair.
			if (inSecStructure) {
				_ro.concatSecStruct(s);
			} else if (inBLASTProfiling) {
				_ro.concatPSP(s);
			} else if (inError) {
				_ro.concatErrors(s);
			}
		} else if (inThreading) {
			/* ----------- these components belong directly under Template -----------*/
			if (inTemplateName) {
				// Within threading, the flags are tested in this order and only the first raised
				// one receives the chunk.
				_tPair.setTempName(_tPair.getTempName() + s);
			} else if (inPdbChain) {
				_tPair.setTempChainID(_tPair.getTempChainID() + s);
			} else if (inSeqLen) {
				// Numbers are rebuilt by joining text. With a stored 0 and chunks 12 then 3, the
				// strings 012 and 123 parse to 12 and then 123. The text must be digits only,
				// because parseInt throws NumberFormatException on spaces or newlines.
				_tPair.setSeqLen(Integer.parseInt(Integer.toString(_tPair.getSeqLen()) + s));
			} else if (inTempLen) {
				_tPair.setTempLen(Integer.parseInt(Integer.toString(_tPair.getTempLen()) + s));
			} else if (inRawScore) {
				_tPair.setRawScore(_tPair.getRawScore() + s);
			} else if (inMutationScore) {
				_tPair.setMutationScore(_tPair.getMutationScore() + s);
			} else if (inSingletonScore) {
				_tPair.setSingletonScore(_tPair.getSingletonScore() + s);
			} else if (inPairwiseCore) {
				_tPair.setPairwiseCore(_tPair.getPairwiseCore() + s);
			} else if (inPairwiseFull) {
				_tPair.setPairwiseFull(_tPair.getPairwiseFull() + s);
			} else if (inGapPenalty) {
				_tPair.setGapPenalty(_tPair.getGapPenalty() + s);
			} else if (inSSFit) {
				_tPair.setSSFit(_tPair.getSSFit() + s);
			} else if (inContactScore) {
				_tPair.setContactScore(_tPair.getContactScore() + s);
			} else if (inSvmScore) {
				_tPair.setSvmScore(_tPair.getSvmScore() + s);
			} else if (inEValue) {
				_tPair.setEValue(_tPair.getEValue() + s);		
			} else if (inZscore) {
				_tPair.setZscore(_tPair.getZscore() + s);
			} else if (inZraw) {
				_tPair.setZraw(_tPair.getZraw() + s);
	/* -------------------- alignment for each pair (mostly) ----------------------*/
			} else if (inAlignment) {
			/* ---------concatenation takes place in each of the tag below ---------*/
				if (inTarget) {
					_tPair.setPirTarget(_tPair.getPirTarget() + s);
				} else if (inTemplate) {
					_tPair.setPirTemplate(_tPair.getPirTemplate() + s);
				} else if (inAlign) {
					_tPair.setAlign(_tPair.getAlign() + s);
				} else if (inTarget_ss) {
					_tPair.setTarget_ss(_tPair.getTarget_ss() + s);
				} else if (inTemplate_ss) {
					_tPair.setTemplate_ss(_tPair.getTemplate_ss() + s);
				}
			} else if (inTemplateFrom) {
				_tPair.setTempStart(_tPair.getTempStart() + s);
			} else if (inTemplateTo) {
				_tPair.setTempEnd(_tPair.getTempEnd() + s);
			} else if (inFcnAnnotation) {
				_tPair.setTempFnAnnotation(_tPair.getTempFnAnnotation() + s);
			} else if (inSCOP) {
				_tPair.setTempSCOPid(_tPair.getTempSCOPid() + s);
			} else if (inModellerOutput) {
				// Coordinate text goes into the buffers that endElement writes to disk.
				_coordinate.append(s);
			} else if (inOWLOutput) {
				_owlCoordinate.append(s);
			}
		}
		// The BLAST section is checked independently of the threading part above. Through the
		// else-if, it takes priority over the alignment section.
		if (inBlastOutput) {
			if (inBlastQuerySequence && (!inRaptorOutput)) {
				_ro.concatBlastTargetSequence(s);
			}
		/* -------------------- individual blastTemplate ----------------------*/
			if (inBlastTopAlignments && inBlastTemplate) {
				if (inBlastMeta) {
					if (inBlastSeqName) {
						_bPair.setSeqName(_bPair.getSeqName() + s);
					} else if (inBlastTempName) {
						_bPair.setTempName(_bPair.getTempName() + s);
					} else if (inBlastPdbChain) {
						_bPair.setTempChainID(_bPair.getTempChainID() + s);
						// Each chunk appends the whole accumulated chain ID, lower-cased, to the
						// template name. For example, template name 1abc with chain A becomes
						// 1abca.
						_bPair.setTempName(_bPair.getTempName() + _bPair.getTempChainID().toLowerCase());
					} else if (inBlastDescription) {
						_bPair.setDescription(_bPair.getDescription() + s);
					}
				} else if (inBlastScoreInfo) {
					if (inBlastSeqLen) {
						// Same digit-joining rebuild as the threading lengths. The text must be
						// digits only.
						_bPair.setSeqLen(Integer.parseInt(Integer.toString(_bPair.getSeqLen()) + s));
					} else if (inBlastTempLen) {
						_bPair.setTempLen(Integer.parseInt(Integer.toString(_bPair.getTempLen()) + s));
					} else if (inBlastBitsScore) {
						_bPair.setBitsScore(_bPair.getBitsScore() + s);
					} else if (inBlastEValue) {
						_bPair.setEValue(_bPair.getEValue() + s);
					} else if (inBlastScopID) {
						_bPair.setTempSCOPid(_bPair.getTempSCOPid() + s);
					} else if (inBlastIdentity) {
						_bPair.setIdentity(_bPair.getIdentity() + s);
					} else if (inBlastPositive) {
						_bPair.setPositive(_bPair.getPositive() + s);
					} else if (inBlastMarks) {
						_bPair.setMarks(_bPair.getMarks() + s);
					}
				} else if (inBlastAlignmentInfo) {
					if (inBlastSeqStart) {
						_bPair.setSeqStart(_bPair.getSeqStart() + s);
					} else if (inBlastSeqEnd) {
						_bPair.setSeqEnd(_bPair.getSeqEnd() + s);
					} else if (inBlastTempStart) {
						_bPair.setTempStart(_bPair.getTempStart() + s);
					} else if (inBlastTempEnd) {
						_bPair.setTempEnd(_bPair.getTempEnd() + s);						
					}
				} else if (inBlastPIRTarget) {
					_bPair.setPirTarget(_bPair.getPirTarget() + s);
				} else if (inBlastPIRTemplate) {
					_bPair.setPirTemplate(_bPair.getPirTemplate() + s);
				} else if (inBlastTempFun) {
					_bPair.setTempFnAnnotation(_bPair.getTempFnAnnotation() + s);
				} else if (inBlastModellerOutput) {
					_blastCoordinate.append(s);
				} else if (inBlastOWLOutput) {
					_blastOWLCoordinate.append(s);
				}
			}
		} else if (inOtherOutput) {
			if (inOtherTargetSequence) {
				// The alignment target sequence is appended to the output holder directly, not to
				// _aPair.
				_ro.concatOtherTargetSequence(s);
			}
		/* -------------------- individual other-template ----------------------*/
			if (inOtherTemplate) {
				// Fields inside alignmentInfo take precedence over the two coordinate buffers.
				if (inOtherAlignmentInfo) {
					if (inOtherSourceFile) {
						_aPair.setSource(_aPair.getSource() + s);
					} else if (inOtherEValue) {
						_aPair.setEValue(_aPair.getEValue() + s);
					} else if (inOtherTargetName) {
						_aPair.setSeqName(_aPair.getSeqName() + s);
					} else if (inOtherTemplateName) {
						_aPair.setTempName(_aPair.getTempName() + s);
					} else if (inOtherTemplateChain) {
						_aPair.setTempChainID(_aPair.getTempChainID() + s);
					} else if (inOtherPirTarget) {
						_aPair.setPirTarget(_aPair.getPirTarget() + s);
					} else if (inOtherPirTemplate) {
						_aPair.setPirTemplate(_aPair.getPirTemplate() + s);
					} else if (inOtherTempStart) {
						_aPair.setTempStart(_aPair.getTempStart() + s);
					} else if (inOtherTempEnd) {
						_aPair.setTempEnd(_aPair.getTempEnd() + s);					
					}
				} else if (inOtherOWLOutput) {
					// These buffers are written to the alignment pair's PDB files by endElement.
					_otherOWLCoordinate.append(s);
				} else if (inOtherModellerOutput) {
					_otherModellerCoordinate.append(s);
				}
			}
		}
	}
}
