package eforward.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * path, file and string helpers.
 */
public
class Util {
  /**
   * folder part of the last separatePath, ending in its separator, or "".
   */
  public String filePath="";
  /**
   * name part of the last separatePath.
   */
  public String fileName="";

/**
 * splits apath at its last / or \ into filePath and fileName.
 */
public void separatePath(String apath) {
  // With no separator, -1+1 gives 0: filePath is "" and fileName is the whole of apath.
  int l=Math.max(apath.lastIndexOf('/'),apath.lastIndexOf('\\'))+1;
  filePath=apath.substring(0,l);
  fileName=apath.substring(l);
}


/**
 * apath with either separator turned into the platform's.
 */
public String setPath(String apath) {
  return apath.replace('/',File.separatorChar).replace('\\',File.separatorChar);
}


/**
 * creates the folder adir if missing; returns it ending in the separator, "" for "".
 */
public String mkdirs(String adir) {
  if (adir.length()==0) return adir;
  new File(adir).mkdirs();
  return (adir.endsWith(File.separator))?(adir):(adir+File.separator);
}


/**
 * names of the entries of adir matching the pattern apat (* and ?), in name order.
 */
String[] list(String adir,String apat) {
  StringBuilder lreg=new StringBuilder();
  // Every character but * and ? matches literally, so "*.txt" needs a real dot.
  for (char c:apat.toCharArray()) lreg.append((c=='*')?(".*"):((c=='?')?("."):(Pattern.quote(""+c))));
  Pattern vP=Pattern.compile(lreg.toString());
  // The whole name must match; "" lists the working folder.
  String[] z=new File((adir.length()>0)?(adir):(".")).list((d,n)->vP.matcher(n).matches());
  // list gives null when the folder is missing or unreadable.
  if (z==null) z=new String[0];
  Arrays.sort(z);
  return z;
}


/**
 * true when aname ends in one of aends.
 */
boolean endsWith(String aname,String[] aends) {
  for (int i=0;aends!=null && i<aends.length;i++) {if (aname.endsWith(aends[i])) return true;}
  return false;
}


/**
 * writes to the file lnames[1] the names of the files in adir matching the pattern lnames[0], one a
 * line, leaving out names ending in an aexclude entry.
 */
public void getFiles(String adir,String[] lnames,String[] aexclude,int[] lmodes,boolean[] lflags) throws IOException {
  Vector z=new Vector();
  for (String lname:list(adir,lnames[0])) {
    // adir must end in the separator or be "" for this path to hold; directories are dropped.
    if (!endsWith(lname,aexclude) && new File(adir+lname).isFile()) z.addElement(lname);
  }
  Files.write(new File(lnames[1]).toPath(),z,StandardCharsets.UTF_8);
}


/**
 * names of the entries of adir matching the name part of afilter, in name order.
 */
public Vector getFiles(String adir,String afilter,String[] lnames,int amode,boolean complete,int outc,boolean dirs,int dlevel,String xchng,boolean standalone,boolean faketree,int treedepth) {
  // Overwrites filePath and fileName; only the name part is used, and adir is what gets listed.
  separatePath(afilter);
  return new Vector(Arrays.asList(list(adir,fileName)));
}


/**
 * writes to aOut a line for each entry below adir, full path, directories ending in the
 * separator: afiles only files, adirs only directories. alevel 0 = every level, n = n levels;
 * subdir names the only subdirectories of adir that are listed and entered; names ending in an
 * aexclude entry and directories named in askip are left out.
 */
public void getFilesRecursive(String adir,boolean afiles,boolean adirs,RandomAccessFile aOut,String aodir,int alevel,String[] subdir,int adepth,String[] aexclude,String[] askip) throws IOException {
  String ldir=(adir.endsWith(File.separator))?(adir):(adir+File.separator);
  String[] lnames=new File(ldir).list();
  if (lnames==null) return;
  Arrays.sort(lnames);
  for (String lname:lnames) {
    boolean vdir=new File(ldir+lname).isDirectory();
    if (endsWith(lname,aexclude) || (vdir && askip!=null && Arrays.asList(askip).contains(lname))) continue;
    // subdir applies only at the top level, where files are then left out too.
    if (adepth==0 && subdir!=null && !(vdir && Arrays.asList(subdir).contains(lname))) continue;
    // A directory is written unless afiles is set, a file unless adirs is set; with both true
    // nothing is written.
    if ((vdir)?(!afiles):(!adirs)) aOut.write((ldir+lname+((vdir)?(File.separator):(""))+"\n").getBytes(StandardCharsets.UTF_8));
    // alevel 1 stays in adir and 2 enters one level below; skipped and excluded directories are
    // never entered.
    if (vdir && (alevel==0 || adepth+1<alevel)) getFilesRecursive(ldir+lname,afiles,adirs,aOut,aodir,alevel,subdir,adepth+1,aexclude,askip);
  }
}


/**
 * copy of the strings without the characters of the bytes ab.
 */
public String[] stripByte(String[] as,byte[] ab) {
  String[] z=new String[as.length];
  for (int i=0;i<as.length;i++) {
    z[i]=as[i];
    // The byte-to-char cast sign-extends, so only bytes 0 to 127 match their characters.
    for (int k=0;k<ab.length;k++) z[i]=z[i].replace(String.valueOf((char)ab[k]),"");
  }
  return z;
}


/**
 * moves aF to aname, replacing an existing file, also across file systems.
 */
public void renameFile(File aF,String aname) throws IOException {
  Files.move(aF.toPath(),new File(aname).toPath(),StandardCopyOption.REPLACE_EXISTING);
}


/**
 * deletes aF.
 */
public void rmFile(File aF) {
  aF.delete();
}


/**
 * splits as at ac as String.split does; an>0 gives exactly an elements, the last holding the rest
 * and missing ones ""; atrim trims each element.
 */
public String[] stringToArray(String as,char ac,int an,boolean atrim) {
  // With an 3, "a,b,c,d" gives a, b, "c,d", and "a,b" gives a, b, "".
  String[] z=as.split(Pattern.quote(""+ac),an);
  if (an>0) z=Arrays.copyOf(z,an);
  for (int i=0;i<z.length;i++) {
    if (z[i]==null) z[i]="";
    if (atrim) z[i]=z[i].trim();
  }
  return z;
}


/**
 * adir with a leading alias of lst[0] (alias, value, ...) replaced by its value.
 */
public String tranDir(String adir,String[][] lst) {
  // The first prefix match wins, so "@p" also takes "@px/y"; a last alias with no value is
  // ignored.
  for (int i=0;lst[0]!=null && i+1<lst[0].length;i+=2) {
    if (adir.startsWith(lst[0][i])) return lst[0][i+1]+adir.substring(lst[0][i].length());
  }
  return adir;
}


/**
 * the number in as, 0 when it is none.
 */
public int getInt(String as) {
  // Out-of-range numbers such as "3000000000" also give 0.
  try {return Integer.parseInt(as.trim());}
  catch(NumberFormatException e) {return 0;}
}


}

//EOF
