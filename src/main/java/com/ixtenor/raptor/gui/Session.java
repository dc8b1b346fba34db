/*
 * Keeps a list of result pairs of mixed types (ThreadingPair, BlastPair, AlignmentPair) for one
 * kind of run, named by _sessionIndex through SESSION. Pairs are matched by sequence name plus
 * template name, not by object identity. getPairIndex does that lookup, and removePair and merge
 * both rely on it. merge replaces matching pairs with the incoming ones, and for AlignmentPairs it
 * uses the result of compare.
 */
package com.ixtenor.raptor.gui;

import java.util.ArrayList;

public class Session {

    /**
     * These constants index SESSION; OTHER maps to "Alignment".
     */
    public static final int NPCORE =0;
    public static final int NOCORE =1;
    public static final int IP =2;
    public static final int BLAST =3;
    public static final int OTHER =4;
    public static String[] SESSION = new String[] { "NPCore","NoCore","IP","Blast","Alignment" };
    /**
     * Stays -1 until setSessionIndex is called. getSessionName throws
     * ArrayIndexOutOfBoundsException before then.
     */
    private int _sessionIndex=-1;
    private ArrayList<Object> _pairList;

    public Session(int num) {
	// num sets only the initial capacity; the list still starts empty.
	_pairList = new ArrayList<Object>(num);
    }

    public void addPair(Object pair) {
	_pairList.add(pair);
    }

    public Object getPair(int index) {
	return _pairList.get(index);
    }

    public void removePair(Object pair) {
	int pairIndex = getPairIndex(pair);
	if (pairIndex > -1)
	_pairList.remove(pairIndex);
    }

    /**
     * Returns the index of the first entry with the same sequence and template names, or -1. An
     * argument of any other type prints a message and returns -1. Entries of other types in the
     * list are skipped.
     */
    public int getPairIndex(Object pair)
    {
	int pairIndex = -1;

	int len = _pairList.size();
	String tSeqName ="", tTempName="";

	if (pair instanceof ThreadingPair)
	{
	    tSeqName = ((ThreadingPair)pair).getSeqName();
	    tTempName = ((ThreadingPair)pair).getTempName();
	}
	else
	    if (pair instanceof BlastPair)
	    {
		tSeqName = ((BlastPair)pair).getSeqName();
		tTempName = ((BlastPair)pair).getTempName();
	    }
	    else
		if (pair instanceof AlignmentPair)
		{
		    tSeqName = ((AlignmentPair)pair).getSeqName();
		    tTempName = ((AlignmentPair)pair).getTempName();
		}
		else {
		    System.err.println("Invalid threading Pair");
		    return pairIndex;
		}
	String cSeqName ="", cTempName="";
	for (int i=0; i<len; i++)
	{
	    Object cPair = _pairList.get(i);
	    if (cPair instanceof ThreadingPair)
	    {
		cSeqName = ((ThreadingPair)cPair).getSeqName();
		cTempName = ((ThreadingPair)cPair).getTempName();
	    }
	    else
		if (cPair instanceof BlastPair)
		{
		    cSeqName = ((BlastPair)cPair).getSeqName();
		    cTempName = ((BlastPair)cPair).getTempName();
		}
		else
		    if (cPair instanceof AlignmentPair)
		    {
			cSeqName = ((AlignmentPair)cPair).getSeqName();
			cTempName = ((AlignmentPair)cPair).getTempName();
		    }
		    else
		    {
			System.err.println("Invalid threading Pair");
			continue;
		    }

	    if (tSeqName.equals(cSeqName) && tTempName.equals(cTempName))
	    {
		System.out.println("tSeqName="+tSeqName+" tTempName="+tTempName);
		System.out.println("cSeqName="+cSeqName+" cTempName="+cTempName);
		pairIndex = i;
		break;
	    }
	}
	return pairIndex;
    }

    public void setSessionIndex(int index) {
	this._sessionIndex = index;
    }

    public int getSessionIndex() {
	return _sessionIndex;
    }

    public void trimToSize() {
	_pairList.trimToSize();
    }

    public int size() {
	return _pairList.size();
    }

    public String getSessionName() {
	return SESSION[_sessionIndex];
    }

    public void clear() {
	_pairList.clear();
    }

    /**
     * Adds each incoming pair at the end, after removing any entry with the same names, so matched
     * pairs move to the end. For example, this [A, B] merged with [B'] becomes [A, B'], or [A,
     * B.compare(B')] when both are AlignmentPairs.
     */
    public void merge(Session pSOut)
    {
	int pLen = pSOut.size();

	System.out.println("Session  merge():: pSOut.size()="+pSOut.size()+" this.size()="+this.size());

	// added one by one
	for (int i=0; i<pLen; i++)
	{
	    Object pPair = pSOut.getPair(i);

	    // does the pair exist in this session?
	    int pairIndex = this.getPairIndex(pPair);

	    System.out.println("Session merge():: i="+i+" pairIndex="+pairIndex);
	    Object cPair = null;
	    if (pairIndex > -1)
	    {
		// if so, remove it!
		cPair = _pairList.get(pairIndex);
		_pairList.remove(pairIndex);
	    }
	    if (cPair !=null)
		if ((cPair instanceof AlignmentPair) && (pPair instanceof AlignmentPair))
			{
			 System.out.println("Session merge():: same pair found");
			 pPair = ((AlignmentPair)cPair).compare((AlignmentPair)pPair);
		      }
	    _pairList.add(pPair);
	}
    }
 }
