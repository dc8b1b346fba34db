/*
 * Holds one license registration and turns it into a signed, encrypted license text. Each of the
 * three constructors fills the fields from a different source: explicit values, a License plus a
 * company lookup through DBOperation, or the keys of a property bundle. getLicenseString then
 * writes the fields as labelled lines, signs those bytes with a private key loaded from the key
 * store file, appends the hex signature and passes the whole text to LCS20DesEncrypter. Labels,
 * key names and algorithm names all come from the strings table that the static block fills before
 * any instance exists.
 */
package com.ixtenor.lcs20;

import com.ixtenor.lcs20.server.DBOperation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;

public class Registration {
	private int rid = -1;
	private String pKey = "";
	/**
	 * The date fields start from the same table entry; the static block has run before any
	 * instance initializer, so strings is already filled here.
	 */
	private String regDate = strings[10];
	private String start = strings[10];
	private String end = strings[10];
	private String sps = strings[10];
	private String ip = "";
	private String mac = "";
	private String email = "";
	private String user = "";
	private String company = "";
	private int pid = -1;
	private String version = "";
	private int cpu = 1;
	private int type = 0;
	private String variable = null;
	private String comment = "";
	private String signature = "";

	/**
	 * Chosen once per class load by indexing Utility.KEY_STORE_FILE with Utility.DEPLOY; every
	 * signing call reads this same file.
	 */
	private static File keyStoreFile = new File(Utility.KEY_STORE_FILE[Utility.DEPLOY]);
	/**
	 * Decoded labels, key names and algorithm names, looked up by index across the class.
	 */
	private static final String[] strings;
	private static final char[] password;

	static
  {
    String[] encoded = new String [32];
    encoded[0] = ".R\rOR{8lS^1v3ERG$\003Y"; encoded[1] = " 7T G]$VY016WMS[7DK"; encoded[2] = "b`R29TX U>h<WT"; encoded[3] = "\023c]_\"<}\rWC&.R@Q;VH<p-\\Uwq\031\023"; encoded[4] = "\034&ksQa.kWF\022\034P4g[0SMuE"; encoded[5] = "b`R29T\\\006L\030ZO"; encoded[6] = "@D=L\023PPm:|0<"; encoded[7] = "w87+(1FN]\006]<7:(v3%E"; encoded[8] = ";yya\023+h_X]\025m~S\"_RJYVu"; encoded[9] = "\003S%|{xF!fR7{{w["; encoded[10] = "\026\003:\021$\033\020;\002@\023!\032"; encoded[11] = ".Q\023]L}|@"; encoded[12] = "[U\022RY"; encoded[13] = "Iq#7F]rc'R=)zp-"; encoded[14] = ")I.[.TTjh"; encoded[15] = "2,%k<$,NGDlH&+<:xRHHt\020"; encoded[16] = "K[~Zh24bM;Rj2.[[3\020"; encoded[17] = "\020;]Hm<_:/^#+<]?w,\023<(yE"; encoded[18] = "\"3O7\027l\030>kiWP"; encoded[19] = "E \016=O"; encoded[20] = "R51\020$T[qA/#uyMT[mI"; encoded[21] = "<x1_}7\031"; encoded[22] = "<p#=U;?~tWM^;"; encoded[23] = "5A-ai8nIE<&b2\032"; encoded[24] = "DD\024IoPhXmN\":&z\033EI\fW"; encoded[25] = "Dw+!\016[{h_`9t.[t"; encoded[26] = "Da{\007I^oX[{"; encoded[27] = "-SsZj,Lk<*N"; encoded[28] = "S16Lt}~"; encoded[29] = "GM%]1xm/jh@"; encoded[30] = "Q~\bf9X"; encoded[31] = "v'6R;}=}9v0[$";
    // The result array has the same length as the encoded one, so each index used in the class
    // maps to exactly one encoded entry.
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
    password = new char[] {};
  }

	// Removes the XOR mask from an entry of the string table
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask cycles with period five over the character position; for example position 7
			// gives 7 % 5 = 2 and so mask 113. Applying the same XOR twice restores the input.
			switch (index % 5) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 6;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 14;
				break;
			default:
				mask = 94;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interned, so equal decoded entries share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Takes every field except start and signature, which keep their defaults.
	 */
	public Registration(int rid, String email, String user, String mac, String ip, String pKey, String end,
			String sps, int pid, int cpu, String version, String variable, int type, String comment, String company,
			String regDate) {
		this.rid = rid;
		this.email = email;
		this.user = user;
		this.mac = mac;
		this.ip = ip;
		this.pKey = pKey;
		this.end = end;
		this.sps = sps;
		this.pid = pid;
		this.cpu = cpu;
		this.version = version;
		this.variable = variable;
		this.type = type;
		this.comment = comment;
		this.company = company;
		this.regDate = regDate;
	}
	/**
	 * Copies the license terms from lic, stamps regDate with the current date in the table's date
	 * pattern and looks up the company name by lic.getCid(); rid stays -1 and signature stays
	 * empty.
	 */
	public Registration(License lic, String email, String user, String mac, String ip, String comment) {
		this.email = email;
		this.user = user;
		this.mac = mac;
		this.ip = ip;
		this.pKey = lic.getPKey();
		this.start = lic.getStart();
		this.end = lic.getEnd();
		this.sps = lic.getSps_expire();
		this.pid = lic.getPid();
		this.cpu = lic.getCpu();
		this.version = lic.getVersion();
		this.variable = lic.getVariable();
		this.type = lic.getType();
		this.comment = comment;
		SimpleDateFormat dateForm1 = new SimpleDateFormat(strings[31]);
		Date today = Calendar.getInstance().getTime();
		this.regDate = dateForm1.format(today);
		DBOperation db;
		// A failed lookup is only printed, so the object is still built and company keeps its
		// empty default.
		try {
			db = new DBOperation();
			this.company = db.getCompanyNameById(lic.getCid());
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills fields from the bundle's keys, comparing each key with a table entry. type, pid and
	 * cpu go through Integer.parseInt, so a non-numeric value throws NumberFormatException and
	 * stops construction. rid and regDate keep their defaults.
	 */
	public Registration(PropertyResourceBundle rawLic) {
		this.variable = "";
		Enumeration<String> e1 = rawLic.getKeys();
		String key = "";
		while (e1.hasMoreElements()) {
			key = (String) e1.nextElement();
			if (key.equals(strings[8]))
				this.email = rawLic.getString(strings[8]);
			else if (key.equals(strings[6])) {
				this.user = rawLic.getString(strings[6]);
			}
			else if (key.equals(strings[9])) {
				this.company = rawLic.getString(strings[9]);
			}
			else if (key.equals(strings[0])) {
				this.mac = rawLic.getString(strings[0]);
			}
			else if (key.equals(strings[7])) {
				this.pKey = rawLic.getString(strings[7]);
			}
			else if (key.equals(strings[12])) {
				this.type = Integer.parseInt(rawLic.getString(strings[12]));
			}
			else if (key.equals(strings[1])) {
				this.start = rawLic.getString(strings[1]);
			}
			else if (key.equals(strings[4])) {
				this.end = rawLic.getString(strings[4]);
			}
			else if (key.equals(strings[13])) {
				this.sps = rawLic.getString(strings[13]);
			}
			else if (key.equals(strings[2])) {
				this.pid = Integer.parseInt(rawLic.getString(strings[2]));
			}
			else if (key.equals(strings[5])) {
				this.cpu = Integer.parseInt(rawLic.getString(strings[5]));
			}
			else if (key.equals(strings[11])) {
				this.version = rawLic.getString(strings[11]);
			}
			else if (key.equals(strings[3])) {
				this.signature = rawLic.getString(strings[3]);
			}
			else if (this.variable.equals("")) {
				this.variable = (this.variable + key + "" + rawLic.getString(key));
			} else {
				this.variable = (this.variable + "" + key + "" + rawLic.getString(key));
			}
		}
	}
	/**
	 * Builds the plain text as label and value pairs, one per line in a fixed order, then signs
	 * exactly those bytes, so a verifier must rebuild the same text, line breaks included, up to
	 * the signature label. Exceptions from key store loading, key lookup and signing propagate to
	 * the caller.
	 */
	public String getLicenseString() throws Exception {
		String EOL = System.getProperty(strings[29]);
		String licStr = "";
		licStr = licStr + strings[27] + getUser();
		licStr = licStr + EOL + strings[14] + getEmail();
		licStr = licStr + EOL + strings[15] + getCompany();
		licStr = licStr + EOL + strings[21] + getMac();
		licStr = licStr + EOL + strings[26] + getPid();
		licStr = licStr + EOL + strings[18] + getVersion();
		licStr = licStr + EOL + strings[16] + getPKey();
		licStr = licStr + EOL + strings[22] + getCpu();
		licStr = licStr + EOL + strings[28] + getType();
		licStr = licStr + EOL + strings[23] + getStart();
		licStr = licStr + EOL + strings[30] + getEnd();
		licStr = licStr + EOL + strings[25] + getSps();
		// Extra entries kept in variable are reparsed as properties and written after the fixed
		// lines; a null or empty variable adds nothing.
		if ((getVariable() != null) && (getVariable().length() > 0)) {
			String deStr = getVariable().replaceAll("", EOL);
			PropertyResourceBundle defProperties = new PropertyResourceBundle(
					new ByteArrayInputStream(deStr.getBytes()));
			Enumeration<String> e1 = defProperties.getKeys();

			while (e1.hasMoreElements()) {
				String akey = (String) e1.nextElement();
				String avalue = defProperties.getString(akey);

				licStr = licStr + EOL + akey + "" + avalue;
			}
		}
		// The trailing line break is part of the signed text; the signature label and hex value
		// that follow it are not.
		licStr = licStr + EOL;

		String algorithm = strings[19];
		KeyStore ks = KeyStore.getInstance(algorithm);
		FileInputStream fis = new FileInputStream(keyStoreFile);
		// The same password opens both the store and the key entry.
		ks.load(fis, password);
		fis.close();
		PrivateKey privateKey = (PrivateKey) ks.getKey(strings[17], password);

		Signature dsa = Signature.getInstance(strings[24]);
		dsa.initSign(privateKey);
		// getBytes uses the platform default charset, so for non-ASCII values the signed bytes
		// depend on that charset.
		dsa.update(licStr.getBytes());
		byte[] realSig = dsa.sign();
		// This local signature is computed fresh and does not touch the signature field that the
		// bundle constructor reads.
		String signature = Utility.toHexString(realSig);
		licStr = licStr + strings[20] + signature;

		// Only the encrypted form is returned; the signed plain text is not kept on the object.
		return LCS20DesEncrypter.encrypt(licStr);
	}
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}
	/**
	 * @param comment
	 *          the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}
	/**
	 * @param company
	 *          the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * @return the cpu
	 */
	public int getCpu() {
		return cpu;
	}
	/**
	 * @param cpu
	 *          the cpu to set
	 */
	public void setCpu(int cpu) {
		this.cpu = cpu;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email
	 *          the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @return the end
	 */
	public String getEnd() {
		return end;
	}
	/**
	 * @param end
	 *          the end to set
	 */
	public void setEnd(String end) {
		this.end = end;
	}
	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}
	/**
	 * @param ip
	 *          the ip to set
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}
	/**
	 * @return the mac
	 */
	public String getMac() {
		return mac;
	}
	/**
	 * @param mac
	 *          the mac to set
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}
	/**
	 * @return the pid
	 */
	public int getPid() {
		return pid;
	}
	/**
	 * @param pid
	 *          the pid to set
	 */
	public void setPid(int pid) {
		this.pid = pid;
	}
	/**
	 * @return the pKey
	 */
	public String getPKey() {
		return pKey;
	}
	/**
	 * @param key
	 *          the pKey to set
	 */
	public void setPKey(String key) {
		pKey = key;
	}
	/**
	 * @return the reg_date
	 */
	public String getReg_date() {
		// regDate is set by the first two constructors; the bundle constructor leaves it at the
		// table default.
		return regDate;
	}
	/**
	 * @param reg_date
	 *          the reg_date to set
	 */
	public void setReg_date(String reg_date) {
		this.regDate = reg_date;
	}
	/**
	 * @return the sps
	 */
	public String getSps() {
		return sps;
	}
	/**
	 * @param sps
	 *          the sps to set
	 */
	public void setSps(String sps) {
		this.sps = sps;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type
	 *          the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user
	 *          the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * @return the variable
	 */
	public String getVariable() {
		return variable;
	}
	/**
	 * @param variable
	 *          the variable to set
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
	 * @param version
	 *          the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the rid
	 */
	public int getRid() {
		// There is no setter; rid is -1 unless the full constructor supplied it.
		return rid;
	}
	/**
	 * @return the signature
	 */
	public String getSignature() {
		// Only the bundle constructor fills this, from the signature key of the parsed text; there
		// is no setter.
		return signature;
	}
	/**
	 * @return the start
	 */
	public String getStart() {
		// The full constructor takes no start, so an object built that way keeps the table default
		// here.
		return start;
	}
	/**
	 * @param start
	 *          the start to set
	 */
	public void setStart(String start) {
		this.start = start;
	}
}
