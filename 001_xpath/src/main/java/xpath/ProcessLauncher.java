/*
 * Starts external programs and tracks them by id until they exit. launch rewrites the command for
 * the host platform through buildCommand, starts it with Runtime.exec, and registers a
 * ProcessWatcher under the next id. That watcher then runs on its own thread and reports back
 * through onProcessTerminated, which drops the entry. detectOs reads the platform from the os.name
 * property.
 */
package xpath;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProcessLauncher {
	
	private static long nextId = 1;
	
	/**
	 * Running processes keyed by Long id; registerProcess adds entries and the watcher's exit
	 * report removes them.
	 */
	private static Map processes = new HashMap();
	
	private static boolean osDetected = false;
	private static OperatingSystem os;
	
	private synchronized static OperatingSystem detectOs() {
		
		if(osDetected)
			return os;

		// Lowercased so matching ignores case; "Windows NT" becomes "windows nt" and matches the
		// windows prefix.
		String name = System.getProperty("os.name").toLowerCase();

        if (name.equals("mac os x")) {
        	os = OperatingSystem.MACOSX;
        	
        } else if (name.startsWith("windows")) {
        	os = OperatingSystem.WINDOWS;
        	
        } else {
        	os = OperatingSystem.OTHER;
        }
        osDetected = false;
     
        return os;
	}
	
	private static boolean isOpenable(String executable) {
		OperatingSystem os = detectOs();
		if(os == OperatingSystem.MACOSX)
			return isMacApp(executable);
		if(os == OperatingSystem.WINDOWS)
			return isWindowsStart(executable);
		
		// other operating systems: not openable
		return false;
	}
	
	/**
	 * Openable when the path is the open command itself, or an existing directory whose extension
	 * is app in any case, such as Foo.APP.
	 */
	private static boolean isMacApp(String path) {
		
		if(path.equals("open"))
			return true;
		
		File f = new File(path);
		if(!f.exists())
			return false;
		if(!f.isDirectory())
			return false;
		
		int n = path.lastIndexOf('.');
		if(n == -1)
			return false;
		
		String ext = path.substring(n+1).toLowerCase();
		if(ext.equals("app"))
			return true;
		
		return false;
	}
	
	private static boolean isWindowsStart(String path) {
		// any command is treated as openable
		if(path.equals("start"))
			return true;
		return true;
	}

	/**
	 * Returns launch unchanged unless a platform rule applies. On Mac OS X an app bundle becomes
	 * open -a plus its arguments: {"/X.app","f.txt"} gives {"open","-a","/X.app","f.txt"}, while a
	 * leading open is copied as is. On Windows a leading start becomes a single command string run
	 * through cmd /C.
	 */
	public static String[] buildCommand(String[] launch) {
		OperatingSystem os = detectOs();
		if(os == OperatingSystem.MACOSX) {
	        String step0 = launch[0];
	        if(isMacApp(step0)) {
	        	if(step0.equals("open")) {
	        		String[] c = new String[launch.length];
	        		c[0] = "open";
	        		for(int i=1; i<launch.length; i++)
	        			c[i] = launch[i];
	        		return c;
	        	} else {
	        		String[] c = new String[launch.length + 2];
	        		c[0] = "open";
	        		c[1] = "-a";
	        		c[2] = launch[0];
	        		for(int i=1; i<launch.length; i++)
	        			c[i+2] = launch[i];
	        		return c;
	        	}
	        }
	        
		} else if(os == OperatingSystem.WINDOWS) {
	        String step0 = launch[0];
			if(step0.equals("start")) {

				// start takes the first quoted word as the window title, so this title keeps the
				// real argument from being read as one; only the last argument is quoted, so
				// {"start","C:\a b.txt"} gives start "DTI" "C:\a b.txt".
				String command = "start" + " \"DTI\"";
				for(int i=1; i<launch.length; i++) {
					command += ' ';
					if(i == launch.length - 1)
						command += "\"" + launch[i] + "\"";
					else
						command += launch[i];
				}
				
				String[] c = new String[3];
				c[0] = "cmd";
				c[1] = "/C";
				c[2] = command;
				return c;
				
			} else if(step0.equals("rundll32")) {
				
			}
		}
		
		return launch;
	}
	
	/**
	 * True for launchers detectOs counts as openable; otherwise true only for an existing regular
	 * file.
	 */
	public static boolean isLaunchable(String step0) {
		if(isOpenable(step0))
			return true;
		
		File f = new File(step0);
		if(!f.exists())
			return false;
		return f.isFile();
	}
	
	
	public static long launch(String[] launch) throws IOException {
		
		String[] c = buildCommand(launch);
		
		System.out.println("Launching..");
		for(int i=0; i<c.length; i++)
			System.out.println("  [" + i + "]: " + c[i]);

		Process p = Runtime.getRuntime().exec(c);
		ProcessWatcher pw = registerProcess(p);
		new Thread(pw).start();
		return pw.getId();
	}
	
	private static synchronized ProcessWatcher registerProcess(Process p) {
		ProcessWatcher pw = new ProcessWatcher(ProcessLauncher.nextId++, p);
		ProcessLauncher.processes.put(new Long(pw.getId()), pw);	
		System.out.println("DTI: Process created: " + pw.getId());
		return pw;
	}
	
	static synchronized void onProcessTerminated(long pid, int exitCode) {
		System.out.println("DTI: Process terminated: " + pid + " [exit=" + exitCode + "]");
		
		// remove the reference from the collection
		processes.remove(new Long(pid));
	}
}
