package eforward.util;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * buffered output stream to a file.
 */
public
class ArrayFileOutputStream extends BufferedOutputStream {

/**
 * constr. creates or truncates the file.
 */
public ArrayFileOutputStream(String afile) throws IOException {
  // Bytes reach the file only as the 64 KiB buffer fills, or on flush or close.
  super(new FileOutputStream(afile),65536);
}


}

//EOF
