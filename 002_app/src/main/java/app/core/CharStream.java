/*
 * Reads characters from a Reader into a circular buffer and records the line and column of each
 * one, so a tokenizer can report positions. beginToken marks where a token starts, readChar
 * advances, backup pushes characters back to be read again, and getImage returns the text from the
 * token start to the current position. When the buffer is full it is refilled in place or grown by
 * 2048 slots, keeping the token in progress intact.
 */
package app.core;

public class CharStream {
	public int bufpos = -1;

	int bufsize;
	int available;
	int tokenBegin;
	protected int[] bufline;
	protected int[] bufcolumn;

	protected int column = 0;
	protected int line = 1;

	protected boolean prevCharIsCR = false;
	protected boolean prevCharIsLF = false;

	protected java.io.Reader inputStream;

	protected char[] buffer;
	protected int maxNextCharInd = 0;
	protected int inBuf = 0;
	protected int tabSize = 8;

	/**
	 * Copies the current token to the front of a buffer 2048 slots larger. With wrapAround the
	 * token spans the buffer end. For bufsize 4096, tokenBegin 4000 and bufpos 50, the 96 tail
	 * characters go first, then the 50 from the start, and bufpos becomes 146.
	 */
	protected void expandBuff(boolean wrapAround) {
		char[] newbuffer = new char[bufsize + 2048];
		int[] newbufline = new int[bufsize + 2048];
		int[] newbufcolumn = new int[bufsize + 2048];

		try {
			if (wrapAround) {
				System.arraycopy(buffer,
						tokenBegin,
						newbuffer,
						0,
						bufsize - tokenBegin);
				System.arraycopy(buffer, 0, newbuffer, bufsize - tokenBegin,
						bufpos);
				buffer = newbuffer;

				System.arraycopy(bufline,
						tokenBegin,
						newbufline,
						0,
						bufsize - tokenBegin);
				System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin,
						bufpos);
				bufline = newbufline;

				System.arraycopy(bufcolumn,
						tokenBegin,
						newbufcolumn,
						0,
						bufsize - tokenBegin);
				System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize
						- tokenBegin, bufpos);
				bufcolumn = newbufcolumn;

				maxNextCharInd = (bufpos += (bufsize - tokenBegin));
			} else {
				System.arraycopy(buffer,
						tokenBegin,
						newbuffer,
						0,
						bufsize - tokenBegin);
				buffer = newbuffer;

				System.arraycopy(bufline,
						tokenBegin,
						newbufline,
						0,
						bufsize - tokenBegin);
				bufline = newbufline;

				System.arraycopy(bufcolumn,
						tokenBegin,
						newbufcolumn,
						0,
						bufsize - tokenBegin);
				bufcolumn = newbufcolumn;

				maxNextCharInd = (bufpos -= tokenBegin);
			}
		} catch (Throwable t) {
			throw new Error(t.getMessage());
		}

		bufsize += 2048;
		available = bufsize;
		tokenBegin = 0;
	}

	/**
	 * read in another chunk of text to process
	 * 
	 * @exception java.io.IOException
	 */
	protected void fillBuff() throws java.io.IOException {
		// The buffer is filled up to the readable limit. Space is made by wrapping to the front,
		// raising the limit or growing the buffer, and reading never overwrites from tokenBegin
		// onward.
		if (maxNextCharInd == available) {
			if (available == bufsize) {
				// More than 2048 slots lie free before the token, so reading restarts at index 0
				// and stops at tokenBegin.
				if (tokenBegin > 2048) {
					// we have room to shuffle data down in buffer
					bufpos = maxNextCharInd = 0;
					available = tokenBegin;
				} else if (tokenBegin < 0)
					bufpos = maxNextCharInd = 0;
				else
					expandBuff(false);
			} else if (available > tokenBegin)
				available = bufsize;
			else if ((tokenBegin - available) < 2048)
				expandBuff(true);
			else
				available = tokenBegin;
		}

		int i;
		try {
			if ((i = inputStream.read(buffer,
					maxNextCharInd,
					available - maxNextCharInd)) == -1) {
				inputStream.close();
				throw new java.io.IOException();
			} else
				maxNextCharInd += i;
			return;
		} catch (java.io.IOException e) {
			// Undoes the advance made by readChar, and backup(0) wraps a negative bufpos to the
			// last slot. A token opened by beginToken (tokenBegin -1) is anchored there, so the
			// position getters stay in range.
			--bufpos;
			backup(0);
			if (tokenBegin == -1)
				tokenBegin = bufpos;
			throw e;
		}
	}

	/**
	 * read in next char and return it
	 * 
	 * @exception java.io.IOException
	 */
	public char beginToken() throws java.io.IOException {
		// A value of -1 tells fillBuff that no token is in progress, so it may reuse the whole
		// buffer.
		tokenBegin = -1;
		char currentChar = readChar();
		tokenBegin = bufpos;
		return currentChar;
	}

	protected void updateLineColumn(char ch) {
		column++;
		if (prevCharIsLF) {
			prevCharIsLF = false;
			// A line break is counted when the next character arrives: column resets to 1 and line
			// grows by one. A CR followed by LF counts only once.
			line += (column = 1);
		} else if (prevCharIsCR) {
			prevCharIsCR = false;
			if (ch == '\n') {
				prevCharIsLF = true;
			} else
				line += (column = 1);
		}

		switch (ch) {
		case '\r':
			prevCharIsCR = true;
			break;
		case '\n':
			prevCharIsLF = true;
			break;
		case '\t':
			column--;
			// Moves to the next tab stop: with tabSize 8, a tab read at column 4 ends at column 8.
			column += (tabSize - (column % tabSize));
			break;
		default:
			break;
		}
		bufline[bufpos] = line;
		bufcolumn[bufpos] = column;
	}

	/**
	 * read input character and return it
	 */

	public char readChar() throws java.io.IOException {
		// Characters pushed back by backup are returned again without recomputing line and column,
		// which were stored when they were first read.
		if (inBuf > 0) {
			--inBuf;
			if (++bufpos == bufsize)
				bufpos = 0;
			return buffer[bufpos];
		}
		if (++bufpos >= maxNextCharInd)
			fillBuff();
		char ch = buffer[bufpos];
		updateLineColumn(ch);
		return ch;
	}

	public int getColumn() {
		return bufcolumn[bufpos];
	}

	public int getLine() {
		return bufline[bufpos];
	}

	public int getBeginColumn() {
		return bufcolumn[tokenBegin];
	}

	public int getBeginLine() {
		return bufline[tokenBegin];
	}

	public void backup(int amount) {
		inBuf += amount;
		if ((bufpos -= amount) < 0)
			bufpos += bufsize;
	}

	public CharStream(java.io.Reader in, int startline, int startcolumn,
			int buffersize) {
		inputStream = in;
		line = startline;
		// Set one lower than the start column because updateLineColumn increments before
		// recording.
		column = startcolumn - 1;

		bufsize = buffersize;
		available = buffersize;
		buffer = new char[buffersize];
		bufline = new int[buffersize];
		bufcolumn = new int[buffersize];
	}

	public CharStream(java.io.Reader in, int startline, int startcolumn) {
		this(in, startline, startcolumn, 4096);
	}

	public void reInit(java.io.Reader dstream, int startline, int startcolumn,
			int buffersize) {
		inputStream = dstream;
		line = startline;
		column = startcolumn - 1;

		if ((buffer == null) || (buffersize != buffer.length)) {
			bufsize = buffersize;
			available = buffersize;
			buffer = new char[buffersize];
			bufline = new int[buffersize];
			bufcolumn = new int[buffersize];
		}
		prevCharIsLF = prevCharIsCR = false;
		maxNextCharInd = inBuf = tokenBegin = 0;
		bufpos = -1;
	}

	/**
	 * @param dstream
	 *            the data source of characters
	 * @param startline
	 *            the starting line number of input file
	 * @param startcolumn
	 *            the starting column number of input file
	 */

	public void reInit(java.io.Reader dstream, int startline, int startcolumn) {
		this.reInit(dstream, startline, startcolumn, 4096);
	}

	public String getImage() {
		// When the token wraps past the buffer end, its text is joined from the tail and the head
		// of the buffer.
		if (bufpos >= tokenBegin)
			return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
		else
			return new String(buffer, tokenBegin, bufsize - tokenBegin)
					+ new String(buffer, 0, bufpos + 1);
	}

}
