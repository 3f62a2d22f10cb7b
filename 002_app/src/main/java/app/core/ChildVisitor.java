package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.xml.XmlDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the content of an asset that matched a construct into the folder
 * and under the name that the construct's layout gives: the folder items
 * under the export directory, the file name items joined by the separator
 * (the asset's name without them), and the extension (the asset's own
 * without one) unless the name ends with it. Then the asset's related files are visited. Collections are
 * written as folders only: the context, recursive and includeCollections
 * arguments are not used here.
 */
public class ChildVisitor implements EntryWriter {

	private ObjectRefCompiler compiler;
	private AssetInfo asset;
	private MatchNode node;
	private long size;
	private ServerSession session;
	private ResultVisitor visitor;

	public ChildVisitor(ObjectRefCompiler compiler, AssetInfo context, AssetInfo asset, MatchNode node, long size,
			ServerSession session, ResultVisitor visitor, boolean recursive, boolean includeCollections) {
		this.compiler = compiler;
		this.asset = asset;
		this.node = node;
		this.size = size;
		this.session = session;
		this.visitor = visitor;
	}

	@Override
	public boolean write(ArchiveDirectory directory, File target, XmlDoc.Element element) throws IOException {
		try {
			File folder = target;
			if (node.getItems() != null) {
				folder = new File(target, ObjectRefCompiler.buildPathFor(compiler, asset, node.getItems()));
			}
			folder.mkdirs();
			if (directory == null) {
				// nothing to write but the folder
				return true;
			}

			File to = ObjectRefCompiler.handleExistingFor(compiler, node.getLevel(), new File(folder, fileName()), null);
			if (to == null) {
				// the file is there already and is kept
				return true;
			}

			ObjectRefCompiler.notifyStartedFor(compiler, node, asset, size);
			OutputStream out = ObjectRefCompiler.createOutputFor(compiler, new FileOutputStream(to), session);
			try {
				IoUtils.copySeekable(directory, out);
			} finally {
				out.close();
			}
			ObjectRefCompiler.incrementCountFor(compiler);
			ObjectRefCompiler.notifyFinishedFor(compiler, node, asset, size);

			ObjectRefCompiler.processPathChildrenFor(compiler, node, folder, asset, visitor);
			return true;
		} catch (IOException e) {
			throw e;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		} finally {
			if (directory != null) {
				directory.close();
			}
		}
	}

	private String fileName() throws Throwable {
		LabeledValues layout = node.getCondition();
		if (layout == null) {
			return asset.getName();
		}
		String name = ObjectRefCompiler.buildNameFor(compiler, asset, layout);
		String extension = layout.getValue();
		if (extension == null) {
			extension = ObjectRefCompiler.extractSuffixFor(compiler, asset.getName(), asset);
		}
		return ((extension == null) || name.endsWith("." + extension)) ? name : name + "." + extension;
	}

	// Throws any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
