package eforward.util;

/**
 * text output.
 */
public
class Txt {

/**
 * writes atext to aMsg; aend ends the line.
 */
public void text(String atext,boolean aend,Emsg aMsg) {
  // With aend false, several calls can build one line.
  if (aend) aMsg.println(atext);
  else aMsg.print(atext);
}


}

//EOF
