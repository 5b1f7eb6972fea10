/*
 * Exercises the unrealdoc command-line tool end to end. Each test copies the stub tree under
 * stubs/ut into a fresh temporary folder, runs the program on it, then reads the generated Java
 * stubs, jdoc.bat and packages.ini to check their text. Runs that stop in System.exit go through
 * runChild, so the exit ends a separate JVM instead of the test runner. In-process runs capture
 * printed output by swapping System.out for the length of the call.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as a user does, on copies of stubs/ut in a temporary folder.
 */
public class UnrealdocTest {
	/**
	 * Each test gets its own root, removed afterwards, so files generated by one test never show
	 * up in another.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Copies stubs/ut into a new folder of the temporary folder. */
	File copyStubs(String name) throws Exception {
		Path from = Paths.get("stubs/ut"), to = tmp.newFolder(name).toPath();
		try (Stream<Path> s = Files.walk(from)) {
			// Files.walk is lazy, so the cast to Iterable lets a for-each loop run over it while
			// try-with-resources still closes the stream.
			for (Path p : (Iterable<Path>) s::iterator)
				if (!Files.isDirectory(p)) {
					// Keeps the layout under the copy, for example stubs/ut/Core/Classes/Object.uc
					// becomes the same relative path under the new folder.
					Path q = to.resolve(from.relativize(p).toString());
					Files.createDirectories(q.getParent());
					Files.copy(p, q);
				}
		}
		return to.toFile();
	}

	/** Runs unrealdoc.main in this process and returns what it printed. */
	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The old stream is put back in finally, so a failing run still leaves later tests
		// printing normally.
		System.setOut(new PrintStream(out, true));
		try {
			unrealdoc.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	/** Runs unrealdoc in a child java process, for the paths that end in System.exit. */
	static String runChild(String... args) throws Exception {
		// Uses the running JVM's own java binary and class path, so the child finds the same
		// compiled unrealdoc class.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "unrealdoc"));
		cmd.addAll(Arrays.asList(args));
		// Stderr is merged into stdout, and all output is read before waitFor, so the returned
		// text holds both streams.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// The input checks are expected to print their message and exit with status 0.
		assertEquals(0, p.waitFor());
		return out;
	}

	static String read(File f) throws Exception {
		// Carriage returns are dropped so the expected text can use plain newlines on every
		// platform.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("\r", "");
	}

	@Test
	public void noArgumentsPrintsUsage() {
		String out = run();
		assertTrue(out.startsWith("------------------------------------------------\nUnrealDoc Version 1.0\n"));
		assertTrue(out.contains("-package \tPackages of UnrealScripts to convert\n"));
		assertTrue(out.endsWith("-noequal     Will take = signs out of javadoc comments.\n"));
	}

	@Test
	public void convertsPackagesIntoStubs() throws Exception {
		File home = copyStubs("ut stubs");
		// A '+' in the home path stands for the space.
		String out = run("-home", home.getPath().replace(' ', '+'), "-package", "Core", "Engine", "-verbose");
		assertTrue(out.contains("\tExamining <Actor.uc>"));
		String actor = read(new File(home, "Engine/Classes/Actor.java"));
		// The package name follows the folder path Engine/Classes, and the other requested package
		// is imported on demand.
		assertTrue(actor.startsWith("package Engine.Classes;\n\nimport Core.Classes.*;\n"));
		assertTrue(actor.contains("*  =============================================================================\n"
				+ "*   Actor: the base class of all things placed in a level.\n"));
		// The parent is fully qualified, so it can't be confused with java.lang.Object.
		assertTrue(actor.contains("*/\npublic class Actor extends Core.Classes.Object\n{\n"));
		assertTrue(actor.contains("class StructPointRegion {}\nvoid defaultproperties() {}\nvoid replication() {}\n"));
		// A state becomes a nested class named State plus the state's name, and events are marked
		// in their javadoc.
		assertTrue(actor.contains("class StateDying\n{\n/**\n\n*/\nvoid Landed() {}\n"
				+ "/**\n* UnrealScript <b>Event</b>\n\n*/\nvoid BeginState() {}\n}\n"));
		// Functions inside states stay there: Landed is in both states and nowhere else.
		assertEquals(2, actor.split("void Landed\\(\\)").length - 1);
		// A declared return type shows up as an @return tag, as with bool on Touch.
		assertTrue(actor.endsWith("/**\n* @return bool\n*/\nvoid Touch() {}\n/**\n\n*/\nvoid Tick() {}\n"
				+ "/**\n* UnrealScript <b>Event</b>\n\n*/\nvoid Destroyed() {}\n}\n"));
		String object = read(new File(home, "Core/Classes/Object.java"));
		// Core's Object also imports Engine, so every listed package imports the others.
		assertTrue(object.contains("import Engine.Classes.*;"));
		assertTrue(object.contains("public class Object\n{\n"));
	}

	@Test
	public void writesJavadocCommandFile() throws Exception {
		File home = copyStubs("ut");
		String jdk = System.getProperty("java.home") + "/bin";
		run("-home", home.getPath(), "-package", "Core", "Engine", "-d", "api", "-jdk", jdk);
		String line = read(new File(home, "jdoc.bat"));
		// The javadoc path takes the -jdk folder as a prefix, and package names are dotted and end
		// with a trailing space.
		assertEquals(jdk + "/javadoc -author -package -d api Core.Classes Engine.Classes \n", line);
		assertEquals("Core.Classes\nEngine.Classes\n", read(new File(home, "packages.ini")));
		// Splitting on single spaces gives each option and package its own argument, and the
		// output is drained before waitFor so the child can't block.
		Process p = new ProcessBuilder(line.trim().split(" ")).directory(home).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		p.waitFor();
		assertTrue(new File(home, "api/index.html").isFile());
		assertTrue(new File(home, "api/Engine/Classes/Actor.StateWalking.html").isFile());
	}

	@Test
	public void atPackageReadsPackageInt() throws Exception {
		File home = copyStubs("ut");
		// With @package the list written to packages.ini is Core and Engine, not the Missing name
		// given on the line.
		run("-home", home.getPath(), "-package", "Missing", "@package");
		// Without -jdk the command has no path prefix and passes the package list as
		// @packages.ini.
		assertEquals("javadoc -author -package @packages.ini\n", read(new File(home, "jdoc.bat")));
		assertEquals("Core.Classes\nEngine.Classes\n", read(new File(home, "packages.ini")));
		assertTrue(new File(home, "Engine/Classes/Actor.java").isFile());
	}

	@Test
	public void inputChecksEndTheRun() throws Exception {
		File home = tmp.newFolder("ut");
		assertEquals("Exiting: No Home/Working Directory is provided.\n", runChild("-package", "Core"));
		assertEquals("Exiting: Invalid Home Directory.\n",
				runChild("-home", new File(home, "none").getPath(), "-package", "Core"));
		assertEquals("Exiting: No Packages is provided.\n", runChild("-home", home.getPath()));
		// The home folder is empty here, so @package has no package.int file to read.
		assertEquals("Exiting: Invalid package.int file.\n", runChild("-home", home.getPath(), "@package"));
	}

	@Test
	public void noequalTakesEqualSignsOutOfComments() throws Exception {
		File home = copyStubs("ut");
		File actor = new File(home, "Engine/Classes/Actor.java");
		run("-home", home.getPath(), "-package", "Core", "Engine");
		// The text before the first "public class" is the header comment, which keeps its '='
		// signs unless -noequal is given.
		assertTrue(read(actor).split("public class")[0].contains("="));
		run("-home", home.getPath(), "-package", "Core", "Engine", "-noequal");
		String comment = read(actor).split("public class")[0];
		assertFalse(comment.contains("="));
		assertTrue(comment.contains("Actor: the base class"));
	}

	@Test
	public void createsPlaceholderPackageOnce() throws Exception {
		File home = copyStubs("ut");
		File f = new File(home, "evvilin/unrealdoc/PrivateUTObject.java");
		assertTrue(run("-home", home.getPath(), "-package", "Core", "-verbose").contains("Creating unrealdoc package...."));
		assertTrue(read(f).contains("package evvilin.unrealdoc;\n") && read(f).contains("public class PrivateUTObject {}"));
		// The file is overwritten and must survive the next run, proving it is only created when
		// missing.
		Files.write(f.toPath(), "kept".getBytes());
		run("-home", home.getPath(), "-package", "Core");
		assertEquals("kept", read(f));
	}

	@Test
	public void stubsOfStatesFilesAndImports() throws Exception {
		File home = copyStubs("ut");
		// A file ending in .uc.bak must not be converted, so only exact .uc names produce stubs.
		Files.copy(new File(home, "Core/Classes/Object.uc").toPath(), new File(home, "Engine/Classes/Notes.uc.bak").toPath());
		new File(home, "MyEngine/Classes").mkdirs();
		// A state may extend a state defined in another class.
		Files.write(new File(home, "Engine/Classes/Pawn.uc").toPath(), "class Pawn extends Actor;\nState Flying extends Walking {\n}\n".getBytes());
		run("-home", home.getPath(), "-package", "Engine", "MyEngine", "Core");
		String actor = read(new File(home, "Engine/Classes/Actor.java"));
		assertTrue(actor.contains("class StateWalking\nextends StateDying\n"));
		assertFalse(new File(home, "Engine/Classes/Notes.java").exists());
		// Imports follow the command-line order and leave out the file's own package.
		assertTrue(actor.contains("import MyEngine.Classes.*;\nimport Core.Classes.*;\n"));
		assertFalse(actor.contains("import Engine."));
		assertTrue(read(new File(home, "Engine/Classes/Pawn.java")).contains("class StateFlying\nextends StateWalking\n"));
	}
}
