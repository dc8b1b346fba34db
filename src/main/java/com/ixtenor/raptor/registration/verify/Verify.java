/*
 * Deciphers two ciphertext pairs from the command line with a key also taken from the arguments.
 * It then makes sure a valid license is installed, running the registration wizard once if not.
 * With a valid license it writes the key, the deciphered pairs and two enciphered values to
 * .license.dat in the working directory and exits with a value from the AND of the pairs.
 * Otherwise it exits with a value from the XOR of the pairs and writes nothing.
 */
package com.ixtenor.raptor.registration.verify;

import com.ixtenor.lcs20.Registration;
import com.ixtenor.raptor.registration.utilities.RegUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class Verify {

  /**
   * convertone flips the mask bits, converttwo sets them and convertthree keeps only them.
   */
  private static int convertone(int k0) {
        int mask = 0x3f3;
        k0 = k0 ^ mask;
        return k0;
  }
  
  private static int converttwo(int k1) {
        int mask = 0x6F;
        k1 = k1 | mask;
        return k1;
  }
  
  private static int convertthree(int k2) {
        int mask = 0x2b02;
        k2 = k2 & mask;
        return k2;
  }
  
  private static int convertfour(int k0, int k1, int k2) {
        // A negative sum, including one that wrapped on overflow, becomes 0: for example, (1, 2,
        // -5) gives 0.
        int key = k0 + k1 + k2;
        if(key < 0)
          return 0;
        else
          return key;
 }
  
   /**
    * @param args
    * args[0] k0, args[1] k1, args[2] k2, args[3] k3, args[4] cp11, args[5] cp12,
    * args[6] cp21, args[7] cp22
    */
  public static void main(String[] args) {
    int key = -1;
    // Exactly eight arguments are needed; a non-numeric one ends the program with Long.parseLong's
    // exception.
    if(args.length != 8) {
      System.out.println("the number of inputs is wrong!!!");
      System.exit(-1); 
    }
    TEA tea = new TEA();
    long[] tea_key = new long[4]; 
    //first is the position of the calc number, second the first or second part of the calc number
    long[][] cp = new long[2][2];
    long[] d = new long[2];
    long[] ed = new long[2];
    long[][] d4s = new long[2][2];
    long[] node = new long[2];
    long[] encode = new long[2];
    
    for(int i=0; i<tea_key.length; i++)
      tea_key[i] = Long.parseLong(args[i]);
    
    cp[0][0]  = Long.parseLong(args[4]);
    cp[0][1]  = Long.parseLong(args[5]);
    cp[1][0]  = Long.parseLong(args[6]);
    cp[1][1]  = Long.parseLong(args[7]);
    
    tea.setKey(tea_key);
    // setNumber copies the pair, and decipher starts from its own sum, so the two deciphered pairs
    // do not affect each other.
    tea.setNumber(cp[0]);
    tea.decipher(d4s[0]);
    tea.setNumber(cp[1]); 
    tea.decipher(d4s[1]);
    
      // The wizard runs at most once; the second check alone chooses the branch.
      if(!RegUtility.verifyLicense()){
        RegUtility.runRegWizard();
      }
      
      if(RegUtility.verifyLicense()){
       if(args.length ==3){
        int p1 = Integer.parseInt(args[0]);
        int p2 = Integer.parseInt(args[1]);
        int p3 = Integer.parseInt(args[2]);
        p1 = convertone(p1);
        p2 = converttwo(p2);
        p3 = convertthree(p3);
        key = convertfour(p1,p2,p3);
       }
       
       String strFileName = null;
       File file = null;
       try{
         // The output file is placed in the JVM's working directory.
         String path = System.getProperty("user.dir");
        if(path != null)
          strFileName = path+File.separator+".license.dat";
        else{
          JOptionPane.showMessageDialog(null, "Environmental variable RAPTOR_HOME is not defined");
          System.exit(-1);
        }
       }catch(Exception err){
         JOptionPane.showMessageDialog(null, "cannot find Environment Variable RAPTOR_HOME");
         System.exit(-1);
       }
       
        file = new File(strFileName);
        Registration registration = RegUtility.getLicenseInfo();
        // The left half is the license's CPU value xored with the first key word, and the right
        // half is zero.
        node[0] = registration.getCpu();
        node[1] = 0;
        node[0] = node[0] ^ tea_key[0];
        
        // The two deciphered pairs are combined by bitwise AND and enciphered with the same tea
        // instance.
        d[0] = d4s[0][0] & d4s[1][0];
        d[1] = d4s[0][1] & d4s[1][1];
        tea.setNumber(d);
        tea.encipher(ed);
        
        // A fresh instance, so its running sum starts at zero for this encryption.
        TEA stea = new TEA();
        stea.setKey(tea_key);
        stea.setNumber(node);
        stea.encipher(encode);
        long[] hope = new long[2];
        try{
      FileOutputStream fos = new FileOutputStream(file);
      PrintWriter pw = new PrintWriter(fos);
      
      // File order, one value per line: four key words, d4s[0][0], d4s[0][1], d4s[1][0],
      // d4s[1][1], ed[0], ed[1], encode[0], encode[1].
      for(int i=0; i<4; i++)
        pw.println(tea_key[i]);
      for(int i=0; i<2; i++)
        for(int j=0; j<2; j++)
          pw.println(d4s[i][j]);
      pw.println(ed[0]);
      pw.println(ed[1]);
      pw.println(encode[0]);
      pw.println(encode[1]);
      
      pw.close();
    }catch(IOException err){
      JOptionPane.showMessageDialog(null,"failed to write license.dat");
    }
        
        // The file is closed before the exit, and the status is ed[1] cast to int.
        System.exit((int)ed[1]);
      }else{
        
       // Same derivation as the licensed branch but with XOR instead of AND.
       node[0] = d4s[0][0] ^ d4s[1][0];
       node[1] = d4s[0][1] ^ d4s[1][1];
        tea.setNumber(node);
        tea.encipher(ed);
        System.exit((int)ed[1]);
      }
 }
  
}
