/*
 * Holds the string constants used as XML element names, plus a few values, for saved projects and
 * results. The fields fall into general, threading-score, BLAST and user-alignment sets. Apart
 * from the heading constants BLAST and OTHER, every value in the last two sets begins with
 * lower-case blast or alignment, so none can clash with a general name such as "template". Values
 * are matched as exact, case-sensitive text, so changing one changes what must appear in any
 * document written or read with it.
 */
package com.ixtenor.raptor.utilities;

public class XMLTag {
    
    //General Tags
    public static final String RAPTOR_VERSION = "RaptorVersion";
    /**
     * Version strings made of dotted numbers rather than element names; as text, "4.5" and "4.50"
     * would not match.
     */
    public static final String VERSION_44 = "4.4";
    public static final String VERSION_45 = "4.5";
    /**
     * The project-level names from here through PROJECT_OUTPUT_FILENAME start with an upper-case
     * letter, while most general names after them start with lower case; XML names are
     * case-sensitive, so the case must match exactly.
     */
    public static final String RAPTOR_PROJECT = "RaptorProject";
    public static final String PROJECT_NAME = "ProjectName";
    public static final String PROJECT_FILENAME = "ProjectFileName";
    public static final String PROJECT_FILE_LOCATION = "ProjectFileLocation";
    public static final String PROJECT_OUTPUT_FOLDER = "ProjectOutputFolder";
    public static final String SEQUENCE = "Sequence";
    public static final String SEQUENCE_NAME = "SequenceName";
    public static final String SEQUENCE_LENGTH = "SequenceLength";
    public static final String SEQUENCE_HEADER = "SequenceHeader";
    /**
     * The value is just "Output", without the Project prefix its neighbours' constant names
     * suggest.
     */
    public static final String PROJECT_OUTPUT = "Output";
    public static final String PROJECT_OUTPUT_FILENAME = "OutputFilename";
    public static final String GENERICOUTPUT = "genericOutput";
    public static final String RAPTOROUTPUT = "raptorOutput";
    public static final String COMMONDATA = "commonData";
    public static final String TARGETSEQUENCE = "targetSequence";
    public static final String BLASTPROFILING = "BLASTProfiling";
    public static final String SECONDARYSTRUCTURE = "secondaryStructure";
    /**
     * The constant name is singular, but its value is the plural "errors".
     */
    public static final String ERROR = "errors";
    public static final String RANKINGLIST = "RankingList";
    public static final String THREADING = "threading";
    public static final String NAME = "name";
    public static final String SOURCE = "source";
    public static final String INDEX = "index";
    public static final String SESSION = "session";
    public static final String METHOD = "method";
    /**
     * NPCORE, NOCORE and IP are stored in mixed or upper case, unlike the lower-case names around
     * them, and must be written exactly that way.
     */
    public static final String NPCORE = "NPCore";
    public static final String NOCORE = "NoCore";
    public static final String IP = "IP";
    public static final String TARGET = "target";
    /**
     * TARGET_SS and TEMPLATE_SS are the only values in the table that contain an underscore.
     */
    public static final String TARGET_SS = "target_ss";
    public static final String TEMPLATE = "template";
    public static final String TEMPLATENAME = "templateName";
    public static final String TEMPLEN = "tempLen";
    public static final String TEMPLATE_SS = "template_ss";
    public static final String TEMPLATETO = "templateTo";
    public static final String TEMPLATEFROM = "templateFrom";
    /**
     * ALIGNMENT ("alignment") and OTHER ("Alignment") differ only in the case of the first letter,
     * so they name two different elements.
     */
    public static final String ALIGNMENT = "alignment";
    public static final String ALIGN = "align";
    public static final String FCNANNOTATION = "fcnAnnotation";
    public static final String SCOP = "SCOP";
    public static final String SEQLEN = "seqLen";
    public static final String PDBCHAIN = "pdbchain";
    /**
     * EVALUE, BLAST_EVALUE and OTHER_EVALUE are three distinct names, one for each group.
     */
    public static final String EVALUE = "eValue";
    
    //Raptor Tags
    public static final String RAWSCORE = "rawScore";
    public static final String MUTATIONSCORE = "mutationScore";
    public static final String SINGLETONSCORE = "singletonScore";
    public static final String PAIRWISECORE = "pairwiseCore";
    public static final String PAIRWISEFULL = "pairwiseFull";
    public static final String GAPPENALTY = "gapPenalty";
    public static final String SSFIT = "ssfit";
    public static final String CONTACTSCORE = "contactScore";
    public static final String SVMSCORE = "svmScore";
    /**
     * ZSCORE's value is all lower case ("zscore"), while ZRAW's is "zRaw".
     */
    public static final String ZSCORE = "zscore";
    public static final String ZRAW = "zRaw";
    /**
     * MODELLEROUTPUT and OWLOUTPUT have values that start with an upper-case letter, unlike the
     * score names above them.
     */
    public static final String MODELLEROUTPUT = "ModellerOutput";
    /**
     * "PDBencoded" keeps its remaining letters lower case, and PDBFILENAME's value is "PDBFile",
     * without the word Name.
     */
    public static final String PDB_ENCODED = "PDBencoded";
    public static final String OWLOUTPUT = "OWLOutput";
    public static final String PDBFILENAME = "PDBFile";
    /**
     * YES and NO are lower-case words, so an equals test against them rejects "Yes" or "YES".
     */
    public static final String YES = "yes";
    public static final String NO = "no";
    
    //BLAST Tags
    public static final String BLAST = "Blast";
    /**
     * From here to BLAST_NAME, every value begins with lower-case blast; the heading BLAST itself
     * is "Blast".
     */
    public static final String BLAST_OUTPUT = "blastOutput";
    public static final String BLAST_QUERYSEQUENCE = "blastQuerySequence";
    public static final String BLAST_SETTING = "blastSetting";
    public static final String BLAST_NUMOFITERATIONS = "blastNumOfIterations";
    public static final String BLAST_ETHRESHOLD = "blastEThreshold";
    public static final String BLAST_PROFILEDB = "blastProfileDB";
    public static final String BLAST_SEARCHDB = "blastSearchDB";
    public static final String BLAST_TOPALIGNMENTS = "blastTopAlignments";    
    public static final String BLAST_META = "blastMeta";
    public static final String BLAST_TEMPLATE = "blastTemplate";
    public static final String BLAST_SEQNAME = "blastSeqName";
    public static final String BLAST_TEMPNAME = "blastTempName";
    public static final String BLAST_PDBCHAIN = "blastPdbChain";
    public static final String BLAST_SCOREINFO = "blastScoreInfo";
    public static final String BLAST_SEQLEN = "blastSeqLen";
    public static final String BLAST_TEMPLEN = "blastTempLen";
    public static final String BLAST_BITSSCORE = "blastBitsScore";
    public static final String BLAST_IDENTITY = "blastIdentity";
    public static final String BLAST_POSITIVE = "blastPositive";
    public static final String BLAST_EVALUE = "blastEValue";
    public static final String BLAST_SCOPID = "blastScopID";
    public static final String BLAST_DESCRIPTION = "blastDescription";
    public static final String BLAST_ALIGNMENTINFO = "blastAlignmentInfo";
    /**
     * Start and end positions on the query sequence and on the template are stored as four
     * separate elements.
     */
    public static final String BLAST_SEQSTART = "blastSeqStart";
    public static final String BLAST_SEQEND = "blastSeqEnd";
    public static final String BLAST_TEMPSTART = "blastTempStart";
    public static final String BLAST_TEMPEND = "blastTempEnd";
    public static final String BLAST_PIRTARGET = "blastPirTarget";
    public static final String BLAST_PIRTEMPLATE = "blastPirTemplate";
    public static final String BLAST_MODELLEROUTPUT = "blastModellerOutput";
    public static final String BLAST_OWLOUTPUT = "blastOWLOutput";
    public static final String BLAST_TEMPFUN = "blastTempFun";
    public static final String BLAST_PDBFILE = "blastPDBFile";
    public static final String BLAST_NAME = "blastName";
    
    //Other Tags
    public static final String OTHER = "Alignment";
    /**
     * Values in this group begin with alignment but do not always mirror the constant name:
     * OTHER_ALIGNMENTINFO is "alignmentInfo", OTHER_TEMPLATECHAIN is "alignmentTempChain" and
     * OTHER_SOURCE is "alignmentSourceFile".
     */
    public static final String OTHER_OUTPUT = "alignmentOutput";
    public static final String OTHER_TEMPLATE = "alignmentTemplate";
    public static final String OTHER_OWLOUTPUT = "alignmentOWLOutput";
    public static final String OTHER_MODELLEROUTPUT = "alignmentModellerOutput";
    public static final String OTHER_PDBFILE = "alignmentPDBFile";
    public static final String OTHER_ALIGNMENTINFO = "alignmentInfo";
    public static final String OTHER_EVALUE = "alignmentEValue";
    public static final String OTHER_TARGETNAME = "alignmentTargetName";
    public static final String OTHER_TARGETSEQUENCE = "alignmentTargetSequence";
    public static final String OTHER_TEMPLATENAME = "alignmentTemplateName";
    public static final String OTHER_TEMPLATECHAIN = "alignmentTempChain";
    public static final String OTHER_PIRTARGET = "alignmentPirTarget";
    public static final String OTHER_PIRTEMPLATE = "alignmentPirTemplate";
    /**
     * These mirror BLAST_TEMPSTART and BLAST_TEMPEND, but this group has no matching sequence
     * start and end pair.
     */
    public static final String OTHER_TEMPSTART = "alignmentTempStart";
    public static final String OTHER_TEMPEND = "alignmentTempEnd";
    public static final String OTHER_SOURCE = "alignmentSourceFile";
    
}
