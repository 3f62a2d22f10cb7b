package app.core;

import java.io.File;

/**
 * Locates files in the configuration directory.
 */
public class ConfigLocator {
	
	public ConfigLocator(){}
	
	/**
	 * Return the configuration directory.
	 */
	public File getConfigDir(){
		String alt=System.getProperty("arcitecta.config");
		File dir;
		if (alt==null){
			File home=new File(System.getProperty("user.home"));
		    dir=new File(home,".Arcitecta");
		} else {
		    dir=new File(alt);
		}
		return dir;
	}
	
	/**
	 * Return a file within the configuration directory.
	 * @param name The name of the file in the configuration directory.
	 * @return A file object of the file in the configuration directory.
	 */
	public File getFile(String name){
		return new File(getConfigDir(),name);
	}
	
	/**
	 * Resolve the name of a file to a file in the configuration directory.
	 * @param name The name of the file in the configuration directory.
	 * @return A File object representing the file.
	 */
	public File resolveFile(String name){
		return new File(getConfigDir(),name);
	}
	
	/**
	 * Return the specified user/configuration file.
	 * 
	 * @param name The name of the file.
	 * @return The config file holder.
	 */
	public ConfigFile getProperties(String name){
	    File file=new File(getConfigDir(),propertiesFileName(name));
	    return new ConfigFile(file);
	}
	
	private String propertiesFileName(String name){
	    if (name==null){
	        return "properties.xml";
	    } else {
	        return String.format("%s-properties.xml",name);
	    }
	}
}
