/*
 * Builds a zip archive from a list of files and directories gathered by Util, driven by
 * command-line style options. setParms fills the fields from the arguments, and run uses them. run
 * writes the names to collect into a temporary list file, streams each listed file or directory
 * into a temporary zip beside the destination, then renames that zip into place and deletes the
 * list. Options must be parsed before run; the argument constructors call run only when parsing
 * succeeds. Progress messages go out only when an Mt was passed in.
 */
package pz;

import eforward.util.Array;
import eforward.util.ArrayFileOutputStream;
import eforward.util.Copy;
import eforward.util.Emsg;
import eforward.util.Io;
import eforward.util.IoFile;
import eforward.util.Mt;
import eforward.util.Parameters;
import eforward.util.Trans;
import eforward.util.Txt;
import eforward.util.Util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * creates a zip file from files or directories.
 * -f input files
 * -p include path
 * -d directory entries only
 * -r include path and recursive
 * -s subdirs, include path and recursive
 * -k zip file
 * -t trim pre path
 * -m move zip file to dir, include path
 */
public
class Pack {
  /**
   * When null, run sends no progress messages through Txt; errors still go to standard output.
   */
  Mt iMt=null;
  boolean dirsonly=false;
  boolean paths=false;
  boolean recursive=false;
  /**
   * Subdirectory names from -s, handed to getFilesRecursive with each walk.
   */
  String[] subdir=null;
  String files_in="";
  String files_out="";
  /**
   * Text cut from entry names: everything up to and including its first occurrence is removed.
   */
  String trim_dir="";
  /**
   * Directory from -m that receives the finished zip instead of the -k directory.
   */
  String mvdir=null;
  Txt tX=new Txt();
  Emsg vMsg=null;
  Util iUtil=new Util();

/**
 * blank constr.
 */
public Pack() {}

/**
 * constr.
 */
public Pack(String[] s) {
  if (setParms(s)) run();
}


/**
 * constr.
 */
public Pack(String[] s,Mt aMt) {
  iMt=aMt;
  if (setParms(s)) run();
}


public static void main(String[] args) {
  new Pack(args);
}


/**
 * start processing. iMt!=null=messages to iMt.
 */
public void run() {
  if (iMt!=null) {
    vMsg=iMt.getMsg();
    tX.text("zip started",true,vMsg);
  }
  new Array();
  Io iO=new Io();
  Copy iCopy=null;
  iUtil.separatePath(files_out);
  String zdir=iUtil.filePath;
  String zname=iUtil.fileName;
  iUtil.separatePath(files_in);
  String ldir=iUtil.filePath;
  String lname=iUtil.fileName;
  DataInputStream vIs=null;
  DataOutputStream vOs=null;
  ZipOutputStream vZipos=null;
  ArrayFileOutputStream vFos=null;
  FileInputStream vFi=null;
  // Bytes removed from file names before they become entry names, through stripByte below.
  byte[] bch={32,34,39,42,58,59,96};
  String[] stmp=new String[1];
  RandomAccessFile vIoFd=null;
  long[] loffs=null;
  IoFile vIoFi=null;
  String partzip=null;
  String partlst=null;
  boolean vok=false;
  // vinp is true when -f names a file or pattern after its directory. Then Util.getFiles collects
  // names; otherwise the directory itself is walked.
  boolean vinp=(lname.length()>0);
  try {
    String[] exclude={"_ebcx","_idx0","_vct0","_idx1","_vct1","_pack","_plst","_rename"};
    // The zip is built under a temporary name and renamed to its real name only at the end, so a
    // failed run leaves no partial archive under that name.
    partzip=zdir+zname+"_z_plst";
    // The name list sits in the input directory, made unique by the current time in milliseconds.
    String ltmp=ldir+"plst_"+Long.toString(System.currentTimeMillis());
    partlst=ltmp+"_b"+"_t_plst";
    if (vinp) {
      String[] lnames={lname,partlst,null};
      int[] lmodes={0,0,0};
      boolean[] lflags={true,true,false};
      iUtil.getFiles(ldir,lnames,exclude,lmodes,lflags);
    }
    else {
      vIoFd=new RandomAccessFile(partlst,"rw");
      int level=(recursive)?(0):(1);
      if (dirsonly) {iUtil.getFilesRecursive(ldir,false,true,vIoFd,zdir,level,subdir,0,exclude,null);}
      else if (paths) {iUtil.getFilesRecursive(ldir,false,false,vIoFd,zdir,level,subdir,0,exclude,null);}
      else {iUtil.getFilesRecursive(ldir,true,false,vIoFd,zdir,level,subdir,0,exclude,null);}
      // The list is synced and closed before Io reopens it for reading.
      try {vIoFd.getFD().sync();} catch(Exception e) {}
      vIoFd.close();vIoFd=null;
    }
    vFos=new ArrayFileOutputStream(partzip);
    vZipos=new ZipOutputStream(vFos);
    vOs=new DataOutputStream(vZipos);
    vZipos.setMethod(ZipOutputStream.DEFLATED);
    // Level 7 on the Deflater's 0 to 9 scale.
    vZipos.setLevel(7);
    loffs=iO.getOffL(partlst);
    vIoFi=iO.openIoFile(partlst);
    String lin;
    while((lin=iO.readLineFile(vIoFi,loffs))!=null) {
      if (lin.length()>0) {
        String fdir;
        String fname;
        // In list mode each line is a name relative to ldir; in walk mode each line is a full
        // path, split into directory and name.
        if (vinp) {fdir=ldir;fname=lin;lin=(fdir+fname);}
        else {iUtil.separatePath(lin);fdir=iUtil.filePath;fname=iUtil.fileName;}
        // An empty name marks a directory line. It becomes an entry only under -p, -d, -r, -s or
        // -m. Its name is made relative by setPath and then cut after trim_dir: C:\data\x\ gives
        // data/x/, and with -t data/ the entry is x/.
        if (fname.length()==0) {
          // directory entry
          if (!(paths || dirsonly) || fdir.length()<=0) continue;
          String tmp=setPath(fdir);
          if (trim_dir.length()>0) {
            int l=tmp.indexOf(trim_dir);
            if (l>-1) {tmp=tmp.substring(l+trim_dir.length(),tmp.length());}
          }
          ZipEntry vE=new ZipEntry(tmp);
          vE.setTime(new File(fdir).lastModified());
          vZipos.putNextEntry(vE);
          vZipos.closeEntry();vok=true;
          continue;
        }
        // Regular files are stored unless -d is set; lines that are not existing files are
        // skipped.
        if (!dirsonly && (fname.length()==0 || new File(lin).isFile())) {
          stmp[0]=fname;
          // part is the file name with the bytes in bch removed. It is the entry name, or its last
          // part when -p prefixes the directory.
          String part=iUtil.stripByte(stmp,bch)[0];
          boolean eok=false;
          boolean eput=false;
          try {
            // The length is read once, and exactly that many bytes are copied; readFully throws if
            // the file has shrunk meanwhile.
            long lval=new File(lin).length();
            vFi=new FileInputStream(lin);
            vIs=new DataInputStream(new BufferedInputStream(vFi));
            String tmp=part;
            if (paths && (fdir.length()>0)) {tmp=(setPath(fdir)+part);}
            if (trim_dir.length()>0) {
              int l=tmp.indexOf(trim_dir);
              if (l>-1) {tmp=tmp.substring(l+trim_dir.length(),tmp.length());}
            }
            ZipEntry vE=new ZipEntry(tmp);
            vE.setTime(new File(lin).lastModified());
            vZipos.putNextEntry(vE);eput=true;
            int vst=65536;
            byte[] vcx=new byte[vst];
            int lv=1;
            long lr=0;
            int ival;
            // Copies in 65536 byte chunks, with the last chunk cut to the bytes left; a 150000
            // byte file goes as 65536, 65536 and 18928.
            for (long lpos=0;lpos<lval;lpos+=ival) {
              ival=vst;
              if ((ival)>(lval-lpos)) {ival=(int)(lval-lpos);}
              vIs.readFully(vcx,0,ival);
              if (ival<=-1) {break;}
              if (lv>0) {lv=0;iCopy=new Copy();iCopy.arrayCopy(vcx,0,ival);iCopy=null;}
              vOs.write(vcx,0,ival);
              lr+=ival;
              // After more than 131072 bytes since the last flush, the loop pauses 50 ms, flushes
              // and starts counting again from zero.
              if (lr>(vst*2)) {Thread.sleep(50);vOs.flush();lr=0;}
            }
            eok=true;
          }
          // An entry already begun cannot be taken out again, so its failure fails the whole zip.
          catch(Exception e) {System.out.println("pz.Pack entry:"+lin+":"+e);if (eput) throw e;}
          try {vIs.close();vIs=null;}
          catch(Exception e) {}
          try {vFi.close();vFi=null;}
          catch(Exception e) {}
          // closeEntry does nothing when putNextEntry was never reached, so a file that failed to
          // open is skipped without an entry.
          vZipos.closeEntry();
          if (eok) {
            vok=true;
            // give the file the name stored in the zip, unless another file has that name
            if (!part.equals(fname) && !new File(fdir+part).exists()) {
              iUtil.renameFile(new File(lin),fdir+part);
            }
          }
        }
      }
    }
    if (vIoFi!=null) {vIoFi.close();}
    vOs.flush();
    // ZipOutputStream refuses to finish an archive with no entries, so finish runs only after a
    // successful entry; the guarded closes below swallow that refusal.
    if (vok) {vZipos.finish();}
    try{if (vOs!=null) vOs.close();vOs=null;}catch(Exception e){}
    try{if (vZipos!=null) vZipos.close();vZipos=null;}catch(Exception e){}
    try{if (vFos!=null) vFos.close();vFos=null;}catch(Exception e){}
    // mvdir is joined to the zip name as it stands, so it needs a trailing separator.
    String mdir=(mvdir!=null)?(mvdir):(zdir);
    // partzip becomes null once renamed, which keeps the cleanup below from deleting the finished
    // zip; with no entries the temporary zip is deleted instead.
    if (vok) {iUtil.renameFile(new File(partzip),mdir+zname);partzip=null;}
    if (vMsg!=null) tX.text("created: "+mdir+zname,true,vMsg);
  }
  catch(Exception e) {
    System.out.println("pz.Pack:"+e);
  }
  // Cleanup runs after success and failure alike, and each close is guarded because a stream may
  // already be closed or never opened.
  try{
    if (vIoFd!=null) {try {vIoFd.getFD().sync();}
    catch(Exception e) {}
    vIoFd.close();}
  }
  catch(Exception e) {}
  try{if (vIoFi!=null) vIoFi.close();}catch(Exception e){}
  if (partlst!=null) iUtil.rmFile(new File(partlst));
  try{if (vFi!=null) vFi.close();}catch(Exception e){}
  try{if (vIs!=null) vIs.close();}catch(Exception e){}
  try{if (vFos!=null) vFos.close();}catch(Exception e){}
  try{if (vOs!=null) vOs.close();}catch(Exception e){}
  try{if (vZipos!=null) vZipos.close();}catch(Exception e){}
  if (partzip!=null) iUtil.rmFile(new File(partzip));
  if (vMsg!=null) tX.text("zip ended",true,vMsg);
}


/**
 * Parses the options into fields and returns true only when both -f and -k were given; an unknown
 * option prints the usage and returns false at once. Only files_in, files_out and mvdir are reset,
 * so flags set by an earlier call stay on. A first pass looks only for -A, a comma-separated alias
 * name and translation file, and loads that alias list.
 */
public boolean setParms(String[] s) {
  Vector lElms=new Parameters(iUtil).getParms(s);
  boolean z=false;
  files_in="";
  files_out="";
  mvdir=null;
  String mt0=""+
    "usage: -f{file} -k{destination path}\r\n"+
    "       [-p(include path)] [-d(dirs only)] [-r(recursive)]\r\n"+
    "       [-s{subdir,subdir2,...}] [-m{mv dir}]";
  if (lElms==null) {
    System.out.println(mt0);
    return z;
  }
  String alias="";
  String iAlFile="";
  char cd='\0';
  String tmp="";
  String[][] lst=new String[1][];
  for (int i=0;i<lElms.size();) {
    cd=((Character)lElms.elementAt(i++)).charValue();
    tmp=(String)lElms.elementAt(i++);
    switch(cd) {
      case 'A':     //alias list
        String[] al=iUtil.stringToArray(tmp,',',2,true);alias=al[0];iAlFile=al[1];
        i=lElms.size();
        break;
    }
  }
  if (iAlFile.length()>0 && new File(iAlFile).isFile()) {
    new Trans(iAlFile).getTransLst("alias",alias,"",lst);
  }
  for (int i=0;i<lElms.size();) {
    cd=((Character)lElms.elementAt(i++)).charValue();
    tmp=(String)lElms.elementAt(i++);
    String fname;
    switch(cd) {
      // -m falls through into -p, so moving the zip also stores paths.
      case 'm':
        mvdir=tmp;
      case 'p':
        paths=true;
        break;
      case 'd':
        dirsonly=true;
        break;
      case 's':
        paths=true;recursive=true;
        subdir=iUtil.stringToArray(tmp,',',0,false);
        break;
      case 'r':
        paths=true;recursive=true;
        break;
      case 'f':
        // The directory part of -f or -k is replaced by what Util.mkdirs returns for it, and the
        // name part is appended unchanged.
        files_in=iUtil.setPath(tmp);
        iUtil.separatePath(files_in);
        tmp=iUtil.filePath;
        fname=iUtil.fileName;
        if (tmp.length()>0)
          files_in=(iUtil.mkdirs(tmp)+fname);
        break;
      case 'k':
        files_out=iUtil.setPath(tmp);
        iUtil.separatePath(files_out);
        tmp=iUtil.filePath;
        fname=iUtil.fileName;
        if (tmp.length()>0)
          files_out=(iUtil.mkdirs(tmp)+fname);
        break;
      case 't':
        trim_dir=tmp;
        break;
      case 'A':break;
      case 'v':break;
      default:
        System.out.println(mt0);
        return z;
    }
  }
  if (files_in.equals("") || files_out.equals("")) {
    System.out.println(mt0);
  }
  else {
    z=true;
  }
  return z;
}


/**
 * Puts a path in entry form: backslashes become slashes, and a drive prefix (colon at index 1) and
 * one leading slash are removed; C:\a\b\ becomes a/b/.
 */
public String setPath(String apath) {
  String z=apath.replace('\\','/');
  int l=z.indexOf(":");
  if (l==1) z=z.substring((l+1),z.length());
  if (z.indexOf("/")==0) z=z.substring(1,z.length());
  return z;
}


public void z() {}


}

//EOF
