/*
 * Holds the DTI settings. The static locations are resolved lazily: the DTI directory, the
 * rendezvous file, and a default cache directory under the temp directory. A singleton is read
 * from configuration.xml in the DTI directory, and getInstance fills it with JVM memory values, an
 * optional cache directory and named configuration elements. A missing or unparsable file leaves
 * the defaults in place.
 */
package xpath;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DtiConfig 
{
	private static File dtiDirectory= null; 
	private static File defaultCacheDir= null; 
	private static DtiConfig instance= null;
	
	private long			maxMemorySize= 512;
	private int				memoryModel= 32;
	/**
	 * This initialiser calls getDefaultCacheDir, so creating the first instance clears any
	 * existing default cache directory.
	 */
	private File			cacheDir= getDefaultCacheDir();
	private boolean		useDefaultCache= true;
	private boolean		cacheOverridden= false;
	private boolean		cacheCreated= false;
	private File			unusableCacheDir= null;
	private Map 		configurations= null;
	private List		extraConfigurations= null;
	
	protected DtiConfig()
	{
	}
	
	// ================================================================================
	// Factory Methods
	// --------------------------------------------------------------------------------
	
	public static File getDtiDirectory()
	{
		if ( dtiDirectory == null )
		{
			dtiDirectory= new ConfigDirectory().configFile("DTI");
		}
		return dtiDirectory;
	}
	
	public static File getDefaultCacheDir()
	{
		if ( defaultCacheDir == null )
		{
			try
			{
				  // Note: this is under the temp directory; an existing one is cleared first.
				
				File dir= new File( System.getProperty("java.io.tmpdir") + "/ExampleVendor/DTI/cache");
				if ( dir.exists() )
				{
					FileUtils.deleteRecursively(dir);
				}
				defaultCacheDir= dir;
			} catch (Throwable t) { throw new RuntimeException(t); }
		}
		return defaultCacheDir;
	}
	
	public static File getRendezvousFile()
	{
		return new File( getDtiDirectory(), ".rendezvous");
	}
	
	public static DtiConfig getInstance()
	{
		if ( instance != null )
		{
			return instance;
		}
		// The instance is stored before parsing. If reading fails, it stays cached with whatever
		// values were set before the error, and the file is not read again.
		instance= new DtiConfig();
		
		File config= new File( getDtiDirectory(), "configuration.xml");
		if ( ! config.exists() )
		{
			return instance;
		}
		
		try
		{
			FileInputStream is= new FileInputStream(config);
			try
			{
				InputStreamReader isr= new InputStreamReader(is, "UTF-8");

				XmlDoc doc= new XmlDoc();
				XmlDoc.Element xe= doc.parse(isr);
				
				instance.readConfiguration(xe);
			}
			finally
			{
				is.close();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return instance;
	}
	
	private void readConfiguration(XmlDoc.Element xe) throws ExSyntaxError, XPath.ExInvalid, XmlDoc.ExInvalidPathSyntax
	{
		// Missing elements keep the defaults 512 and 32.
		maxMemorySize= xe.getLong("jvm-max-memory-size", 512L);
		memoryModel= xe.getInt("jvm-memory-model", 32);
		
		String cacheDir= xe.getString("cache");
		if ( cacheDir != null)
		{
			File dir= new File(cacheDir);
			// An existing directory is used as it is, and a new one is created and flagged in
			// cacheCreated. If creation fails, the path goes to unusableCacheDir and the default
			// cache stays.
			if ( dir.exists() )
			{
				this.cacheDir= dir;
				cacheCreated= false;
			}
			else
			if ( dir.mkdirs() )
			{
				this.cacheDir= dir;
				cacheCreated= true;
			}
			else
			{
				unusableCacheDir= dir;
			}
		}
		
		// Clearing first means the map holds only this document's entries. They are keyed by the
		// type attribute and sorted by TreeMap, and a later element with the same type replaces an
		// earlier one.
		if ( this.configurations != null )
		{
			this.configurations.clear();
		}
		List configurations= xe.getChildren("configuration");
		if ( configurations != null )
		{
			if ( this.configurations == null )
			{
				this.configurations= new TreeMap();
			}
			
			for ( Object obj : configurations)
			{
				XmlDoc.Element configuration= (XmlDoc.Element) obj;
				String configurationName= configuration.selectString("@type");
				
				this.configurations.put( configurationName, configuration );
			}
		}
	}
	
}
