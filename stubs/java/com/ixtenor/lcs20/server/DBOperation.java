package com.ixtenor.lcs20.server;

/**
 * Stand-in for the licence server's database access. It never connects:
 * the constructor always fails, so no company name is ever looked up.
 */
public class DBOperation {

    public DBOperation() throws Exception {
        throw new UnsupportedOperationException("no licence database");
    }

    public String getCompanyNameById(int cid) throws Exception {
        return null;
    }

    public void close() throws Exception {
    }
}
