package xpath;

import lombok.SneakyThrows;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataSizeParseFunction extends  NamedFunction {

  /**
   * Function that parses a string to a number representing a data size.
   * Numeric arguments are returned unchanged.
   */
  public static final FunctionFactory FACTORY =
      new DataSizeParseFactory();

  public DataSizeParseFunction(List arguments)
      throws NamedFunction.InvalidNumberOfArguments {

    super(FACTORY, arguments);

    this.checkArgumentCount(1, 1);
  }

  @Override
  @SneakyThrows
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId,
      XmlDocType.ExInvalid, FunctionErrorException,
      MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
      ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {

    // Set the default return to null
    Number result = null;

    // Get required argument 1
    Object arg1 = evaluateArgument(0);

    // If the argument is null, return null
    if (arg1 == null) {
      return null;
    }

    if (arg1 instanceof Number) {
      return (Number)arg1;
    } else {
      result = SizeFormat.parseSize(arg1.toString());
    }

    return result;
  }

}
