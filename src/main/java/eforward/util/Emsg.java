package eforward.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * message target of a calling program: a print stream on the stream it hands in.
 */
public
class Emsg extends PrintStream {

/**
 * constr. flushes at each line end.
 */
public Emsg(OutputStream aout) {
  // true makes each println reach aout at once.
  super(aout,true);
}


}

//EOF
