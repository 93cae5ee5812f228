package eforward.util;

import java.util.Vector;

/**
 * command line options, each one argument: a dash, a letter, then its value.
 */
public
class Parameters {

/**
 * blank constr.
 */
public Parameters() {}

/**
 * constr.
 */
public Parameters(Util aUtil) {}

/**
 * pairs of Character letter and String value, one pair an argument; null when there is no
 * argument or one is not an option.
 */
public Vector getParms(String[] s) {
  if (s==null || s.length==0) return null;
  Vector z=new Vector();
  for (int i=0;i<s.length;i++) {
    // One argument shorter than two characters or not starting with a dash rejects all of them.
    if (s[i].length()<2 || s[i].charAt(0)!='-') return null;
    z.addElement(Character.valueOf(s[i].charAt(1)));
    // "-p" alone gives an empty value.
    z.addElement(s[i].substring(2));
  }
  return z;
}


}

//EOF
