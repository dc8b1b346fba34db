package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.tools.RaptorOutputXMLParser;
import com.ixtenor.raptor.tools.RaptorOutputXMLSplitter;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ixtenor.raptor.utilities.XMLUtilities;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The RaptorProject Class. This class stores the data of a Raptor Project.
 *
 */
public class RaptorProject {
    private String _projectName = null;
    private String _projectFilename = null;
    private String _projectFileLocation = null;
    private String _projectOutputLocation = null;
    private String _outputXMLFilename = null;

    private String _raptorVersion = null;

    private Sequence _sequence = null;
    private RaptorOutput _output = null;

    private boolean _projectDirty = false;

    /**
     * set the project name
     * @param name
     */
    public void setProjectName(String name) {
        _projectName = name;
    }

    /**
     * get the project name
     * @return
     */
    public String getProjectName() {
        return _projectName;
    }

    /**
     * sets the project filename
     * @param name
     */
    public void setProjectFileName(String name) {
        _projectFilename = name;
    }

    /**
     * gets the project filename
     * @return
     */
    public String getProjectFileName() {
        return _projectFilename;
    }

    /**
     * sets the location where the project file is saved
     * @param loc
     */
    public void setProjectFileLocation(String loc) {
        _projectFileLocation = loc;
    }

    /**
     * gets the location where the project file is saved
     * @return
     */
    public String getProjectFileLocation() {
        return _projectFileLocation;
    }

    /**
     * sets the location of the project output file
     * @param loc
     */
    public void setProjectOutputLocation(String loc) {
        _projectOutputLocation = loc;
    }

    /**
     * gets the location of the project output file
     * @return
     */
    public String getProjectOutputLocation() {
        return _projectOutputLocation;
    }

    /**
     * sets the raptor version used to create the project
     * @param ver
     */
    public void setRaptorVersion(String ver) {
        _raptorVersion = ver;
    }

    /**
     * gets the raptor version used to create the project
     * @return
     */
    public String getRaptorVersion() {
        return _raptorVersion;
    }

    @Override
    public String toString() {
        return _projectName;
    }

    /**
     * dirty flag to determine if the project was changed or not
     * @param value
     */
    public void setDirty(boolean value) {
        _projectDirty = value;
    }

    /**
     * Returns boolean if the project or sequence are dirty
     * @return
     */
    public boolean isChanged() {
        // A project counts as changed if either its own flag or its sequence's flag is set. Save
        // has to clear both before the app treats the project as clean.
        if (_projectDirty) {
            return true;
        } else if (_sequence != null) {
            if (_sequence.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Raptor Project equals method, compares both saved filenames and locations
     * @param rp
     * @return
     */
    public boolean equals(RaptorProject rp) {
        // This overloads rather than overrides equals(Object), so it runs only when the argument's
        // static type is RaptorProject. Two projects match when they are saved under the same
        // folder and file name.
        if (_projectFileLocation.equals(rp.getProjectFileLocation()) &&
                _projectFilename.equals(rp.getProjectFileName())) {
            return true;
        }

        return false;
    }

    /**
     * Reads the project file and instantiate the project object
     * @param filename
     * @param fm
     * @return
     */
    public boolean readProjectFile(String filename, FrameMain fm) {
        File f = new File(filename);
        String xmlFilename = "";

        // A missing file returns false before any field is touched.
        if (!f.exists()) {
            return false;
        }

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            //Do not resolve external entities from the project file
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(filename);

            Node raptorProject = XMLUtilities.getChildTagWithName(doc, "RaptorProject");

            // Without a RaptorProject root the file is rejected. ProjectName, ProjectFileName,
            // ProjectFileLocation and ProjectOutputFolder are likewise required. The other nodes
            // are optional.
            if (raptorProject == null) return false;

            //Read the raptor version used to create the project
            Node raptorVersion = XMLUtilities.getChildTagWithName(raptorProject, "RaptorVersion");
            if (raptorVersion != null)
                _raptorVersion = raptorVersion.getTextContent();
            else
                _raptorVersion = "4.4";

            //Reads the Project name
            Node projectName = XMLUtilities.getChildTagWithName(raptorProject, "ProjectName");
            if (projectName == null) return false;
            _projectName = projectName.getTextContent();

            //Reads the Project filename
            Node projectFileName = XMLUtilities.getChildTagWithName(raptorProject, "ProjectFileName");
            if (projectFileName == null) return false;
            _projectFilename = projectFileName.getTextContent();

            //Reads the project file location
            Node projectFileLocation = XMLUtilities.getChildTagWithName(raptorProject, "ProjectFileLocation");
            if (projectFileLocation == null) return false;
            _projectFileLocation = projectFileLocation.getTextContent();

            //Reads the project output location
            Node projectOutputFolder = XMLUtilities.getChildTagWithName(raptorProject, "ProjectOutputFolder");
            if (projectOutputFolder == null) return false;
            _projectOutputLocation = projectOutputFolder.getTextContent();

            /*Changes the location of the output file in Raptor versions before 4.5
             * Should only be called once
             */
            if (_raptorVersion.equals("4.4")) {
                _projectOutputLocation = _projectOutputLocation + File.separator + _projectName + "_raptor_project";
            }

            Node sequenceNode = XMLUtilities.getChildTagWithName(raptorProject, "Sequence");
            if (sequenceNode != null) {
                //Create a new Sequence object
                _sequence = new Sequence();
                _sequence.setProject(this);

                //Reads the sequence name
                Node sequenceName = XMLUtilities.getChildTagWithName(sequenceNode, "SequenceName");
                if (sequenceName != null) {
                    _sequence.setSeqName(sequenceName.getTextContent());
                }

                //Reads the sequence length
                Node sequenceLength = XMLUtilities.getChildTagWithName(sequenceNode, "SequenceLength");
                // The length node is read with Integer.parseInt, so it must hold a plain decimal
                // integer.
                if (sequenceLength != null) {
                    _sequence.setSeqLen(Integer.parseInt(sequenceLength.getTextContent()));
                }

                //Reads the Fasta Sequence header
                Node sequenceHeader = XMLUtilities.getChildTagWithName(sequenceNode, "SequenceHeader");
                if (sequenceHeader != null) {
                    _sequence.setHeader(sequenceHeader.getTextContent());
                }

                //Reads the Fasta Sequence
                Node sequence = XMLUtilities.getChildTagWithName(sequenceNode, "Sequence");
                if (sequence != null) {
                    _sequence.setSequence(sequence.getTextContent());
                }

                //Do this to prevent it from saving the sequence upon loading since all the data in it was from the project file
                _sequence.setSeqDirty(false);
            }

            Node outputNode = XMLUtilities.getChildTagWithName(raptorProject, "Output");
            if (outputNode != null) {
                //Reads the output XML filename
                Node outFilenameNode = XMLUtilities.getChildTagWithName(outputNode, "OutputFilename");
                if (outFilenameNode != null) {
                    _outputXMLFilename = outFilenameNode.getTextContent();

                    // An empty OutputFilename falls back to the project name, e.g.
                    // "/data/out/p1_raptor_project/p1.xml". With no OutputFilename node,
                    // xmlFilename stays empty and the branch below skips loading output.
                    if(_outputXMLFilename != null && !_outputXMLFilename.isEmpty()) {
                        xmlFilename = _projectOutputLocation + File.separator + _outputXMLFilename;
                    }else{
                        xmlFilename = _projectOutputLocation + File.separator + _projectName + ".xml";
                    }
                }else {
                    System.err.println("Output Filename node null.");
                }

                //If the filename is empty, then no output was loaded, either openning the project with no output, or an error parsing
                if (xmlFilename.isEmpty()) {
                    System.err.println("Invalid output filename in Project File.\nOpening project with no output");
                }
                //If the file does not exist, print out a message.
                else {
                    f = new File(xmlFilename);
                    if (!f.exists()) {
                        System.err.println("Output XML file " + xmlFilename
                                + " does not exist.");
                    } else {
                        //If it does exist, create a new RaptorOutput object and set its filename.
                        _output = new RaptorOutput(fm.getConfig(),this);
                        _output.setXMLFilename(f.getAbsolutePath());

                        //Split the XML output file
                        if(RaptorOutputXMLSplitter.split(xmlFilename,this,fm.getConfig().getTempDir()) == false){
                            System.err.println("Failed to split XML file :: " + xmlFilename);
                        }

                        //Running the output XML parser
                        if (RaptorOutputXMLParser.Parse(f,_output, this)== false) {
                            //Prints out an error message if the output cant be parsed.
                            JOptionPane.showMessageDialog(fm, "failed to parse " + f.getName(), "Error", JOptionPane.ERROR_MESSAGE);
                            System.err.println("Failed to parse :: " + f.getAbsolutePath());
                        }
                    }
                }
            }

            // Loading counts as unchanged, so a freshly opened project does not ask to be saved.
            _projectDirty = false;
        } catch (ParserConfigurationException e) {
            System.out.println("Parser Configuration Exception :: " + e.getMessage());
            return false;
        } catch (IOException e) {
            System.out.println("Can not read file :: " + filename);
            return false;
        } catch (SAXException e) {
            System.out.println("SAXException while parsing file :: " + filename);
            System.out.println(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Saves the project file to the filename set
     * @param config
     * @return
     */
    public boolean saveProjectFile(Config config) {
        String filename = "";

        // The project folder is created if it is missing, so the transformer can create the file
        // inside it.
        File parent = new File(_projectFileLocation);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        filename = _projectFileLocation + File.separator + _projectFilename;
        File pfile = new File(filename);

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Node raptorProject = doc.createElement("RaptorProject");
            doc.appendChild(raptorProject);

            //Adds the latest version of Raptor to the Raptor version node
            Node raptorVersion = doc.createElement("RaptorVersion");
            // The version is always written as 4.5, which keeps readProjectFile from moving the
            // output folder again.
            raptorVersion.setTextContent("4.5");
            raptorProject.appendChild(raptorVersion);

            Node projectName = doc.createElement("ProjectName");
            projectName.setTextContent(_projectName);
            raptorProject.appendChild(projectName);

            Node projectFileName = doc.createElement("ProjectFileName");
            projectFileName.setTextContent(_projectFilename);
            raptorProject.appendChild(projectFileName);

            Node projectFileLocation = doc.createElement("ProjectFileLocation");
            projectFileLocation.setTextContent(_projectFileLocation);
            raptorProject.appendChild(projectFileLocation);

            Node projectOutputFolder = doc.createElement("ProjectOutputFolder");
            projectOutputFolder.setTextContent(_projectOutputLocation);
            raptorProject.appendChild(projectOutputFolder);

            //If the sequence object exists, adds all of its variables to a new sequence node
            if (_sequence != null) {
                Node sequenceNode = doc.createElement("Sequence");
                raptorProject.appendChild(sequenceNode);

                Node sequenceName = doc.createElement("SequenceName");
                sequenceName.setTextContent(_sequence.getSeqName());
                sequenceNode.appendChild(sequenceName);

                Node sequenceLen = doc.createElement("SequenceLength");
                sequenceLen.setTextContent(Integer.toString(_sequence.getSeqLen()));
                sequenceNode.appendChild(sequenceLen);

                Node sequenceHeader = doc.createElement("SequenceHeader");
                sequenceHeader.setTextContent(_sequence.getHeader());
                sequenceNode.appendChild(sequenceHeader);

                Node fastaSequence = doc.createElement("Sequence");
                fastaSequence.setTextContent(_sequence.getSequence());
                sequenceNode.appendChild(fastaSequence);

            }

            // The Output node is written only while an output object is attached. After
            // removeOutput, saving drops the node entirely.
            if (_output != null) {
                //Add all the output information
                Node outputNode = doc.createElement("Output");
                raptorProject.appendChild(outputNode);

                Node outputFilenameNode = doc.createElement("OutputFilename");
                outputFilenameNode.setTextContent(_outputXMLFilename);
                outputNode.appendChild(outputFilenameNode);

                // The split parts live under tempDir/projectName/seqName, e.g.
                // "/tmp/p1/s1.blast_xml". They are merged back before the project file itself is
                // written.
                String blastXMLPath = config.getTempDir()
                        + File.separator + _projectName + File.separator
                        + getSeqName() + ".blast_xml";
                String raptorXMLPath = config.getTempDir()
                        + File.separator + _projectName + File.separator
                        + getSeqName() + ".raptor_xml";
                String otherXMLPath = config.getTempDir()
                        + File.separator + _projectName + File.separator
                        + getSeqName() + ".other_xml";

                // The merged output always goes to projectName.xml in the output folder, whatever
                // name is stored in OutputFilename.
                String outputFilePath = _projectOutputLocation + File.separator
                        + _projectName + ".xml";
                //Merges the split XML files into the project output file
                XMLUtilities.mergeXMLFiles(blastXMLPath, raptorXMLPath, otherXMLPath, outputFilePath);
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // INDENT only adds line breaks between elements and does not change the text of any
            // node.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StreamResult result = new StreamResult(pfile);
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);
        } catch (ParserConfigurationException e) {
            System.out.println("Parser Configuration Exception :: " + e.getMessage());
            return false;
        } catch (TransformerException e) {
            System.out.println("TransformerException :: " + e.getMessage());
            return false;
        }
        // The flag is cleared only after a successful write. A failed transform leaves the project
        // marked as changed.
        _projectDirty = false;
        if (_sequence != null) {
            _sequence.setSeqDirty(false);
        }

        return true;
    }

    /**
     * Gets the sequence object of the project
     * @return
     */
    public Sequence getSequence() {
        return _sequence;
    }

    /**
     * gets the sequence name
     * @return
     */
    public String getSeqName() {
        if (_sequence == null) {
            return null;
        }

        return _sequence.getSeqName();
    }

    /**
     * gets the sequence length
     * @return
     */
    public int getSeqLen() {
        // Returns 0 when there is no sequence, so callers cannot tell that case apart from an
        // empty sequence.
        if (_sequence == null) {
            return 0;
        }

        return _sequence.getSeqLen();
    }

    /**
     * gets the sequence file
     * @return
     */
    public String getSeqFilename() {
        if (_sequence == null) {
            return null;
        }

        return _sequence.getFilename();
    }

    /**
     * adds a sequence to the project
     * @param seq
     * @return
     */
    public boolean addSequence(Sequence seq) {
        // The sequence is linked back to this project before the output is dropped and the file is
        // saved.
        _sequence = seq;
        _sequence.setProject(this);
        //We want to remove the output since the sequence object is changed,
        //and search can only happen on one sequence at a time
        if (_output != null) {
            removeOutput();
        }

        // Only a non-empty sequence is written to disk, e.g. name "s1" goes to "<output
        // folder>/s1.seq".
        if (_sequence.getSequence() != null && !_sequence.getSequence().isEmpty()) {
            //Saves this sequencce
            String seqFilename = _projectOutputLocation + File.separator + _sequence.getSeqName() + ".seq";
            _sequence.saveSeqFile(seqFilename);
        }

        _projectDirty = true;

        return true;
    }

    /**
     * removes the sequence
     * */
    public void removeSequence() {

        // Removing the sequence also drops any output, because output always belongs to the
        // current sequence.
        _sequence = null;
        if (_output != null) {
            removeOutput();
        }
        _projectDirty = true;
    }

    /**
     * gets the raptor output object
     * @return
     */
    public RaptorOutput getOutput() {
        return _output;
    }

    /**
     * removes the raptor output object
     */
    public void removeOutput() {
        _output = null;
        // The filename is cleared along with the object so a later save does not point at stale
        // output.
        _outputXMLFilename = "";
        _projectDirty = true;
    }

    /**
     * Adds an output file to the project
     * @param ro
     */
    public void addOutput(RaptorOutput ro) {
        // The previous output is dropped first, so passing an empty output still leaves the
        // project with none.
        if (_output != null) {
            removeOutput();
        }

        //Ensure that the output is not empty
        if (ro.getSequence().isEmpty()) {
            System.err.println("Empty output");
            return;
        }
        _output = ro;
        _output.setProject(this);
        File sourceFile = new File(_output.getXMLFilename());
        String destFilename = _projectOutputLocation + File.separator+_projectName + ".xml";
        //If the file is already in the output folder, just use its name
        if (sourceFile.getAbsolutePath().trim().equals(
                destFilename)) {
            _outputXMLFilename = sourceFile.getName();
        } else {//locations are different, copy the file into the output folder
            File localFile = new File(destFilename);

            try {
                FileUtilities.copy(sourceFile, localFile);
                _outputXMLFilename = localFile.getName();

            } catch (IOException e) {
                // A failed copy is only logged and the new output stays attached.
                System.err.println(e.getMessage());
            }
        }

        // Whichever branch ran, the stored name ends up as projectName + ".xml", e.g. "p1.xml".
        _outputXMLFilename = _projectName + ".xml";

        _projectDirty = true;
    }
}
