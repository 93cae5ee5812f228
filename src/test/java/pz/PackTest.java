/*
 * Runs Pack through main and its constructors on files made in a temporary folder, then checks the
 * zip entries, the files left in the input and output folders and the printed text. The static
 * helpers mk, entries, out and ls are also used by SubpackTest; each test builds its own tree, so
 * no state is shared between tests.
 */
package pz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eforward.util.Emsg;
import eforward.util.Mt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackTest {
  @Rule public TemporaryFolder tmp=new TemporaryFolder();

  /**
   * Creates the parent folders first, so names such as "sub/deep/h" give nested trees; the content
   * is the name itself, so a file's bytes show which file it started as.
   */
  static File mk(File dir,String name) throws Exception {
    File f=new File(dir,name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(),name.getBytes());
    return f;
  }

  /** the sorted entry names of a zip. */
  static List<String> entries(File zip) throws Exception {
    List<String> z=new ArrayList<>();
    try (ZipFile zf=new ZipFile(zip)) {zf.stream().forEach(e->z.add(e.getName()));}
    Collections.sort(z);
    return z;
  }

  /** what r prints to System.out. */
  static String out(Runnable r) {
    PrintStream old=System.out;
    ByteArrayOutputStream b=new ByteArrayOutputStream();
    // The stream flushes at each line end, and the finally block restores System.out even when r
    // throws, so later tests print normally.
    System.setOut(new PrintStream(b,true));
    try {r.run();} finally {System.setOut(old);}
    return b.toString();
  }

  static List<String> ls(File dir) {
    // File.list gives null for a folder that does not exist, which Arrays.sort would reject, so
    // callers pass only existing folders.
    String[] z=dir.list();
    Arrays.sort(z);
    return Arrays.asList(z);
  }

  @Test public void patternPacksMatchingFilesAndRenamesStripped() throws Exception {
    File in=tmp.newFolder("in");
    mk(in,"a b.txt");mk(in,"c.txt");mk(in,"d.log");mk(in,"old.t_plst");
    File zip=new File(tmp.getRoot(),"out/p.zip");
    // -A with an alias name and no file must not stop the run; work files are never packed
    String o=out(()->Pack.main(new String[]{"-f"+in+"/*.t*","-k"+zip,"-Ax,"}));
    assertEquals("",o);
    // "a b.txt" is expected back as "ab.txt", without its space, both in the zip and in the input
    // folder; "d.log" does not match "*.t*".
    assertEquals(Arrays.asList("ab.txt","c.txt"),entries(zip));
    assertEquals(Arrays.asList("ab.txt","c.txt","d.log","old.t_plst"),ls(in));
    assertEquals(Arrays.asList("p.zip"),ls(zip.getParentFile()));
    // a stripped name that another file has is not renamed onto it
    File in2=tmp.newFolder("in2");
    mk(in2,"a b.txt");mk(in2,"ab.txt");
    out(()->Pack.main(new String[]{"-f"+in2+"/*","-k"+zip}));
    // The content "ab.txt" shows that the file already named ab.txt was kept and not overwritten
    // by "a b.txt".
    assertEquals("ab.txt",new String(Files.readAllBytes(new File(in2,"ab.txt").toPath())));
  }

  @Test public void walkLevelsAndOptions() throws Exception {
    File in=tmp.newFolder("in");
    mk(in,"f");mk(in,"sub/g");mk(in,"sub/deep/h");mk(in,"other/o");
    // pre is the input folder in the platform's separator form with a trailing separator, the
    // prefix that full-path entries are expected to carry.
    String pre=new Pack().setPath(in+"/");
    File out=new File(tmp.getRoot(),"out");
    new Pack(new String[]{"-f"+in+"/","-k"+out+"/w.zip"});
    // Without options only the top-level file f is expected; -p adds full paths and directories
    // ending in "/", -d keeps only directories, and -r with -t set to pre lists every level
    // without that prefix.
    assertEquals(Arrays.asList("f"),entries(new File(out,"w.zip")));
    new Pack(new String[]{"-f"+in+"/","-k"+out+"/p.zip","-p"});
    assertEquals(Arrays.asList(pre+"f",pre+"other/",pre+"sub/"),entries(new File(out,"p.zip")));
    new Pack(new String[]{"-f"+in+"/","-k"+out+"/d.zip","-d"});
    assertEquals(Arrays.asList(pre+"other/",pre+"sub/"),entries(new File(out,"d.zip")));
    new Pack(new String[]{"-f"+in+"/","-k"+out+"/r.zip","-r","-t"+pre});
    assertEquals(Arrays.asList("f","other/","other/o","sub/","sub/deep/","sub/deep/h","sub/g"),entries(new File(out,"r.zip")));
    File moved=tmp.newFolder("moved");
    // -ssub limits the walk to sub, and -m expects the zip in moved, which is why s.zip is absent
    // from out below.
    new Pack(new String[]{"-f"+in+"/","-k"+out+"/s.zip","-ssub","-t"+pre,"-m"+moved+"/"});
    assertEquals(Arrays.asList("sub/","sub/deep/","sub/deep/h","sub/g"),entries(new File(moved,"s.zip")));
    assertEquals(Arrays.asList("d.zip","p.zip","r.zip","w.zip"),ls(out));
    assertEquals(Arrays.asList("f","other","sub"),ls(in));
  }

  @Test public void usageAndEmptyRunsLeaveNothing() throws Exception {
    File in=tmp.newFolder("in");
    mk(in,"a.txt");
    File zip=new File(tmp.getRoot(),"out/p.zip");
    // Each of these runs is expected to print usage: no -k, no -f, the unknown option -x, and an
    // argument without a dash.
    assertTrue(out(()->new Pack(new String[]{"-f"+in+"/*.txt"})).startsWith("usage:"));
    assertTrue(out(()->new Pack(new String[]{"-k"+zip})).startsWith("usage:"));
    assertTrue(out(()->new Pack(new String[]{"-f"+in+"/*.txt","-k"+zip,"-x"})).startsWith("usage:"));
    assertTrue(out(()->new Pack(new String[]{"f"+in+"/*.txt","-k"+zip})).startsWith("usage:"));
    assertFalse(zip.exists());
    // A pattern that matches nothing is expected to print nothing and create no zip.
    assertEquals("",out(()->new Pack(new String[]{"-f"+in+"/*.none","-k"+zip})));
    assertFalse(zip.exists());
    assertEquals(Arrays.asList("a.txt"),ls(in));
    assertEquals(Arrays.asList(),ls(zip.getParentFile()));
  }

  @Test public void messagesGoToTheCallersTarget() throws Exception {
    File in=tmp.newFolder("in");
    mk(in,"a.txt");
    File zip=new File(tmp.getRoot(),"out/p.zip");
    ByteArrayOutputStream b=new ByteArrayOutputStream();
    // Each getMsg call wraps the same buffer b, and Emsg flushes at each println, so b holds every
    // message in order.
    Mt mt=()->new Emsg(b);
    new Pack(new String[]{"-f"+in+"/*.txt","-k"+zip},mt);
    String n=System.lineSeparator();
    assertEquals("zip started"+n+"created: "+zip+n+"zip ended"+n,b.toString());
    assertEquals(Arrays.asList("a.txt"),entries(zip));
  }
}
