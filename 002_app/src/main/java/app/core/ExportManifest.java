/*
 * Builds the export-manifest.xml document that describes one export run. Callers set options
 * through the setters, then call writeManifestBody once to write the settings, licences and
 * opening metrics. During the run they add an asset or licence element per exported item and call
 * incrementProcessed per examined item. writeMetrics then appends completion time, counts and
 * duration to the metrics element written earlier, and saveManifest writes the document into the
 * output directory. close releases the writer and the document, so it must be the last call.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.XmlDocMaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ExportManifest
{
  private List layout;
  private String metadataProfile;
  private long startTime;
  private long selectedCount;
  private long sizeBytes;
  private long processedCount;
  private long exportedCount;
  private boolean decompress;
  private boolean contentExport;
  private boolean assetsWithContentOnly;
  private XmlDocMaker manifestDoc;
  private DocMakerHandler writer;
  private LicenceSet licences;
  private File outputDir;
  private String where;
  private String collisionPolicy;
  private String context;
  private String assetNaming;

  /**
   * Defaults are rename for collisions, with decompress and content export on, and no metadata
   * profile, layout or filter; assets-with-content-only stays false until set.
   */
  public ExportManifest(File outputDir) 
  {
    this.outputDir = outputDir;
    this.collisionPolicy = "rename";
    this.decompress = true;
    this.contentExport = true;
    this.metadataProfile = null;
    this.layout = null;
    this.where = null;
    this.selectedCount = 0;
    this.sizeBytes = 0;
    this.processedCount = 0;
    this.exportedCount = 0;
    this.context = null;
    this.assetNaming = null;
    this.manifestDoc = new XmlDocMaker("manifest");
    this.writer = new DocMakerHandler(manifestDoc);
  }

  public void setDecompress(boolean decompress) 
  {
    this.decompress = decompress;
  }

  public void setContentExport(boolean contentExport) 
  {
    this.contentExport = contentExport;
  }

  public void setLicences(LicenceSet licences) 
  {
    this.licences = licences;
  }

  public void setCollisions(String collisionPolicy) 
  {
    this.collisionPolicy = collisionPolicy;
  }

  public void setAssetsWithContentOnly(boolean assetsWithContentOnly) 
  {
    this.assetsWithContentOnly = assetsWithContentOnly;
  }
    
  public void setMetadataProfile(String metadataProfile) 
  {
    this.metadataProfile = metadataProfile;
  }
    
  public void setLayout(List layout) 
  {
    this.layout = layout;
  }
    
  public void setWhere(String where) 
  {
    this.where = where;
  }
    
  public void setContext(String context) 
  {
    this.context = context;
  }
    
  public void setAssetNaming(String assetNaming) 
  {
    this.assetNaming = assetNaming;
  }
    
  public void setSelectedCount(long selectedCount) 
  {
    this.selectedCount = selectedCount;
  }

  public void setSizeBytes(long sizeBytes) 
  {
    this.sizeBytes = sizeBytes;
  }

  /**
   * Records the start time that writeMetrics uses for the duration, so this must run before it;
   * the metrics element written here is the one writeMetrics later looks up.
   */
  public void writeManifestBody() 
  {
    startTime = Clock.now();

    writer.startElement("settings");
    writer.addFlag("assets-with-content-only", assetsWithContentOnly);
    writer.addFlag("content-export", contentExport);
    writer.addElement("collisions", collisionPolicy);
    writer.addFlag("decompress", decompress);
    writer.addElement("context", context);
    writer.addElement("asset-naming", assetNaming);
  
    // The metadata flag is derived from whether a profile was set, and the profile element itself
    // appears only when there is one.
    writer.addFlag("metadata",metadataProfile != null);
    if (metadataProfile != null) writer.addElement("metadata-profile", metadataProfile);
    if (where != null) writer.addElement("where", where);
    
    if (layout != null)
    {
      writer.startElement("layout");
      // Each layout item is cast to String, so the list must hold only strings.
      for (Iterator i = layout.iterator(); i.hasNext();)
      {
        String directory = (String) i.next();
        writer.addElement("path", directory);
      }
      writer.endElement();
    }

    writer.endElement();

    if (licences != null)
    {
      writer.startElement("licences");
      for (Iterator i = licences.getLicences().iterator(); i.hasNext();)
      {
        Licence licence = (Licence) i.next();
        writer.addElement("licence", licence.getLicenceId());
      }
      writer.endElement();
    }

    // Only the size and selected count are known at this point; processed and exported counts are
    // added by writeMetrics.
    writer.startElement("metrics");
    writer.startElement("assets");
    writer.addElement("size", new String[] { "unit", "bytes" },
        String.valueOf(sizeBytes));
    writer.addElement("selected", String.valueOf(selectedCount));
    writer.endElement();
    writer.addElement("started", Calendar.getInstance().getTime());
    writer.endElement();
  }

  public void incrementProcessed() 
  {
    processedCount++;
  }

  public void addAssetEntry(long id, long version, String path, long outputSize, List licences, File file) 
  {
    // Counts the asset as exported and joins its licences with commas. The path attribute is the
    // file's parent with the output directory's absolute path removed: with output /out and file
    // /out/a/b/x.jpg it is /a/b.
    exportedCount++;

    String licenceList = null;
    if (licences != null) licenceList = Strings2.join(licences.iterator(), ",");
    
    String[] attributes = new String[] { "id", String.valueOf(id), "version",
        String.valueOf(version), "ns", path, "path", 
        file.getParent().replace(outputDir.getAbsolutePath(),""), "size", 
        String.valueOf(outputSize), "licence", licenceList };
    writer.addElement("asset", attributes, file.getName());
  }

  public void addLicenceEntry(long id, boolean isContent, File file) 
  {
    // Metadata licences get .xml appended to the element text, while content licences keep the
    // bare file name and set content to true; for metadata the content attribute value is null.
    String extension = ((isContent) ? "" : ".xml");
    String[] attributes = new String[] { "id", String.valueOf(id), "path",
        file.getParent().replace(outputDir.getAbsolutePath(),""), "content",
        (isContent ? String.valueOf(isContent) : null) };
    writer.addElement("licence", attributes, file.getName() + extension);
  }

  public void writeMetrics() throws XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid
  {
    // Depends on the metrics and assets elements written by writeManifestBody. Example: a start
    // time of 1000 and a current time of 4500 give a duration of 3500 with unit ms.
    XmlDoc.Element documentRoot = manifestDoc.root();
    XmlDoc.Element metricsElement = documentRoot.getChild("metrics");
    metricsElement.addChild(new XmlDoc.Element("completed", Calendar.getInstance().getTime()));
    XmlDoc.Element assets = metricsElement.getChild("assets");
    assets.addChild(new XmlDoc.Element("processed", Long.valueOf(processedCount)));
    assets.addChild(new XmlDoc.Element("exported", Long.valueOf(exportedCount)));
    XmlDoc.Element duration = new XmlDoc.Element("duration", Long.valueOf(Clock.now() - startTime));
    duration.addAttribute(new XmlAttribute("unit", "ms"));
    metricsElement.addChild(duration);
  }

  public void saveManifest() throws IOException 
  {
    saveManifestTo(outputDir);
  }
    
  public void saveManifestTo(File outputDir) throws IOException 
  {
    XmlDoc.Element root = manifestDoc.root();
    if (root == null) return;
    // An existing manifest is not overwritten, because UniqueFiles picks another name. Parent
    // directories are created, and the XML is written as UTF-8, with the stream closed even when
    // writing fails.
    File outputFile = new File(outputDir, "export-manifest.xml");
    if (outputFile.exists()) 
      outputFile = UniqueFiles.uniqueFile(outputFile, null);
    outputFile.getParentFile().mkdirs();
    FileOutputStream fos = new FileOutputStream(outputFile);
    try 
    {
      fos.write(root.toString().getBytes("UTF-8"));
    } 
    finally 
    {
      fos.close();
    }
  }

  public void close() 
  {
    // The null checks make a second close harmless.
    if (writer != null) writer.close();
    writer = null;
    if (manifestDoc != null) manifestDoc.reset();
    manifestDoc = null;
  }
}
