/*
 * Turns UnrealScript sources into empty Java stubs so that javadoc can document them. For each
 * package named in the space-separated list, every .uc file under home/pkg/Classes is read into a
 * vector of lines. genSource then scans those lines for keywords and writes a matching .java file
 * next to it: a package line, imports, a header comment, the class with its parent, and empty
 * members for structs, states, functions and events. States are found first and their brace ranges
 * are stored in table, so that the top-level function pass can skip lines inside them. The
 * constructor then writes jdoc.bat and packages.ini to the home directory.
 */
package evvilin.control;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;
import java.util.Vector;

import evvilin.entity.Config;
import evvilin.entity.Range;
import evvilin.utility.EnumDump;
import evvilin.utility.UTFactory;

public class UProcess {
Config config;
Vector table;
String packages;
final String[] extra={"$"};
/**
 * Result of a keyword search: key is the keyword that matched, text is the token right after it
 * (or " " if none), and num is the line index.
 */
class Token {
String text; String key;
int num;
Token() {}
Token(String txt, int n) { this(txt,n,null); }
Token(String txt, int n,String key) { text=txt; num=n; this.key=key; }
}
/**
 * Parsed declaration; only name and returnType are filled by parseFunction.
 */
class Func extends Token {
String returnType;
String name;
Func(String t,int n,String key) { super(t,n,key); }
String prefix="";
boolean simulated=false;
boolean finalType=false;
String[] param;
}
public UProcess(String home, String packages,Config conf) { 
	config=conf;
	this.packages=packages;
	if (config.verbose) System.out.println("Home:"+home+" Subdirectories:"+packages+" Verbose: ON");
	UTFactory.createPhysicalPackage(config);
	// Each name N becomes the Java package "N.Classes", collected both in v (for packages.ini) and
	// in str (for the javadoc command line).
	StringTokenizer st=new StringTokenizer(packages);
	String str=""; Vector v=new Vector();
	while (st.hasMoreElements()) {		
		String s=st.nextToken();
		String str2=home+"/"+s+"/Classes";
		v.add(s+".Classes");
		str+=(s+".Classes "); 	
		
		File f=new File(str2);	
		if (config.verbose) System.out.println("Acquiring Package <"+str2+">");
		acquireFile(f,s,str2);
	}
		
	Vector v2=new Vector();
	String jdk="";
	if (config.jdk_path!=null) {
	  jdk=config.jdk_path+File.separatorChar;
	}
	// Example: with a dest of "api" and packages Core and Engine, the command is "javadoc -author
	// -package -d api Core.Classes Engine.Classes ".
	String build=jdk+"javadoc -author -package";
	if (config.dest!=null)
		build+=" -d "+config.dest;
	if (config.verbose) System.out.println("Generating JavaDoc Batch File...");
	// pkg_bool is set by the @package option, and then the command reads the package list from
	// packages.ini instead.
	if (config.pkg_bool)
	{
	  // Using the alternative notation, requires jdk 1.2.		
	  v2.addElement(build+" @packages.ini");
	  
	} else {
	  v2.addElement(build+" "+str);
	}	
	EnumDump.dump(v2,new File(home+"/jdoc.bat"),config);	
	EnumDump.dump(v,new File(home+"/packages.ini"),config);
}
/**
* The following function should just process any file with the .uc extension within the Classes directory.
*/
void acquireFile(File f, String pkg, String str2) {
	File[] fs=f.listFiles();	
	if (fs==null) return;
	for (int i=0;i<fs.length;i++) {
		String s=fs[i].getName();		
		if (s!=null) if (s.endsWith(".uc")) {
			examineFile(fs[i],pkg,str2);
		}			
	}
}
/**
* Here we should start manually processing and creating the classes using the source code contained in the .uc.
*/
void examineFile(File f, String pkg, String str2) {
 	if (config.verbose) 
 		System.out.println("\tExamining <"+f.getName()+">");
 	Vector v=new Vector();
	try {
		LineNumberReader lnr=new LineNumberReader(new FileReader(f));
		String lst="";
		while ((lst=lnr.readLine())!=null)	 v.addElement(lst);		
		lnr.close();
	} catch (Exception e) { 
		config.exit(e.getMessage());		
	}	
	genSource(v,pkg,f.getName(),str2); 	
}
/**
 * table is reset here, because state ranges are line indexes within this one file.
 */
private void genSource(Vector v,String pkg, String s,String outpath) {
	Vector v2=new Vector();	
	table=new Vector();
	v2.addElement("package "+pkg+".Classes;\n");
	StringTokenizer st=new StringTokenizer(packages);
	while (st.hasMoreElements()) {
		String pkg2=st.nextToken();
		// Only pkg itself is left out.
		if (!pkg2.equals(pkg))
			v2.addElement("import "+pkg2+".Classes.*;");
	}
	v2.addElement("\n");
	v2.addElement("/**"); v2.addElement("*");
	String str="";
	for (int i=0;i<v.size();i++) { 
		String line=(String)v.elementAt(i);
		// Lines before the first line that has "class" and no "//" become the class comment, with
		// slashes turned into spaces, and without '=' signs when allowEqual is false (-noequal).
		if (line.indexOf("//")==-1 && line.indexOf("class")!=-1) break;
		else str=line.replace('/',' ');
		if (!config.allowEqual) str=str.replace("=","");
		v2.addElement("*"+str);
	}	
	v2.addElement("*/");
	// With flag false the search stops at the first token containing ';', so a class keyword that
	// comes after a statement yields no parent.
	Token t=searchToken("class",v,0,false);
	String parent=null;
	if (t!=null) { 
		parent=getParent(v,t.num,";"); 		
	}	
	// The class name is the file name up to its first dot, for example "Actor.uc" gives "Actor".
	s=s.substring(0,s.indexOf("."));
	String str2="public class "+s;
	Token tk=null;
	int count3=0;
	if (parent!=null) str2+=" extends "+parent;
	
	// The parent token can carry the declaration's ';', for example "Actor;", so it is turned into
	// a space.
	v2.addElement(str2.replace(';',' '));
	v2.addElement("{");
	tk=new Token(null,0);
	// tk starts as a dummy non-null token so the loop runs once; each hit resumes one line after
	// it, because only the first match on a line is returned.
	while (tk!=null) {
		tk=searchToken("struct",v,count3,true);
		if (tk!=null) {
		v2.addElement("/**\n * UnrealScript <b>Struct</b>\n*/");
		v2.addElement("class Struct"+tk.text+" {}");
		count3=tk.num+1;
		}
	}
	count3=0;
	tk=new Token(null,0);
	while (tk!=null) {
		tk=searchToken("defaultproperties",v,count3,true);
		if (tk!=null) {		
		// key is the matched keyword, so this emits "void defaultproperties() {}".
		v2.addElement( "void "+tk.key+"() {}");
		count3=tk.num+1;
		}
	}
	count3=0;
	tk=new Token(null,0);
	while (tk!=null) {
		tk=searchToken("replication",v,count3,true);
		if (tk!=null) {		
		v2.addElement( "void "+tk.key+"() {}");
		count3=tk.num+1;
		}
	}		
	count3=0;
	tk=new Token(null,0);
	// Search state declarations registering state names.
	Func f=null;
	// Both forms are needed because searchToken only matches whole tokens, so "state()" is not
	// found by "state".
	String[] stateKeys={ "state","state()","State","State()" };
	while (tk!=null) {
		tk=searchToken(stateKeys,v,count3,true);		
		if (tk!=null) {			
			// The range covers the state's brace block and is stored before parsing, so the later
			// top-level pass skips functions inside it.
			Range r=getRange(tk,v);					  
			table.add(r); // table enumerates all positions, and ranges of a states where the statement was found.
			for (int i=0;i<stateKeys.length;i++) {					
				// Each keyword form is tried in turn until one yields a declaration.
				f=parseFunction(tk,v,stateKeys[i]);
				if (f!=null) {
					break;
				}
			}
			if (f==null) {
				System.out.println("WARNING: Do not understand <"+v.elementAt(tk.num)+">");
				count3=tk.num+1;
			} else {
			  if (f.name!=null) {
				v2.addElement("/**\n* UnrealScript <b>state</b> control Object \n*/");
				if (f.name!=s) v2.addElement("class State"+f.name);
				 if (f.returnType!=null) v2.addElement("extends State"+f.returnType);
				v2.addElement("{");
				// Search for functions and events within the range of the state.
				getFunctions(v,v2,r,"function");
				getFunctions(v,v2,r,"event");
				v2.addElement("}");
			  } // if			  
			  count3=tk.num+1;		
			}
		}
	}
	// A 0..0 range tells getFunctions to emit only declarations outside every stored state range.
	Range r=new Range(0,0);
	getFunctions(v,v2,r,"function");
	getFunctions(v,v2,r,"event");
	v2.addElement("}");
	EnumDump.dump(v2,new File(outpath+"/"+s+".java"),config);
}
/**
 * Scans all lines for str declarations. With a 0..0 range it emits those outside every state in
 * table; otherwise it emits those inside r. Each one becomes "void name() {}" under a comment with
 * its return type.
 */
void getFunctions(Vector v,Vector v2,Range r,String str) {
 int count=0;	
 Token t=new Token(null,0);
 while (t!=null) {
	t=searchToken(str,v,count,true);
	if (t!=null) {
		Func f=parseFunction(t,v,str);							
		if (f==null) {
			System.out.println("WARNING: Do not understand <"+v.elementAt(t.num)+">");
			count=t.num+1;
			continue;
		}		
		// This top-level case is tested first, so the Range(0,0) from genSource never reaches
		// r.contains for lines outside states.
		if (!tableContains(t.num) && r.low==0 && r.high==0) {			
				String str2="/**\n";				
				if (str=="event" || str=="Event") str2+="* UnrealScript <b>Event</b>\n";
				if (f.returnType!=null) str2+="* @return "+f.returnType;
				str2+="\n*/";				
				if (f.name!=null) {
					v2.addElement(str2);
					v2.addElement("void "+f.name+"() {}");
				}
				count=t.num+1;
		} else if (r.contains(t.num)) {
				String str2="/**\n";				
				if (str=="event" || str=="Event") str2+="* UnrealScript <b>Event</b>\n";
				if (f.returnType!=null) str2+="* @return "+f.returnType;
				str2+="\n*/";				
				if (f.name!=null) {
					v2.addElement(str2);
					v2.addElement("void "+f.name+"() {}");
				}
				count=t.num+1;
		}
		else {
			count=t.num+1;								
		}
	}
 }
}
/**
 * Reports whether line cnt falls inside any state range found so far in the current file.
 */
boolean tableContains(int cnt) {
	if (table.size()<1) return false;
	for (int i=0;i<table.size();i++)
		if (((Range)table.elementAt(i)).contains(cnt)) return true;
	return false;
}
Range getRange(Token t,Vector v) {
 int count=0; boolean marker=false;
 for (int i=t.num;i<v.size();i++) {
	String str=(String)v.elementAt(i);
	for (int j=0;j<str.length();j++) {
		if (str.charAt(j)=='{') { count++; marker=true; }
		if (str.charAt(j)=='}') { count--; }
	}
	if (count==0 && marker) return new Range(t.num,i);	
 }
 return new Range(0,0);
}
/**
 * Reads the name and return type from the tokens after the keyword on line t.num. Example:
 * "function bool Touch(Actor Other)" gives returnType bool and name Touch. "function Tick (float
 * d)" gives name Tick and no return type.
 */
Func parseFunction(Token t,Vector v,String str) {
	String lst=(String)v.elementAt(t.num);	
	StringTokenizer st2=new StringTokenizer(lst);
	Func func=new Func(t.text,t.num,t.key);
	String tk2=null;
	boolean marker=false;
	boolean marker2=false;
	while (st2.hasMoreElements()) {
		tk2=st2.nextToken();						
		if (marker) {
			int m=tk2.indexOf("(");
			// For the "state" and "State" keywords the first plain token is the state name, and its
			// parent is whatever follows "extends" before the opening brace.
			if (m==-1 && (str=="state" || str=="State")) {
				func.name=tk2;				
				func.returnType=getParent(v,t.num,"{");									
				return func;
			}
			if (m==-1 && marker2) {
				func.name=tk2;
				return func;
			}
			// The first plain token is taken as the return type until a second plain token shows
			// it really was one.
			if (m==-1 && !marker2) {
				func.returnType=tk2;
				marker2=true;
			}
			
			if (m!=-1) {
				// decide if theres a () block next to func name, take it out via return type.
				if (tk2.charAt(0)=='(') {
					func.name=func.returnType;
					func.returnType=null;
					return func;
				} else {					
					func.name=tk2.substring(0,m);
					return func;
				}
			}
		}
		// Together with the length test this is an exact match, so "functional" does not count as
		// "function".
		if (tk2.indexOf(str)!=-1)
			if (tk2.length()==str.length()) marker=true;
		if (tk2.indexOf(str+"()")!=-1)
			if (tk2.length()==str.length()+2) marker=true;
		// Before the keyword, a '$' token, or for events any '(' token, rejects the line.
		if (!marker)
		for (int c3=0;c3<extra.length;c3++) {
		 if (tk2.indexOf(extra[c3])!=-1) return null;		
		 if ((str=="event" || str=="Event") && tk2.indexOf("(")!=-1) return null;
		}
	}
	// Reached when no '(' followed the keyword: "function Foo" gives name Foo with no return type.
	if (marker) {
		func.name=tk2;
		func.returnType=null;
		return func;
	}
	
	return null;
}
/**
 * Returns the token after "extends" or "expands", scanning from line num onward, and maps any name
 * containing "Object" to Core.Classes.Object. It returns null once a token containing ref comes
 * first. A keyword with nothing after it ends the program through config.exit.
 */
String getParent(Vector v,int num,String ref) {
	for (int i=num;i<v.size();i++) {
		String lst=(String)v.elementAt(i);		
		StringTokenizer st=new StringTokenizer(lst);		
		String tk="";
		while (st.hasMoreElements()) {
			tk=st.nextToken();
			try {
				if (tk.indexOf("extends")!=-1) {				
					tk=st.nextToken();
					if (tk.indexOf("Object")!=-1)
						tk="Core.Classes.Object";
					return tk;
				}
				if (tk.indexOf("expands")!=-1) {				
					tk=st.nextToken();
					if (tk.indexOf("Object")!=-1)
						tk="Core.Classes.Object";
					return tk;
				}
			} catch (Exception e) {
				config.exit("Error: Invalid Syntax");
			}
			if (tk.indexOf(ref)!=-1) return null;
		}		
	}
	return null;
}
Token searchToken(String s0,Vector v,int num,boolean flag) {
	return searchToken(new String[] {s0},v,num,flag);
}
// Search the lines of v, starting at line num, for any of the tokens in tk.
Token searchToken(String[] tk,Vector v,int num,boolean flag) {	
	String lst=null;	
	boolean c1=true;
	for (int i=(num);i<v.size();i++) {
		lst=(String)v.elementAt(i);
		// Start of comment
		StringTokenizer st=new StringTokenizer(lst);		
		if (lst.indexOf("/*")!=-1) c1=false;		
		if (lst.indexOf("*/")!=-1 && c1==false) c1=true;	
		while (st.hasMoreElements() && c1) {
			String tmp=st.nextToken();
			
			if (tmp.indexOf("//")!=-1) break;
		
			for (int j=0;j<tk.length;j++) {
				if (tmp.indexOf(tk[j])!=-1) {
						if (tmp.length()==tk[j].length()) {
							if (st.hasMoreElements()) {
								return new Token(st.nextToken(),i,tmp);
							} else {
								return new Token(" ",i,tmp);
							}
						}
				}
			}
			// With flag false, the first statement terminator ends the search with no result.
			if (tmp.indexOf(";")!=-1 && !flag) return null;
		}		
	}
	return null;
}
}
