package xpath;

/**
 * Task to check whether an external application can be launched.
 */
public class ExternalAppExistsTask extends PathCheckTask {

	public ExternalAppExistsTask(String path) {
		super("external-application-exists", path);
	}

	@Override
	protected boolean check() {
		return ProcessLauncher.isLaunchable(path);
	}
}
