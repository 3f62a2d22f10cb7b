package arc.export.matching;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.core.AssetInfo;
import app.core.DelegatingInputStream;
import app.core.EntryWriter;
import app.core.ExecutionState;
import app.core.MatchNode;
import app.core.Profile;
import app.core.ResultVisitor;
import app.core.SimpleMimeType;
import app.core.SingleItemCursor;
import arc.export.matching.parser.ProfileCompiler;
import arc.xml.XmlDoc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A profile run over assets: each asset goes to the first construct that
 * matches it (on its type and on a function expression of its metadata), and
 * its content is written where that construct's layout says (folders from an
 * xpath and literals, a file name from a function and a literal).
 */
class ObjectRefCompilerTest
{
	@Test
	void writesTheMatchingAssetsWhereTheLayoutSays(@TempDir Path dir) throws Throwable
	{
		Profile profile = ProfileCompiler.compile(new StringReader(String.join("\n",
				"profile \"p\" {",
				"  construct \"apollo\" {",
				"    match asset type is \"image/jpeg\" and function \"xvalue('project') = 'apollo'\"",
				"    layout {",
				"      folder xpath \"project\" literal \"images\"",
				"      filename separator \"-\" function \"xvalue('id')\" literal \"scan\" extension \"jpg\"",
				"      collisions new",
				"    }",
				"  }",
				"  construct \"temporary\" { match asset name pattern \".*\\\\.tmp\" ignore }",
				"  construct \"other\" { layout { collisions none } }",
				"}")));

		ObjectRefCompiler compiler = new ObjectRefCompiler(null, profile, 1);
		ResultVisitor writer = new ContentWriter(dir);
		write(compiler, writer, "a.jpg", "image/jpeg", "<asset><project>apollo</project><id>7</id></asset>");
		write(compiler, writer, "b.jpg", "image/jpeg", "<asset><project>apollo</project><id>7</id></asset>");
		write(compiler, writer, "c.jpg", "image/jpeg", "<asset><project>gemini</project><id>8</id></asset>");
		write(compiler, writer, "d.tmp", "text/plain", "<asset/>");
		write(compiler, writer, "c.jpg", "image/png", "<asset/>");

		assertEquals("a.jpg", read(dir.resolve("apollo/images/7-scan.jpg")));
		assertEquals("b.jpg", read(dir.resolve("apollo/images/7-scan_1.jpg")));
		assertEquals("c.jpg", read(dir.resolve("c.jpg")));
		assertFalse(Files.exists(dir.resolve("d.tmp")));
		assertEquals(3, compiler.getCount());
	}

	@Test
	void aFailedWriteFailsTheRun() throws Throwable
	{
		Profile profile = ProfileCompiler.compile(new StringReader("profile \"p\" { construct \"other\" { layout { collisions none } } }"));
		ResultVisitor failing = new ContentWriter(null)
		{
			@Override
			public boolean visit(MatchNode node, AssetInfo item, ExecutionState state, EntryWriter writer) throws IOException
			{
				throw new IOException("disk full");
			}
		};
		IOException e = assertThrows(IOException.class, () -> write(new ObjectRefCompiler(null, profile, 1), failing, "a.txt", "text/plain", "<asset/>"));
		assertEquals("disk full", e.getMessage());
	}

	private static void write(ObjectRefCompiler compiler, ResultVisitor writer, String name, String type, String meta) throws Throwable
	{
		AssetInfo asset = new AssetInfo(1, name, new SimpleMimeType(type), name, name, null, new XmlDoc().parse(meta));
		compiler.execute(new SingleItemCursor(asset), writer, false, false);
	}

	private static String read(Path file) throws IOException
	{
		return Files.readString(file);
	}

	/**
	 * Writes each asset with its name as its content into the directory.
	 */
	private static class ContentWriter implements ResultVisitor
	{
		private final Path dir;

		ContentWriter(Path dir)
		{
			this.dir = dir;
		}

		@Override
		public boolean visit(MatchNode node, AssetInfo item, ExecutionState state, EntryWriter writer) throws IOException
		{
			byte[] content = item.getName().getBytes(StandardCharsets.UTF_8);
			return writer.write(new DelegatingInputStream(new ByteArrayInputStream(content)), dir.toFile(), null);
		}

		@Override
		public void reset()
		{
		}

		@Override
		public boolean accept(String entryName)
		{
			return true;
		}
	}
}
