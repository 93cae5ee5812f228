package eforward.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * reads UTF-8 list files line by line.
 */
public
class Io {

/**
 * offsets of the starts of the lines of afile, then its length.
 */
public long[] getOffL(String afile) throws IOException {
  byte[] lb=Files.readAllBytes(Paths.get(afile));
  // Slots for offset 0, one per newline and the length: "a\nbc" gives 0, 2, 4.
  long[] z=new long[lb.length+2];
  int n=1;
  for (int i=0;i<lb.length;i++) {if (lb[i]=='\n') z[n++]=i+1;}
  // The length is added only when the file lacks a final newline, so an empty file gives just 0
  // and no lines.
  if (z[n-1]<lb.length) z[n++]=lb.length;
  return Arrays.copyOf(z,n);
}


/**
 * opens afile for readLineFile.
 */
public IoFile openIoFile(String afile) throws IOException {
  return new IoFile(afile);
}


/**
 * next line without its line end, null after the last.
 */
public String readLineFile(IoFile aFi,long[] aoffs) throws IOException {
  if (aFi.line+1>=aoffs.length) return null;
  long lpos=aoffs[aFi.line++];
  byte[] lb=new byte[(int)(aoffs[aFi.line]-lpos)];
  aFi.seek(lpos);
  aFi.readFully(lb);
  int l=lb.length;
  while (l>0 && (lb[l-1]=='\n' || lb[l-1]=='\r')) l--;
  return new String(lb,0,l,StandardCharsets.UTF_8);
}


}

//EOF
