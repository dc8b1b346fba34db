/*
 * A 32-round block cipher on a pair of 32-bit halves held in longs, keyed by four longs. Callers
 * call setKey and setNumber first, then encipher or decipher, which write the resulting pair into
 * an array they pass in. Every add, shift and xor is masked with 0xFFFFFFFFL to get unsigned
 * 32-bit arithmetic inside 64-bit longs.
 */
package com.ixtenor.raptor.registration.verify;

public class TEA{
 long[] key_array = new long[4];
 long[] num_array = new long[2];
 long[] encrypted_array = new long[2];
 /**
  * encipher adds to this field and never resets it, so each encipher call on one instance
  * continues from the sum the previous call left; decipher uses its own local start value instead.
  */
 long sum=0 ;
 int iteration_step = 32;
 long delta = 0x9e3779b9;

 public TEA(){
 }

 /**
  * Each round updates v0 from v1 with k0 and k1, then v1 from the new v0 with k2 and k3; result
  * must hold at least two elements.
  */
 public void encipher(long[] result) {
  int count = iteration_step;
  long k0=key_array[0], k1=key_array[1], k2=key_array[2], k3=key_array[3];
  long v0=num_array[0],v1=num_array[1];
  while (count-- > 0) {
   sum += delta;sum= sum & 0xFFFFFFFFL;
   long vleftone_v1 = ((v1<<4) & 0xFFFFFFFFL)+k0& 0xFFFFFFFFL;
   long vsum_v1 = (v1+sum)&0xFFFFFFFFL;
   long vrightfive_v1 = (v1>>>5 & 0xFFFFFFFFL)+k1 & 0xFFFFFFFFL;
   vleftone_v1 = (vleftone_v1 ^ vsum_v1)&0xFFFFFFFFL;
   vleftone_v1 = (vleftone_v1 ^ vrightfive_v1)&0xFFFFFFFFL;
   v0 += vleftone_v1; v0=v0&0xFFFFFFFFL;

   long vleftone_v2 = ((v0<<4)& 0xFFFFFFFFL)+k2&0xFFFFFFFFL;
   long vsum_v2 = (v0+sum)&0xFFFFFFFFL;
   long vrightfive_v2 = (v0 >>> 5 & 0xFFFFFFFFL)+k3& 0xFFFFFFFFL;
   vleftone_v2 = (vleftone_v2 ^ vsum_v2) & 0xFFFFFFFFL;
   vleftone_v2 = (vleftone_v2 ^ vrightfive_v2)&0xFFFFFFFFL;
   v1 += vleftone_v2; v1 = v1 & 0xFFFFFFFFL;
  }
  encrypted_array[0] = v0; encrypted_array[1] = v1;
  result[0] = encrypted_array[0]; result[1] = encrypted_array[1];

 }

 /**
  * Reverses the rounds: v1 is restored first using v0, then v0 using v1, and sum steps back down
  * after each round.
  */
 public void decipher(long[] result) {
  long sum = 0xC6EF3720L;
  int count = iteration_step;
  long k0=key_array[0], k1=key_array[1], k2=key_array[2], k3=key_array[3];
  long v0=num_array[0],v1=num_array[1];
  while (count-- > 0) {
   long vleftone_v1 = ((v0<<4)& 0xFFFFFFFFL)+k2&0xFFFFFFFFL;
   long vsum_v1 = (v0+sum)&0xFFFFFFFFL;
   long vrightfive_v1 = (v0 >>> 5 & 0xFFFFFFFFL)+k3& 0xFFFFFFFFL;
   vleftone_v1 = (vleftone_v1 ^ vsum_v1) & 0xFFFFFFFFL;
   vleftone_v1 = (vleftone_v1 ^ vrightfive_v1)&0xFFFFFFFFL;
   v1 -= vleftone_v1; v1 = v1 & 0xFFFFFFFFL;

   long vleftone_v2 = ((v1<<4)& 0xFFFFFFFFL)+k0&0xFFFFFFFFL;
   long vsum_v2 = (v1+sum)&0xFFFFFFFFL;
   long vrightfive_v2 = (v1 >>> 5 & 0xFFFFFFFFL)+k1& 0xFFFFFFFFL;
   vleftone_v2 = (vleftone_v2 ^ vsum_v2) & 0xFFFFFFFFL;
   vleftone_v2 = (vleftone_v2 ^ vrightfive_v2)&0xFFFFFFFFL;
   v0 -= vleftone_v2; v0 = v0 & 0xFFFFFFFFL;

   sum -= delta; sum = sum & 0xFFFFFFFFL;
  }
  result[0] = v0 ; result[1] = v1;

 }

 public void setKey(long[] keys){
  // Keeps a reference to the caller's array, whereas setNumber copies the two values.
  this.key_array = keys;
 }

 public void setNumber(long[] nums){
  this.num_array[0] = nums[0];
  this.num_array[1] = nums[1];
 }

 //power is reference to JAVA's power, but it could overflow so that limit the bit width to 32
 public long pow(long x, long y){

  // Math.pow works in double, so results above 2^53 lose low bits before the 32-bit mask; for
  // example, pow(2, 32) returns 0.
  long std_power = 0;
  std_power = (long)Math.pow(x, y); 

  return (std_power & 0xFFFFFFFFL);
 }

 //"-p x y": exits with x to the power of y, truncated to 32 bits
 public static void main(String args[]){
  // "-p x y" exits with the low 32 bits of x to the power y as an int; any other first argument
  // exits with 0.
  if(args.length == 3){
   int result = 0;
   if(args[0].equals("-p")){
    long x = Long.parseLong(args[1]);
    long y = Long.parseLong(args[2]);
    result = (int)((long)Math.pow(x, y) & 0xFFFFFFFFL);
    System.exit(result);

   }
   System.exit(result);
  }
  else  if(args.length == 6){
    // Six arguments run an encipher and decipher round trip on fixed numbers and print nothing.
    TEA tea = new TEA();
    long[] var_key = new long[4];
    //placeholder test key
    var_key[0] = 0L ;
    var_key[1] = 0L ;
    var_key[2] = 0L ;
    var_key[3] = 0L ;

    tea.setKey(var_key);

    long[] num = new long[2];
    num[0] = 370010048;
    num[1] = 431132943;
    tea.setNumber(num);

    long[] result = new long[2];
    tea.encipher(result);
    tea.decipher(result);
  }
 }
}
