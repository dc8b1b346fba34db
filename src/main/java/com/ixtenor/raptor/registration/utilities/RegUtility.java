/*
 * Manages the product license on disk and through VerifyClient. Registration builds a request file
 * and sends it to the client. importLicense stores a license file in RAPTOR_HOME/ver/data.bin with
 * a random filler byte after each byte, and readBinFile strips the filler to recover the text that
 * the verify, getLicenseInfo and exportLicense methods hand to VerifyClient. updateLicense chains
 * export, the client update and import around a temporary license.lcs. Every path starts from
 * getRaptorHome, and several methods end the JVM when no home is found.
 */
package com.ixtenor.raptor.registration.utilities;

import com.ixtenor.lcs20.ErrorMessages;
import com.ixtenor.lcs20.Registration;
import com.ixtenor.lcs20.client.VerifyClient;
import com.ixtenor.raptor.config.FactoryConfig;
import com.ixtenor.raptor.registration.wizard.RegistrationWizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.SimpleDateFormat;
import java.util.Random;

import javax.swing.JOptionPane;

public class RegUtility {    
    public static final String BIN_FILENAME = "data.bin";
    public static final String LICENSE_REQ_FILENAME = "license.request";
    
    public static final String LICENSE_FILENAME = "license.lcs";
    
    /**
     * REG_SUCCESS is compared against VerifyClient return codes; the internal codes below share
     * the same int space so getErrorMsg can map both kinds.
     */
    public static final int REG_SUCCESS = 0;
    
    public static final int ALREADY_UP_TO_DATE = 12;
    public static final int COMMUNICATION_ERROR = 9;
    
    //Error code assigned for internal error
    public static final int LICENSE_REQUEST_FAILED = 21;
    public static final int REG_FAILED = 22;
    
    public static final long NEVER_EXPIRE = 7300;
    
    /**
     * Integer division drops partial days: 90,000,000 ms gives 1, since a day is 86,400,000 ms,
     * and negative input rounds toward zero.
     */
    public static long makeItDays(long mSec){
        return mSec/1000/60/60/24;
    }
    
    public static String getErrorMsg(int errCode){
        String errMsg;
        
        // Only the two internal codes get fixed text; any other code is used directly as an index
        // into ErrorMessages.errorMessage, so it must lie within that array.
        if(errCode == LICENSE_REQUEST_FAILED)
            errMsg = "Can not generate license request";
        else if(errCode == REG_FAILED)
            errMsg = "License registration failed";
        else
            errMsg = ErrorMessages.errorMessage[errCode];
        
        return errMsg;
    }
    
    /**
     * Writes the request to the absolute form of reqFilename using the factory product id and
     * version, returns the client's success flag and lets its exceptions reach registerProduct.
     */
    private static boolean genLicenseRequestFile(String reqFilename, String userName,
            String userEmail, String productKey) throws Exception{
        File file = new File(reqFilename);
        VerifyClient client = new VerifyClient(FactoryConfig.PRODUCT_ID,
                FactoryConfig.PRODUCT_VERSION);
        
        boolean generated = client.generateLicenseRequest(file.getAbsolutePath(), userName,
                userEmail, productKey);
        return generated;
    }
    
    /**
     * Result is REG_SUCCESS, a VerifyClient code, LICENSE_REQUEST_FAILED when no request file
     * could be generated, or REG_FAILED when any exception is thrown along the way.
     */
    public static int registerProduct(String userName, String userEmail,
            String productKey){
        
        //this is full path file name
        String reqFilename = getRaptorHome() + File.separator + "ver" +
                File.separator + LICENSE_REQ_FILENAME;
        
        int code = REG_SUCCESS;
        try{
            boolean generated = genLicenseRequestFile(reqFilename, userName, userEmail,
                    productKey);
            if(generated){
                File file = new File(reqFilename);
        
                VerifyClient client = new VerifyClient(FactoryConfig.PRODUCT_ID,
                        FactoryConfig.PRODUCT_VERSION);
                code = client.registProduct(file.getAbsolutePath());
                if(code == REG_SUCCESS){
                    // The request file stays under ver after any failed registration and is
                    // removed only on success.
                    file.delete();//delete the license request if succeeded
                }
            } else {
                code = LICENSE_REQUEST_FAILED;
            }
        } catch(Exception e){
            code = REG_FAILED;
        }

        return code;
    }
    
    //the lcsFilename is a fully qualified path, which is the path
    //of the supplied license file
    public static final boolean importLicense(String lcsFilename){
        
        try{
            //fully qualified bin file name
            String binFilename = null;
            String home = getRaptorHome();
            if(home != null)
                binFilename = home + File.separator +
                    "ver" + File.separator + BIN_FILENAME;
            else {
                JOptionPane.showMessageDialog(null, "Environmental variable RAPTOR_HOME is not defined");
                // System.exit ends the JVM here, so the code below never runs with a null
                // binFilename.
                System.exit(-1);
            }
        
            File binFile = new File(binFilename);
        
            //fully qualified lcs file name
            File lcsFile = new File(lcsFilename);
            if(!lcsFile.exists()){
                return false;
            }
        
            // The whole license file is loaded into one buffer sized by its length.
            byte[] buf = new byte[(int)lcsFile.length()];
        
            FileInputStream fis = new FileInputStream(lcsFile);
            fis.read(buf);
            fis.close();
        
            //now cover the info to newbuf
            //the length is double-size
        
            byte[] newbuf = new byte[buf.length * 2];
        
            Random random = new Random(System.currentTimeMillis());
        
            for(int i = 0; i < buf.length; i++){
                newbuf[i*2] = buf[i];
                newbuf[i*2+1] = (byte)random.nextInt();
            }
        
            //the bin file holds info of license, if it exists
            //before overwiting it, we must get the original
            //timestamp
            long last = -1L;
            // last stays -1 when data.bin does not exist yet, and the new file then keeps the time
            // of this write.
            if(binFile.exists()){
                last = binFile.lastModified();
            }
        
            FileOutputStream fos = new FileOutputStream(binFile);
            fos.write(newbuf);
            
            fos.close();
        
            // Restoring the earlier time keeps data.bin's modification time unchanged across an
            // import; it runs after close so no later write can move it again.
            if(last != -1L){
                //we have to update the timestamp...!!!
                binFile.setLastModified(last);
            }
        
            return true;
        }catch(Exception e){
            // Any failure, such as an unreadable license file, is reported only as false.
            return false;
        }
    }
    
    //the target file is a fullly qualifid path
    //the method will write license bytes to the specified file
    public static final boolean exportLicense(String target, boolean doEmpty){
        // Copies the stored license text to target, but only after VerifyClient can turn it into a
        // Registration. With doEmpty the bin file is then filled with random bytes of its own
        // length, so readBinFile no longer yields the license, and its modification time is
        // restored.
        try{
            //fully qualified bin file name
            String binFilename = null;
            String home = getRaptorHome();
            if(home != null)
                 binFilename = home + File.separator +
                    "ver" + File.separator + BIN_FILENAME;
            else {
                JOptionPane.showMessageDialog(null, "Environmental variable RAPTOR_HOME is not defined");
                System.exit(-1);
            }
        
            File binFile = new File(binFilename);
        
            if(!binFile.exists()){
                return false;
            }
        
            // The bin file must be writable even when doEmpty is false.
            if(!binFile.canWrite()){
                return false;
            }
        
            // Captured before any write so the revoke branch can put it back.
            long last = binFile.lastModified();
        
            String licenseData = readBinFile();
            
            if(licenseData == null){
                return false;
            }
        
            VerifyClient client = new VerifyClient(FactoryConfig.PRODUCT_ID,
                    FactoryConfig.PRODUCT_VERSION);
            Registration reg = client.getLicenseInfo(licenseData);
            // A null Registration means the client did not accept the data, and target is left
            // untouched.
            if(reg == null){
                return false;
            }
        
            FileOutputStream fos = new FileOutputStream(target);
            // getBytes uses the platform default charset, the same one readBinFile used to build
            // the string.
            fos.write(licenseData.getBytes());
        
            fos.close();
        
            //if this license is to be revoked...
            if(doEmpty){
                // The filler keeps the original length of data.bin, so its size does not change on
                // revoke.
                byte[] buf = new byte[(int)binFile.length()];

                Random random = new Random(System.currentTimeMillis());
                random.nextBytes(buf);

                FileOutputStream fos2 = new FileOutputStream(binFile);
                fos2.write(buf);
                fos2.close();

                binFile.setLastModified(last);
            }

            return true;
        }catch(Exception e){
            return false;
        }
    }
    
    public static final String readBinFile(){
        try{
            //fully qualified bin file name
            String binFilename = null;
            String home = getRaptorHome();
            if(home != null)
                 binFilename = home + File.separator +
                    "ver" + File.separator + BIN_FILENAME;
            else {
                JOptionPane.showMessageDialog(null, "Environmental variable RAPTOR_HOME is not defined");
                System.exit(-1);
            }
        
            File binFile = new File(binFilename);
            
            // A missing file gives null, and so does an odd length, since importLicense always
            // writes an even number of bytes.
            if(!binFile.exists()){
                return null;
            }
        
            if((binFile.length() % 2) != 0){
                return null;
            }
        
            byte[] buf = new byte[(int)binFile.length()];
        
            FileInputStream fis = new FileInputStream(binFile);
            fis.read(buf);
            fis.close();
        
            byte[] newbuf = new byte[buf.length / 2];
        
            for(int i = 0; i < newbuf.length; i++){
                // Only even positions are kept: a 6-byte file yields 3 bytes and the filler bytes
                // are dropped.
                newbuf[i] = buf[2*i];
            }
        
            // Decoded with the platform default charset.
            String text = new String(newbuf);
        
            return text;
        }catch(Exception e){
            return null;
        }
    }
    
    //lcsStart and lcsEnd are in format yyyy-MM-dd
    //the moduleStatus is -1 if there is no day limit, otherwise it is
    //the number of days allowed since lcsStart
    public static boolean isModuleExpired(String lcsStart, String lcsEnd, int moduleStatus){
        // Either date equal to "0000-00-00" counts as expired before any parsing.
        if(lcsEnd.equals("0000-00-00") || lcsStart.equals("0000-00-00"))
            return true;
        
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The end date counts up to its last second and the start from midnight, both in the
            // default time zone.
            long end = sdf.parse(lcsEnd + " 23:59:59").getTime();
            long start = sdf.parse(lcsStart + " 00:00:00").getTime();
            long now = System.currentTimeMillis();

            // The end date applies whatever moduleStatus is.
            if(now > end)
                return true;
            
            if(moduleStatus == -1)
                return false;
            
            // Whole elapsed days are compared strictly: with moduleStatus 30, 30 days and 23 hours
            // since start gives 30 and is not expired, while 31 days gives 31 and is.
            if(makeItDays(now - start) > moduleStatus)
                return true;
        } catch(Exception e){
            // A date that cannot be parsed counts as expired.
            return true;
        }
        return false;
    }
    
    public static int updateLicense(){
        //create the file first from the bin data
        String lcsFilename = getRaptorHome() + File.separator + "ver" +
            File.separator + LICENSE_FILENAME;
        // 11 is returned for every failure raised inside this method; otherwise the client's
        // update code is returned.
        int code = 11;
        try{
            // doEmpty is false, so data.bin keeps the installed license even if the update fails.
            boolean exported = exportLicense(lcsFilename, false);
            if(exported){
                File file = new File(lcsFilename);

                // This client uses RegistrationWizard's id and version, not FactoryConfig's.
                VerifyClient client = new VerifyClient(
                        RegistrationWizard.RAPTOR_ID, RegistrationWizard.RAPTOR_VERSION);
                code = client.updateLicense(file.getAbsolutePath());
                // Both success and ALREADY_UP_TO_DATE import the file at lcsFilename back into
                // data.bin; if that import fails the method returns before the temporary file is
                // deleted.
                if((code == REG_SUCCESS) || (code == ALREADY_UP_TO_DATE)){
                    //now write the updated license
                    if(!importLicense(lcsFilename))
                        return 11;
                }
                // With any other client code the temporary file is deleted and that code is
                // returned unchanged.
                file.delete();
            } else {
                code = 11;
            }
        } catch(Exception e){
            code = 11;
        }
        return code;
    }
    
    //verify the license stored in the bin file
    public static boolean verifyLicense(){
        // A missing or malformed bin file gives false without a dialog, while a client rejection
        // shows the mapped error text before returning false.
        try{
            String licenseData = readBinFile();
        
            if(licenseData == null)
                return false;
        
            VerifyClient client = new VerifyClient(FactoryConfig.PRODUCT_ID,
                    FactoryConfig.PRODUCT_VERSION);
            int code = client.verifyLicense(licenseData);
        
            if(code == 0){
                return true;
            } else {
                JOptionPane.showMessageDialog(null, getErrorMsg(code));
                return false;
            }
        } catch(Exception e){
            return false;
        }
    }
    
    /**
     * Same check for text supplied by the caller, without reading data.bin.
     */
    public static boolean verifyLicense(String licenseData){
        try{        
            if(licenseData == null)
                return false;
        
            VerifyClient client = new VerifyClient(FactoryConfig.PRODUCT_ID,
                    FactoryConfig.PRODUCT_VERSION);
            int code = client.verifyLicense(licenseData);
        
            if(code == 0){
                return true;
            } else {
                JOptionPane.showMessageDialog(null, getErrorMsg(code));
                return false;
            }
        } catch(Exception e){
            return false;
        }
    }
    
    //if we get registration info, then the license data must be valid
    public static Registration getLicenseInfo(){
        // Returns null when nothing is stored, when the client returns null, or on any exception.
        try{
            String licenseData = readBinFile();
        
            if(licenseData == null)
                return null;
        
            VerifyClient client = new VerifyClient(FactoryConfig.PRODUCT_ID,
                    FactoryConfig.PRODUCT_VERSION);
            Registration reg = client.getLicenseInfo(licenseData);
            return reg;
        } catch(Exception e){
            return null;
        }
    }
    
    //at this moment, we should get the RAPTOR_HOME/ver/xxx.jar as RAPTOR_HOME
    //here, we should return only RAPTOR_HOME
    public static String getRaptorHome(){
        // The RAPTOR_HOME environment variable wins and is returned as it stands; otherwise the
        // location that loaded this class is used.
        String path = null;
        
        path = System.getenv("RAPTOR_HOME");
        
        if(path != null)
            return path;
        
        String className = "com.ixtenor.raptor.registration.utilities.RegUtility";
        try{
            Class cls = Class.forName(className);

            ProtectionDomain pd = cls.getProtectionDomain();

            // Any missing protection domain, code source or class ends the JVM.
            if(pd == null){
                System.out.println("Failed to get ProtectionDomain.");
                System.exit(-1);
            }

            CodeSource cs = pd.getCodeSource();

            if(cs == null){
                JOptionPane.showMessageDialog(null, "Failed to get code source");
                System.exit(-1);
            }

            path = cs.getLocation().getPath();

        }catch(ClassNotFoundException e){
            JOptionPane.showMessageDialog(null, "class not found");
            System.exit(-1);
        }
        
        //here, we got the xxx.jar filename, which is something like:
        //RAPTOR_HOME/ver/xxx.jar
        //now we only want the RAPTOR_HOME
        if(path != null){
            // Cuts at the last "ver" and keeps the separator before it, so "/opt/raptor/ver/x.jar"
            // becomes "/opt/raptor/"; a location without "ver" gives null.
            int end = path.lastIndexOf("ver");
            if(end < 0)
                return null;
            path = path.substring(0, end);
        }
        
        return path;
    }
    
    public static void runRegWizard(){
        // Opens the wizard with a null argument and shows it.
        RegistrationWizard regWizard = new RegistrationWizard(null);
        regWizard.showWizard();
    }
}
