/*
 * A result pair that extends RaptorPair with string fields for the bits score, identity,
 * positives, marks and description, an int flag, and a public inTop marker set to TOP or PDB.
 * clear resets the parent and every added field to its initial value, so one instance can be
 * reused.
 */
package com.ixtenor.raptor.gui;

public class BlastPair
    extends RaptorPair
{
    private String _bitsScore = "";
    private String _identity ="";
    private String _positive ="";
    private String _marks = "";
    private String _description = "";
    /**
     * -1 is both the initial value and the value restored by clear.
     */
    private int _flag = -1;

    public static final int TOP = 0;
    public static final int PDB = 1;

    /**
     * A public field that starts as PDB and is set back to PDB by clear.
     */
    public int inTop = PDB;

    public BlastPair()
    {
	super();
    }

    @Override
    public void clear()
    {
	// The parent's state is cleared first, then each field added here.
	super.clear();
	_bitsScore = "";
	_identity ="";
	_positive ="";
	_marks = "";
	_description = "";
	_flag = -1;
	inTop = PDB;
    }
    
    public void setBitsScore(String bitsScore)
    {
	_bitsScore = bitsScore;
    }

    public String getBitsScore()
    {
	return _bitsScore;
    }

    public void setIdentity(String identity)
    {
	_identity = identity;
    }

    public String getIdentity()
    {
	return _identity;
    }

    public String getPositive()
    {
	return _positive;
    }

    public void setPositive(String positive)
    {
	_positive = positive;
    }

    public void setMarks(String marks)
    {
	_marks = marks;
    }
    public String getMarks()
    {
	return _marks;
    }
    
    public void setDescription(String description)
    {
	_description = description;
    }
    public String getDescription()
    {
	return _description;
    }
    public int getFlag()
    {
    	return _flag;
    }
    
    public void setFlag(int flag)
    {
    	_flag = flag;
    }
}
