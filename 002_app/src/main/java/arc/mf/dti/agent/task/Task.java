package arc.mf.dti.agent.task;

import arc.xml.XmlWriter;

import app.core.Clock;
import app.core.Errors;
import app.core.TaskRegistry;
import app.core.TaskRunnable;
import app.core.TaskState;
import arc.export.matching.parser.ExSyntaxError;
import arc.file.matching.ConstructMetadata;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.dti.agent.ApplicationManager;
import arc.mf.dti.agent.modules.asset.AssetExportProfile;
import arc.mf.dti.agent.modules.asset.AssetImportProfile;
import arc.mf.dti.agent.server.RoutingTable;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.Date;

public abstract class Task
{
 private long id;
 private Task parent;
 private String type;
 private String name;
 private TaskState state;
 private long submitTime;
 private long endTime;
 private long timeout;
 private Throwable error;

 public Task(Task parent, String type, String name)
 { 
   this.parent  = parent;
   this.type    = type;
   this.id      = -1;
   this.name    = name;
   this.state   = TaskState.INITIAL;
   this.submitTime = Clock.now();
   this.endTime = -1;
   this.timeout = -1;
   this.error   = null;
   
 }

 /**
  * Return task type
  */
 
 public String getType()
 {
   return this.type;
 }

 /**
  * Return task ID
  */
 
 public long getId()
 {
   return this.id;
 }

 /**
  * Return the task name (not the type name)
  */
 
 public String getName2()
 {
   return this.name;
 }

 public String getName()
 {
   return getName2();
 }

 /**
  * Return submit time
  */
 
 public long getSubmitTime()
 {
   return this.submitTime;
 }

 /**
  * Return task state
  */
 
 public synchronized TaskState getState()
 {
   return this.state;
 }

 /**
  * Return end time
  * 
  * Returns -1 if task is running/submitted
  */
 
 public synchronized long getEndTime()
 {
   return this.endTime;
 }

 
 /**
  * Return the job duration
  */
 
 public synchronized long getDuration()
 { 
   if(this.endTime == -1)
   { return Clock.now() - this.submitTime;
   }
   return this.endTime - this.submitTime;
 }
 

 /**
  * Abort the task by changing state to ABORTING
  * 
  * If state is terminated then return false. Otherwise
  * set state to ABORTING and return true.
  * 
  * Return true if state could be set to ABORTING
  */
 
 public boolean abort()
 { synchronized(this)
   { if( this.state.isTerminal() == true)
     {
       return false;
     }
     this.state = TaskState.ABORTING;
   }
   
   return true;
 }


 /**
  * Unregister task
  * 
  * Returns false if task is not yet terminated.
  * 
  */

 public boolean unregister()
 {
   synchronized(this)
   { if( this.state.isTerminal() == false)
     { return false;
     }
     TaskRegistry.removeTask(this);
   }
   return true;
 }
 
 /**
  * Submit task for execution
  * 
  * Running the task requires setting its state, registering it in the
  * task registry, and then executing it on a worker thread.
  * 
  */
 
 public void submit()
 {
   submit(-1);
 }  
 
 /**
  * Submit task for execution
  * 
  * Running the task requires setting its state, registering it in the
  * task registry, and then executing it on a worker thread.
  * 
  * @param timeout Time the task registry waits after the task has finished
  *                before removing it. -1 keeps the task, 0 removes it as
  *                soon as it finishes.
  */
 
 public void submit(long timeout)
 {
   if( this.state.equals(TaskState.INITIAL) == false )
   { return;
   }
 
   this.timeout = timeout;
   this.id      = TaskRegistry.addTask(this);
   this.state   = TaskState.SUBMITTED;
   
   Thread thread = new Thread(new TaskRunnable(this));
   thread.start();
 }


 /**
  * Submit task and write its ID
  * 
  * The ID element carries a status of "submitted", or of "completed"
  * if the task has already finished, in which case the task details
  * are written as well.
  * 
  */
 
 public void writeXml(XmlWriter xml) throws XmlDocMaker.ExNoRootNode
 {
   submit(-1);
   writeXmlBody(xml);
 }


 /**
  * Submit task with a timeout and write its ID
  * 
  * The ID element carries a status of "submitted", or of "completed"
  * if the task has already finished, in which case the task details
  * are written as well.
  *  
  *  @param timeout Time the task registry waits after the task has finished
  *                 before removing it.
  */

 public void writeXmlWithTimeout(XmlWriter xml, long timeout) throws XmlDocMaker.ExNoRootNode
 {
   submit(timeout);
   writeXmlBody(xml);
 }

 
 private synchronized void writeXmlBody(XmlWriter xml) throws XmlDocMaker.ExNoRootNode
 {
   if( isFinished() ) 
   { xml.addElement("id",new String[]{"status","completed"},this.getId());
     this.writeXml(xml,true);
   }
   else 
   { xml.addElement("id",new String[]{"status","submitted"},this.getId());
   }
 }


 /**
  * Returns true if the end time has been set
  */
 
 public synchronized boolean isFinished()
 {
   if( this.endTime == -1) return false;
   return true;
 }
 
 /**
  * Execute the task and record its outcome.
  * 
  */
 
 public void run()
 {
   try
   {
     resetEndTime();
     setState(TaskState.RUNNING);
     this.execute(); 
     setState(TaskState.COMPLETED); 
     onCompleted();
   }
   catch(Task.ExAborted e)
   {
     setState(TaskState.ABORTED);
     onAborted();
   }
   catch(Throwable e)
   {
     if(getState().equals(TaskState.ABORTING) == true)
     {  setState(TaskState.ABORTED);
        onAborted();
     }
     else
     {
       fail(e);
       onFailed();
     }
   }
   finally
   {
     finish();
   }
 }


 /**
  * Override to add task code 
  */
 
 protected abstract void execute() throws ExSyntaxError, ConstructMetadata.ConstructMetadataException, FileSystemCompiler.ExTerminated, arc.file.matching.parser.ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, AssetExportProfile.ExNotFound, AssetImportProfile.ExNotFound, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, arc.xml.XmlDocMaker.ExNoRootNode, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, InterruptedException;

 
 /**
  * Override to add code to perform before task is finished
  * but after it has been completed. This is called within
  * the worker thread just before it terminates.
  * 
  * If it throws an exception then onFailed() is called.
  */
 
 protected void onCompleted() throws ApplicationManager.ExNoDesktop, IOException 
 {
 }

 
 /**
  * Override to add code to perform after task has been aborted
  * 
  */
 
 protected void onAborted() 
 {
 }

 
 /**
  * Override to add code to perform after task has failed
  * 
  */
 
 protected void onFailed() 
 {
 }

 
 /**
  * Check state. Returns true if this task or one of its
  * parents is aborting.
  * 
  */
 
 public boolean isAborting()
 {
   synchronized(this)
   { if( this.state.isAborting())
     { return true;
     }
   }
   
   if( this.parent != null )
   { return this.parent.isAborting();
   }
   
   return false;
 }

 public boolean isAborted()
 {
   return isAborting();
 }

 
 /**
  * Check state. Returns true if state is COMPLETED
  */
 
 public boolean isCompleted()
 {
   synchronized(this)
   { if( this.state.equals(TaskState.COMPLETED))
     { return true;
     }
   }
   return false;
 }


 /**
  * Check current state
  */
 
 protected void checkAborted()
 {
   if( isAborting() )
   {
     throw new Task.ExAborted();
   }
 }
 
 
 /**
  * Set task state. If the new state is 'completed' then
  * the end time is set.
  */
 
 protected synchronized void setState(TaskState state)
 { 
   this.state = state;
   
   if( this.state.equals(TaskState.COMPLETED))
   { this.endTime = Clock.now();
   }
 }

 
 /**
  * Set task state to 'failed' and save error
  */
 
 protected synchronized void fail(Throwable error)
 {
   this.error = error;
   this.state = TaskState.FAILED;
   
   System.out.println(new Date()+": "+getType()+": error: "+error.getClass().getName()+": "+error.getMessage());
   error.printStackTrace();
   for(Throwable cause = error.getCause(); cause != null; cause = cause.getCause())
   { System.out.println("Caused By: "+cause.getClass().getName()+": "+cause.getMessage());
     cause.printStackTrace();
   }
 }


 /**
  * Set task state to 'failed retry' and save error
  */
 
 protected synchronized void failForRetry(Throwable error)
 {
   this.error = error;
   this.state = TaskState.FAILED_RETRY;
   
   System.out.println(new Date()+": "+getType()+": error (retrying): "+error.getClass().getName()+": "+error.getMessage());
   error.printStackTrace();
   for(Throwable cause = error.getCause(); cause != null; cause = cause.getCause())
   { System.out.println("Caused By: "+cause.getClass().getName()+": "+cause.getMessage());
     cause.printStackTrace();
   }
 } 
 
 
 /**
  * Reset end time.
  */
 
 protected synchronized void resetEndTime()
 {
   this.endTime = -1;
 }


 /**
  * Set end time
  */
 
 protected synchronized void finish()
 { this.endTime = Clock.now();
 
   // Unregister task straight away if timeout set to 0
   
   if( this.timeout == 0) 
   { this.unregister();
   }
 }


 /**
  * Unregister the task once its timeout has passed since it finished
  */
 
 public synchronized void checkTimeout()
 {
   if( isFinished() == false ) return;
   if( this.timeout == -1)   return;
   
   if( (Clock.now() - this.endTime) > this.timeout )
   { unregister(); 
   }
 }

 
 /**
  * Write information out as an XML element.
  * 
  * Subclasses add their own details by overriding writeDetails().
  * 
  */
 
 public synchronized void writeXml(XmlWriter xml,boolean details) throws arc.xml.XmlDocMaker.ExNoRootNode
 {
   xml.addElement("task",
     new String[]
     { "id"     ,String.valueOf(getId()),
       "type"   ,getType(),
       "state"  ,this.state.toString(),
       "ctime"  ,String.valueOf(getSubmitTime()),
       "etime"  ,String.valueOf(getEndTime()),
       "duration",String.valueOf(getDuration())
     }
   );
   if( this.error != null)
   { xml.addElement("error",this.error.getMessage());
     xml.addElement("stack",Errors.stackTrace(this.error));
   }
   writeDetails(xml,details);
   xml.close();
 }
 
 protected void writeDetails(XmlWriter xml,boolean details) throws arc.xml.XmlDocMaker.ExNoRootNode
 {  
 }

 /**
  * The task was aborted.
  */
 public static class ExAborted extends RuntimeException
 { public ExAborted() { super("Aborted"); }
 }
}
