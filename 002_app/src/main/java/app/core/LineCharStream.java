/*
 * Reads characters from a Reader into a circular buffer for a tokenizer and records the line and
 * column of every character, so token positions can be reported. beginToken marks where a token
 * starts. readChar advances and refills through fillBuff, and backup steps back over characters
 * already read. getImage returns the text from the token start to the current position. The buffer
 * grows by 2048 whenever a refill would otherwise overwrite the current token, and reInit lets the
 * object be reused for a new Reader.
 */
package app.core;

import java.io.IOException;
import java.io.Reader;

public class LineCharStream
{
  /**
   * Set after a CR, so the next character decides whether a new line starts.
   */
  protected boolean prevCharIsCR = false;
  
  /**
   * Set after an LF. The line number advances when the next character arrives, so the newline
   * itself stays on its own line.
   */
  protected boolean prevCharIsLF = false;
  
  protected Reader inputStream;
  
  protected char[] buffer;
  
  /**
   * One past the last buffered character filled from the Reader.
   */
  protected int maxNextCharInd = 0;
  
  /**
   * Characters stepped back over by backup that readChar must hand out again before reading more.
   */
  protected int inBuf = 0;
  
  protected int tabSize = 8;
  
  /**
   * Index of the last character returned; -1 before the first read.
   */
  public int bufferPos = -1;
  
  /**
   * Parallel to buffer, holding the line (and in bufferColumn the column) of each buffered
   * character.
   */
  protected int[] bufferLine;
  
  protected int[] bufferColumn;
  
  protected int column = 0;
  
  protected int line = 1;
  
  int bufferSize;
  
  /**
   * End of the region fillBuff may fill. After a wrap it is held at tokenBegin, so the current
   * token is not overwritten.
   */
  int bufferLimit;
  /**
   * Start index of the current token; -1 while beginToken reads the first character.
   */
  int tokenBegin;
  
  /**
   * Grows all three arrays by 2048 and moves the current token to index 0. Without wrap, the chars
   * from tokenBegin to the old end move down; e.g. with size 4096 and tokenBegin 3000, 1096 chars
   * are copied and bufferPos drops by 3000. With wrap, the part from tokenBegin to the end comes
   * first, and the part from 0 to bufferPos follows it.
   */
  protected void expandBuffer(boolean wrapAround)
  {
    char[] newBuffer = new char[this.bufferSize + 2048];
    int[] newLine = new int[this.bufferSize + 2048];
    int[] newColumn = new int[this.bufferSize + 2048];
    
    try
    {
      if (wrapAround)
      {
        System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, this.bufferSize - this.tokenBegin);
        System.arraycopy(this.buffer, 0, newBuffer, this.bufferSize - this.tokenBegin, this.bufferPos);
        this.buffer = newBuffer;
        
        System.arraycopy(this.bufferLine, this.tokenBegin, newLine, 0, this.bufferSize - this.tokenBegin);
        System.arraycopy(this.bufferLine, 0, newLine, this.bufferSize - this.tokenBegin, this.bufferPos);
        this.bufferLine = newLine;
        
        System.arraycopy(this.bufferColumn, this.tokenBegin, newColumn, 0, this.bufferSize - this.tokenBegin);
        System.arraycopy(this.bufferColumn, 0, newColumn, this.bufferSize - this.tokenBegin, this.bufferPos);
        this.bufferColumn = newColumn;
        
        this.maxNextCharInd = (this.bufferPos += this.bufferSize - this.tokenBegin);
      }
      else
      {
        System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, this.bufferSize - this.tokenBegin);
        this.buffer = newBuffer;
        
        System.arraycopy(this.bufferLine, this.tokenBegin, newLine, 0, this.bufferSize - this.tokenBegin);
        this.bufferLine = newLine;
        
        System.arraycopy(this.bufferColumn, this.tokenBegin, newColumn, 0, this.bufferSize - this.tokenBegin);
        this.bufferColumn = newColumn;
        
        this.maxNextCharInd = (this.bufferPos -= this.tokenBegin);
      }
    }
    catch (Throwable ex) {
      throw new Error(ex.getMessage());
    }
    
    this.bufferSize += 2048;
    this.bufferLimit = this.bufferSize;
    this.tokenBegin = 0;
  }
  
  protected void fillBuff() throws IOException
  {
    // Space has to be found first only when the filled region has reached bufferLimit.
    if (this.maxNextCharInd == this.bufferLimit)
    {
      if (this.bufferLimit == this.bufferSize)
      {
        // At the buffer end with more than 2048 chars free before the token, filling restarts at 0
        // and stops at tokenBegin, so the token survives.
        if (this.tokenBegin > 2048)
        {
          this.maxNextCharInd = (this.bufferPos = 0);
          this.bufferLimit = this.tokenBegin;
        }
        else if (this.tokenBegin < 0)
        {
          // tokenBegin is -1 during beginToken, so no text needs keeping and filling restarts at
          // 0.
          this.maxNextCharInd = (this.bufferPos = 0);

        }
        else {
          // The token starts too near the front for a wrap to gain room, so the buffer grows
          // instead.
          expandBuffer(false);
        }
      } else if (this.bufferLimit > this.tokenBegin)
      {
        // A new token began below the old limit, so the whole buffer can be filled again.
        this.bufferLimit = this.bufferSize;
      } else if (this.tokenBegin - this.bufferLimit < 2048)
      {
        // Fewer than 2048 chars separate the filled region from the token start, so the buffer
        // grows and is unwrapped.
        expandBuffer(true);
      } else {
        // Otherwise filling runs up to the token start.
        this.bufferLimit = this.tokenBegin;
      }
    }
    
    try {
      int i;
      // End of input closes the Reader and is reported as IOException.
      if ((i = this.inputStream.read(this.buffer, this.maxNextCharInd, this.bufferLimit - this.maxNextCharInd)) == -1)
      {
        this.inputStream.close();
        throw new IOException();
      }
      

      this.maxNextCharInd += i;
    }
    catch (IOException ex)
    {
      // Undoes readChar's increment of bufferPos, and backup(0) wraps it if it went to -1. A token
      // not yet begun is then anchored at that position.
      this.bufferPos -= 1;
      backup(0);
      
      if (this.tokenBegin == -1)
        this.tokenBegin = this.bufferPos;
      throw ex;
    }
  }
  
  public char beginToken() throws IOException
  {
    // The -1 lets fillBuff reuse the whole buffer, since no earlier text must be kept.
    this.tokenBegin = -1;
    char c = readChar();
    this.tokenBegin = this.bufferPos;
    
    return c;
  }
  
  protected void updateLineColumn(char c)
  {
    // The column advances before a pending line break is applied, so the first char of a new line
    // gets column 1.
    this.column += 1;
    
    if (this.prevCharIsLF)
    {
      this.prevCharIsLF = false;
      int i = this.line; this.column = 1;this.line = (i + 1);
    }
    else if (this.prevCharIsCR)
    {
      this.prevCharIsCR = false;
      // For CRLF the line advances only after the LF, so the pair counts as one break.
      if (c == '\n')
      {
        this.prevCharIsLF = true;
      }
      else {
        int i = this.line; this.column = 1;this.line = (i + 1);
      }
    }
    
    switch (c)
    {
    case '\r': 
      this.prevCharIsCR = true;
      break;
    case '\n': 
      this.prevCharIsLF = true;
      break;
    case '\t': 
      // A tab moves to the next multiple of tabSize: a tab read at column 4 ends at column 8.
      this.column -= 1;
      this.column += this.tabSize - this.column % this.tabSize;
      break;
    }
    
    
    this.bufferLine[this.bufferPos] = this.line;
    this.bufferColumn[this.bufferPos] = this.column;
  }
  
  public char readChar()
    throws IOException
  {
    if (this.inBuf > 0)
    {
      // Backed-up characters already have their positions recorded, so they are returned without
      // updating line or column.
      this.inBuf -= 1;
      
      if (++this.bufferPos == this.bufferSize)
        this.bufferPos = 0;
      return this.buffer[this.bufferPos];
    }
    
    if (++this.bufferPos >= this.maxNextCharInd)
      fillBuff();
    char c = this.buffer[this.bufferPos];
    
    updateLineColumn(c);
    return c;
  }
  
  public int getEndColumn()
  {
    return this.bufferColumn[this.bufferPos];
  }
  
  public int getEndLine() {
    return this.bufferLine[this.bufferPos];
  }
  
  public int getBeginColumn() {
    return this.bufferColumn[this.tokenBegin];
  }
  
  public int getBeginLine() {
    return this.bufferLine[this.tokenBegin];
  }
  
  public void backup(int amount)
  {
    // bufferPos wraps to the end of the circular buffer when it goes below 0.
    this.inBuf += amount;
    if ((this.bufferPos -= amount) < 0)
      this.bufferPos += this.bufferSize;
  }
  
  public LineCharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
    this.inputStream = dstream;
    this.line = startline;
    // One less, because updateLineColumn adds one before recording the first char.
    this.column = (startcolumn - 1);
    
    this.bufferSize = buffersize;
    this.bufferLimit = buffersize;
    this.buffer = new char[buffersize];
    this.bufferLine = new int[buffersize];
    this.bufferColumn = new int[buffersize];
  }
  
  public LineCharStream(Reader dstream, int startline, int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }
  
  public void reInit(Reader dstream, int startline, int startcolumn, int buffersize) {
    this.inputStream = dstream;
    this.line = startline;
    this.column = (startcolumn - 1);
    // The arrays are reused when the size is unchanged; all position state is reset either way.
    if ((this.buffer == null) || (buffersize != this.buffer.length))
    {
      this.bufferSize = buffersize;
      this.bufferLimit = buffersize;
      this.buffer = new char[buffersize];
      this.bufferLine = new int[buffersize];
      this.bufferColumn = new int[buffersize];
    }
    this.prevCharIsCR = false;
    this.prevCharIsLF = false;
    this.maxNextCharInd = 0;
    this.inBuf = 0;
    this.tokenBegin = 0;
    this.bufferPos = -1;
  }
  
  public void reInit(Reader dstream, int startline, int startcolumn) {
    reInit(dstream, startline, startcolumn, 4096);
  }
  
  public String getImage() {
    // A token that wrapped past the buffer end is joined from its tail piece and its head piece.
    if (this.bufferPos >= this.tokenBegin) {
      return new String(this.buffer, this.tokenBegin, this.bufferPos - this.tokenBegin + 1);
    }
    return new String(this.buffer, this.tokenBegin, this.bufferSize - this.tokenBegin) + new String(this.buffer, 0, this.bufferPos + 1);
  }
}
