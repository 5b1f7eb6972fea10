/*
 * Writes each string of a vector to a file as a CRLF-terminated line, and exits the program on any
 * failure.
 */
package evvilin.utility;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import evvilin.entity.Config;

public class EnumDump
{
	 public static void dump(final Vector sourceCode, final File toFile, final Config conf)
	 {
		 try
		 {
			 final FileWriter fw = new FileWriter(toFile);
			 for(int i=0; i<sourceCode.size(); i++)
				 fw.write(sourceCode.elementAt(i)+"\r\n");
			 fw.flush();
			 fw.close();
		 }
		 catch(Exception ex) { conf.exit("**** Error saving source:"+toFile.getName()+" ********"); }
	 }

}
