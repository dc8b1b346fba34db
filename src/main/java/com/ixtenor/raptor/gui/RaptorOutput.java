/*
 * Collects the results of one run: sequence and secondary-structure text, the text held in
 * _blastOutputString (exposed through getPSP, setPSP and concatPSP), an error log, and a table of
 * Session objects keyed by the names in Session.SESSION. addRaptorPair files each pair, creating a
 * session the first time its index is used, and merge pulls in sessions from another instance. The
 * ready checks scan the table by session index and treat indexes 3 and 4 apart from the rest. The
 * concat methods append to the current text, so clear() must run before an instance is reused for
 * new results.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.config.Config;

import java.util.Enumeration;
import java.util.Hashtable;

public class RaptorOutput
{
    public static final int ONE_SECOND = 1000;

    private Config        _config = null;
    private RaptorProject _project = null;

    private boolean _dirty = false;
    private String  _xmlFilename = "";
    /**
     * Maps each name from Session.SESSION to its Session. A Hashtable rejects null keys and
     * values, and its enumerations follow no insertion order.
     */
    private Hashtable _sessionList;

    private String _secStructString = "";
    private String _blastOutputString = "";
    private String _targetSequenceString = "";
    private String _blastTargetSeqString = "";
    private String _otherSequenceString = "";
    private String _seqName = "";

    private String _errors = "";

    public RaptorOutput(Config config, RaptorProject rp)
    {
        _config = config;
        _project = rp;
        _sessionList = new Hashtable();
    }

    /**
     * Resets every text field to empty and drops all sessions, but keeps _config and _project.
     */
    public void clear()
    {
        _dirty = false;
        _xmlFilename = "";
        _sessionList.clear();

        _secStructString = "";
        _blastOutputString = "";
        _targetSequenceString = "";
        _blastTargetSeqString = "";
        _otherSequenceString = "";
        _seqName = "";

        _errors = "";
    }

    public RaptorProject getProject()
    {
        return _project;
    }

    public void setProject(RaptorProject rp)
    {
        _project = rp;
    }

    public boolean isDirty()
    {
        return _dirty;
    }

    public String getXMLFilename()
    {
        return _xmlFilename;
    }

    public void setXMLFilename(String filename)
    {
        _xmlFilename = filename;
    }

    public String getSecStruct()
    {
        return _secStructString;
    }

    public void setSecStruct(String s)
    {
        _secStructString = s;
    }

    /**
     * Text added over several calls accumulates until setSecStruct or clear replaces it.
     */
    public void concatSecStruct(String s)
    {
        _secStructString += s;
    }

    public String getSeqName()
    {
        return _seqName;
    }

    public void setSeqName(String s)
    {
        _seqName = s;
    }

    public String getTargetSequence()
    {
        return _targetSequenceString;
    }

    public void setTargetSequence(String s)
    {
        _targetSequenceString = s;
    }

    public void concatTargetSequence(String s)
    {
        _targetSequenceString += s;
    }

    public String getBlastTargetSequence()
    {
        return _blastTargetSeqString;
    }

    public void setBlastTargetSequence(String s)
    {
        _blastTargetSeqString = s;
    }

    public void concatBlastTargetSequence(String s)
    {
        _blastTargetSeqString += s;
    }

    public String getOtherTargetSequence()
    {
        return _otherSequenceString;
    }

    public void setOtherTargetSequence(String s)
    {
        _otherSequenceString = s;
    }

    public void concatOtherTargetSequence(String s)
    {
        _otherSequenceString += s;
    }

    /**
     * Returns the first non-empty field in a fixed order: target, then BLAST target, then other.
     * For example, an empty target and a BLAST target of "MKV" give "MKV". If all three are empty,
     * the result is the empty string. A null field throws here, because isEmpty is called on it.
     */
    public String getSequence()
    {
        String seq = "";
        if (!_targetSequenceString.isEmpty()) {     // target sequence
            seq = _targetSequenceString;
        } else if (!_blastTargetSeqString.isEmpty()) { // BLAST target sequence
            seq = _blastTargetSeqString;
        } else {    // other sequence
            seq = _otherSequenceString;
        }


        return seq;
    }

    public String getPSP()
    {
        return _blastOutputString;
    }

    public void setPSP(String s)
    {
        _blastOutputString = s;
    }

    public void concatPSP(String s)
    {
        _blastOutputString += s;
    }

    public String getErrors()
    {
        return _errors;
    }

    public void setErrors(String s)
    {
        _errors = s;
    }

    public void concatErrors(String s)
    {
        _errors += s;
    }

    /**
     * An index with no entry is ignored rather than raising, but it must still lie inside
     * Session.SESSION.
     */
    public void clearSession(int sessionIndex)
    {
        if (_sessionList.get(Session.SESSION[sessionIndex]) != null) {
            ((Session)_sessionList.get(Session.SESSION[sessionIndex])).clear();
        }
    }

    public Enumeration getSessionLists()
    {
        return _sessionList.elements();
    }

    public int getSessionNum()
    {
        return _sessionList.size();
    }

    /**
     * Unlike clearSession, this has no null check. An index with no entry makes getSession return
     * null, and the next call throws NullPointerException.
     */
    public void trimToSize(int sessionIndex)
    {
        Session sOutput = getSession(sessionIndex);
        sOutput.trimToSize();
    }

    /**
     * With three sessions, one of them at index 3, this returns 2.
     */
    public int getSessionNumExcludeBlast()
    {
        // session index 3 is the BLAST session
        if (_sessionList.containsKey(Session.SESSION[3])) {
            return _sessionList.size() - 1;
        } else {
            return _sessionList.size();
        }
    }

    /**
     * Returns the Session Output object for the specified session
     * 
     * @param sessionIndex    the specified session
     * @return the Session Output, or null if there is none
     */
    public Session getSession(int sessionIndex)
    {
        // Session.SESSION turns the index into the key name. An index outside that array throws
        // ArrayIndexOutOfBoundsException before the lookup.
        Session sOutput = (Session)_sessionList.get(Session.SESSION[sessionIndex]);

        return sOutput;
    }

    /**
     * Returns the Session Output object for the specified session
     * 
     * @param sessionName    the name of the session
     * @return the Session Output, or null if there is none
     */
    public Session getSession(String sessionName)
    {
        Session sOutput = (Session)_sessionList.get(sessionName);

        return sOutput;
    }

    /**
     * Files the pair under the name Session.SESSION[sessionIndex]. When no session exists for that
     * name, a new Session is built with _config.XMLTopCount, given the pair and tagged with
     * sessionIndex, which is the value the ready checks compare against. Otherwise the pair is
     * appended to the existing session, with no duplicate check here; pairExists can be called
     * first for that.
     */
    public void addRaptorPair(Object tPair, int sessionIndex)
    {
        if (_sessionList.size() == 0) {
            _sessionList.put(Session.SESSION[sessionIndex], new Session(_config.XMLTopCount));
            ((Session)_sessionList.get(Session.SESSION[sessionIndex])).addPair(tPair);
            ((Session)_sessionList.get(Session.SESSION[sessionIndex])).setSessionIndex(sessionIndex);
        } else {
           if (_sessionList.get(Session.SESSION[sessionIndex]) != null) {
               ((Session)_sessionList.get(Session.SESSION[sessionIndex])).addPair(tPair);
           } else {
               _sessionList.put(Session.SESSION[sessionIndex], new Session(_config.XMLTopCount));
               ((Session)_sessionList.get(Session.SESSION[sessionIndex])).addPair(tPair);
               ((Session)_sessionList.get(Session.SESSION[sessionIndex])).setSessionIndex(sessionIndex);
           }
        }
    }

    /**
     * Merges the contents of the passed in Raptor Output object into this
     * Raptor Output object.  It will not overwrite existing values.
     * 
     * @param ro RaptorOutput object
     */
    public void merge(RaptorOutput ro)
    {
        // The count is read once and bounds the enumeration, so ro must not gain or lose sessions
        // while this runs.
        int pSessions = ro.getSessionNum();
        Enumeration pSession = ro.getSessionLists();

        for (int i = 0;i < pSessions;i++) {
            Session pSOut = (Session)pSession.nextElement();
            Session cSOut = null;

            // When the names collide, only an incoming session with index 4 is combined into this
            // object's index-4 session through Session.merge. Any other colliding session is left
            // out, after a console message.
            if (getSession(pSOut.getSessionName()) != null) {
                System.out.println(pSOut.getSessionName() + " :: Session Output already loaded.");
                if (pSOut.getSessionIndex() == 4) {
                    cSOut = getSession(4);
                    cSOut.merge(pSOut);
                }
            } else {
                // The incoming Session object itself is stored, so both instances then share it
                // and see each other's later changes to it.
                _sessionList.put(pSOut.getSessionName(), pSOut);
            }
        }
    }

    /**
     * Returns the status of the existence of the specified pair object.
     * 
     * @param tPair pair object
     * @return true if it exists in the session object
     *         false if it does not exist
     */
    public boolean pairExists(Object tPair, int sessionIndex)
    {
        boolean found = false;

        // A missing session answers false rather than throwing, and any pair index above -1 counts
        // as found.
        Session cSOut = getSession(sessionIndex);
        if (cSOut == null) {
            return found;
        }

        if (cSOut.getPairIndex(tPair) > -1) {
            found = true;
        }

        return found;
    }

    public boolean isBlastReady()
    {
        for (Enumeration e = _sessionList.elements() ; e.hasMoreElements() ;) {
            Session sOut = (Session)e.nextElement();
            if (sOut.getSessionIndex() == 3) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when at least one session has an index other than 3 or 4. For example, sessions 0 and 3
     * give true, while sessions 3 and 4 alone give false.
     */
    public boolean isRaptorReady()
    {
        int count = 0;
        
        for (Enumeration e = _sessionList.elements() ; e.hasMoreElements() ;) {
            Session sOut = (Session)e.nextElement();
            if (!(sOut.getSessionIndex() == 3 || sOut.getSessionIndex() == 4)) {
                count++;
            }
        }

        if (count > 0) {
            return true;
        }

        return false;
    }

    /**
     * Stops at the first session tagged with index 4 and returns false if none is found.
     */
    public boolean isOtherReady()
    {
        for (Enumeration e = _sessionList.elements() ; e.hasMoreElements() ;) {
            Session sOut = (Session)e.nextElement();
            if (sOut.getSessionIndex() == 4) {
                return true;
            }
        }

        return false;
    }

}
