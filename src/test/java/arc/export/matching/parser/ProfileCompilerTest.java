package arc.export.matching.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.AllCriterion;
import app.core.AnyOfCondition;
import app.core.AssetInfo;
import app.core.Chunk;
import app.core.ExistsCondition;
import app.core.ExpressionCondition;
import app.core.FlagCriterion;
import app.core.ForEachNodeCondition;
import app.core.IndexedLabelCondition;
import app.core.LabeledValues;
import app.core.LazyReferenceCondition;
import app.core.MatchNode;
import app.core.NamedCount;
import app.core.NotCondition;
import app.core.NotExistsCondition;
import app.core.Profile;
import app.core.RegexCriterion;
import app.core.RegexReplacer;
import app.core.SimpleMimeType;
import app.core.SingleItemCursor;
import app.core.TextCriterion;
import app.core.TrueCondition;
import app.core.TypeCriterion;
import app.core.ValueListCriterion;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The export profile (ECP) language: each kind of construct, condition and
 * layout clause, and the syntax errors with their line and column.
 */
class ProfileCompilerTest
{
	static final String EXAMPLE = String.join("\n",
			"/* Export images into folders by project. */",
			"profile \"images\" \"Images by project\" {",
			"  construct \"jpeg\" {",
			"    match asset type is \"image/jpeg\" and function \"xexists('meta/project')\"",
			"    metadata profile \"arcitecta\"",
			"    layout {",
			"      folder path xpath \"meta/project/name\" literal \"jpeg\"",
			"      filename separator \"-\" xpath \"name\" function \"xvalue('meta/id')\" extension \"jpg\"",
			"      collisions same",
			"    }",
			"  }",
			"  construct \"rest\" {",
			"    ignore",
			"  }",
			"}");

	@Test
	void loadsAProfileFile(@TempDir Path dir) throws Throwable
	{
		File file = dir.resolve("images.ecp").toFile();
		Files.writeString(file.toPath(), EXAMPLE);

		Profile profile = Profile.load(file);

		assertEquals("images", profile.getName());
		assertEquals("Images by project", profile.getDescription());
		assertNull(profile.getSubProfiles());
		List constructs = profile.getConstructs();
		assertEquals(2, constructs.size());

		MatchNode jpeg = (MatchNode) constructs.get(0);
		assertInstanceOf(AllCriterion.class, jpeg);
		assertEquals("jpeg", jpeg.getName());
		assertTrue(jpeg.isEnabled());
		assertEquals("arcitecta", jpeg.getElementOptions().getLabel());
		assertEquals(2, jpeg.getLevel());
		List folder = jpeg.getItems().getItems();
		assertItem(folder.get(0), "meta/project/name", 1);
		assertItem(folder.get(1), "jpeg", 2);
		LabeledValues filename = jpeg.getCondition();
		assertEquals("-", filename.getLabel());
		assertEquals("jpg", filename.getValue());
		assertItem(filename.getItems().get(0), "name", 1);
		assertItem(filename.getItems().get(1), "xvalue('meta/id')", 3);

		MatchNode rest = (MatchNode) constructs.get(1);
		assertInstanceOf(TrueCondition.class, rest);
		assertFalse(rest.isEnabled());
		assertTrue(rest.matches(null, cursor(asset("a.txt", null))));
	}

	@Test
	void conditions() throws Throwable
	{
		assertInstanceOf(NotExistsCondition.class, match("asset"));
		assertInstanceOf(ExistsCondition.class, match("collection"));
		assertInstanceOf(ExpressionCondition.class, match("function \"xvalue('a') = 'b'\""));
		assertInstanceOf(LazyReferenceCondition.class, match("construct \"other\""));
		assertInstanceOf(IndexedLabelCondition.class, match("asset has element \"band\" at 2"));
		assertInstanceOf(ForEachNodeCondition.class, match("collection contains asset name \"a\""));

		AssetInfo jpeg = asset("IMG.JPG", new Chunk(new SimpleMimeType("image/jpeg"), 10, 2, null));
		AssetInfo zipped = asset("doc.txt", new Chunk(new SimpleMimeType("text/plain"), 10, 3, new SimpleMimeType("application/zip")));
		AssetInfo empty = asset("img.jpg", null);

		MatchNode name = match("asset name \"img.jpg\"");
		assertInstanceOf(TextCriterion.class, name);
		assertFalse(name.matches(null, cursor(jpeg)));
		assertTrue(match("asset name \"img.jpg\" ignore case").matches(null, cursor(jpeg)));
		MatchNode pattern = match("asset name pattern \".*\\\\.jpg\" ignore case");
		assertInstanceOf(RegexCriterion.class, pattern);
		assertTrue(pattern.matches(null, cursor(jpeg)));
		assertFalse(pattern.matches(null, cursor(zipped)));

		MatchNode type = match("asset type is \"image/jpeg\"");
		assertInstanceOf(ValueListCriterion.class, type);
		assertTrue(type.matches(null, cursor(jpeg)));
		assertTrue(match("asset content type is \"text/plain\"").matches(null, cursor(zipped)));

		MatchNode store = match("asset content store is archive type \"application/zip\"");
		assertInstanceOf(TypeCriterion.class, store);
		assertTrue(store.matches(null, cursor(zipped)));
		assertFalse(store.matches(null, cursor(jpeg)));
		assertTrue(match("asset content store is file-system").matches(null, cursor(jpeg)));
		assertTrue(match("asset content store is any").matches(null, cursor(zipped)));

		MatchNode content = match("asset has content");
		assertInstanceOf(FlagCriterion.class, content);
		assertTrue(content.matches(null, cursor(jpeg)));
		assertTrue(match("asset has no content").matches(null, cursor(empty)));

		// "and" binds tighter than "or"; "not" takes the condition after it
		MatchNode or = match("asset name \"IMG.JPG\" or asset name \"img.jpg\" and not asset has content");
		assertInstanceOf(AnyOfCondition.class, or);
		assertTrue(or.matches(null, cursor(jpeg)));
		assertTrue(or.matches(null, cursor(empty)));
		assertFalse(or.matches(null, cursor(asset("img.jpg", new Chunk(null, 1, 1, null)))));
		MatchNode not = match("not (asset has content or asset name \"x\")");
		assertInstanceOf(NotCondition.class, not);
		assertTrue(not.matches(null, cursor(empty)));
	}

	@Test
	void ignoreIsTheConstructsClauseUnlessCaseFollows() throws Throwable
	{
		MatchNode ignored = compile("profile \"p\" { construct \"c\" { match asset name \"A\" ignore } }");
		assertFalse(ignored.isEnabled());
		assertFalse(ignored.matches(null, cursor(asset("a", null))));

		MatchNode anyCase = compile("profile \"p\" { construct \"c\" { match asset name \"A\" ignore case consume } }");
		assertTrue(anyCase.isEnabled());
		assertTrue(anyCase.matches(null, cursor(asset("a", null))));
	}

	@Test
	void layoutAndSubProfiles() throws Throwable
	{
		Profile profile = ProfileCompiler.compile(new StringReader(String.join("\n",
				"profile \"top\" {",
				"  profile \"sub\" { construct \"inner\" { } }",
				"  construct \"analyze\" {",
				"    match asset name pattern \".*\\\\.hdr\"",
				"    layout {",
				"      directory \"analyze\"",
				"      related path pattern \"(.*)\\\\.hdr\" rename \"$1.img\" ignore case",
				"      filename literal \"a\" literal \"b\"",
				"      collisions none",
				"    }",
				"  }",
				"}")));

		assertEquals("inner", profile.findProfile("sub").findConstruct("inner").getName());
		MatchNode analyze = profile.findConstruct("analyze");
		assertEquals(0, analyze.getLevel());
		assertEquals("analyze", analyze.getOutputPath().getLabel());
		RegexReplacer related = (RegexReplacer) analyze.getOutputPath().getElements().get(0);
		assertEquals("path", related.getReplacement());
		assertTrue(related.isCaseInsensitive());
		assertEquals("scan.img", related.replace("scan.HDR"));
		assertEquals(ProfileCompiler.EMPTY, analyze.getCondition().getLabel());
		assertNull(analyze.getCondition().getValue());
	}

	@Test
	void syntaxErrorsGiveLineAndColumn()
	{
		ExSyntaxError missing = syntaxError("profile \"p\" {\n  construct \"c\" {\n    match asset name\n  }\n}");
		assertEquals(4, missing.getLine());
		assertEquals(3, missing.getColumn());
		assertTrue(missing.getMessage().contains("Encountered \"}\""), missing.getMessage());
		assertTrue(missing.getMessage().contains("\"pattern\""), missing.getMessage());

		ExSyntaxError choice = syntaxError("profile \"p\" {\n construct \"c\" { match asset content store is tape }\n}");
		assertEquals(2, choice.getLine());
		assertEquals(47, choice.getColumn());
		assertTrue(choice.getMessage().contains("\"amazon-s3\""), choice.getMessage());

		ExSyntaxError unclosed = syntaxError("profile \"p\" {\n  construct \"c\n}");
		assertEquals(2, unclosed.getLine());
		assertEquals(15, unclosed.getColumn());

		ExSyntaxError escape = syntaxError("profile \"p\" {\n  construct \"a\\qb\" { }\n}");
		assertEquals(2, escape.getLine());
		assertEquals(13, escape.getColumn());

		ExSyntaxError regex = syntaxError("profile \"p\" { construct \"c\" { match asset name pattern \"(\" } }");
		assertEquals(1, regex.getLine());
		assertEquals(56, regex.getColumn());

		ExSyntaxError end = syntaxError("profile \"p\" { } construct");
		assertEquals(1, end.getLine());
		assertEquals(17, end.getColumn());
		assertTrue(end.getMessage().contains("<EOF>"), end.getMessage());
	}

	@Test
	void duplicateConstructsAreRefusedOnLoad(@TempDir Path dir) throws Throwable
	{
		File file = dir.resolve("dup.ecp").toFile();
		Files.writeString(file.toPath(), "profile \"p\" { construct \"c\" { } construct \"c\" { } }");
		Exception e = assertThrows(Exception.class, () -> Profile.load(file));
		assertTrue(e.getMessage().contains("\"c\" has been declared more than once"), e.getMessage());
	}

	/* --- helpers --- */

	private static MatchNode match(String condition) throws Throwable
	{
		return compile("profile \"p\" { construct \"c\" { match " + condition + " } }");
	}

	private static MatchNode compile(String text) throws Throwable
	{
		return (MatchNode) ProfileCompiler.compile(new StringReader(text)).getConstructs().get(0);
	}

	private static ExSyntaxError syntaxError(String text)
	{
		return assertThrows(ExSyntaxError.class, () -> ProfileCompiler.compile(new StringReader(text)));
	}

	private static AssetInfo asset(String name, Chunk content)
	{
		return new AssetInfo(1, name, new SimpleMimeType("image/jpeg"), name, name, content, null);
	}

	private static SingleItemCursor cursor(AssetInfo asset)
	{
		return new SingleItemCursor(asset);
	}

	private static void assertItem(Object item, String name, int count)
	{
		assertEquals(name, ((NamedCount) item).getName());
		assertEquals(count, ((NamedCount) item).getCount());
	}
}
