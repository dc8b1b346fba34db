/*
 * Holds one threading result as a RaptorPair with its index, method name, scores, alignment,
 * target and template secondary structure and an in-top marker. Each value is kept as a String and
 * not parsed or checked here. clean resets the pair for reuse, and toString gives the label built
 * from the template name and method.
 */
package com.ixtenor.raptor.gui;

public class ThreadingPair extends RaptorPair{
  /**
   * Every field starts as an empty string, so getters return "" rather than null until a setter is
   * called.
   */
  private String _index = "";
  private String _methodName = "";

  private String _rawScore = "";
  private String _mutationScore = "";
  private String _singletonScore = "";
  private String _pairwiseCore = "";
  private String _pairwiseFull = "";
  private String _gapPenalty = "";
  private String _ssFit = "";
  private String _contactScore = "";
  private String _zscore = "";
  private String _zRaw = "";
  private String _svmScore = "";

  private String _align = "";

  private String _targetSS = "";
  private String _templateSS = "";

  private String _inTop = "";

  /**
   * Calls the parent's clear first, then empties each field of this class, so a reused pair
   * carries no score or alignment from an earlier result.
   */
  public void clean(){
    super.clear();
    _index = "";
    _methodName = "";
    _rawScore = "";
    _mutationScore = "";
    _singletonScore = "";
    _pairwiseCore = "";
    _pairwiseFull = "";
    _gapPenalty = "";
    _ssFit = "";
    _contactScore = "";
    _zscore = "";
    _zRaw = "";
    _svmScore = "";
    _align = "";
    _targetSS = "";
    _templateSS = "";
    _inTop = "";
  }

  public ThreadingPair() {
  }

  public void setIndex(String s){_index = s;}
  public String getIndex(){return _index;}

  public String getMethod(){ return _methodName; }
  public void setMethod(String s){ _methodName = s; }

  public String getRawScore(){ return _rawScore; }
  public void setRawScore(String s){ _rawScore = s; }

  public String getMutationScore(){ return _mutationScore; }
  public void setMutationScore(String s){ _mutationScore = s; }

  public String getSingletonScore(){ return _singletonScore; }
  public void setSingletonScore(String s){ _singletonScore = s; }

  public String getPairwiseCore(){ return _pairwiseCore; }
  public void setPairwiseCore(String s){ _pairwiseCore = s; }

  public String getPairwiseFull(){ return _pairwiseFull; }
  public void setPairwiseFull(String s){ _pairwiseFull = s; }

  public String getGapPenalty(){ return _gapPenalty; }
  public void setGapPenalty(String s){ _gapPenalty = s; }

  public String getSSFit(){ return _ssFit; }
  public void setSSFit(String s){ _ssFit = s; }

  public String getContactScore(){ return _contactScore; }
  public void setContactScore(String s){ _contactScore = s; }

  public String getZscore(){ return _zscore; }
  public void setZscore(String s){ _zscore = s; }

  public String getZraw(){ return _zRaw; }
  public void setZraw(String s){ _zRaw = s; }

  public String getSvmScore(){ return _svmScore; }
  public void setSvmScore(String s){ _svmScore = s; }

  public void setAlign(String s){ _align = s; }
  public String getAlign(){ return _align; }

  public void setTarget_ss(String s){ _targetSS = s;}
  public String getTarget_ss(){ return _targetSS; }

  public void setTemplate_ss(String s){ _templateSS = s;}
  public String getTemplate_ss(){ return _templateSS; }

  public String getInTop(){ return _inTop; }
  public void setInTop(String value){ _inTop = value; }

  /**
   * A template name of exactly "Threading" is shown alone; any other name gets the method
   * appended, so name T1 with method M gives "T1-M", and an unset method gives "T1-".
   */
  public String toString() {
    if (getTempName().equals("Threading")) {
      return getTempName();
    } else {
      return getTempName() + "-" + _methodName;
    }
  }



}
