/*
 * Reads characters from a Reader into a circular buffer and records the line and column of each
 * buffered character. A tokenizer marks a token start with beginToken, reads on with readChar,
 * steps back with backup, then takes the token text and its begin and end positions. bufferPos is
 * the slot last returned, tokenBegin the start of the current token, and maxNextCharInd the end of
 * valid data. FillBuff wraps to slot 0, or grows the arrays by 2048 through expandBuffer, so that
 * reading never overwrites the token still being built.
 */
package app.core;

import java.io.IOException;
import java.io.Reader;

public class CharStreamReader {

  int bufferSize;
  int bufferEnd;
  int tokenBegin;
  /**
   * Starts at -1 so the first readChar advances to slot 0.
   */
  public int bufferPos = -1;

  /**
   * Parallel to buffer: slot i holds the line and column computed when the character in slot i was
   * first read.
   */
  protected int[] bufferLine;
  protected int[] bufferColumn;

  protected int column = 0;
  protected int line = 1;

  protected boolean prevCharIsCR = false;
  protected boolean prevCharIsLF = false;

  protected Reader inputStream;

  protected char[] buffer;
  protected int maxNextCharInd = 0;
  /**
   * Characters stepped over by backup that readChar will return again from the buffer before it
   * reads new input.
   */
  protected int backupCount = 0;
  protected int tabSize = 8;

  // grows the buffers by 2048, moving the current token to the start
  protected void expandBuffer(boolean wrapAround) {
    // With wrapAround, the token's tail from tokenBegin to the old end is copied first, then the
    // wrapped part from 0 to bufferPos, so the token becomes contiguous from 0; e.g. size 4096,
    // tokenBegin 4000 and bufferPos 10 give 96 then 10 characters, and bufferPos becomes 106.
    char[] newBuffer = new char[bufferSize + 2048];
    int[] newLine = new int[bufferSize + 2048];
    int[] newColumn = new int[bufferSize + 2048];

    try {
      if (wrapAround) {
        System.arraycopy(buffer, tokenBegin,
            newBuffer, 0,
            bufferSize - tokenBegin);
        System.arraycopy(buffer, 0,
            newBuffer, bufferSize - tokenBegin, bufferPos);
        buffer = newBuffer;

        System.arraycopy(bufferLine, tokenBegin,
            newLine, 0,
            bufferSize - tokenBegin);
        System.arraycopy(bufferLine, 0,
            newLine, bufferSize - tokenBegin, bufferPos);
        bufferLine = newLine;

        System.arraycopy(bufferColumn, tokenBegin,
            newColumn, 0,
            bufferSize - tokenBegin);
        System.arraycopy(bufferColumn, 0,
            newColumn, bufferSize - tokenBegin, bufferPos);
        bufferColumn = newColumn;

        maxNextCharInd = (bufferPos += (bufferSize - tokenBegin));
      } else {
        System.arraycopy(buffer, tokenBegin,
            newBuffer, 0,
            bufferSize - tokenBegin);
        buffer = newBuffer;

        System.arraycopy(bufferLine, tokenBegin,
            newLine, 0,
            bufferSize - tokenBegin);
        bufferLine = newLine;

        System.arraycopy(bufferColumn, tokenBegin,
            newColumn, 0,
            bufferSize - tokenBegin);
        bufferColumn = newColumn;

        // Without wrap, the token is shifted down to slot 0, so bufferPos and the data end both
        // move back by tokenBegin.
        maxNextCharInd = (bufferPos -= tokenBegin);
      }
    } catch (Throwable t) {
      // Any copy failure is rethrown as an Error carrying only the original message.
      throw new Error(t.getMessage());
    }

    bufferSize += 2048;
    bufferEnd = bufferSize;
    tokenBegin = 0;
  }

  protected void FillBuff() throws IOException {
    // make room in the ring buffer before reading more input
    if (maxNextCharInd == bufferEnd) {
      if (bufferEnd == bufferSize) {
        if (tokenBegin > 2048) {
          maxNextCharInd = 0;
          bufferPos = 0;
          bufferEnd = tokenBegin;
        } else if (tokenBegin < 0) {
          maxNextCharInd = 0;
          bufferPos = 0;
        } else
          expandBuffer(false);
      } else if (bufferEnd > tokenBegin)
        bufferEnd = bufferSize;
      else if ((tokenBegin - bufferEnd) < 2048)
        expandBuffer(true);
      else
        bufferEnd = tokenBegin;
    }

    int i;
    try {
      if ((i = inputStream.read(buffer, maxNextCharInd,
          bufferEnd - maxNextCharInd)) == -1) {
        inputStream.close();
        throw new IOException();
      } else
        maxNextCharInd += i;
      return;
    } catch (IOException e) {
      // step back so the failed read can be retried
      --bufferPos;
      // backup(0) only wraps a negative bufferPos to the last slot. If no token was open,
      // tokenBegin is set here so the begin getters and GetImage get a valid index.
      backup(0);
      if (tokenBegin == -1)
        tokenBegin = bufferPos;
      throw e;
    }
  }

  public char beginToken() throws IOException {
    // -1 tells FillBuff that no token needs preserving while the first character is read; the real
    // start is recorded just after.
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufferPos;
    return c;
  }

  /**
   * A line break takes effect on the character after it, so CR LF counts as one new line. CR sets
   * prevCharIsCR, the LF after it sets prevCharIsLF instead of advancing the line, and the next
   * character resets column to 1.
   */
  protected void UpdateLineColumn(char c) {
    column++;

    if (prevCharIsLF) {
      prevCharIsLF = false;
      column = 1;
      line++;
    } else if (prevCharIsCR) {
      prevCharIsCR = false;
      if (c == '\n') {
        prevCharIsLF = true;
      } else {
        column = 1;
        line++;
      }
    }

    switch (c) {
    case '\r':
      prevCharIsCR = true;
      break;
    case '\n':
      prevCharIsLF = true;
      break;
    case '\t':
      column--;
      // Moves a tab to the next multiple of tabSize; with tabSize 8 and the previous character at
      // column 3, the tab gets column 8 and the next character gets column 9.
      column += (tabSize - (column % tabSize));
      break;
    default:
      break;
    }

    bufferLine[bufferPos] = line;
    bufferColumn[bufferPos] = column;
  }

  public char readChar() throws IOException {
    // A backed-up character is returned straight from the buffer, wrapping at bufferSize as backup
    // wraps below 0. Its line and column are already recorded, so they are not updated again.
    if (backupCount > 0) {
      --backupCount;
      if (++bufferPos == bufferSize)
        bufferPos = 0;
      return (buffer[bufferPos]);
    }
    if (++bufferPos >= maxNextCharInd)
      FillBuff();

    char c = buffer[bufferPos];

    UpdateLineColumn(c);
    return (c);
  }

  public int getEndColumn() {
    return bufferColumn[bufferPos];
  }

  public int getEndLine() {
    return bufferLine[bufferPos];
  }

  public int getBeginColumn() {
    return bufferColumn[tokenBegin];
  }

  public int getBeginLine() {
    return bufferLine[tokenBegin];
  }

  /**
   * Steps bufferPos back by amount, wrapping below 0 to the buffer end, and adds amount to
   * backupCount so readChar returns those characters again.
   */
  public void backup(int amount) {

    backupCount += amount;
    if ((bufferPos -= amount) < 0)
      bufferPos += bufferSize;
  }

  public CharStreamReader(Reader inputStream, int line, int startcolumn, int bufferSize) {
    this.inputStream = inputStream;
    this.line = line;

    // Starts one below startcolumn because UpdateLineColumn increments column before recording it.
    column = startcolumn - 1;

    this.bufferSize = bufferSize;

    bufferEnd = bufferSize;

    this.buffer = new char[bufferSize];

    this.bufferLine = new int[bufferSize];

    this.bufferColumn = new int[bufferSize];
  }

  public CharStreamReader(Reader reader, int line, int startcolumn) {
    this(reader, line, startcolumn, 4096);
  }

  public void reInit(Reader reader, int line, int startcolumn, int bufferSize) {
    inputStream = reader;
    this.line = line;

    column = startcolumn - 1;

    // The arrays are reused when the requested size equals the current buffer length, and replaced
    // otherwise.
    if (buffer == null || bufferSize != buffer.length) {
      this.bufferSize = bufferSize;

      bufferEnd = bufferSize;

      buffer = new char[bufferSize];

      bufferLine = new int[bufferSize];

      bufferColumn = new int[bufferSize];
    }
    prevCharIsCR = false;
    prevCharIsLF = false;

    maxNextCharInd = 0;

    backupCount = 0;

    tokenBegin = 0;

    bufferPos = -1;
  }

  public void reInit(Reader reader, int line, int startcolumn) {
    reInit(reader, line, startcolumn, 4096);
  }

  public String GetImage() {
    // A token that wrapped past the buffer end is joined from its tail (tokenBegin to the end) and
    // its head (0 to bufferPos).
    if (bufferPos >= tokenBegin)
      return new String(buffer, tokenBegin, bufferPos - tokenBegin + 1);
    return new String(buffer, tokenBegin, bufferSize - tokenBegin) +
        new String(buffer, 0, bufferPos + 1);
  }

}
