package app.core;

import static org.junit.jupiter.api.Assertions.*;

import arc.mf.dti.agent.client.DTIClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent and the supervisor as separate processes, the way DTI.main starts them: agent.terminate
 * ends the agent with exit code 101; the supervisor starts the agent, starts it again after
 * agent.restart (exit code 100) and stops when it is terminated.
 */
class AgentProcessTest {

	@TempDir
	Path home;

	Process start(String mode) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				"arc.mf.dti.agent.DTI", mode, "-port", "0", "-root", home.toString())
				.redirectErrorStream(true).redirectOutput(home.resolve(mode + ".out").toFile()).start();
	}

	/** Waits for an agent in the home folder that answers agent.ping; returns its port. */
	int awaitAgent() throws Exception {
		File rendezvous = CacheConfigurationFiles.rendezvous(home);
		for (int i = 0; i < 300; i++) {
			RendezvousInfo info = rendezvous.exists() ? new RendezvousFile(rendezvous).readPorts() : null;
			if (info != null) {
				try {
					new DTIClient(info.getPort()).invokeService("agent.ping");
					return info.getPort();
				} catch (Throwable notYet) {
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no agent started in " + home);
	}

	/** Calls a service that ends the agent: there is no reply. */
	static void callExiting(int port, String service) {
		try {
			new DTIClient(port).invokeService(service);
		} catch (Throwable expected) {
		}
	}

	String log(String name) throws Exception {
		return Files.readString(home.resolve("logs").resolve(name));
	}

	@Test
	void agentTerminateEndsTheAgent() throws Exception {
		Process agent = start("-agent");
		int port = awaitAgent();
		assertTrue(log("agent.log").contains("Network: started on ports: " + port));
		callExiting(port, "agent.terminate");
		assertTrue(agent.waitFor(20, TimeUnit.SECONDS));
		assertEquals(101, agent.exitValue());
	}

	@Test
	void supervisorRestartsTheAgent() throws Exception {
		Process supervisor = start("-supervisor");
		try {
			int port = awaitAgent();
			Files.delete(CacheConfigurationFiles.rendezvous(home).toPath());
			callExiting(port, "agent.restart");
			awaitAgent();
			assertTrue(log("supervisor.log").contains("agent being restarted: exit code=100"));

			callExiting(CacheConfigurationFiles.port(home), "agent.terminate");
			assertTrue(supervisor.waitFor(20, TimeUnit.SECONDS));
			assertTrue(log("supervisor.log").contains("agent explicitly terminated: exit code=101"));
		} finally {
			supervisor.destroyForcibly();
		}
	}

	/** The files of a home folder, read without changing this JVM's CacheConfiguration. */
	static class CacheConfigurationFiles {
		static File rendezvous(Path home) {
			return home.resolve(".rendezvous").toFile();
		}

		static int port(Path home) {
			return new RendezvousFile(rendezvous(home)).readPorts().getPort();
		}
	}
}
