/*
 * Keeps a process-wide map from numeric ids to Job objects and renders their state as XML. addJob
 * hands out increasing ids starting at 1; lookup, removal, termination and the XML descriptions
 * all go through that map. The map is a TreeMap keyed by Long, so describeAllJobs lists jobs in
 * ascending id order.
 */
package xpath;

import arc.xml.XmlStringWriter;

import arc.mf.applet.dti.job.Job;
import arc.xml.XmlDocMaker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import app.core.Clock;

public class JobRegistry {

	/**
	 * Next id to hand out; removing a job does not touch this counter, so ids are never reused.
	 */
	private static long nextId = 1;
	
	private static Map jobs = new TreeMap();
	
	public static synchronized long addJob(Job job) {
		long id = nextId++;
		jobs.put(new Long(id), job);
		return id;
	}
	
	public static synchronized Job findJob(long id) {
		return (Job)jobs.get(new Long(id));
	}
	
	
	/**
	 * Returns true when the id is unknown or its job is in a finished state, removing it in that
	 * case; returns false while the job is still active.
	 */
	public static boolean removeIfFinished(long id) {
		Job job = findJob(id);
		if(job == null) {
			// the job was not found, it may be completed
			return true;
			
		} else {
			
			if(isFinished(job)) {
				removeJob(id, job);
				return true;
			} else {
				return false;
			}
		}
	}
	
	private static synchronized void removeJob(long id, Job job) {
		jobs.remove(new Long(id));
	}

	/**
	 * Finished means COMPLETED, ERROR or TERMINATED; WAITING, PREPARING, EXECUTING and TERMINATING
	 * all count as still active.
	 */
	public static boolean isFinished(Job job) {
		JobState state = job.getState();
		if(state == JobState.COMPLETED)
			return true;
		if(state == JobState.ERROR)
			return true;
		if(state == JobState.TERMINATED)
			return true;
		return false;
	}

	public static String getStateName(long id) {
		Job job = findJob(id);
		if(job == null)
			return null;
		return job.getState().name().toLowerCase();
	}

	/**
	 * With remove set, the entry is dropped as soon as terminate returns, whatever state the job
	 * then reports.
	 */
	public static void terminateJob(long id, boolean remove) {
		
		Job job = findJob(id);
		if(job == null)
			return;
		
		job.terminate();
		if(remove)
			removeJob(id, job);
	}

	/**
	 * Returns null for an unknown id; otherwise returns one job element with id, type, lowercase
	 * state, creation time and age in seconds, plus whatever the job writes through populate.
	 */
	public static String describeJob(long id) throws XmlDocMaker.ExNoRootNode, IOException {
		Job job = findJob(id);
		if(job == null)
			return null;
		
		XmlStringWriter w = new XmlStringWriter();
		
		// format the date
		String datecr = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(job.getCreationTime());

		// calc time passed (in seconds)
		long d = (Clock.now() - job.getCreationTime().getTime()) / 1000L;
		
		w.startElement("job", new String[]{
			"id", String.valueOf(id),
			"type", job.getType(),
			"status", job.getState().name().toLowerCase(),
			"ctime", datecr,
			"duration", String.valueOf(d)
		});
		job.populate(w);
		w.endElement();
		
		return w.toXmlString();
	}

	/**
	 * Writes the same per-job element as describeJob, wrapped in a jobs element; holding the class
	 * lock keeps the map from changing during the iteration.
	 */
	public synchronized static String describeAllJobs() throws XmlDocMaker.ExNoRootNode, IOException {

		Collection entries = jobs.entrySet();

		XmlStringWriter w = new XmlStringWriter();
		w.writeStartElement("jobs");
		
		for(Iterator i = entries.iterator(); i.hasNext();) {
			Map.Entry kv = (Map.Entry)i.next();
			long id = ((Long)kv.getKey()).longValue();
			Job job = (Job)kv.getValue();

			// format the date
			String datecr = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(job.getCreationTime());

			// calc time passed (in seconds)
			long d = (Clock.now() - job.getCreationTime().getTime()) / 1000L;

			w.startElement("job", new String[]{
				"id", String.valueOf(id),
				"type", job.getType(),
				"status", job.getState().name().toLowerCase(),
				"ctime", datecr,
				"duration", String.valueOf(d)
			});
			job.populate(w);
			w.endElement();
		}

		
		w.endElement();
		return w.toXmlString();
	}
}
