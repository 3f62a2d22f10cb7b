package arc.export.matching;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A profile run over assets: each matching asset's content is written where
 * its construct's layout says.
 */
class ObjectRefCompilerTest
{
	@Test
	void writesTheMatchingAssetsWhereTheLayoutSays(@TempDir Path dir) throws Throwable
	{
		Profile profile = ProfileCompiler.compile(new StringReader(String.join("\n",
				"profile \"p\" {",
				"  construct \"notes\" {",
				"    match asset name pattern \".*\\\\.txt\"",
				"    layout {",
				"      folder literal \"docs\" literal \"2024\"",
				"      filename separator \"_\" literal \"note\" xpath \"name\"",
				"      collisions new",
				"    }",
				"  }",
				"  construct \"temporary\" { match asset name pattern \".*\\\\.tmp\" ignore }",
				"  construct \"other\" { layout { collisions none } }",
				"}")));

		ObjectRefCompiler compiler = new ObjectRefCompiler(null, profile, 1);
		ResultVisitor writer = new ContentWriter(dir);
		for (String name : new String[] { "a.txt", "a.txt", "b.tmp", "c.bin", "c.bin" })
		{
			AssetInfo asset = new AssetInfo(1, name, new SimpleMimeType("text/plain"), name, name, null, null);
			compiler.execute(new SingleItemCursor(asset), writer, false, false);
		}

		assertEquals("a.txt", read(dir.resolve("docs/2024/note_a.txt")));
		assertEquals("a.txt", read(dir.resolve("docs/2024/note_a_1.txt")));
		assertFalse(Files.exists(dir.resolve("b.tmp")));
		assertEquals("c.bin", read(dir.resolve("c.bin")));
		assertEquals(3, compiler.getCount());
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
