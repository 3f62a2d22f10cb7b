package app.core;

import arc.mf.dti.agent.DTI;
import arc.utils.Exec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Executes the Agent in a sub-process. When supervising, the sub-process is restarted if it terminates
 * with the restart exit code (100).
 */
public class AgentSupervisor {

  /**
   * The supervised agent process.
   */
  private static Process supervisedProcess = null;

  private static RendezvousInfo agentConfig = null;

  /**
   * Runs the agent process, optionally supervising it.
   *
   * @param port       The port of the agent, possibly null to use defaults.
   * @param keepAlive  Whether the agent is started with the '-ssl' option.
   * @param supervised Whether the agent process is waited on and restarted when it asks to be.
   */
  protected static void launchAgent(Integer port, Boolean keepAlive, boolean supervised) {
    try {

      CacheConfiguration configuration = CacheConfiguration.getInstance();

      File supervisorLog = CacheConfiguration.getSupervisorLogFile();
      supervisorLog.getParentFile().mkdirs();
      FileUtils.deleteQuietly(supervisorLog);
      PrintStream supervisorLogStream = new PrintStream(new FileOutputStream(supervisorLog));
      System.setOut(supervisorLogStream);

      SystemDump.dump();


      // Build the command line argument array to execute the Agent.
      String[] args = buildAgentCommand(port, keepAlive, configuration);

      // Execute the command.
      runAgent(args, supervised);


    } catch (Throwable e) {
      e.printStackTrace();
      if (supervised) {
        System.exit(1);
      }
    }
  }

  private static void runAgent(String[] args, boolean supervised) {
    try {
      boolean supervise = true;
      printCommand(args);

      while (supervise) {

        supervisedProcess = Runtime.getRuntime().exec(args);

        if (!supervised) {
          // Do not supervise.
          break;
        }

        // Pipe I/O from the agent process.
        int exitCode = Exec.waitAndPipeOutput(supervisedProcess, System.out);
        switch (exitCode) {
          case 100:
            System.out.println(new Date() + " : DTI " + DTI.getVersion() + " agent being restarted: exit code=" + exitCode);
            break;
          case 101:
            System.out.println(new Date() + " : DTI " + DTI.getVersion() + " agent explicitly terminated: exit code=" + exitCode);
            supervise = false;
            break;
          case 0:
            System.out.println(new Date() + " : DTI " + DTI.getVersion() + " normal termination: exit code=" + exitCode);
            supervise = false;
            break;
          default:
            System.out.println(new Date() + " : DTI " + DTI.getVersion() + " agent inexplicably terminated: exit code=" + exitCode);
            supervise = false;
            break;
        }
      }


      if (supervised) {
        System.out.println("Supervisor terminating, as agent has terminated... ");
        System.exit(1);
      }


    } catch (Throwable e) {
      e.printStackTrace();
      if (supervised) {
        System.exit(1);
      }
    }
  }

  private static String[] buildAgentCommand(Integer port, Boolean keepAlive, CacheConfiguration configuration) {


    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

    List<String> list = new ArrayList<String>();
    list.add(java);


    long maxMemorySize = configuration.getMaxMemorySize();
    if (configuration.getMemoryModel() == 64) {
      if (!Platform.isWindows() && System.getProperty("java.specification.version").startsWith("1.")) {
        list.add("-d64");
      }
    } else {
      if (configuration.getMaxMemorySize() > 2048L) {
        // Limit to 2G if 64-bit is not supported
        maxMemorySize = 2048;
        System.out.println("jvm.memory.max of more than 2GB requires a 64-bit server (if supported by the installed JVM). See the 'java.data.model' property to set to 64-bit mode. Memory limited to 2GB.");
      }
    }

    list.add("-Xmx" + maxMemorySize + "m");
    list.add("-Duser.home=" + System.getProperty("user.home"));
    File jar = JarLocator.getJarFile();
    if (jar != null) {
      list.add("-jar");
      list.add(jar.getAbsolutePath());
    } else {
      // Not run from a jar: the agent runs on the supervisor's class path.
      list.add("-cp");
      list.add(System.getProperty("java.class.path"));
      list.add(DTI.class.getName());
    }

    list.add("-agent");
    list.add("-root");
    list.add(CacheConfiguration.getHomeDir().getAbsolutePath());
    if (port != null) {
      list.add("-port");
      list.add(String.valueOf(port));
    }
    if (keepAlive != null && keepAlive) {
      list.add("-ssl");
    }


    String[] args = list.toArray(new String[0]);

    return args;
  }

  private static void printCommand(String[] args) {
    for (String arg : args) {
      System.out.print(arg);
      System.out.println(" ");
    }
    System.out.println();
  }

}
