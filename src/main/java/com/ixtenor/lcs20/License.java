package com.ixtenor.lcs20;

import java.sql.Blob;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class License {

    // Constants
    public static final int FIXED_LICENSE = 0;
    public static final int MULTIPLE_FIXED_LICENSE = 1;
    public static final int FLOATING_LICENSE = 2;
    // Members
    private String pKey;
    private int pid;
    private int days;
    private String start;
    private String end;
    private int cpu;
    private int allow;
    private int total;
    private String version;
    private int type;
    private int cid;
    private String spsExpire;
    private String variable;
    private Blob license;

    private static final String[] strings;

    static {
        String decrypted[] = new String[2];

        decrypted[0] = fromXorChars("");
        decrypted[1] = fromXorChars("");

        strings = decrypted;
    }

    // Constructor
    public License(String pkey, int pid, String version, int customerId, int type) {
        pKey = "";
        this.pid = -1;
        days = 0;
        start = strings[1];
        end = strings[1];
        cpu = 1;
        allow = 1;
        total = 0;
        this.version = "";
        this.type = 0;
        cid = -1;
        spsExpire = strings[1];
        variable = "";
        license = null;

        pKey = pkey;
        this.pid = pid;
        this.version = version;
        this.cid = customerId;
        this.type = type;
    }

    // Unmasks a stored string by XOR-ing each char with a repeating 5-value key
    static private String fromXorChars(String s) {

        char[] chars = s.toCharArray();

        int off;
        for (off = 0; off < chars.length; off++) {

            chars[off] ^= (off % 5 == 0 ? 69 : (off % 5 == 1 ? 110 : (off % 5 == 2 ? 79 : (off % 5 == 3 ? 47 : 41))));

        }

        return new String(chars).intern();

    }

    public void setLicenseExpiration(int days) {

        this.days = days;
        start = strings[1];
        end = strings[1];
    }

    public void setLicenseExpiration(int days, String start) throws Exception {

        this.days = days;
        this.start = start;
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[0]);
        Calendar calender = Calendar.getInstance();
        calender.setTime(dateFormat.parse(this.start));
        calender.add(5, this.days);
        this.end = dateFormat.format(calender.getTime());
    }

    public void setLicenseExpiration(String end) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[0]);
        Calendar cal1 = Calendar.getInstance();
        this.end = end;
        Date endDate = dateFormat.parse(this.end);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(endDate);
        long l1 = cal1.getTimeInMillis();
        long l2 = cal2.getTimeInMillis();
        float diff = (l2 - l1) / 1000.0F;
        diff = diff / 60;
        diff = diff / 60;
        diff = diff / 24;
        days = (int) diff;
    }

    /**
     * @return the days
     */
    public int getDays() {
        return days;
    }

    /**
     * @return the end
     */
    public String getEnd() {
        return end;
    }

    /**
     * @return the start
     */
    public String getStart() {
        return start;
    }

    /**
     * @return the allow
     */
    public int getAllow() {
        return allow;
    }

    /**
     * @param allow the allow to set
     */
    public void setAllow(int allow) {
        this.allow = allow;
    }

    /**
     * @return the cid
     */
    public int getCid() {
        return cid;
    }

    /**
     * @param cid the cid to set
     */
    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * @return the cpu
     */
    public int getCpu() {
        return this.cpu;
    }

    /**
     * @param cpu the cpu to set
     */
    public void setCpu(int cpu) {
        this.cpu = cpu;
    }

    public Blob getLicense() {
        return license;
    }

    public void setLicense(Blob license) {
        this.license = license;
    }

    /**
     * @return the pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * @param pid the pid to set
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * @return the sps_expire
     */
    public String getSps_expire() {
        return spsExpire;
    }

    /**
     * @param sps_expire the sps_expire to set
     */
    public void setSps_expire(String sps_expire) {
        spsExpire = sps_expire;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the variable
     */
    public String getVariable() {
        return variable;
    }

    /**
     * @param variable the variable to set
     */
    public void setVariable(String variable) {
        this.variable = variable;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the pKey
     */
    public String getPKey() {
        return pKey;
    }

    /**
     * @param key the pKey to set
     */
    public void setPKey(String key) {
        pKey = key;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

}
