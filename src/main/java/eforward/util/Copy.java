package eforward.util;

import java.util.Arrays;

/**
 * array copies.
 */
public
class Copy {

/**
 * copy of alen bytes of a from aoff.
 */
public byte[] arrayCopy(byte[] a,int aoff,int alen) {
  // If aoff+alen runs past the end of a, the copy is padded with zeros instead of throwing.
  return Arrays.copyOfRange(a,aoff,aoff+alen);
}


/**
 * copy of the array.
 */
public String[] arrayCopy(String[] a) {
  return a.clone();
}


}

//EOF
