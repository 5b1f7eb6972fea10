/*
 * Checks two parsing steps of UProcess on single lines of UnrealScript. parseFunction reads a
 * function or event declaration, and getParent finds a class's parent across lines.
 */
package evvilin.control;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evvilin.entity.Config;

/**
 * The parsing rules that the conversion rests on.
 */
public class UProcessTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	UProcess p;

	@Before
	public void setUp() throws Exception {
		Config conf = new Config("");
		conf.home = tmp.getRoot().getPath();
		// The Config's home is replaced by the temporary root before UProcess is built from it.
		p = new UProcess(conf.home, "", conf);
	}

	static Vector lines(String... s) {
		Vector v = new Vector();
		for (String l : s) v.addElement(l);
		return v;
	}

	UProcess.Func parse(String line, String key) {
		// Token is an inner class of UProcess, so it is made through the instance p.
		return p.parseFunction(p.new Token(" ", 0, key), lines(line), key);
	}

	@Test
	public void parseFunctionForms() {
		UProcess.Func f = parse("function bool Touch(Actor Other)", "function");
		assertEquals("Touch", f.name);
		assertEquals("bool", f.returnType);
		f = parse("\tfunction Tick (float d)", "function");
		assertEquals("Tick", f.name);
		assertNull(f.returnType);
		// A keyword that isn't the line's first word, as in an expression or after an if, gives no
		// function.
		assertNull(parse("s = s $ function Foo()", "function"));
		assertNull(parse("if (b) event Foo()", "event"));
	}

	@Test
	public void getParentRules() {
		assertEquals("Info;", p.getParent(lines("class Actor expands Info;"), 0, ";"));
		assertEquals("Actor;", p.getParent(lines("class Pawn", "\textends Actor;"), 0, ";"));
		// Object is returned fully qualified, with no semicolon.
		assertEquals("Core.Classes.Object", p.getParent(lines("class Actor extends Object;"), 0, ";"));
		// The search stops at the first class line, which has no parent.
		assertNull(p.getParent(lines("class Object;", "class Other extends Actor;"), 0, ";"));
	}
}
