/*
 * Computes a 20-byte HAS-160 message digest over bytes fed in any number of pieces. update buffers
 * input into 64-byte blocks and compresses each full block into the five-word chaining state.
 * digest pads the remainder, appends the bit length, compresses the last block or blocks, and
 * returns the state as bytes. It then resets, so one instance can hash one message after another
 * but must not be fed by two threads at once. toCipher wraps this for a single string.
 */
package quarano.base.util;

/**
* A class that implements the HAS-160 algorithm.
*/
public final class HAS160 implements ICipher {

 private static int blockSize = 64; // internal HAS160 block size in bytes
 /**
  * Holds a partial block between update calls; bytes 0 to inputBufferOffset-1 are pending.
  */
 private byte[] inputBuffer = new byte[blockSize]; // place to store the inputBuffer
 private int inputBufferOffset = 0; // offset in inputBuffer to which new bytes are added
 private int[] hasBuffer;  // the current HAS160 calculated values in the 5 buffers
 /**
  * Counts all bytes passed to update since the last reset. It is an int, and digest turns it into
  * the bit length.
  */
 private int plainTextLength = 0; // bytes done thus far

 /*
  * constructor
  */
 public HAS160() {
  // Must hold the same five start values that doReset writes back.
  hasBuffer = new int[5];

  // Set the starting HAS-160 values
  hasBuffer[0] = (int) 0x67452301L;
  hasBuffer[1] = (int) 0xefcdab89L;
  hasBuffer[2] = (int) 0x98badcfeL;
  hasBuffer[3] = (int) 0x10325476L;
  hasBuffer[4] = (int) 0xc3d2e1f0L;
 }

 /*
  * Finish off the HAS-160 calculation, and return the message digest.
  * @return digest, 20-byte Message Digest
  */
 public byte[] digest() {
  // Picks a pad length so that the pending bytes plus padding end at offset 56, leaving 8 bytes
  // for the length. With 10 bytes, temp is 46, so 0x80 goes at 10 and zeros fill 11 to 55. With 56
  // bytes, temp is 0, so extra becomes 64 and a whole extra block is needed.
  int temp = 56 - (plainTextLength & 0x3f);
  int extra = temp > 0 ? temp : 64 + temp;

  // pad the message out to the correct length, and add the length
  // to it.
  inputBuffer[inputBufferOffset] = (byte) 0x80;
  int start = 1;
  // Runs when the padding does not fit. With 60 bytes pending, start becomes 4, bytes 61 to 63 are
  // zeroed and the block is compressed.
  if (inputBufferOffset + extra > blockSize) {
   start = blockSize - inputBufferOffset;
   for (int i = 1; i < start; i++) {
    inputBuffer[inputBufferOffset + i] = 0;
   }
   doDecodeBlock(hasBuffer, bytesToInts(inputBuffer, 0, blockSize));
   // The negative offset lets the next loop, which starts at index start, write from buffer index
   // 0. In the 60-byte case, i from 4 to 59 fills indices 0 to 55 and the offset ends at 56.
   inputBufferOffset = -start;
  }
  for (int i = start; i < extra; i++) {
   inputBuffer[inputBufferOffset + i] = 0;
  }
  inputBufferOffset += extra;

  // put the file length in bits at the end of the input
  // buffer.
  final long lb = (long) plainTextLength * 8;
  for (int i = 0; i < 8; i++) {
   inputBuffer[inputBufferOffset + i] = (byte) (((lb) >>> (8 * i)) & 0xffL);
  }

  doDecodeBlock(hasBuffer, bytesToInts(inputBuffer, 0, blockSize));

  byte[] retval = intsToBytes(hasBuffer);

  // Again reset the engine
  doReset();
  return retval;

 }

 /**
  * reset method for public access
  */
 public void reset() {
  doReset();
 }

 /**
  * reset method
  */
 private final void doReset() {
  inputBufferOffset = 0;
  plainTextLength = 0;

  // reset the buffers
  hasBuffer[0] = (int) 0x67452301L;
  hasBuffer[1] = (int) 0xefcdab89L;
  hasBuffer[2] = (int) 0x98badcfeL;
  hasBuffer[3] = (int) 0x10325476L;
  hasBuffer[4] = (int) 0xc3d2e1f0L;

 }

 public void update(byte input) {
  byte[] in = new byte[1];
  in[0] = input;
  update(in, 0, 1);
 }

 public void update(byte[] input) {
  update(input, 0, input.length);
 }

 public void update(String s) {
  byte[] src = s.getBytes();
  update(src, 0, src.length);
 }

 /**
  * Tops up the buffer to a full block and compresses it while enough input remains. With 60 bytes
  * pending and 10 new bytes, 4 bytes complete a block and 6 are left pending.
  */
 public void update(byte[] input, int inputOffset, int length) {
  // divide the message in HAS-blocks of 64 bytes
  int left = length;
  int inputUsed = 0;
  while (true) {
   int len = blockSize - inputBufferOffset;
   if (len > left)
    break;  
   System.arraycopy(input, inputUsed + inputOffset, inputBuffer, inputBufferOffset, len);

   doDecodeBlock(this.hasBuffer, bytesToInts(inputBuffer, 0, blockSize));

   // update overall information
   left -= len;
   inputBufferOffset = 0;
   inputUsed += len;
  }

  // copy the data to the input buffer
  System.arraycopy(input, inputUsed + inputOffset, this.inputBuffer, inputBufferOffset, left);
  inputBufferOffset += left;
  // Counts the full length, whether the bytes were compressed or are still pending.
  plainTextLength += length;
 }

 /**
  * Each step adds the rotated word a, a round function of b, c and d, the message input and a
  * round constant into word e, then rotates b. The four steps differ only in function, constant
  * and the rotation of b (10, 17, 25 or 30).
  */
 private static void FF(int buf[], int a, int b, int c, int d, int e, int x, int s) {
  buf[e] += ROTL(buf[a], s) + ((buf[b] & buf[c]) | ((~buf[b]) & buf[d])) + x;
  buf[b] = ROTL(buf[b], 10);
 }

 private static void GG(int buf[], int a, int b, int c, int d, int e, int x, int s) {
  buf[e] += ROTL(buf[a], s) + (buf[b] ^ buf[c] ^ buf[d]) + x + 0x5a827999;
  buf[b] = ROTL(buf[b], 17);
 }

 private static void HH(int buf[], int a, int b, int c, int d, int e, int x, int s) {
  buf[e] += ROTL(buf[a], s) + (buf[c] ^ (buf[b] | (~buf[d]))) + x + 0x6ed9eba1;
  buf[b] = ROTL(buf[b], 25);
 }

 private static void II(int buf[], int a, int b, int c, int d, int e, int x, int s) {
  buf[e] += ROTL(buf[a], s) + (buf[b] ^ buf[c] ^ buf[d]) + x - 0x70e44324;
  buf[b] = ROTL(buf[b], 30);
 }


 /**
  * Compresses one block of 16 little-endian words into the five-word state through four rounds of
  * 20 steps each, then adds the result back into the state.
  */
 private static void doDecodeBlock(int[] inout, int X[]) {
  int temp = 0;
  int[] B = new int[5];

  for (int i = 0; i < 16; i++) {
   System.arraycopy(inout, 0, B, 0, 5);
  }


  /* step 1 */
  temp = X[8] ^ X[9] ^ X[10] ^ X[11];
  // The first step of each group of five takes the XOR of four message words in place of a single
  // one; the index rotation between steps cycles which word receives the sum.
  FF(B, 0, 1, 2, 3, 4, temp, 5); 
  FF(B, 4, 0, 1, 2, 3, X[0], 11); 
  FF(B, 3, 4, 0, 1, 2, X[1], 7); 
  FF(B, 2, 3, 4, 0, 1, X[2], 15); 
  FF(B, 1, 2, 3, 4, 0, X[3], 6); 

  temp = X[12] ^ X[13] ^ X[14] ^ X[15];
  FF(B, 0, 1, 2, 3, 4, temp, 13); 
  FF(B, 4, 0, 1, 2, 3, X[4], 8);
  FF(B, 3, 4, 0, 1, 2, X[5], 14); 
  FF(B, 2, 3, 4, 0, 1, X[6], 7); 
  FF(B, 1, 2, 3, 4, 0, X[7], 12); 

  temp = X[0] ^ X[1] ^ X[2] ^ X[3];
  FF(B, 0, 1, 2, 3, 4, temp, 9); 
  FF(B, 4, 0, 1, 2, 3, X[8], 11);
  FF(B, 3, 4, 0, 1, 2, X[9], 8); 
  FF(B, 2, 3, 4, 0, 1, X[10], 15); 
  FF(B, 1, 2, 3, 4, 0, X[11], 6); 


  temp = X[4] ^ X[5] ^ X[6] ^ X[7];
  FF(B, 0, 1, 2, 3, 4, temp, 12); 
  FF(B, 4, 0, 1, 2, 3, X[12], 9);
  FF(B, 3, 4, 0, 1, 2, X[13], 14); 
  FF(B, 2, 3, 4, 0, 1, X[14], 5); 
  FF(B, 1, 2, 3, 4, 0, X[15], 13); 

  /* step 2 */
  temp = X[11] ^ X[14] ^ X[1] ^ X[4];
  GG(B, 0, 1, 2, 3, 4, temp, 5); 
  GG(B, 4, 0, 1, 2, 3, X[3], 11); 
  GG(B, 3, 4, 0, 1, 2, X[6], 7); 
  GG(B, 2, 3, 4, 0, 1, X[9], 15); 
  GG(B, 1, 2, 3, 4, 0, X[12], 6); 

  temp = X[7] ^ X[10] ^ X[13] ^ X[0];
  GG(B, 0, 1, 2, 3, 4, temp, 13); 
  GG(B, 4, 0, 1, 2, 3, X[15], 8);
  GG(B, 3, 4, 0, 1, 2, X[2], 14);
  GG(B, 2, 3, 4, 0, 1, X[5], 7); 
  GG(B, 1, 2, 3, 4, 0, X[8], 12); 

  
  temp = X[3] ^ X[6] ^ X[9] ^ X[12];
  GG(B, 0, 1, 2, 3, 4, temp, 9); 
  GG(B, 4, 0, 1, 2, 3, X[11], 11);
  GG(B, 3, 4, 0, 1, 2, X[14], 8); 
  GG(B, 2, 3, 4, 0, 1, X[1], 15); 
  GG(B, 1, 2, 3, 4, 0, X[4], 6); 


  temp = X[15] ^ X[2] ^ X[5] ^ X[8];
  GG(B, 0, 1, 2, 3, 4, temp, 12); 
  GG(B, 4, 0, 1, 2, 3, X[7], 9);
  GG(B, 3, 4, 0, 1, 2, X[10], 14); 
  GG(B, 2, 3, 4, 0, 1, X[13], 5); 
  GG(B, 1, 2, 3, 4, 0, X[0], 13); 

  /* step 3 */
  temp = X[4] ^ X[13] ^ X[6] ^ X[15];
  HH(B, 0, 1, 2, 3, 4, temp, 5); 
  HH(B, 4, 0, 1, 2, 3, X[12], 11);
  HH(B, 3, 4, 0, 1, 2, X[5], 7); 
  HH(B, 2, 3, 4, 0, 1, X[14], 15); 
  HH(B, 1, 2, 3, 4, 0, X[7], 6); 

  temp = X[8] ^ X[1] ^ X[10] ^ X[3];
  HH(B, 0, 1, 2, 3, 4, temp, 13); 
  HH(B, 4, 0, 1, 2, 3, X[0], 8);
  HH(B, 3, 4, 0, 1, 2, X[9], 14);
  HH(B, 2, 3, 4, 0, 1, X[2], 7); 
  HH(B, 1, 2, 3, 4, 0, X[11], 12);

  temp = X[12] ^ X[5] ^ X[14] ^ X[7];
  HH(B, 0, 1, 2, 3, 4, temp, 9);
  HH(B, 4, 0, 1, 2, 3, X[4], 11); 
  HH(B, 3, 4, 0, 1, 2, X[13], 8); 
  HH(B, 2, 3, 4, 0, 1, X[6], 15); 
  HH(B, 1, 2, 3, 4, 0, X[15], 6); 

  temp = X[0] ^ X[9] ^ X[2] ^ X[11];
  HH(B, 0, 1, 2, 3, 4, temp, 12); 
  HH(B, 4, 0, 1, 2, 3, X[8], 9);
  HH(B, 3, 4, 0, 1, 2, X[1], 14); 
  HH(B, 2, 3, 4, 0, 1, X[10], 5); 
  HH(B, 1, 2, 3, 4, 0, X[3], 13); 

  /* step 4 */
  temp = X[15] ^ X[10] ^ X[5] ^ X[0];
  II(B, 0, 1, 2, 3, 4, temp, 5); 
  II(B, 4, 0, 1, 2, 3, X[7], 11); 
  II(B, 3, 4, 0, 1, 2, X[2], 7); 
  II(B, 2, 3, 4, 0, 1, X[13], 15); 
  II(B, 1, 2, 3, 4, 0, X[8], 6); 

  temp = X[11] ^ X[6] ^ X[1] ^ X[12];
  II(B, 0, 1, 2, 3, 4, temp, 13); 
  II(B, 4, 0, 1, 2, 3, X[3], 8);
  II(B, 3, 4, 0, 1, 2, X[14], 14);
  II(B, 2, 3, 4, 0, 1, X[9], 7); 
  II(B, 1, 2, 3, 4, 0, X[4], 12); 

  temp = X[7] ^ X[2] ^ X[13] ^ X[8];
  II(B, 0, 1, 2, 3, 4, temp, 9); 
  II(B, 4, 0, 1, 2, 3, X[15], 11); 
  II(B, 3, 4, 0, 1, 2, X[10], 8); 
  II(B, 2, 3, 4, 0, 1, X[5], 15); 
  II(B, 1, 2, 3, 4, 0, X[0], 6); 

  temp = X[3] ^ X[14] ^ X[9] ^ X[4];
  II(B, 0, 1, 2, 3, 4, temp, 12); 
  II(B, 4, 0, 1, 2, 3, X[11], 9);
  II(B, 3, 4, 0, 1, 2, X[6], 14); 
  II(B, 2, 3, 4, 0, 1, X[1], 5);
  II(B, 1, 2, 3, 4, 0, X[12], 13);

  
  // Adding the working copy into the chaining state ties each block's result to all earlier
  // blocks.
  inout[0] += B[0];
  inout[1] += B[1];
  inout[2] += B[2];
  inout[3] += B[3];
  inout[4] += B[4];
 }
 
 /**
  * Little-endian: the low byte of each int comes first, giving 20 bytes from the 5 state words.
  */
 private static final byte[] intsToBytes(int[] ints) {
  byte[] bytes = new byte[4*ints.length];
  for (int j = 0; j < bytes.length; j++) {
   bytes[j] = (byte) (((ints[j / 4]) >>> (8 * (j % 4))) & 0xff);
  }
  return bytes;
 }

 
 /**
  * Packs bytes little-endian, so bytes 01 02 03 04 become 0x04030201. The output length is rounded
  * up to whole ints.
  */
 private static final int[] bytesToInts(byte[] bytes, int offset, int length) {
  int[] retval = new int[(length + 3) / 4];
  for (int j = 0; j < length; j++) {
   retval[j / 4] += (bytes[j + offset] & 0xff) << (8 * (j % 4));
  }
  return retval;
 }

 /**
  * Left rotation; the shifts used here are all between 1 and 31.
  */
 private static int ROTL(int a, int s) {
  return (a << s) | (a >>> (32 - s));
 }
 
 // Cipher interface ----------------------------------------------------------
 public synchronized byte[] toCipher(String input) {
  // HAS160는 Reverse가 없으므로 입력만 가지고 암호화된 결과를 Return한다.
  update(input);
  // String input is converted with the platform default charset, so non-ASCII text can hash
  // differently on another host.
  byte[] aResult = digest();
  reset();
  return aResult;
 }
 
 /**
  * Compares only the two already-encrypted strings, without hashing plainPwd, and throws if
  * plainEncryptPwd is null.
  */
 public boolean checkPwd(String plainPwd, String plainEncryptPwd, String dbEncryptPwd){
  return plainEncryptPwd.equals(dbEncryptPwd);
 }
}
