package arc.mf.client.util.agent.chrome;

import arc.mf.client.file.BrowserFile;
import arc.mf.client.file.LocalBrowserFile;
import arc.mf.client.file.LocalFile;

import com.google.gwt.core.client.JsArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A directory dropped in the browser (read through the browser's file system API).
 */
public class ChromeLocalDirectory implements LocalFile {

	private final ChromeDirectoryEntry _entry;

	public ChromeLocalDirectory(ChromeDirectoryEntry entry) {
		_entry = entry;
	}

	@Override
	public boolean isBrowserObject() {
		return true;
	}

	@Override
	public String path() {
		return _entry.fullPath();
	}

	@Override
	public String name() {
		return _entry.name();
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public long length() {
		return 0;
	}

	@Override
	public long lastModified() {
		return 0;
	}

	@Override
	public void files(final Filter filter, final long start, final long end, final FileHandler fh) {
		_entry.readEntries(new ChromeDirectoryEntry.EntriesHandler() {
			@Override
			public void entries(JsArray<ChromeEntry> es) {
				final LocalFile[] fs = new LocalFile[es.length()];
				final int[] pending = { fs.length };
				if (fs.length == 0) {
					fh.process(start, end, 0, null);
					return;
				}
				for (int i = 0; i < fs.length; i++) {
					final int idx = i;
					ChromeEntry e = es.get(i);
					if (e.isDirectory()) {
						fs[idx] = new ChromeLocalDirectory(e.<ChromeDirectoryEntry> cast());
						if (--pending[0] == 0) {
							done(fs);
						}
					} else {
						e.file(new ChromeEntry.FileCallback() {
							@Override
							public void file(BrowserFile f) {
								fs[idx] = new LocalBrowserFile(f);
								if (--pending[0] == 0) {
									done(fs);
								}
							}

							@Override
							public void error(String error) {
								if (--pending[0] == 0) {
									done(fs);
								}
							}
						});
					}
				}
			}

			private void done(LocalFile[] fs) {
				List<LocalFile> accepted = new ArrayList<LocalFile>();
				for (LocalFile f : Arrays.asList(fs)) {
					if (f != null && (filter == null || filter.accept(f))) {
						accepted.add(f);
					}
				}
				int total = accepted.size();
				int e = end < 0 ? total : (int) Math.min(end, total);
				int s = (int) Math.min(start, e);
				fh.process(start, end, total, new ArrayList<LocalFile>(accepted.subList(s, e)));
			}

			@Override
			public void error(String error) {
				fh.process(start, end, 0, null);
			}
		});
	}

}
