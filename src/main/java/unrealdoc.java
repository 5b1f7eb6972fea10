/*
 * Reads the command-line options into four slots (package list, home directory, destination and
 * JDK path), and copies the flags straight into a Config. It checks that the home directory exists
 * and that some package list is available. The package list comes either from the -package values
 * or from package.int in the home directory. It then hands everything to UProcess, which does the
 * conversion and javadoc setup. With no arguments, only the usage text in msg is printed.
 */
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.net.URI;

import evvilin.control.UProcess;
import evvilin.entity.Config;

public class unrealdoc {
///////////////////////////////////////////////////
//             Constants                         //
///////////////////////////////////////////////////

/**
 * These values index the param array in the constructor, so each option's text lands in its own
 * slot.
 */
public static final int PACKAGE=0;
public static final int HOME=1;
public static final int API=2;
public static final int JDK=3;
static String[] msg={"------------------------------------------------",
				    "UnrealDoc Version 1.0",
				    "------------------------------------------------",
				    "unrealdoc <options>",
				    "-verbose \tVerbose Mode",
				    "-home \t\tHome Directory of Unreal Tournament",
				    "-d \t\tDestination Directory for javadocs",
				    "-package \tPackages of UnrealScripts to convert",
				    "@package\tGenerate a command-line file for javadoc (jdk 1.2 above).",
				    "-jdk\t\tPath to the Java Development Kit.",
					"-noequal     Will take = signs out of javadoc comments."
					};
/**
 * Built first in the constructor and then filled from the parsed flags before it reaches UProcess,
 * which reads verbose, dest, jdk_path, pkg_bool and allowEqual from it.
 */
Config config;

public unrealdoc(String[] s) {	
	// Acquire the directory where unrealdoc, the class file (or the jar holding it), lies.
	File f=new File(URI.create(unrealdoc.class.getProtectionDomain().getCodeSource().getLocation().toString()));
	if (f.isFile()) f=f.getParentFile();
	
	// Using the path, we'll initialize the main configuration for the class.
	config=new Config(f.getPath());
	
	// Index into param of the option now collecting values; -1 until the first option that takes
	// values.
	int cmd=-1;
	String[] param=new String[4];
	boolean marked=false;
	
	// First we'll setup the command-line arguments.
	for (int i=0;i<s.length;i++) {			
		// Identify when a new command to process.			
		if (s[i].charAt(0)=='-' || s[i].charAt(0)=='@') {
			marked=false;
		}						
		// Process a command.
		if (marked) {										
			// Values append, so repeated tokens build one string; for example "-package Engine
			// Core" gives "Engine Core " with a trailing space, which the StringTokenizer in
			// UProcess splits.
			if (param[cmd]==null)
				param[cmd]="";			
							
			 param[cmd]+=s[i];
			if (cmd==PACKAGE) 
				param[cmd]+=" ";
		}
		// Activate certain commands.
		if (s[i].indexOf("-package")!=-1) {
			cmd=PACKAGE; 
			marked=true;
		}
		if (s[i].indexOf("@package")!=-1) {
			config.pkg_bool=true;
		}
		if (s[i].indexOf("home")!=-1) {
			cmd=HOME;
			marked=true;
		}
		if (s[i].indexOf("verbose")!=-1) {			
			config.verbose=true;
		}		
		if (s[i].indexOf("noequal")!=-1) {			
			config.allowEqual=false;
		}
		if (s[i].indexOf("-d")!=-1) {
			cmd=API;
			marked=true;
		}
		if (s[i].indexOf("-jdk")!=-1) {
			cmd=JDK;
			marked=true;
		}
	}				
	// Determine if a home directory is given and that it is a valid directory, else exit.
	if (param[HOME]==null) exit("Exiting: No Home/Working Directory is provided.");
	// A '+' in the path stands for a space, so "C:\Unreal+Tournament" becomes "C:\Unreal
	// Tournament" and can be passed as one argument.
	param[HOME]=param[HOME].replace('+',' ');
	if (!new File(param[HOME]).isDirectory()) exit("Exiting: Invalid Home Directory.");	
	
	if (param[API]!=null) {
		config.dest=param[API];
	}			
	config.home=param[HOME];
	// Decide if to gather the packages from package.int
	if (config.pkg_bool) { 
	 	// When @package is given, the list from package.int replaces anything collected from
	 	// -package.
	 	param[PACKAGE]=getPackages(); 
	}
	// Determine if the enough parameters are provided, else exit. 	
	if (param[PACKAGE]==null) exit("Exiting: No Packages is provided.");
	
	if (param[JDK]!=null) config.jdk_path=param[JDK];
	// Begin processing the files using the provided arguments.
	new UProcess(param[HOME],param[PACKAGE],config); 
	
}
/**
 * Ends the whole program with status 0 even on errors, so every failed check stops the run after
 * printing.
 */
void exit(String msg) {
	System.out.println(msg);
	System.exit(0);
}
/**
 * Joins the package names in home/package.int with spaces, skipping the first line, empty lines
 * and lines beginning with '#'. Any read failure exits the program.
 */
String getPackages() {
 String s="";
 try {
	LineNumberReader lnr=new LineNumberReader(new FileReader(config.home+"/package.int")); 
	String lst=""; int count=0;
		while ((lst=lnr.readLine())!=null) {		
			// The first line is a header and is never added to the package list.
			if (count!=0) {
				
					if (lst.length()>0) 
					if (lst.charAt(0)!='#') {
						s+=(lst+" ");													
					}
			}
			count++;
		}		
		lnr.close();
 } catch (Exception e) { exit("Exiting: Invalid package.int file."); } 
 return s;
}
/**
 * With no arguments only the usage lines are printed; otherwise the constructor does all the work.
 */
public static void main(String[] param) {
	if (param.length <=0) {		
		for (int i=0;i<msg.length;i++) System.out.println(msg[i]);
	} else new unrealdoc(param);
}
}
