/*
 * Builds a fixed tree under proj before each test, runs Subpack through main, through its array
 * constructor, and through setParms followed by run, and checks the numbered zips, their entries,
 * the names printed or returned, and that the work folder stays empty.
 */
package pz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pz.PackTest.entries;
import static pz.PackTest.ls;
import static pz.PackTest.mk;
import static pz.PackTest.out;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SubpackTest {
  @Rule public TemporaryFolder tmp=new TemporaryFolder();
  File proj;
  File work;
  String pre;

  @Before public void tree() throws Exception {
    proj=tmp.newFolder("proj");
    work=tmp.newFolder("work");
    // In this tree, alpha/x, alpha/x/y and beta/z each hold one file, alpha/java holds j, and
    // file.txt sits at the top.
    mk(proj,"alpha/x/f1");mk(proj,"alpha/x/y/f2");mk(proj,"alpha/java/j");mk(proj,"beta/z/f3");mk(proj,"file.txt");
    pre=new Pack().setPath(proj+"/");
  }

  @Test public void packsEachDirectoryIntoNumberedZips() throws Exception {
    String base=tmp.getRoot()+"/zips/sp";
    String o=out(()->Subpack.main(new String[]{"-p"+proj,"-n"+base,"-b"+work,"-v"}));
    // The test expects one numbered zip for each of alpha/x, alpha/x/y and beta/z, with names
    // printed under -v; removing "\r" lets the check pass with either line ending.
    assertEquals(base+"_1.zip\n"+base+"_2.zip\n"+base+"_3.zip\n",o.replace("\r",""));
    assertEquals(Arrays.asList(pre+"alpha/x/f1"),entries(new File(base+"_1.zip")));
    assertEquals(Arrays.asList(pre+"alpha/x/y/f2"),entries(new File(base+"_2.zip")));
    assertEquals(Arrays.asList(pre+"beta/z/f3"),entries(new File(base+"_3.zip")));
    assertEquals(Arrays.asList("sp_1.zip","sp_2.zip","sp_3.zip"),ls(new File(tmp.getRoot(),"zips")));
    assertEquals(Arrays.asList(),ls(work));
  }

  @Test public void aliasesApplyToPathAndZipbase() throws Exception {
    File al=new File(tmp.getRoot(),"al.properties");
    // The keys follow Trans's type.name.alias form, so "-At,"+al is expected to make @p stand for
    // proj and @z for the zips folder, while -fbe* limits the run to beta.
    Files.write(al.toPath(),("alias.t.@p="+proj+"\nalias.t.@z="+tmp.getRoot()+"/zips\n").getBytes());
    Subpack sp=new Subpack(new String[]{"-At,"+al,"-p@p","-n@z/a","-fbe*","-b"+work});
    assertArrayEquals(new String[]{tmp.getRoot()+"/zips/a_1.zip"},sp.getZips());
    assertEquals(Arrays.asList(pre+"beta/z/f3"),entries(new File(tmp.getRoot(),"zips/a_1.zip")));
  }

  @Test public void callerReadsZipsOfLimitedLevel() throws Exception {
    Subpack sp=new Subpack();
    // The test expects -i1 to give two zips, the second holding only beta/z/f3.
    assertTrue(sp.setParms(new String[]{"-p"+proj,"-n"+tmp.getRoot()+"/c","-i1","-b"+work}));
    sp.run();
    String[] z=sp.getZips();
    assertArrayEquals(new String[]{tmp.getRoot()+"/c_1.zip",tmp.getRoot()+"/c_2.zip"},z);
    assertEquals(Arrays.asList(pre+"beta/z/f3"),entries(new File(z[1])));
  }

  @Test public void usageOnMissingPathOrUnknownOption() {
    // assertFalse runs inside out, so the usage text that setParms prints is captured while it
    // returns false.
    assertTrue(out(()->assertFalse(new Subpack().setParms(new String[]{"-n/x"}))).startsWith("usage:"));
    assertTrue(out(()->assertFalse(new Subpack().setParms(new String[]{"-p"+proj,"-q"}))).startsWith("usage:"));
  }
}
