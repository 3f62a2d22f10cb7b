package xpath;

/**
 * Task to check whether an external application can be launched.
 */
public class ExternalAppExistsTask extends Task2 {

	private String path;
	private boolean exists;

	public ExternalAppExistsTask(String path) {
		this.path = path;
		this.exists = false;
	}

	public boolean waitForCompletion() {
		return this.exists;
	}

	@Override
	public String describe() {
		return "external-application-exists: " + path;
	}

	@Override
	protected String execute() {
		this.exists = ProcessLauncher.isLaunchable(path);
		return null;
	}
}
