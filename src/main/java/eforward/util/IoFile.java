package eforward.util;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * a list file open for reading, with the index of its next line.
 */
public
class IoFile extends RandomAccessFile {
  /**
   * Index into the Io.getOffL offsets; readLineFile reads and advances it.
   */
  int line=0;

/**
 * constr.
 */
public IoFile(String afile) throws FileNotFoundException {
  super(afile,"r");
}


}

//EOF
