package app.core;

import arc.archive.ArchiveRegistry;
import arc.lock.LockFile;
import arc.mf.dti.agent.DTI;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The two ways the DTI program runs: the supervisor, which runs the agent as
 * a sub-process and restarts it when asked to, and the agent, the local
 * HTTP(S) server of the DTI services.
 */
public enum RunMode {

	SUPERVISOR,
	AGENT;

	/**
	 * Exit code of an agent that finds another agent running in its home
	 * directory: the supervisor does not restart it.
	 */
	public static final int EXIT_ALREADY_RUNNING = 101;

	/**
	 * The agent's single-instance lock, held while it runs.
	 */
	private static LockFile lock = null;

	/**
	 * Runs the program in this mode; does not return while it runs.
	 *
	 * @param port  The agent's port, or null to search from the default.
	 * @param ssl   True when the HTTPS listener is wanted (-ssl), else null.
	 */
	public void start(Integer port, Boolean ssl) {
		switch (this) {
		case SUPERVISOR:
			AgentSupervisor.launchAgent(port, ssl, true);
			break;
		case AGENT:
			startAgent(port, ssl);
			break;
		}
	}

	/*
	 * ----------------------------------------------------------------
	 * The agent
	 * ----------------------------------------------------------------
	 */

	private static void startAgent(Integer port, Boolean ssl) {
		try {
			File log = CacheConfiguration.getAgentLogFile();
			log.getParentFile().mkdirs();

			lock = new LockFile(CacheConfiguration.getLockFile());
			if (!lock.tryLock2()) {
				System.out.println("DTI: an agent is already running in " + CacheConfiguration.getHomeDir().getAbsolutePath());
				System.exit(EXIT_ALREADY_RUNNING);
			}
			PrintStream logStream = new PrintStream(new FileOutputStream(log), true);
			System.setOut(logStream);
			System.setErr(logStream);

			SystemDump.dump();
			CacheConfiguration.getInstance();

			registerServices();
			registerRoutes();

			if (!GraphicsEnvironment.isHeadless()) {
				MacTraySupport.applyMacTrayFix();
				TrayIntegration.install();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}

		boolean served = NetworkServer.start(port, null, Boolean.TRUE.equals(ssl), new RendezvousFile(CacheConfiguration.getRendezvousFile()), DTI::setPortAndSsl);
		if (!served) {
			System.exit(1);
		}
	}

	/**
	 * Registers the services the agent answers at /__svc__.
	 */
	static void registerServices() {
		AgentRegistry.registerHandlers();
		ServiceBootstrap.registerServices();
		ConfigServiceRegistrar.register();
		TaskServices.registerTaskServices();
		FileCommands.registerFileCommands();
		RouteCommands.registerRouteCommands();
		ServiceRegistrar.register();
		registerDownloads();
	}

	/**
	 * What the download services rest on: the asset cache in the configured cache folder, which
	 * follows agent.config.cache.set and .unset (the files in the folder left are kept: it may be a
	 * folder of the user's), and the archive formats that "decompress" expands.
	 */
	static void registerDownloads() {
		CacheConfiguration config = CacheConfiguration.getInstance();
		AssetFileCache.setCacheDir(config.getCacheDir());
		config.addListener(c -> AssetFileCache.setCacheDir(c.getCacheDir()));
		ArchiveRegistry.register(new ZipArchiveReader.Format());
	}

	/**
	 * Registers the HTTP paths: the services, the security access page and
	 * the status page.
	 */
	static void registerRoutes() {
		HandlerRegistry.register("/__svc__", new PostRequestRouter());
		HandlerRegistry.register("/__security__", new AccessRouter());
		HandlerRegistry.register("/", new StatusRouter());
	}
}
