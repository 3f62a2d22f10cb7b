/*
 * Service agent.config.get returns the stored configuration entry for the app named in the
 * arguments, wrapped in a settings element.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

public class ConfigGetService implements Service
{
  @Override
  public String getName()
  {
    return "agent.config.get";
  }

  @Override
  public void execute(String name, XmlDoc.Element args, XmlWriter output)
      throws XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid
  {
    String appName = args.getString("app");
    CacheConfiguration instance = CacheConfiguration.getInstance();
    XmlDoc.Element entry = instance.getConfigEntry(appName);
    // An app with no stored entry produces empty output rather than an error.
    if (entry != null)
    {
      output.startElement("settings");
      output.writeNode(entry, false);
      output.endElement();
    }
  }
}
