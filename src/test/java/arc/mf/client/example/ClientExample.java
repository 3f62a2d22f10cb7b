package arc.mf.client.example;

import arc.mf.client.file.BrowserDataUrlFile;
import arc.mf.client.file.LocalFile;
import arc.mf.client.future.Future;
import arc.mf.client.future.SequencedFuture;
import arc.mf.client.mime.type.MimeTypeRegistry;
import arc.mf.client.util.UserAgent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Runs the client library (003) on the JVM, on real input:
 * 
 * <pre>
 * ClientExample [-ua USER-AGENT] FILE...
 * </pre>
 * 
 * Each file is read (in a future of a sequence) into a data URL, as a browser would read a picked file,
 * and shown with its MIME type from the registry; then the user agent is parsed.
 */
public class ClientExample {

	public static void main(String[] args) throws Throwable {
		String ua = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.109 Safari/537.36";
		List<Future<LocalFile>> reads = new ArrayList<Future<LocalFile>>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-ua")) {
				ua = args[++i];
			} else {
				reads.add(read(Path.of(args[i])));
			}
		}
		SequencedFuture<LocalFile> all = Future.sequence(reads);
		all.then(s -> {
			for (LocalFile f : s.results()) {
				BrowserDataUrlFile d = (BrowserDataUrlFile) f;
				System.out.println(f.name() + ": mime type " + MimeTypeRegistry.typeForFileName(f.name()) + ", data URL type "
						+ d.type() + ", " + d.data().length() + " base64 characters");
			}
		});
		UserAgent agent = UserAgent.parse(ua);
		System.out.println("user agent: " + agent.browser().productName() + " " + agent.version() + ", at least 100: "
				+ (agent.version() != null && agent.version().greaterThanOrEqual(100)));
	}

	/** A future that reads the file into a data URL file. */
	static Future<LocalFile> read(final Path p) {
		return new Future<LocalFile>() {
			@Override
			protected void doFutureWork() throws Throwable {
				String type = Files.probeContentType(p);
				String url = "data:" + (type == null ? "" : type) + ";base64,"
						+ Base64.getEncoder().encodeToString(Files.readAllBytes(p));
				setResult(new BrowserDataUrlFile(p.getFileName().toString(), url));
			}
		}.setName(p);
	}
}
