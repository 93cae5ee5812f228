package eforward.util;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * translation lists from a properties file whose keys are type.name.alias.
 */
public
class Trans {
  Properties iProps=new Properties();

/**
 * constr. loads afile; a file that cannot be read gives no translations.
 */
public Trans(String afile) {
  // On failure iProps stays empty, so every list comes back empty.
  try (FileInputStream vFi=new FileInputStream(afile)) {iProps.load(vFi);}
  catch(Exception e) {System.out.println("eforward.util.Trans:"+e);}
}


/**
 * sets lst[0] to alias, value, alias, value, ... of the keys under atype.aname.
 */
public void getTransLst(String atype,String aname,String adef,String[][] lst) {
  // The final dot keeps name "a" from taking keys under "ab".
  String pre=atype+"."+aname+".";
  Vector z=new Vector();
  // Sorted keys decide which alias tranDir tries first.
  for (String key:new TreeSet<String>(iProps.stringPropertyNames())) {
    if (key.startsWith(pre)) {z.addElement(key.substring(pre.length()));z.addElement(iProps.getProperty(key));}
  }
  lst[0]=(String[])z.toArray(new String[0]);
}


}

//EOF
