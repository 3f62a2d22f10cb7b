/*
 * Turns a text file into an XML document whose root is named after the loader (TextFile by
 * default), with one Line element per non-empty line. Each Line element's nb attribute holds its
 * line number in the file. At most maxLines lines are read. Returns null for a missing path, a
 * directory, or no non-empty lines within the limit.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.XmlDocMaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TextFileLoader implements MetadataReader{

	private String name;
	private long maxLines;

	public TextFileLoader(String name, long limit) {
		this.name = name;

		//Set Maximum Lines
		if (limit < 1) {
			// Always Store at Least one line
			limit = 1;
		}
		this.maxLines = limit;

	}

	public String getName() {
		if (ListJoiner.isNullOrEmpty(this.name)) {
			return "TextFile";
		}
		return this.name;
	}

	public long getMaxLines() {
		return this.maxLines;
	}



	@Override
	public XmlDoc.Element read(File file) throws IOException {

		if (!file.isFile() || !file.exists()) {
			// Is Not a File
			return null;
		}

		XmlDocMaker maker = new XmlDocMaker(this.getName());
		DocMakerHandler h = new DocMakerHandler(maker);
		
		// FileReader decodes with the platform default charset.
		BufferedReader invoer = new BufferedReader(new FileReader(file));
		boolean hasLines = false;
		try {
			String leesregel = null;
			
			long lineNumber = 0;
			String lineText;
			// Blank lines still count toward the limit and leave gaps in nb: with limit 3 and
			// lines a, blank, b, c, the output is nb 1 a and nb 3 b, and c is discarded.
			while ( ((lineText = invoer.readLine())!=null) && (lineNumber < this.getMaxLines())){
				lineNumber++;

				if(!ListJoiner.isNullOrEmpty(lineText)) {
					hasLines = true;
					h.addElement("Line",new String[] {"nb",String.valueOf(lineNumber)},lineText);
				}
			}			
			
			if(!hasLines) {
				//Found No Lines
				return null;
			}
			
			
			return maker.document().root();
			
		} finally {
			// Closes the reader on every exit, including the null return for a file with no text.
			invoer.close();
		}
	}

}
