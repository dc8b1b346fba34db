/*
 * Holds the settings of a threading session: a method code, an active flag, a template list, an
 * ICM input path and three directory paths for output, models and modeller output. Callers fill it
 * through setters. The directory getters pass the stored path and an optional parent path to
 * FileUtilities.absolutePath, and the no-argument forms pass null as the parent. A session can
 * also hold one nested session of the same type.
 */
package com.ixtenor.raptor.config;

import com.ixtenor.raptor.utilities.FileUtilities;

import java.io.File;

public class ThreadingSession
{
	private static final String NoCore = "nc";
	private static final String  NPCore = "np";
	private static final String  IP = "ip";
	private static final String DEFAULT_METHOD = NPCore;

	public String buf = "";
	
    private int lineNum;
    private String method = DEFAULT_METHOD;
    /**
     * The directory defaults are built from method when the object is created, so they read
     * np_OUT, np_MODEL and np_ModellerOut plus the platform separator, and a later setMethod call
     * does not change them.
     */
    private String OutputPath = method + "_OUT"+ File.separator;
    private String TemplateList;

    private String ModelPath = method + "_MODEL" + File.separator;
    private String ModellerOutDir = method + "_ModellerOut" + File.separator;
    private String ICMInputPath;

    private boolean active = true;
    
    private ThreadingSession nestedSession = null;


    public ThreadingSession(){
    }

    public void setMethod(String m){
        method = m;
    }

    public void setActive(boolean as){
        active = as;
    }

    public void setOutputPath(String op){
        OutputPath = op;
    }

    public void setTemplateList(String tl){
        TemplateList = tl;
    }

    public void setModelPath(String mod){
        ModelPath = mod;
    }

    public void setModellerOutDir(String mod){
        ModellerOutDir = mod;

    }

    public void setICMInputPath(String path){
        ICMInputPath = path;
    }

    public String getMethod(){
        return method;
    }

    public boolean getActive(){
        return active;
    }

    public String getOutputPath(String parentPath){
        return FileUtilities.absolutePath(OutputPath, parentPath);
    }
    
    public String getOutputPath(){
    	return getOutputPath(null);
    }

    public String getTemplateList(){
        return TemplateList;
    }

    public String getModelPath(String parentPath){
        return FileUtilities.absolutePath(ModelPath, parentPath);
    }
    
    public String getModelPath(){
    	return getModelPath(null);
    }

    public String getModellerOutDir(String parentPath){
        return FileUtilities.absolutePath(ModellerOutDir, parentPath);
    }
    
    public String getModellerOutDir(){
    	return getModellerOutDir(null);
    }

    public String getICMInputPath(){
        return ICMInputPath;
    }

    public ThreadingSession getNestedSession() {
		return nestedSession;
	}

	public void setNestedSession(ThreadingSession s) {
		nestedSession = s;
	}
}
