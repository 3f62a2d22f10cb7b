/*
 * Service agent.config.remove deletes the configuration entry of the app named by the app argument
 * from the CacheConfiguration singleton and writes nothing to the output; storage failures surface
 * as IOException.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

public class ConfigRemoveService implements Service
{
  @Override
  public String getName()
  {
    return "agent.config.remove";
  }

  @Override
  public void execute(String name, XmlDoc.Element args, XmlWriter output)
      throws XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid,
        IOException
  {
    String appName = args.getString("app");
    CacheConfiguration instance = CacheConfiguration.getInstance();
    instance.removeConfigEntry(appName);
  }
}
