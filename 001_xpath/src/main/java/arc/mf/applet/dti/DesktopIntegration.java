/*
 * An applet that offers local file, job, local XML database, asset and launch operations through
 * its public methods. init points the server connection at the applet's own host, port and scheme,
 * prepares a local directory holding a database and a working area, and runs startup; start and
 * stop run and halt the task dispatcher. Quick queries submit a task, block on its result and
 * return it directly or in a small XML result. Longer work (counting, import, asset save,
 * download) registers its task with JobRegistry and returns an XML ticket, which the job methods
 * later take. Arguments arrive as XML strings parsed with XmlDoc.
 */
package arc.mf.applet.dti;

import arc.xml.XmlStringWriter;

import xpath.CanDeleteTask;
import xpath.ConfigDirectory;
import xpath.CountFilesTask;
import xpath.CreateDbTask;
import xpath.DeleteDbTask;
import xpath.DeleteTask;
import xpath.DirectoryExistsTask;
import xpath.DownloadTask;
import xpath.ExternalAppExistsTask;
import xpath.FileExistsTask;
import xpath.ImportRequest;
import xpath.ImportTask;
import xpath.JobRegistry;
import xpath.LaunchTask;
import xpath.ListDirectoriesCommand;
import xpath.ListFilesCommand;
import xpath.ListFilesTask;
import xpath.ListRootsTask;
import xpath.ProxyAuthTask;
import xpath.RetrieveDbTask;
import xpath.SaveAssetTask;
import xpath.SearchDbTask;
import app.core.ServerConnection;
import xpath.Startup;
import xpath.TaskDispatcher;
import xpath.UpdateDbTask;
import xpath.VersionInfo;
import xpath.WorkArea;
import arc.mf.applet.dti.db.XmlDB;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JApplet;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Main entry for Desktop Integration PlugIn. 
 */
public class DesktopIntegration extends JApplet {

    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;

    public static final String SERVICE_CREATE = "asset.create";
    public static final String SERVICE_ASSET_GET = "asset.get";



    public static final String DEFAULT_LAUNCHER = "/bin/cat";


    /**
     * Directory from ConfigDirectory under the name "DTI", set in init; it stays null if init
     * fails before that point.
     */
    private File workDir = null;

    /**
     * True only when the directory exists or was created and XmlDB initialised without error.
     */
    private boolean dbReady = false;
    /**
     * Set once prepareWorkArea ends, even if the database failed, so it means the work area was
     * configured, not that the database is usable.
     */
    private boolean ready = false;

    @Override
    public void init() {

	// Takes the host, scheme and port from the applet's code base.
	String host = getCodeBase().getHost();
	boolean encrypted = 
	    getCodeBase().getProtocol().equalsIgnoreCase("https");
	int port = getCodeBase().getPort();
	if (port == -1) {
	    port = encrypted ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;
	}

	System.out.println (
	    "DTI: Init: version="+version()
	    +", host="+host
	    +", port="+port
	    +", encrypted="+encrypted    
	);

	// Failures are only printed, so the applet still loads. If the failure comes before
	// prepareWorkArea finishes, ready stays false.
	try {
	    ServerConnection.setServer (host, port, encrypted);

            workDir = new ConfigDirectory().configFile("DTI");
            prepareWorkArea(workDir);
	    Startup.run();
	}
	catch (Throwable ex) {
	    ex.printStackTrace();
	}
    }

    private void prepareWorkArea(File dir) {

        // Starts true, and either a failed directory creation or a failed database setup clears
        // it.
        dbReady = true;
        if (!dir.exists()) {
        	if (!dir.mkdirs()) {
        		System.out.println("DTI: ERROR: failed to make local DTI directory: "+dir);
        		dbReady = false;
        	}
        }
        if (dbReady) {
            // The database lives in a ".DB" subdirectory, and initialisation is skipped if the
            // directory could not be made.
            File dbDir = new File (dir, ".DB");
            try {
            	XmlDB.initialise (dbDir);
            }
            catch (Throwable t) {
            	t.printStackTrace();
            	dbReady = false;
            }
        }
        // The working area is set even when the database setup failed.
        WorkArea.setDirectory (
        	new File (dir, "Working")
        );

        ready = true;
    }

    public String version() {
        return VersionInfo.version();
    }

    @Override
    public String getAppletInfo() {
    	return "Desktop Integration for Mediaflux Desktop";
    }

    public boolean isReady() {
        return ready;
    }

    public boolean requireProxyAuthentication(String pxy) {
    	ProxyAuthTask pat = new ProxyAuthTask(pxy);
    	// Synchronous pattern shared by the existence checks: submit, block, then return the
    	// task's completion value.
    	pat.submitAndWait();
    	return pat.waitForCompletion();
    }

    /** 
     * Set proxy user and password.
     */
    public boolean setProxyUser(String pxy, String user, String password) {
    	return ServerConnection.setProxyUser (pxy, user, password);
    }

    public void setHttpCookie (String cookieAndValue) {
    	ServerConnection.setHttpCookie (cookieAndValue);
    }

    /**
     * The applet calls this method when visiting the page. It starts
     * running tasks.
     */
    @Override
    public synchronized void start() {
        System.err.println("Starting DTI applet");
        TaskDispatcher.start();
    }

    /**
     * The applet calls this method when leaving the page. It stops
     * running tasks.
     */
    @Override
    public synchronized void stop() {
    	System.err.println("Stopping DTI applet");
        TaskDispatcher.stop();
    }

    public String workAreaPath() {
    	return WorkArea.getDirectory().getAbsolutePath();
    } 

    public String listRootDirectories() {
	    // The listing methods return the task or command's getResult directly, with no submit call
	    // here.
	    return new ListRootsTask().getResult();
    }   

    public String listFilesAndDirectories(String path) {
	    return new ListFilesTask(path).getResult();
    }   

    public String listDirectories(String dir) {
    	return new ListDirectoriesCommand(dir).getResult();
    }

    public String listFiles(String dir) {
    	return new ListFilesCommand(dir).getResult();
    }   

    public boolean fileExists(String f) {
    	FileExistsTask fet = new FileExistsTask (f);
    	fet.submitAndWait();
    	return fet.waitForCompletion();	
    }  

    public boolean directoryExists(String dir) {
        DirectoryExistsTask ded = new DirectoryExistsTask (dir);
        ded.submitAndWait();
    	return ded.waitForCompletion();
    }

    public long numberOfFiles (String top) {
    	// Counts in the calling thread rather than through a task.
    	return countFilesIn (new File(top));
    }

    /** Counts the given file, or the directory itself plus everything below it. */
    private long countFilesIn (File dir) {
    	// The directory itself counts as one. A directory holding two files and an empty
    	// subdirectory gives 1 + 1 + 1 + 1 = 4. A path that does not exist gives 1, because
    	// listFiles returns null.
    	if (dir.isFile()) {
    		return 1L;
    	}
    	else {
    		long nbFiles = 1L;
        	File[] files = dir.listFiles();
        	if (files != null) {
        		for (int i=0; i<files.length; i++) {
        			nbFiles += countFilesIn (files[i]);
        		}
        	}
        	return nbFiles;
    	}
    }

    public String countReadableFiles (String top) throws IOException {
    	// Asynchronous: the count runs as a registered job, and the caller gets only a result
    	// element holding its ticket.
    	CountFilesTask cf = new CountFilesTask (new File (top), true /* readable */);
    	cf.submit();
    	long ticket = JobRegistry.addJob (cf);
    	XmlStringWriter w = new XmlStringWriter();
        w.writeStartElement ("result");
        w.writeLongElement ("ticket", ticket);
        w.endElement();
        return w.toXmlString();
     }

    public String countFiles (String top) throws IOException {
    	// Same as countReadableFiles, but with the readable flag false.
    	CountFilesTask cf = new CountFilesTask (new File (top), false /* readable */);
    	cf.submit();
    	long ticket = JobRegistry.addJob (cf);
    	XmlStringWriter w = new XmlStringWriter();
        w.writeStartElement ("result");
        w.writeLongElement ("ticket", ticket);
        w.endElement();
        return w.toXmlString();
     }

    /** Determine if the user can delete a file or directory (or
     *  directory hierarchy) */
    public String canDeleteFileOrDirectory (String top) throws IOException {
    	// Blocks until the check is done and wraps its boolean in a can-delete element.
    	CanDeleteTask cd = new CanDeleteTask (top);
    	cd.submitAndWait();
    	XmlStringWriter w = new XmlStringWriter();
    	w.writeStartElement ("result");
    	w.writeBooleanElement ("can-delete", cd.waitForCompletion());
        w.endElement();
        return w.toXmlString();    	
    }

    /** Delete a file or directory, and all sub-directories
     */
    public String deleteFileOrDirectory (String top) throws IOException {
        DeleteTask dt = new DeleteTask (top);
        dt.submitAndWait();
        XmlStringWriter w = new XmlStringWriter();
        w.writeStartElement ("result");
        // The directory count is the task's completion value, and the file count comes from
        // getFileCount. A failed element appears only when the task reports a failed path.
        w.writeLongElement ("nb-directories", dt.waitForCompletion());
        w.writeLongElement ("nb-files", dt.getFileCount());
        if (dt.getFailedPath() != null) {
            w.writeTextElement ("failed", dt.getFailedPath());
        }
        w.endElement();
        return w.toXmlString();
    }

    /** Asset import. */
    public String importAssets (
    	String args, String createArgs) 
    		throws XmlDoc.ExInvalidPathSyntax,
    				XmlDoc.ExParseError,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				IOException,
    				ParserConfigurationException, 
    				SAXException {
    	// The namespace, parent namespace, geoshape, meta and related values apply to every file.
    	// Each file element adds only its own path and profile.
    	XmlDoc.Element createArgsElement = new XmlDoc().parse(createArgs);
    	String namespace = 
    		createArgsElement.value ("namespace");
    	String parentNamespace = 
    		createArgsElement.value ("parent-namespace");
    	XmlDoc.Element geoshape = 
    		createArgsElement.element ("geoshape");
    	XmlDoc.Element meta = 
    		createArgsElement.element ("meta");
    	XmlDoc.Element related = 
    		createArgsElement.element ("related");
    	Collection fileElements = 
    		createArgsElement.elements ("file");
    	// With no file elements, no task is started and null is returned.
    	if (fileElements == null) return null;
    	Vector files = new Vector (fileElements.size());
    	Iterator i = fileElements.iterator();
    	while (i.hasNext()) {
    		XmlDoc.Element file = (XmlDoc.Element) i.next();
    		String path = file.value ("path");
    		String profile = file.value ("profile");
    		files.add (
    			new ImportRequest (
    				path, 
    				namespace,
    				parentNamespace,
    				geoshape,
    				meta, 
    				true,
    				related,
    				profile
    			)
    		);
    	}
    	ImportTask it = new ImportTask (
    		args, files
    	);
    	// The task is submitted before it is registered, and the ticket from registration is what
    	// the caller tracks.
    	it.submit();
    	long ticket = JobRegistry.addJob (it);
    	XmlStringWriter w = new XmlStringWriter();
        w.writeStartElement ("result");
        w.writeLongElement ("ticket", ticket);
        w.endElement();
        return w.toXmlString();
   }
    	    

  
    /**
     * Shared by createAsset and modifyAsset, which differ only in the service name they pass. A
     * missing id becomes -1, and a missing only-if-time attribute on replace-all-meta becomes 0.
     */
    private String saveAsset (
    		String service,
    		String args) 
    		throws XmlDoc.ExInvalidPathSyntax,
   					XmlDoc.ExParseError,
   					ExSyntaxError,
   					XPath.ExInvalid,
   					IOException,
   					ParserConfigurationException, 
   					SAXException {

    	XmlDoc.Element doc = new XmlDoc().parse(args);
    	long id = doc.longValueOr ("id", -1L);
    	String namespace = doc.value ("namespace");
    	String name = doc.value ("name");
    	String pcid = doc.value ("pcid");
    	List acl = doc.elements ("acl");
    	XmlDoc.Element meta = doc.element ("meta");
    	boolean replaceAllMeta = doc.booleanValue ("replace-all-meta");
    	long onlyIfTime = doc.longValueOr ("replace-all-meta/@only-if-time", 0L);
    	XmlDoc.Element geoshape = doc.element ("geoshape");
    	XmlDoc.Element related = doc.element ("related");
    	// Only the path of each file element is used, and null is returned without a task when
    	// there are none.
    	List fileElements = doc.elements ("file");
    	if (fileElements == null)
    		return null;
    	Vector files = new Vector (fileElements.size());
    	Iterator i = fileElements.iterator();
    	while (i.hasNext()) {
    		XmlDoc.Element file = (XmlDoc.Element) i.next();
    		files.add (file.value ("path"));
    	}
    	SaveAssetTask task = new SaveAssetTask (
		service,
		id,
		namespace,
		name,
		pcid,
		geoshape,
		acl,
		meta,
		replaceAllMeta,
		onlyIfTime,
		related,
		files
	);
    	task.submit();
    	long ticket = JobRegistry.addJob (task);
  	    	
    	XmlStringWriter w = new XmlStringWriter();
        w.writeStartElement ("result");
        w.writeLongElement ("ticket", ticket);
        w.endElement();
        return w.toXmlString();
   }

    public String createAsset (String service, String args) 
    		throws XmlDoc.ExInvalidPathSyntax,
    				XmlDoc.ExParseError,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				IOException,
    				ParserConfigurationException, 
    				SAXException {
    	return saveAsset (service, args);
    }

    public String modifyAsset (String service, String args) 
    		throws XmlDoc.ExInvalidPathSyntax,
    				XmlDoc.ExParseError,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				IOException,
    				ParserConfigurationException, 
    				SAXException {
		return saveAsset (service, args);
	}
   

    /** Check up on the status of a job given its ticket*/
    public String statusOfJob (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException {
    	// args must hold a ticket element; the state name comes from JobRegistry.
    	long t = new XmlDoc().parse(args).longValue ("ticket");
        return JobRegistry.getStateName(t);
    }

    /** Get a description of a job */
    public String describeJob (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
    				XmlDocMaker.ExNoRootNode,
    				IOException,
    				ParserConfigurationException,
    				SAXException {
        long ticket = new XmlDoc().parse(args).longValue ("ticket");
        return JobRegistry.describeJob(ticket);
    }

    /** Get a description of all jobs */
    public String describeAllJobs() 
    			throws XmlDocMaker.ExNoRootNode, IOException {
    	return JobRegistry.describeAllJobs();
    }


    /** Terminate a job given its ticket */
    public void terminateJob (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException {
    	// The remove flag is passed along with the ticket, so the caller can ask for the job to be
    	// removed as part of termination.
    	XmlDoc.Element e = new XmlDoc().parse(args);
    	long ticket = e.longValue ("ticket");
    	boolean remove = e.booleanValue ("remove");
    	JobRegistry.terminateJob(ticket, remove);
    }

    /** Remove a job given its ticket */
    public boolean removeJob (String xml) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException {
        long ticket = new XmlDoc().parse(xml).longValue ("ticket");
        // Returns whatever removeIfFinished reports for the ticket.
        return JobRegistry.removeIfFinished(ticket);
    }


    /***************************************************************************/
    /*                Methods to deal with the local DB                        */
    /***************************************************************************/

    public String searchDB (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				IOException,
    				ParserConfigurationException,
    				SAXException {
        // document names the store and xpath is the query. The ids found are returned as id
        // elements under results, or null when the task gives none.
        XmlDoc.Element e = new XmlDoc().parse(args);
        String document = e.value ("document");
        String xpath = e.value ("xpath");
        SearchDbTask task = new SearchDbTask (document, xpath);
        task.submitAndWait();
        Collection ids = task.waitForCompletion();
        if (ids == null) return null;
        XmlStringWriter w = new XmlStringWriter();
        w.writeStartElement ("results");
        Iterator i = ids.iterator();
        while (i.hasNext()) {
        	Long id = (Long) i.next();
        	w.writeLongElement ("id", id.longValue());
        }
        w.endElement();
        return w.toXmlString();
    }

    public long createDB (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException {
        XmlDoc doc = new XmlDoc();
        XmlDoc.Element e = doc.parse(args);
        String document = e.value ("document");
        String xml = e.value ("xml");
        // The record arrives as text in the xml element and is parsed a second time with the same
        // XmlDoc.
        XmlDoc.Element xmlE = doc.parse(xml);
        CreateDbTask cdb = new CreateDbTask (document, xmlE);
        cdb.submitAndWait();
        // Returns the task's completion value.
        return cdb.waitForCompletion();
    }

    public String retrieveDB (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException {
    	XmlDoc.Element e = new XmlDoc().parse(args);
    	String document = e.value ("document");
    	long id = e.longValue ("id");
    	RetrieveDbTask task = new RetrieveDbTask (document, id);
    	task.submitAndWait();
    	// The retrieved element is returned in its toString form.
    	return task.waitForCompletion().toString();
    }

    public void updateDB (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException {
    	XmlDoc doc = new XmlDoc();
    	XmlDoc.Element e = doc.parse(args);
    	String document = e.value ("document");
    	long id = e.longValue ("id");
    	String xml = e.value ("xml");
    	// The replacement record is parsed from the xml element's text, as in createDB.
    	XmlDoc.Element xmlE = doc.parse(xml);
    	new UpdateDbTask (document, id, xmlE).submitAndWait();
    }

    public void deleteDB (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException {
    	XmlDoc.Element e = new XmlDoc().parse(args);
    	String document = e.value ("document");
    	long id = e.longValue ("id");
    	// Blocks until the delete task finishes, and returns nothing.
    	new DeleteDbTask (document, id).submitAndWait();
    }



    /***************************************************************************/
    /*                   Download methods                                      */
    /***************************************************************************/
	
    public String downloadAssets (
    	String service, 
    	String args) 
    			throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax,
    					ExSyntaxError,
    					XPath.ExInvalid,
    					IOException,
    					ParserConfigurationException, 
    					SAXException {
    	XmlDoc.Element e = new XmlDoc().parse(args);
    	// Several id and namespace elements may be given. lock, decompress and overwrite default
    	// to false.
    	Collection ids = e.values ("id");
    	Collection namespaces = e.values ("namespace");
    	boolean lock = e.booleanValueOr ("lock", false);
    	String comment = e.value ("comment");
    	boolean decompress = e.booleanValueOr ("decompress", false);
    	boolean overwrite = e.booleanValueOr ("overwrite", false);
    	String to = e.value ("to");
    	// "to" names the destination directory; if it is absent, the File constructor throws
    	// NullPointerException.
    	File dir = new File(to);

    	DownloadTask task = new DownloadTask (
    		service,
    		ids, 
    		namespaces, 
    		lock, 
    		comment, 
    		decompress, 
    		dir, 
    		overwrite);
    	// Runs as a registered job, and only its ticket is returned.
    	task.submit();
    	long ticket = JobRegistry.addJob (task);
    	
    	XmlStringWriter w = new XmlStringWriter();
        w.writeStartElement ("result");
        w.writeLongElement ("ticket", ticket);
        w.endElement();
        return w.toXmlString();

    }
    
    public boolean externalApplicationExists (String path) {
    	ExternalAppExistsTask ead = new ExternalAppExistsTask (path);
    	ead.submitAndWait();
    	return ead.waitForCompletion();
    }
   
    public long launchExternalApplication (String args) 
    		throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax,
    				ExSyntaxError,
    				XPath.ExInvalid,
    				ParserConfigurationException,
    				SAXException
    {
    	XmlDoc.Element e = new XmlDoc().parse(args);
    	// Each arg element becomes one argv entry, in document order.
    	Collection nargs = e.values ("arg");
    	String[] argv = new String[nargs.size()];
    	int i = 0;
    	Iterator j = nargs.iterator();
    	while (j.hasNext()) {
    		argv[i++] = (String) j.next();
    	}
    	
    	System.out.println ("DTI - launching: ");
    	// Logs every argument before launching.
    	for (i=0; i<argv.length; i++) {
    		System.out.println ("  ["+i+"]: "+argv[i]);
    	}
    	LaunchTask task = new LaunchTask (argv);
    	task.submitAndWait();
    	// Blocks until the launch task completes and returns its value.
    	Long value = task.waitForCompletion();
    	return value.longValue();
    	
	}
    
}
