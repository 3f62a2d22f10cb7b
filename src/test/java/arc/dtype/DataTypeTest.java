package arc.dtype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * The data types' parse and convert rules, through DataTypeFactory (as the convert() function reaches
 * them) and through the base's names for the 001 (xpath) and 002 (app.core) types.
 */
class DataTypeTest
{
	@Test
	void parseValueConvertsValidValuesAndRejectsInvalidOnes() throws Exception
	{
		assertEquals(12L, DataTypeFactory.parseValue("12", "long"));
		assertEquals(Long.MAX_VALUE, DataTypeFactory.parseValue("infinity", "long"));
		assertEquals(-3, DataTypeFactory.parseValue(" -3 ", "integer"));
		assertEquals(Boolean.TRUE, DataTypeFactory.parseValue("yes", "boolean"));
		assertEquals(1.5f, DataTypeFactory.parseValue("1.5", "float"));
		assertEquals(-2.25e3, DataTypeFactory.parseValue("-2.25e3", "double"));
		assertEquals(Double.POSITIVE_INFINITY, DataTypeFactory.parseValue("Infinity", "double"));
		assertEquals(new HierarchicalId(new long[] { 1, 22, 3 }), DataTypeFactory.parseValue("1.22.3", "hierarchical-id"));
		assertEquals("a-1.b", DataTypeFactory.parseValue("a-1.b", "identifier"));
		assertEquals("any text", DataTypeFactory.parseValue("any text", "string"));
		assertEquals("a", ((arc.xml.XmlDoc.Element) DataTypeFactory.parseValue("<a><b/></a>", "document")).name());

		String[][] invalid = { { "12x", "long" }, { "99999999999", "integer" }, { "maybe", "boolean" }, { "2.5.1", "double" },
				{ "1..3", "hierarchical-id" }, { "ns:id", "identifier" }, { "1a", "identifier" }, { "<a>", "document" },
				{ "1", "no-such-type" } };
		for (String[] c : invalid)
			assertThrows(ParseException.class, () -> DataTypeFactory.parseValue(c[0], c[1]), c[0] + " as " + c[1]);
	}

	@Test
	void bothPartsTypesAnswerUnderEachName() throws Exception
	{
		// 001 types override convert/getTypeCode/getName, 002 ones parse/typeId/getTypeName; Boolean a third set.
		DataType[] types = { xpath.LongType.ANY, app.core.LongType.ANY };
		for (DataType t : types)
		{
			assertEquals(5L, t.parse("5"));
			assertEquals(5L, t.convert("5"));
			assertEquals(5L, t.coerce("5"));
			assertEquals(12, t.getTypeCode());
			assertEquals("long", t.getName());
			assertTrue(t.getDescription().startsWith("Long (integer) number"));
			assertEquals(Long.class, t.getValueClass());
			assertEquals("-infinity", t.format(Long.MIN_VALUE));
			assertFalse(t.isValid("five"));
		}
		assertEquals(18, xpath.HierarchicalIdType.INSTANCE.getTypeCode());
		assertEquals(18, app.core.HierarchicalIdType.INSTANCE.getTypeCode());
		assertThrows(HierarchicalId.ExNotHierarchicalId.class, () -> app.core.HierarchicalIdType.INSTANCE.parse("1.x"));

		DataType b = app.core.BooleanType.INSTANCE;
		assertEquals(Boolean.FALSE, b.convert("no"));
		assertEquals("true", b.format(Boolean.TRUE));
		assertTrue(b.isValid("1"));
		assertFalse(b.isValid("maybe"));
		assertEquals(Boolean.class, b.getValueClass());

		assertEquals("password", app.core.PasswordType.DEFAULT.getName());
		assertEquals("password", xpath.PasswordType.INSTANCE.getName());
		assertEquals(13, app.core.PasswordType.DEFAULT.getTypeCode());
		assertEquals("******", xpath.PasswordType.INSTANCE.format("secret"));
	}

	@Test
	void typesCompareByClassAndSettings()
	{
		assertTrue(app.core.IntegerType.ANY.accepts(new app.core.IntegerType()));
		assertFalse(app.core.IntegerType.ANY.accepts(app.core.IntegerType.NON_NEGATIVE));
		assertFalse(xpath.LongType.ANY.isOfType(xpath.IntegerType.ANY));
		assertTrue(XmlDocType.INSTANCE.isOfType(XmlDocType.INSTANCE));
		assertFalse(app.core.IntegerType.NON_NEGATIVE.isValid("-1"));
		assertTrue(xpath.IdentifierType.NAMESPACED.isValid("ns:id"));
		assertFalse(xpath.IdentifierType.NAMESPACED.isValid("a:b:c"));
		assertFalse(TextType.DEFAULT.isTyped());
	}

	@Test
	void doubleTakesRangesAsSymbolicValuesAndNamesWhatItCannotRead()
	{
		Object r = app.core.DoubleType.ANY.parse("range:size:[0,1.5)");
		assertEquals(xpath.Range.class, r.getClass());
		assertEquals(1.5, ((xpath.Range) r).getMaxValue());
		assertEquals("range:size:[0.0,1.5)", app.core.DoubleType.ANY.format(r));
		assertEquals("0.125", app.core.DoubleType.ANY.format(0.125));
		Exception e = assertThrows(Exception.class, () -> app.core.DoubleType.ANY.parse("1,5"));
		assertEquals("Cannot convert \"1,5\" to double precision floating point number", e.getMessage());
		assertFalse(app.core.DoubleType.NON_NEGATIVE.isValid("-0.5"));
	}
}
