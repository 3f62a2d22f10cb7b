package arc.function.parser;

import static org.junit.jupiter.api.Assertions.*;

import app.core.ExecutionContextHolder;
import app.core.FunctionRegistry;
import app.core.VariableContext;
import arc.function.ExSyntaxError;
import arc.xml.XmlDoc;

import java.util.Calendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Function expressions compiled and evaluated against an asset's metadata document, as export conditions and
 * import searches do.
 */
class FunctionCompilerTest {

	private VariableContext previous;

	@BeforeEach
	void context() throws Exception {
		XmlDoc.Element doc = new XmlDoc().parse(
			"<asset><id>42</id><meta><geo><lat>12.5</lat></geo></meta><a><b>x</b><b>y</b><b>z</b></a></asset>");
		ExecutionContextHolder.current.set(new ExecutionContextHolder(doc));
		previous = VariableContext.swapCurrent(new VariableContext());
	}

	@AfterEach
	void clear() {
		ExecutionContextHolder.clear();
		VariableContext.swapCurrent(previous);
	}

	private static Object eval(String expression) throws Throwable {
		return FunctionCompiler.compile(expression, FunctionRegistry.getLookup()).evaluate();
	}

	@Test
	void evaluatesAgainstTheDocument() throws Throwable {
		assertEquals("12.5", eval("if(xexists('meta/geo'), xvalue('meta/geo/lat'), 'none')"));
		assertEquals("none", eval("if(xexists('meta/road'), xvalue('meta/road/name'), 'none')"));
		assertEquals(true, eval("ends-with(xvalue('id'), '2') and count(xvalues('a/b')) > 2"));
		assertEquals("YZ", eval("uppercase(substring(join(xvalues('a/b'), ''), 1))"));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(year + "-42", eval("d = dateformat(now(), 'yyyy'); d + '-' + xvalue('id')"));
	}

	@Test
	void operatorsBindAsUsual() throws Throwable {
		assertEquals(7L, eval("1 + 2 * 3"));
		assertEquals(5L, eval("10 - 3 - 2"));
		assertEquals(1.0, eval("8 / 4 / 2"));
		assertEquals(true, eval("xvalue('id') = '42' and xvalue('a/b') = 'x'"));
		assertEquals(true, eval("1 = 2 or 2 = 2 && 3 >= 3"));
		assertEquals(false, eval("!true and false"));
		assertEquals(-3L, eval("-(1 + 2)"));
	}

	@Test
	void roundsToTheNearest() throws Throwable {
		assertEquals(3L, eval("round(2.7)"));
		assertEquals(-3L, eval("round(-2.7)"));
		assertEquals(3L, eval("round(2.5)"));
		assertEquals(2.8, eval("round(2.75, 1)"));
	}

	@Test
	void chainedCallsKeepEachLink() throws Throwable {
		assertEquals("ABC", eval("lowercase('Ab').concat('c').uppercase()"));
	}

	@Test
	void stringLiteralsTakeAnyCharacter() throws Throwable {
		assertEquals("\u4e2d\u0100\u00e9", eval("'\u4e2d' + \"\u0100\" + '\u00e9'"));
		assertEquals("a\tb'", eval("'a\\tb\\''"));
		assertEquals("a\0b", eval("'a\\0b'"));
	}

	@Test
	void aMissingValueComparesOneWay() throws Throwable {
		assertEquals(false, eval("5 > xvalue('none')"));
		assertEquals(false, eval("5 < xvalue('none')"));
		assertEquals(2L, eval("min(3, xvalue('none'), 2)"));
		assertEquals("2.5", String.valueOf(eval("max(2, xvalue('none'), 2.5)")));
		assertNull(eval("substring-after('a/b', xvalue('none'))"));
		assertNull(eval("substring('abc', index-of('abc', '/'))"));
	}

	@Test
	void functionsGiveTheValueTheirNameSays() throws Throwable {
		assertEquals("[a, b, c]", String.valueOf(eval("split('a.b.c', '.')")));
		assertEquals(0.57, eval("rounddown(0.57, 2)"));
		assertEquals(Double.NaN, eval("number('abc')"));
		assertEquals("[abc, 123]", String.valueOf(eval("words('abc 123')")));
		assertEquals(false, eval("isdate('32-Jan-2020 10:00:00')"));
		assertEquals("[1, a]", String.valueOf(eval("distinct(array(1, 'a', 1))")));
		assertEquals("[a, b]", String.valueOf(eval("distinct(array('b', 'a', 'b'))")));
	}

	@Test
	void reportsSyntaxErrorsAndArgumentCounts() {
		ExSyntaxError e = assertThrows(ExSyntaxError.class, () -> eval("1 + "));
		assertEquals(3, e.column());
		assertTrue(e.getMessage().contains("<INTEGER>"), e.getMessage());
		assertThrows(ExSyntaxError.class, () -> eval("/* not closed"));
		e = assertThrows(ExSyntaxError.class, () -> eval("substring('abc')"));
		assertTrue(e.getMessage().contains("substring takes 2 to 3 argument(s), given 1"), e.getMessage());
		assertThrows(ExVariableNotFound.class, () -> eval("undefined"));
	}
}
