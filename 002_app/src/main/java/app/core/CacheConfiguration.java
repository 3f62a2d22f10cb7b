/*
 * Holds agent settings, namely JVM memory values, the cache directory and typed XML configuration
 * entries, in a lazily created singleton backed by configuration.xml in the home directory.
 * getInstance reads that file once if it exists. setCacheDir, putConfigEntry and removeConfigEntry
 * each rewrite the whole file through saveConfiguration and then call every registered listener.
 * Only values that differ from their defaults are written, so omitted values return to their
 * defaults on the next read. The home and temporary cache directories are static and resolved on
 * first use.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CacheConfiguration {

    /**
     * Cached after the first lookup in getHomeDir; setHomeDir replaces it directly.
     */
    private static File 	     homeDir 		= null;
    /**
     * Resolved once by getTempCacheDir; later calls return this value without deleting anything.
     */
    private static File      tempCacheDir   = null;
	private static CacheConfiguration instance 		= null;
	
	/**
	 * Defaults to 512. writeSettings omits the value while it is 512 and readSettings falls back
	 * to 512, so the default round-trips as absence.
	 */
	private long       maxMemorySize         = 512;
	/**
	 * Defaults to 32, with the same omit-when-default rule as maxMemorySize.
	 */
	private int        memoryModel           = 32;
	/**
	 * This initializer calls getTempCacheDir, so creating the first instance deletes any existing
	 * temp cache tree.
	 */
	private File       cacheDir              = getTempCacheDir();
	/**
	 * While true, setCacheDir deletes the current cache directory before switching to another one.
	 */
	private boolean	   usingDefaultCache     = true;
	/**
	 * Lets getCacheDir create the directory lazily. It is reset by setCacheDir so the new location
	 * gets created on next use.
	 */
	private boolean    cacheDirCreated       = false;
	
	/**
	 * Only an explicit directory is written to the file as the cache element.
	 */
	private boolean    cacheDirExplicit		 = false;
	/**
	 * Records a configured cache location that could not be created. setCacheDir clears it.
	 */
	private File       unusableCacheDir      = null;
	/**
	 * A TreeMap keyed by type, so saved entries appear in type order.
	 */
	private Map        configEntries         = null;
	
	private List       listeners             = null;
	
	protected CacheConfiguration() {}

	public synchronized void addListener(Callback callback) {
    	
	    if (listeners == null) listeners = new ArrayList();
        listeners.add(callback);
    }	
	
	/**
	 * Returns the home directory, locating it on first use.
	 */
	public static File getHomeDir() {
		
		if (homeDir != null) return homeDir;
		
		ConfigLocator locator = new ConfigLocator();
		homeDir = locator.getFile("DTI");
		
		return homeDir;
	}
	
	public static void setHomeDir(File dir) {
		
        homeDir = dir;
	}

	/**
	 * Returns the temporary cache directory. Any existing directory at
	 * that location is deleted the first time this is called.
	 */
	public static File getTempCacheDir() {
		
		if (tempCacheDir != null) return tempCacheDir;
		
		try {
            
	        // The location is built from the java.io.tmpdir system property with a fixed relative
	        // path appended.
	        File dir = new File(System.getProperty("java.io.tmpdir")+"/Vendor/DTI/cache");
    		
            if (dir.exists()) {
            	// Any failure while deleting is wrapped in a RuntimeException and leaves
            	// tempCacheDir unset.
            	FileUtils.deleteTree(dir);
            }
            
            tempCacheDir = dir;
            
        } catch (Throwable ex) { throw new RuntimeException(ex); }
		
		return tempCacheDir;
	}
	
	/** 
	 * Returns the configured maximum amount of memory for the Java VM.
	 */
	public long getMaxMemorySize() {
		
		return maxMemorySize;
	}
	
	public int getMemoryModel() {
		
		return memoryModel;
	}
	
	/**
	 * Creation is attempted only once after each setCacheDir. The mkdirs result is not checked,
	 * and the flag is set either way.
	 */
	public File getCacheDir() {
		
		if (cacheDirCreated == false) {
		    this.cacheDir.mkdirs();
		    cacheDirCreated = true;
		}
		
		return cacheDir;
	}
	
	/**
	 * Passing null restores the temp default; otherwise the directory must not be a file and is
	 * created if missing. Example: switching from the default to a new directory deletes the temp
	 * tree, marks the new directory explicit, saves it as the cache element and notifies
	 * listeners. Any exception is rethrown unchanged.
	 */
	public synchronized void setCacheDir(File newDir) {
		
		try {
			if (newDir != null) {
			
	    		// make sure it is a directory
	    		if (newDir.exists() && newDir.isFile()) {
	    			throw new Exception(
	    					"Cache location must be a directory. The specified " +
	    					"location is a file: "+newDir
	    			);
	    			
	    		} else if (newDir.exists() == false) {
	    			
	    			if (newDir.mkdirs() == false) {
	    				throw new Exception("Unable to create cache location: "+newDir);
	    			}
	    		}
			}
			
	        // delete cache directory
		    if (usingDefaultCache && this.cacheDir != null) {
	    		
	    		// Only the default cache is deleted here. An explicit directory is never removed
	    		// when switching away from it.
	    		FileUtils.deleteRecursively(this.cacheDir);
	    		this.cacheDir = null; 
		    }
		    cacheDirCreated = false;

			if (newDir == null) {
				
				// use default
				this.cacheDir = getTempCacheDir();
				this.cacheDirExplicit = false;
	            usingDefaultCache = true;
			
			} else {
				
				this.cacheDir = newDir;
				this.cacheDirExplicit = true;
				usingDefaultCache = false;
			}
			
			this.unusableCacheDir = null;
			
			saveConfiguration();
			notifyListeners();
		
		} catch (Throwable ex) { throw sneakyThrow(ex); }
	}

	/**
	 * Returns the lock file in the home directory.
	 */
	public static File getLockFile() {
		
		return new File(getHomeDir(), ".lock");
	}
	
	/**
     * Returns the rendezvous file in the home directory.
     */
    public static File getRendezvousFile() {
		
		return new File(getHomeDir(), ".rendezvous");
	}
	
	public static File getSupervisorLogFile() {
		
		return new File(getHomeDir(), "logs/supervisor.log");
	}
	
	public static File getAgentLogFile() {
		
		return new File(getHomeDir(), "logs/agent.log");
	}
	
	public synchronized XmlDoc.Element getConfigEntry(String type) {
		
		// Returns null both when no entries exist and when the type is unknown.
		if (configEntries == null) return null;
		return (XmlDoc.Element)configEntries.get(type);
	}
	
	public synchronized void putConfigEntry(String type,
			                                 XmlDoc.Element  xml) throws XmlDocMaker.ExNoRootNode, IOException 
   {
		
	   // The map is created on first insert, and a put with an existing type replaces that entry.
	   if (configEntries == null) configEntries = new TreeMap();
	   
		configEntries.put(type, xml);
		
		saveConfiguration(); // saves current configuration (including settings)
		notifyListeners();
	}
	
	public void removeConfigEntry(String type) throws XmlDocMaker.ExNoRootNode, IOException {
		
		// With no entries loaded, nothing is removed, saved or announced.
		if (configEntries == null) return;
		configEntries.remove(type);
		saveConfiguration();
		notifyListeners();
	}

	/* ---------------------------------------------------------------------- *
	 *                                                                        *
	 *                         initialization / persistence                   *
	 *                                                                        *
	 * ---------------------------------------------------------------------- */
	public static CacheConfiguration getInstance() {
		
		// The instance is assigned before the file is read. A missing file therefore leaves
		// defaults, and a read or parse error is printed and swallowed, keeping whatever was read
		// so far.
		if (instance != null) {
			return instance;
		}
	
		instance = new CacheConfiguration();
		
        // The configuration file is resolved through getHomeDir, which locates the home directory
        // on first use.
        File configFile = new File(getHomeDir(), "configuration.xml");
        
        if (configFile.exists() == false) {
        	
	        return instance;
        }
        
		try {
			FileInputStream fis = new FileInputStream(configFile);
			
			try {
				
				XmlDoc.Element xml = new XmlDoc().a(
								new InputStreamReader(fis, "UTF-8")
				);
			
				instance.readSettings(xml);
				
				
			} finally { fis.close(); }
			
		} catch (Throwable e){ e.printStackTrace(); }
	
		return instance;
	}
	
	/**
	 * Builds a configuration root holding every non-default setting and overwrites the file with
	 * it. Any write error is printed and then rethrown.
	 */
	public void saveConfiguration() throws XmlDocMaker.ExNoRootNode, IOException {
		
		XmlStringWriter args = new XmlStringWriter();
		args.open("configuration");
		writeSettings(args);
		args.close();

		File configFile = new File(getHomeDir(), "configuration.xml");
		
		try {
			CharsetFileWriter writer = new CharsetFileWriter(configFile);
			try {
				
				writer.write(args.build());
				
			} finally { writer.close(); }
			
		} catch (Throwable ex) { ex.printStackTrace(); throw ex; }
	}
	
	/**
	 * A missing memory value falls back to 512 or 32. A cache location that exists is used;
	 * otherwise it is created, and if creation fails it is recorded as unusable while the current
	 * directory stays.
	 */
	private void readSettings(XmlDoc.Element xml) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		
		maxMemorySize    = xml.getLong("jvm-max-memory-size", 512);
		memoryModel      = xml.getInt("jvm-memory-model", 32);
		
		String location = xml.getText("cache");
		
		if (location != null) {
		    
		    File file = new File(location);
		    
		    if (file.exists()) {
		        this.cacheDir = file;
		        cacheDirExplicit = true;
		        usingDefaultCache = false;
		    
		    } else {
		        
		        if (file.mkdirs()) {
		            this.cacheDir = file;
		            cacheDirExplicit = true;
		            usingDefaultCache = false;
		        
		        } else {
		            unusableCacheDir = file;
		        }
		    }
		}
		
		// Loaded entries replace rather than merge with the existing ones. Each is keyed by its
		// type attribute, and of two entries with the same type the later one wins.
		if (configEntries != null) configEntries.clear();		
		List entries = xml.getChildren("configuration");
		
		if (entries != null) {
		    
		    if (configEntries == null) configEntries = new TreeMap();
		    
		    Iterator i = entries.iterator();
		    
		    while (i.hasNext()) {
		        
		        XmlDoc.Element entry   = (XmlDoc.Element)i.next();
		        String  subtype = entry.getString("@type");
		        
		        configEntries.put(subtype, entry);
		    }
		}
	}
	
	/**
	 * Mirrors readSettings: each stored entry is written inside a configuration element carrying
	 * its type attribute, which is the shape readSettings reads back.
	 */
	private void writeSettings(XmlWriter writer) throws XmlDocMaker.ExNoRootNode {
		
		if (maxMemorySize != 512) {
		    writer.add("jvm-max-memory-size", maxMemorySize);
		}
		
		if (memoryModel != 32) {
		    writer.add("jvm-memory-model", memoryModel);
		}
		
		if (cacheDirExplicit) {
			writer.add("cache", cacheDir.getAbsolutePath());
		}
		
		if (configEntries != null) {
		    
		    Iterator i = configEntries.entrySet().iterator();
		    
		    while (i.hasNext()) {
		        
		        Map.Entry entry = (Map.Entry)i.next();
		        String    type  = (String)entry.getKey();
		        XmlDoc.Element   data  = (XmlDoc.Element)entry.getValue();
		        
		        writer.write("configuration", new String[]{"type", type});
		        writer.writeNode(data, false);
		        writer.close();
		    }
		}
	}
	
	/**
	 * Calls listeners in registration order. An IOException from one listener stops the rest and
	 * propagates to the mutator that triggered it.
	 */
	private void notifyListeners() throws IOException {
		
	    if (this.listeners == null) return;
	    
	    Iterator i = listeners.iterator();
	    
	    while (i.hasNext()) {
	        
            Callback listener = (Callback)i.next();
            listener.handle(this);
        }
        
    }

	/**
	 * Rethrows the given throwable without requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast lets the original throwable escape unchanged without a throws clause.
		throw (T) thrown;
	}
}
