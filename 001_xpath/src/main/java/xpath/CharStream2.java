/*
 * Buffers Reader input in a circular array, with parallel arrays holding each slot's computed line
 * and column. beginToken marks where a token starts and readChar advances, so getImage and the
 * position getters describe tokenBegin through bufpos. backup gives characters back for replay
 * without rereading them. fillBuff reuses space ahead of the token or grows all three arrays
 * together.
 */
package xpath;

import java.io.IOException;
import java.io.Reader;

/**
 * A character stream over a Reader that keeps the line and column of each
 * buffered character and supports backing up.
 */

public class CharStream2 {
  /**
   * Growth step for all three arrays, and the free space fillBuff wants before reusing slots ahead
   * of a token.
   */
  static final int DEFAULTBUFFERINCREMENT = 2048;

    public int bufpos = -1;
    int bufferSize;
    /**
     * Limit for the next read; after a wrap it is held at tokenBegin so the token is not
     * overwritten.
     */
    int available;
    /**
     * Start index of the current token; -1 while beginToken fetches its first character.
     */
    int tokenBegin;
  protected int bufline[];
  protected int bufcolumn[];
  
  protected int column = 0;
  protected int line = 1;
  
  /**
   * A newline only moves line and column on the next character, so the newline keeps its own
   * position and CR followed by LF advances one line.
   */
  protected boolean prevCharIsCR = false;
    protected boolean prevCharIsLF = false;
  
  protected Reader inputReader;
  protected char[] buffer;
  protected int maxNextCharInd = 0;
  /**
   * Backed-up characters that readChar replays before reading new input.
   */
  protected int inBuf = 0;
    protected int tabSize = 8;  // Tab width used for column computation.

    /**
     * Moves the token to index 0 of arrays 2048 larger; with wrapAround and size 4096, tokenBegin
     * 4000 and bufpos 50, 96 then 50 chars are copied and bufpos becomes 146.
     */
    protected void expandBuffer(boolean wrapAround)
    {
      char[] newbuffer = new char[this.bufferSize + DEFAULTBUFFERINCREMENT];
      int newbufline[] = new int[this.bufferSize + DEFAULTBUFFERINCREMENT];
      int newbufcolumn[] = new int[this.bufferSize + DEFAULTBUFFERINCREMENT];

      try
      {
         if (wrapAround)
         {
            System.arraycopy(buffer, this.tokenBegin, newbuffer, 0, this.bufferSize - this.tokenBegin);
            System.arraycopy(buffer, 0, newbuffer, this.bufferSize - this.tokenBegin, this.bufpos);
            buffer = newbuffer;

            System.arraycopy(bufline, this.tokenBegin, newbufline, 0, this.bufferSize - this.tokenBegin);
            System.arraycopy(bufline, 0, newbufline, this.bufferSize - this.tokenBegin, this.bufpos);
            bufline = newbufline;

            System.arraycopy(bufcolumn, this.tokenBegin, newbufcolumn, 0, this.bufferSize - this.tokenBegin);
            System.arraycopy(bufcolumn, 0, newbufcolumn, this.bufferSize - this.tokenBegin, this.bufpos);
            bufcolumn = newbufcolumn;

            this.maxNextCharInd = (this.bufpos += (this.bufferSize - this.tokenBegin));
         }
         else
         {
            System.arraycopy(buffer, this.tokenBegin, newbuffer, 0, this.bufferSize - this.tokenBegin);
            buffer = newbuffer;

            System.arraycopy(bufline, this.tokenBegin, newbufline, 0, this.bufferSize - this.tokenBegin);
            bufline = newbufline;

            System.arraycopy(bufcolumn, this.tokenBegin, newbufcolumn, 0, this.bufferSize - this.tokenBegin);
            bufcolumn = newbufcolumn;

            this.maxNextCharInd = (this.bufpos -= this.tokenBegin);
         }
      }
      catch (Throwable t)
      {
         throw new Error(t.getMessage());
      }

      bufferSize += DEFAULTBUFFERINCREMENT;

      available = bufferSize;
      tokenBegin = 0;
   }

    protected void fillBuff() throws IOException
    {
      // At the physical end this wraps to 0 if over 2048 slots precede the token or no token is
      // open, else grows; after a wrap it extends to the end when the token lies below the limit,
      // grows with wrap if under 2048 slots separate them, else reads up to the token.
      if (maxNextCharInd == available)
      {
         if (available == bufferSize)
         {
            if (tokenBegin > DEFAULTBUFFERINCREMENT)
            {
               maxNextCharInd = 0;
               bufpos = 0;
               available = tokenBegin;
            }
            else if (tokenBegin < 0)
            {
               maxNextCharInd = 0;
               bufpos = 0;
            }
            else
               expandBuffer(false);
         }
         else if (available > tokenBegin)
            available = bufferSize;
         else if ((tokenBegin - available) < DEFAULTBUFFERINCREMENT)
            expandBuffer(true);
         else
            available = tokenBegin;
      }

      try
      {
         int i;
         // read may fill fewer slots than asked, so only its returned count is added.
         if ((i = inputReader.read(buffer, maxNextCharInd, available - maxNextCharInd)) == -1)
         {
            inputReader.close();
            throw new IOException();
         }
         else
            maxNextCharInd += i;
         return;
      }
      catch(IOException e)
      {
         // Undoes readChar's increment, with backup(0) wrapping -1 to the last slot; inside
         // beginToken the token is set there so the begin getters use a valid index.
         --bufpos;
         backup(0);
         if (tokenBegin == -1)
         {
            tokenBegin = bufpos;
         }
         throw e;
      }
   }

  public char beginToken() throws IOException
    {
      // -1 lets fillBuff treat the whole buffer as free during this read.
      tokenBegin = -1;
      char c = readChar();
      tokenBegin = bufpos;

      return c;
   }

  protected void updateLineColumn(char c)
    {
   column++;

      if (prevCharIsLF)
      {
         prevCharIsLF = false;
         line += (column = 1);
      }
      else if (prevCharIsCR)
      {
         prevCharIsCR = false;
         if (c == '\n')
         {
            prevCharIsLF = true;
         }
         else
            line += (column = 1);
      }

      switch (c)
      {
         case '\r' :
            prevCharIsCR = true;
            break;
         case '\n' :
            prevCharIsLF = true;
            break;
         case '\t' :
            column--;
            // Moves to the tab stop: with tabSize 8, a tab reached at column 4 ends at 8 and the
            // next character gets 9.
            column += (tabSize - (column % tabSize));
            break;
         default :
            break;
      }

      bufline[bufpos] = line;
      bufcolumn[bufpos] = column;
   }

  public char readChar() throws IOException
  {
    // Replayed characters already have recorded positions, so updateLineColumn is skipped.
    if (inBuf > 0)
    {
      --inBuf;

      if (++bufpos == bufferSize)
        bufpos = 0;

      return buffer[bufpos];
    }

    if (++bufpos >= maxNextCharInd)
      fillBuff();

    char c = buffer[bufpos];

    updateLineColumn(c);
    return c;
  }

  public int getEndColumn()
  {
    return bufcolumn[bufpos];
  }

  public int getEndLine()
  {
    return bufline[bufpos];
  }

  public int getBeginColumn()
  {
    return bufcolumn[tokenBegin];
  }

  public int getBeginLine()
  {
    return bufline[tokenBegin];
  }

  public void backup(int amount) {

    // Steps back circularly: bufpos 1 backed up by 3 in a 4096 buffer becomes 4094.
    inBuf += amount;
    if ((bufpos -= amount) < 0)
      bufpos += bufferSize;
  }

  public CharStream2(Reader dstream, int startline,
  int startcolumn, int buffersize)
  {
    inputReader = dstream;
    line = startline;
    // One less, since updateLineColumn increments before recording, giving the first character
    // startcolumn.
    column = startcolumn - 1;
    bufferSize = buffersize;
    available = buffersize;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }

  public CharStream2(Reader dstream, int startline,
  int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  public void reInit(Reader dstream,
  int startline, int startcolumn, int buffersize)
  {
    inputReader = dstream;
    line = startline;
    column = startcolumn - 1;

    // Arrays are reallocated only on a size change; read state is cleared so reading restarts at
    // index 0.
    if (buffer == null || buffersize != buffer.length)
    {
      this.bufferSize = buffersize;
      this.available = buffersize;
      buffer = new char[buffersize];
      bufline = new int[buffersize];
      bufcolumn = new int[buffersize];
    }

    prevCharIsLF = prevCharIsCR = false;
    maxNextCharInd = inBuf = tokenBegin = 0;
    bufpos = -1;
  }

  public void reInit(Reader dstream, int startline, int startcolumn)
  {
    reInit(dstream, startline, startcolumn, 4096);
  }

  public String getImage()
  {
    // A wrapped token, e.g. tokenBegin 4090 and bufpos 5 in 4096 slots, joins 6 chars from the end
    // with 6 from the start.
    if (bufpos >= tokenBegin)
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    else
      return new String(buffer, tokenBegin, bufferSize - tokenBegin) + new String(buffer, 0, bufpos + 1);
  }
}
