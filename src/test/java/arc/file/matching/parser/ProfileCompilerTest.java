package arc.file.matching.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.Collector;
import app.core.EntrySource;
import app.core.FileListIterator;
import app.core.FileProfile;
import app.core.MatchCondition;
import app.core.Options;
import app.core.SingleFileIterator;
import arc.file.matching.FileSystemCompiler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import profile (FCP) language: each construct kind parsed and matched
 * against files of a small tree, and syntax errors reported with their place.
 */
class ProfileCompilerTest {

	static final String PROFILE = String.join("\n",
			"/* one construct of each kind */",
			"profile \"test\" \"a test profile\" {",
			"  profile \"inner\" {",
			"    construct \"any\" { consume no }",
			"  }",
			"  construct \"tmp\" { match file extension \"TMP\" ignore case consume no }",
			"  construct \"hdr\" { match file contains text \"HDR1\" at 0 type \"application/x-hdr\" }",
			"  construct \"hex\" { match file contains bytes 0x776f726c64 between 0 and 64 }",
			"  construct \"xml\" { match file contains xml \"b\" }",
			"  construct \"txt\" { match file name pattern \".*\\\\.txt\" ignore case or file name literal \"README\" }",
			"  construct \"sfx\" { match file name suffix \"_meta.xml\" }",
			"  construct \"zip\" { match file is archive archive level 6 }",
			"  construct \"deep\" { match file depth >= 3 }",
			"  construct \"top\" { match file depth = 1 match not file name \"README\" }",
			"  construct \"sub\" { match directory name \"sub\" use profile \"inner\" }",
			"  construct \"dir\" { match directory include empty directories debug }",
			"  construct \"ref\" { match construct \"hdr\" or construct \"txt\" }",
			"  construct \"pair\" { match group ignore case { file extension \"dat\" optional file extension \"xml\" } }",
			"  construct \"meta\" { metadata { find function \"ends-with(current.name, '.xml')\" depth 1 find extension \"json\" transform \"t\" element \"a\" } }",
			"}");

	@TempDir
	File root;

	File file(String path, String content) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	void parsesEachConstructKind() throws Throwable {
		FileProfile p = ProfileCompiler.parse(new StringReader(PROFILE));
		assertEquals("test", p.getName());
		assertEquals("a test profile", p.getDescription());
		assertEquals("inner", ((FileProfile) p.getSubProfiles().get(0)).getName());
		// 14 constructs, then the directory construct every profile ends with
		assertEquals(15, p.getConstructs().size());

		File hdr = file("hdr.bin", "HDR1 hello world");
		File shifted = file("shifted.bin", "      HDR1");
		File xml = file("doc.xml", "<a><b/></a>");
		File readme = file("README", "text");
		File txt = file("notes.TXT", "text");
		File tmp = file("x.tmp", "");
		File meta = file("s_meta.xml", "<m/>");
		File deep = file("sub/deep/f.dat", "");
		File sub = deep.getParentFile().getParentFile();
		FileSystemCompiler compiler = new FileSystemCompiler(root, p, 1);

		assertTrue(matches(p, compiler, "tmp", tmp));
		assertFalse(p.findConstruct("tmp").consumesContent());
		assertTrue(matches(p, compiler, "hdr", hdr));
		assertFalse(matches(p, compiler, "hdr", shifted));
		assertFalse(matches(p, compiler, "hdr", file("by-one.bin", " HDR1")));
		assertEquals("application/x-hdr", p.findConstruct("hdr").getContentType());
		assertTrue(matches(p, compiler, "hex", hdr));
		assertFalse(matches(p, compiler, "hex", shifted));
		assertTrue(matches(p, compiler, "xml", xml));
		assertFalse(matches(p, compiler, "xml", meta));
		assertTrue(matches(p, compiler, "txt", txt));
		assertTrue(matches(p, compiler, "txt", readme));
		assertFalse(matches(p, compiler, "txt", xml));
		assertTrue(matches(p, compiler, "sfx", meta));
		assertFalse(matches(p, compiler, "sfx", xml));
		// which extensions are archives is up to the formats registered with ArchiveRegistry
		assertFalse(matches(p, compiler, "zip", txt));
		assertTrue(p.findConstruct("zip").isArchive());
		assertEquals(6, p.findConstruct("zip").getArchiveLevel());
		assertTrue(matches(p, compiler, "deep", deep));
		assertFalse(matches(p, compiler, "deep", sub));
		assertTrue(matches(p, compiler, "top", txt));
		assertFalse(matches(p, compiler, "top", readme));
		assertFalse(matches(p, compiler, "top", deep));
		assertTrue(matches(p, compiler, "sub", sub));
		assertFalse(matches(p, compiler, "sub", txt));
		assertTrue(matches(p, compiler, "dir", sub));
		assertTrue(p.findConstruct("dir").includesEmptyDirs());
		assertTrue(p.findConstruct("dir").isVerbose());
		// the file conditions take files only: folders of such names (and depth) are not theirs
		File tmpDir = new File(sub, "deep/d.tmp");
		File metaDir = new File(root, "e_meta.xml");
		assertTrue(tmpDir.mkdirs() && metaDir.mkdirs());
		assertFalse(matches(p, compiler, "tmp", tmpDir));
		assertFalse(matches(p, compiler, "deep", tmpDir));
		assertFalse(matches(p, compiler, "sfx", metaDir));
		assertFalse(matches(p, compiler, "xml", metaDir));
		assertTrue(matches(p, compiler, "ref", readme));
		assertFalse(matches(p, compiler, "ref", xml));
		assertEquals(2, p.findConstruct("meta").getMetadataSearch().getSearchers().size());
		assertEquals(1, p.findConstruct("meta").getMetadata().getProcessors().size());

		// a group needs its required member among the files at the cursor
		File dat = file("g/x.dat", "");
		File xmlMember = file("g/X.xml", "");
		MatchCondition pair = p.findConstruct("pair");
		assertTrue(pair.isCollection());
		assertTrue(pair.matches(compiler, new FileListIterator(Arrays.asList(dat, xmlMember))));
		assertFalse(pair.matches(compiler, new FileListIterator(Arrays.asList(xmlMember))));

		// the first enabled construct that matches is taken
		assertEquals("hdr", p.match(compiler, new SingleFileIterator(hdr)).getName());
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void walksAFolderTree() throws Throwable {
		file("a.dat", "aa");
		file("x.tmp", "");
		file("sub/c.dat", "ccc");
		file("raw/d.dat", "");
		file("d.txt/e.dat", "e");
		file("h.xml", "<r><a><b/></a></r>");
		// two groups in one folder; the sizes tell the files apart
		file("g/s1.img", "1");
		file("g/s1.hdr", "22");
		file("g/s2.img", "333");
		file("g/s2.hdr", "4444");
		file("g/t.dat", "55555");
		// files that changed in the last 30 s are waited for
		try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(root.toPath())) {
			all.forEach(f -> f.toFile().setLastModified(System.currentTimeMillis() - 60000));
		}
		FileProfile p = ProfileCompiler.parse(new StringReader(String.join("\n",
				"profile \"walk\" {",
				"  profile \"inner\" { construct \"ignored\" { consume no } }",
				"  construct \"skip\" { match file extension \"tmp\" consume no }",
				"  construct \"xml\" { match file contains xml \"a/b\" }",
				"  construct \"text\" { match file extension \"txt\" }",
				"  construct \"pair\" { match group name \"pair\" { file extension \"img\" optional file extension \"hdr\" } }",
				"  construct \"raw\" { match directory name \"raw\" use profile \"inner\" }",
				"  construct \"data\" { match file extension \"dat\" type \"application/x-data\" }",
				"}")));
		List<String> taken = new ArrayList<String>();
		Options sink = new Options() {
			@Override
			public boolean consume(MatchCondition construct, String path, Collector collector, EntrySource source) throws IOException {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				try {
					source.write(content, null);
				} catch (Throwable t) {
					throw new IOException(t);
				}
				taken.add(construct.getName() + " " + path + " " + collector.getContentType() + " " + content.size());
				return true;
			}

			@Override
			public void finish() {
			}
		};
		FileSystemCompiler compiler = new FileSystemCompiler(root, p, 1);
		assertTrue(compiler.compile(sink, false, false));
		String top = root.getName();
		// the folder d.txt is walked, not taken; each file of the two groups is handed over once
		assertEquals(Arrays.asList("data " + top + "/a.dat application/x-data 2", "data " + top + "/d.txt/e.dat application/x-data 1",
				"pair " + top + "/g/pair null 2", "pair " + top + "/g/pair null 1", "pair " + top + "/g/pair null 4",
				"pair " + top + "/g/pair null 3", "data " + top + "/g/t.dat application/x-data 5", "xml " + top + "/h.xml null 18", "data " + top + "/sub/c.dat application/x-data 3"), taken);
		assertEquals(9, compiler.getProcessedCount());
	}

	static boolean matches(FileProfile p, FileSystemCompiler compiler, String construct, File f) throws IOException {
		MatchCondition c = p.findConstruct(construct);
		assertNotNull(c, construct);
		return c.matches(compiler, new SingleFileIterator(f));
	}

	@Test
	void directoryNameSuffixTakesFoldersOnly() throws Throwable {
		FileProfile p = ProfileCompiler.parse(new StringReader("profile \"p\" { construct \"ds\" { match directory name suffix \"_d\" } }"));
		File dir = new File(root, "a_d");
		assertTrue(dir.mkdirs());
		FileSystemCompiler compiler = new FileSystemCompiler(root, p, 1);
		assertTrue(matches(p, compiler, "ds", dir));
		assertFalse(matches(p, compiler, "ds", file("b_d", "x")));
	}

	@Test
	void reportsWhereASyntaxErrorIs() {
		String text = "profile \"p\" {\n  construct \"c\" {\n    match file size > 3\n  }\n}\n";
		ExSyntaxError e = assertThrows(ExSyntaxError.class, () -> ProfileCompiler.parse(new StringReader(text)));
		assertEquals(3, e.getLine());
		assertEquals(16, e.getColumn());
		String message = e.getMessage();
		assertTrue(message.contains("[line: 3, column: 16]"), message);
		assertTrue(message.contains("match file size"), message);
		// what could follow "file", and what could start the next statement
		assertTrue(message.contains("\"extension\""), message);
		assertTrue(message.contains("\"or\""), message);
		assertTrue(message.contains("\"consume\""), message);
	}

	@Test
	void reportsLexicalErrorsAndMissingParts() {
		ExSyntaxError open = assertThrows(ExSyntaxError.class,
				() -> ProfileCompiler.parse(new StringReader("profile \"p\" {\n /* never closed")));
		assertEquals(2, open.getLine());

		ExSyntaxError end = assertThrows(ExSyntaxError.class,
				() -> ProfileCompiler.parse(new StringReader("profile \"p\" {\n construct \"c\" { match file depth is 2 } }")));
		assertEquals(2, end.getLine());
		assertEquals(35, end.getColumn());
		assertTrue(end.getMessage().contains("\">=\""), end.getMessage());

		ExSyntaxError missing = assertThrows(ExSyntaxError.class,
				() -> ProfileCompiler.parse(new StringReader("profile \"p\" { construct \"c\" { }")));
		assertTrue(missing.getMessage().contains("end of input"), missing.getMessage());
	}
}
