package app.core;

import arc.file.matching.FileSystemCompiler;
import arc.xml.XmlDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class XmlContainsCondition extends MatchCondition {

	/** The xpath expression we will look for */
	private String xpathExpr;

	public XmlContainsCondition(String profileName, String xpathExpr) {
		super(profileName);

		this.xpathExpr = xpathExpr;
	}

	/**
	 * True if the file parses as XML and the expression finds an element in it
	 */
	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor)
			throws IOException {
		// does the xpath match
		boolean isMatch = false;

		// get the files
		File currentFile = cursor.getFile(0);

		// load as xml - may not be
		FileInputStream in = new FileInputStream(currentFile);
		try {
			XmlDoc.Element nRoot = new XmlDoc().parse(
					new BomDetectingReader(in, "UTF-8"));
			if (nRoot != null) {
				// first got the results
				XmlDoc.Element nResult = nRoot.findElement(xpathExpr);
				isMatch = (nResult != null);
			}
		} catch (Throwable t) {
			// ignore any exception and return no match
			isMatch = false;
		} finally {
			in.close();
		}

		// return if a match
		return isMatch;
	}
}
