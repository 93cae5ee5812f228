/*
 * Packs directories found below a start path into numbered zip files, one per qualifying
 * directory, by calling Pack for each. setParms reads the options and run uses them. For every
 * entry that Util.getFiles returns under the path and filter, run writes a directory listing into
 * a temporary file in the -b directory. It then reads that listing back line by line and packs
 * each directory deeper than the -i level. The zip names are collected in zips, which getZips
 * returns once run has finished.
 */
package pz;

import eforward.util.Copy;
import eforward.util.Io;
import eforward.util.IoFile;
import eforward.util.Parameters;
import eforward.util.Trans;
import eforward.util.Util;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * packs the sub directories of a path into separate zip files.
 */
public
class Subpack {
  boolean verbose=false;
  String filter="*";
  String ldir="";
  String path="";
  String zipbase="";
  int level=0;
  Util iUtil=new Util();
  Io iO=new Io();
  /**
   * Filled only at the end of run, so it is empty before then.
   */
  String[] zips=new String[0];

/**
 * blank contr.
 */
public Subpack() {}

/**
 * constr.
 */
public Subpack(String[] s) {
  // With -v the zip names are printed; if parsing failed, run did not start and the list is empty.
  if (setParms(s)) run();
  if (verbose) {
    String[] z=getZips();
    for (int i=0;i<z.length;i++) {
      System.out.println(z[i]);
    }
  }
}


public String[] getZips() {
  Copy iC=new Copy();
  return iC.arrayCopy(zips);
}


public static void main(String[] args) {
  new Subpack(args);
}


/**
 * start.
 */
public void run() {
  int lcnt=0;
  String[] lnames=null;
  boolean complete=false;
  int outc=-1;
  boolean dirs=false;
  int dlevel=0;
  String xchng=null;
  boolean standalone=true;
  boolean faketree=false;
  int treedepth=-1;
  String tmp="";
  path=iUtil.mkdirs(iUtil.setPath(path));
  Vector dlst=iUtil.getFiles(path,filter,lnames,-1,complete,outc,dirs,dlevel,xchng,standalone,faketree,treedepth);
  Vector zlst=new Vector();
  int vct=0;
  char fs=File.separatorChar;
  // sl marks a path that begins with the separator, which adds one to the depth count used below.
  boolean sl=(path.length()>0 && path.charAt(0)==fs);
  for (int k=0;k<dlst.size();k++) {
    tmp=(String)dlst.elementAt(k);
    ldir=iUtil.mkdirs(iUtil.setPath(ldir));
    RandomAccessFile vIoFd=null;
    // sn records the step reached and is printed with any error to show where it happened.
    int sn=4;
    String[] subdir=null;
    String slf=null;
    try {
      // A fresh list file per entry, named with the current time in milliseconds and removed once
      // that entry is done.
      slf=ldir+"clear"+"_"+Long.toString(System.currentTimeMillis())+"_subpack"+"_ebcx";
      vIoFd=new RandomAccessFile(slf,"rw");
      sn=5;
      String[] exclude={"_ebcx","_idx0","_vct0","_idx1","_vct1","_plst","_rename"};
      String[] skip={"properties","jbin","java","bin","svc","xmc","Eforward"};
      // The boolean pair is the one Pack passes for -d, listing directories; names in skip and
      // files ending in the exclude suffixes are passed along to be left out.
      iUtil.getFilesRecursive((path+tmp),false,true,vIoFd,ldir,level,subdir,0,exclude,skip);
      sn=6;
      try{vIoFd.getFD().sync();}catch(Exception e){}
      vIoFd.close();vIoFd=null;
      sn=7;
      long[] offs=iO.getOffL(slf);
      sn=8;
      IoFile fi=iO.openIoFile(slf);
      String lin=null;
      sn=9;
      while((lin=iO.readLineFile(fi,offs))!=null) {
        sn=10;
        String[] larr=iUtil.stringToArray(lin,fs,0,true);
        //directories deeper than the sub dir level (any, when level<2), except the start dir,
        //are packed into their own zip.
        if ((level<2 || larr.length>(level+(sl?1:0))) && !lin.equals(tmp)) {
          sn=11;
          // vct runs across all entries, so zipbase out gives out_1.zip, out_2.zip and so on,
          // without repeats within one run.
          String part=(zipbase+"_"+Integer.toString(++vct)+".zip");
          sn=12;
          // Each directory is packed with paths and the pattern dir*, and each Pack call completes
          // before the next line is read.
          String[] sa={"-p","-k"+part,"-f"+lin+"*"};
          sn=13;
          zlst.addElement(part);
          sn=14;
          new Pack(sa);
          sn=15;
        }
        // Pauses 100 ms each time the line count passes 400, then counts again from zero.
        if (lcnt++ > 400) {lcnt=0;Thread.sleep(100);}
        sn=16;
      }
      sn=17;
      if(fi!=null) fi.close();
    }
    catch(Exception e) {System.out.println("err: "+Integer.toString(sn)+" "+e);}
    sn=18;
    try{if (vIoFd!=null) {try {vIoFd.getFD().sync();}catch(Exception e) {}vIoFd.close();}}catch(Exception e) {}
    sn=19;
    if (slf!=null) iUtil.rmFile(new File(slf));
    sn=20;
  }
  // The result array is built from zlst only after all entries are processed.
  zips=new String[zlst.size()];
  int sn=21;
  try {
    for (int i1=0;i1<zlst.size();i1++) zips[i1]=(String)zlst.elementAt(i1);
  }
  catch(Exception e) {System.out.println("err: "+Integer.toString(sn)+" "+e);}
}


/**
 * Reads -b, -p, -n, -f, -i and -v, mapping directory values through the -A alias list with
 * tranDir. Returns true only when -p was given; an unknown option prints the usage and returns
 * false.
 */
public boolean setParms(String[] s) {
  Vector lElms=new Parameters().getParms(s);
  boolean z=false;
  String mt0="usage: -b{tmp dir} -f{filter} -p{path} -n{zipbase} -i{sud dir level}";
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
      case 'A': String[] al=iUtil.stringToArray(tmp,',',2,true);alias=al[0];iAlFile=al[1];
        i=lElms.size();
        break;
    }
  }
  if (iAlFile.length()>0 && new File(iAlFile).isFile()) new Trans(iAlFile).getTransLst("alias",alias,"",lst);
  for (int i=0;i<lElms.size();) {
    cd=((Character)lElms.elementAt(i++)).charValue();
    tmp=(String)lElms.elementAt(i++);
    switch (cd) {
      case 'b':ldir=iUtil.tranDir(tmp,lst);break;
      case 'p':path=iUtil.tranDir(tmp,lst);break;
      case 'n':zipbase=iUtil.tranDir(tmp,lst);break;
      case 'f':filter=iUtil.setPath(tmp);
        iUtil.separatePath(filter);
        tmp=iUtil.filePath;
        String fname=iUtil.fileName;
        if (tmp.length()>0) {
          tmp=iUtil.tranDir(tmp,lst);
          filter=(iUtil.mkdirs(tmp)+fname);
        }
        break;
      case 'i':level=iUtil.getInt(tmp);break;
      case 'A':break;
      case 'v':verbose=true;break;
      default:System.out.println(mt0);
        return z;
    }
  }
  if (path.equals("")) System.out.println(mt0);
  else z=true;
  return z;
}


}

//EOF
