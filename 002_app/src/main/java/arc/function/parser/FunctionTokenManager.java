/*
 * Splits the characters of a LineCharStream into Token objects, one per getNextToken call, under
 * four lexical states held in curLexState. In state 0 a switch-driven walk (moveStringLiteralDfa0
 * to moveStringLiteralDfa4) matches the fixed spellings in literalImages, and hands off to the
 * bit-mask automaton in moveNfa for numbers, quoted strings, names, or a keyword that turns out to
 * start a longer name. States 1 to 3 use small two-character checks instead. Every matcher reports
 * through the shared fields matchedKind and matchedPos, and getNextToken then backs the stream up,
 * picks token, skip or continue through toToken and toSkip, and switches state through
 * newLexState.
 */
package arc.function.parser;

import app.core.LineCharStream;
import app.core.Token;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The token manager (lexer) of the function-expression language: the token kinds of FunctionParserConstants.
 */
public
class FunctionTokenManager
{
public  PrintStream debugStream = (System.out);
/**
 * Called when the literal walk stops after pos+1 characters. If a bit for true, false, and or or
 * is still live in active0, it records kind 38 and returns NFA state 31 so the text carries on as
 * a name; -1 means no NFA start state. Example: "tr" at end of input reaches case 1 with bit 30
 * set, giving kind 38 at matchedPos 1.
 */
private final int stopStringLiteralDfa0(int pos, long active0)
{
   switch (pos)
   {
      case 0:
         if ((active0 & 0x5c0000000L) != 0L)
         {
            matchedKind = 38;
            return 31;
         }
         return -1;
      case 1:
         if ((active0 & 0x400000000L) != 0L)
            return 31;
         if ((active0 & 0x1c0000000L) != 0L)
         {
            matchedKind = 38;
            matchedPos = 1;
            return 31;
         }
         return -1;
      case 2:
         if ((active0 & 0xc0000000L) != 0L)
         {
            matchedKind = 38;
            matchedPos = 2;
            return 31;
         }
         if ((active0 & 0x100000000L) != 0L)
            return 31;
         return -1;
      case 3:
         if ((active0 & 0x80000000L) != 0L)
         {
            matchedKind = 38;
            matchedPos = 3;
            return 31;
         }
         if ((active0 & 0x40000000L) != 0L)
            return 31;
         return -1;
      default :
         return -1;
   }
}
/**
 * Falls back to the NFA at the next position from the state stopStringLiteralDfa0 picks; with -1
 * no state starts, so moveNfa returns pos+2 at once and only an earlier recorded match survives.
 */
private final int startNfa0(int pos, long active0)
{
   return moveNfa(stopStringLiteralDfa0(pos, active0), pos + 1);
}
/**
 * Records a finished fixed token whose last character is at pos, and returns pos+1, the count of
 * characters consumed, without reading further.
 */
private final int stopAtPos(int pos, int kind)
{
   matchedKind = kind;
   matchedPos = pos;
   return pos + 1;
}
/**
 * Records a completed keyword, then reads one more character and runs the NFA from state (31 at
 * every call here), so a longer name can replace it. If state 31 takes the next character of
 * "trueX", kind 30 at pos 3 gives way to kind 38 at pos 4; at end of input the keyword stands.
 */
private final int startNfaWithStates(int pos, int kind, int state)
{
   matchedKind = kind;
   matchedPos = pos;
   try { curChar = inputStream.readChar(); }
   catch(IOException e) { return pos + 1; }
   return moveNfa(state, pos + 1);
}
/**
 * curChar already holds the first character. Single-character tokens finish at once, a character
 * that may begin a two-character operator first records its one-character kind (60, '<', sets 29,
 * which "<=" replaces with 28), keyword initials carry only an active bit, and anything else
 * starts the NFA at state 0.
 */
private final int moveStringLiteralDfa0()
{
   switch(curChar)
   {
      case 33:
         matchedKind = 24;
         return moveStringLiteralDfa1(0x800000L);
      case 38:
         return moveStringLiteralDfa1(0x200000000L);
      case 40:
         return stopAtPos(0, 16);
      case 41:
         return stopAtPos(0, 17);
      case 42:
         return stopAtPos(0, 22);
      case 43:
         return stopAtPos(0, 19);
      case 44:
         return stopAtPos(0, 18);
      case 45:
         return stopAtPos(0, 20);
      case 46:
         return stopAtPos(0, 36);
      case 47:
         // '/' alone is kind 21; followed by '*' it becomes kind 5, which toSkip drops and
         // newLexState sends to state 2.
         matchedKind = 21;
         return moveStringLiteralDfa1(0x20L);
      case 59:
         return stopAtPos(0, 37);
      case 60:
         matchedKind = 29;
         return moveStringLiteralDfa1(0x10000000L);
      case 61:
         return stopAtPos(0, 25);
      case 62:
         matchedKind = 27;
         return moveStringLiteralDfa1(0x4000000L);
      case 97:
         return moveStringLiteralDfa1(0x100000000L);
      case 102:
         return moveStringLiteralDfa1(0x80000000L);
      case 111:
         return moveStringLiteralDfa1(0x400000000L);
      case 116:
         return moveStringLiteralDfa1(0x40000000L);
      case 124:
         return moveStringLiteralDfa1(0x800000000L);
      default :
         return moveNfa(0, 0);
   }
}
/**
 * Reads the second character; active0 holds the bits of literals still possible. A failed read
 * keeps any provisional kind, lets stopStringLiteralDfa0 turn a keyword prefix into a name, and
 * returns 1. A lone '&' reaches startNfa0 with a bit no case there tests, so no kind is recorded
 * and getNextToken gives it kind 39.
 */
private final int moveStringLiteralDfa1(long active0)
{
   try { curChar = inputStream.readChar(); }
   catch(IOException e) {
      stopStringLiteralDfa0(0, active0);
      return 1;
   }
   switch(curChar)
   {
      case 38:
         if ((active0 & 0x200000000L) != 0L)
            return stopAtPos(1, 33);
         break;
      case 42:
         if ((active0 & 0x20L) != 0L)
            return stopAtPos(1, 5);
         break;
      case 61:
         if ((active0 & 0x800000L) != 0L)
            return stopAtPos(1, 23);
         else if ((active0 & 0x4000000L) != 0L)
            return stopAtPos(1, 26);
         else if ((active0 & 0x10000000L) != 0L)
            return stopAtPos(1, 28);
         break;
      case 97:
         return moveStringLiteralDfa2(active0, 0x80000000L);
      case 110:
         return moveStringLiteralDfa2(active0, 0x100000000L);
      // 'r' after 'o' completes a keyword, while after 't' the walk continues toward "true"; state
      // 31 then checks for a longer name.
      case 114:
         if ((active0 & 0x400000000L) != 0L)
            return startNfaWithStates(1, 34, 31);
         return moveStringLiteralDfa2(active0, 0x40000000L);
      case 124:
         if ((active0 & 0x800000000L) != 0L)
            return stopAtPos(1, 35);
         break;
      default :
         break;
   }
   return startNfa0(0, active0);
}
/**
 * Each later step keeps only the live bits the new character can extend; if none remain, the text
 * read so far goes to the NFA as a possible name.
 */
private final int moveStringLiteralDfa2(long old0, long active0)
{
   // Example: "ta" gives 0x80000000 & 0x40000000 = 0, so startNfa0(0, 0x40000000) records kind 38
   // and carries on from state 31.
   if (((active0 &= old0)) == 0L)
      return startNfa0(0, old0);
   try { curChar = inputStream.readChar(); }
   catch(IOException e) {
      stopStringLiteralDfa0(1, active0);
      return 2;
   }
   switch(curChar)
   {
      case 100:
         if ((active0 & 0x100000000L) != 0L)
            return startNfaWithStates(2, 32, 31);
         break;
      case 108:
         return moveStringLiteralDfa3(active0, 0x80000000L);
      case 117:
         return moveStringLiteralDfa3(active0, 0x40000000L);
      default :
         break;
   }
   return startNfa0(1, active0);
}
/**
 * Same pattern one character later; on a mismatch the pos given to startNfa0 is one less than this
 * step's, the last position the prefix filled.
 */
private final int moveStringLiteralDfa3(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return startNfa0(1, old0);
   try { curChar = inputStream.readChar(); }
   catch(IOException e) {
      stopStringLiteralDfa0(2, active0);
      return 3;
   }
   switch(curChar)
   {
      case 101:
         if ((active0 & 0x40000000L) != 0L)
            return startNfaWithStates(3, 30, 31);
         break;
      case 115:
         return moveStringLiteralDfa4(active0, 0x80000000L);
      default :
         break;
   }
   return startNfa0(2, active0);
}
private final int moveStringLiteralDfa4(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return startNfa0(2, old0);
   try { curChar = inputStream.readChar(); }
   catch(IOException e) {
      stopStringLiteralDfa0(3, active0);
      return 4;
   }
   switch(curChar)
   {
      case 101:
         if ((active0 & 0x80000000L) != 0L)
            return startNfaWithStates(4, 31, 31);
         break;
      default :
         break;
   }
   return startNfa0(3, active0);
}
/**
 * Adds a state to the next set unless rounds shows it was already added this round, which keeps
 * each state from being processed twice per character.
 */
private final void checkAndAddState(int state)
{
   if (rounds[state] != round)
   {
      stateSet[newStateCnt++] = state;
      rounds[state] = round;
   }
}
/**
 * Appends nextStates[start..end] inclusive without the duplicate check; the do-while runs at least
 * once, so start must not exceed end.
 */
private final void addStateRange(int start, int end)
{
   do
   {
      stateSet[newStateCnt++] = nextStates[start];
   } while (start++ != end);
}
private final void checkAndAddTwoStates(int state1, int state2)
{
   checkAndAddState(state1);
   checkAndAddState(state2);
}
/**
 * Like addStateRange but each entry goes through checkAndAddState.
 */
private final void checkAndAddStateRange(int start, int end)
{
   do
   {
      checkAndAddState(nextStates[start]);
   } while (start++ != end);
}
/**
 * Indexed by the high byte's top two bits and tested at its low six; the one clear bit stands for
 * high byte 0, which canMove sends to bitVec2 instead.
 */
static final long[] bitVec0 = {
   0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Words 0 and 1 are empty and words 2 and 3 full, so among characters with a zero high byte only
 * U+0080 to U+00FF pass, the only such characters that reach canMove.
 */
static final long[] bitVec2 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/** Whether a character from U+0080 up may go on: by its low byte below U+0100, by its high byte above. */
private static final boolean canMove(int hiByte, int i1, int i2, long l1, long l2)
{
   // Example: U+00E9 gives i2 = 0xE9 >> 6 = 3, and bitVec2[3] is full, so true; U+4E2D gives
   // hiByte 78 and i1 = 1, and bitVec0[1] is full, so true as well.
   if (hiByte == 0)
      return ((bitVec2[i2] & l2) != 0L);
   return ((bitVec0[i1] & l1) != 0L);
}
/**
 * Runs the NFA from startState with curChar at position pos, one character per round, until no
 * state survives or input ends, and returns the count of characters consumed. The smallest
 * accepting kind wins within a round, and a later accepting round overwrites matchedKind and
 * matchedPos, so the longest match is kept.
 */
private final int moveNfa(int startState, int pos)
{
   int startsAt = 0;
   // stateSet has two halves of 37 slots: the start state sits alone in slot 0, read from i = 1
   // down to startsAt = 0, while successors are written from slot 37.
   newStateCnt = 37;
   int i = 1;
   stateSet[0] = startState;
   // 0x7fffffff means no state has accepted in this round.
   int kind = 0x7fffffff;
   for (;;)
   {
      // A fresh round number voids every mark in rounds without clearing the array; reInitRounds
      // resets them before the counter would wrap.
      if (++round == 0x7fffffff)
         reInitRounds();
      // Characters are split so one 64-bit mask can test membership: below 64 the bit is the code
      // itself, from 64 to 127 it is the code less 64, and above that canMove looks up the high
      // and low bytes.
      if (curChar < 64)
      {
         // The shift stays below 64 here, since Java would use only the low six bits of a larger
         // amount.
         long l = 1L << curChar;
         do
         {
            // Pops the current states downward; each case tests curChar against its mask, pushes
            // successors, and lowers kind when the state accepts.
            switch(stateSet[--i])
            {
               case 31:
                  if ((0x7ff600000000000L & l) == 0L)
                     break;
                  if (kind > 38)
                     kind = 38;
                  stateSet[newStateCnt++] = 31;
                  break;
               // State 0 begins a number, a single-quoted string (39) through states 1, 2, 9 and
               // 10, or a double-quoted one (34) through 16, 17, 24 and 25; in the 64 to 127 range
               // it shares state 31's name test.
               case 0:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 13)
                        kind = 13;
                     checkAndAddStateRange(0, 2);
                  }
                  else if (curChar == 34)
                     checkAndAddStateRange(3, 6);
                  else if (curChar == 39)
                     checkAndAddStateRange(7, 10);
                  break;
               case 32:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 13)
                     kind = 13;
                  checkAndAddStateRange(0, 2);
                  break;
               case 1:
                  if ((0xffffff7fffffdbffL & l) != 0L)
                     checkAndAddStateRange(7, 10);
                  break;
               case 3:
                  if (curChar == 39)
                     checkAndAddStateRange(7, 10);
                  break;
               case 5:
                  if ((0x3ff000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 6;
                  break;
               case 6:
                  if ((0x3ff000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 7;
                  break;
               case 7:
                  if ((0x3ff000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 8;
                  break;
               case 8:
                  if ((0x3ff000000000000L & l) != 0L)
                     checkAndAddStateRange(7, 10);
                  break;
               // State 10, re-added after each body character, records kind 11 when the closing
               // quote arrives; state 25 does the same for double quotes with kind 12.
               case 10:
                  if (curChar == 39 && kind > 11)
                     kind = 11;
                  break;
               case 11:
                  if ((0xff000000000000L & l) != 0L)
                     checkAndAddStateRange(11, 15);
                  break;
               case 12:
                  if ((0xff000000000000L & l) != 0L)
                     checkAndAddStateRange(7, 10);
                  break;
               case 13:
                  if ((0xf000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 14;
                  break;
               case 14:
                  if ((0xff000000000000L & l) != 0L)
                     checkAndAddState(12);
                  break;
               case 15:
               case 18:
                  if (curChar == 34)
                     checkAndAddStateRange(3, 6);
                  break;
               case 34:
                  if ((0x3ff000000000000L & l) != 0L)
                     checkAndAddTwoStates(34, 35);
                  break;
               // States 33 to 36 read numbers: a run of characters passing mask 0x3ff000000000000L
               // gives kind 13, and the run, a '.' in state 35, then at least one more in state 36
               // gives kind 14. For "x.y" with x and y in that class, kind 13 lands at position 0
               // and kind 14 at 2, so one kind-14 token covers all three.
               case 33:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 13)
                     kind = 13;
                  checkAndAddState(33);
                  break;
               case 35:
                  if (curChar == 46)
                     checkAndAddState(36);
                  break;
               case 36:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 14)
                     kind = 14;
                  checkAndAddState(36);
                  break;
               case 16:
                  if ((0xfffffffbffffdbffL & l) != 0L)
                     checkAndAddStateRange(3, 6);
                  break;
               case 20:
                  if ((0x3ff000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 21;
                  break;
               case 21:
                  if ((0x3ff000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 22;
                  break;
               case 22:
                  if ((0x3ff000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 23;
                  break;
               case 23:
                  if ((0x3ff000000000000L & l) != 0L)
                     checkAndAddStateRange(3, 6);
                  break;
               case 25:
                  if (curChar == 34 && kind > 12)
                     kind = 12;
                  break;
               case 26:
                  if ((0xff000000000000L & l) != 0L)
                     checkAndAddStateRange(16, 20);
                  break;
               case 27:
                  if ((0xff000000000000L & l) != 0L)
                     checkAndAddStateRange(3, 6);
                  break;
               case 28:
                  if ((0xf000000000000L & l) != 0L)
                     stateSet[newStateCnt++] = 29;
                  break;
               case 29:
                  if ((0xff000000000000L & l) != 0L)
                     checkAndAddState(27);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         long l = 1L << (curChar & 077);
         do
         {
            switch(stateSet[--i])
            {
               case 0:
               case 31:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 38)
                     kind = 38;
                  checkAndAddState(31);
                  break;
               case 1:
                  if ((0xffffffffefffffffL & l) != 0L)
                     checkAndAddStateRange(7, 10);
                  break;
               // A backslash in state 2 opens an escape through states 3, 11 and 13
               // (nextStates[21..23]); each path returns to the body states 1, 2, 9 and 10 when
               // its characters are read.
               case 2:
                  if (curChar == 92)
                     addStateRange(21, 23);
                  break;
               case 3:
                  if ((0x14404410000000L & l) != 0L)
                     checkAndAddStateRange(7, 10);
                  break;
               case 4:
                  if (curChar == 117)
                     stateSet[newStateCnt++] = 5;
                  break;
               case 5:
                  if ((0x7e0000007eL & l) != 0L)
                     stateSet[newStateCnt++] = 6;
                  break;
               case 6:
                  if ((0x7e0000007eL & l) != 0L)
                     stateSet[newStateCnt++] = 7;
                  break;
               case 7:
                  if ((0x7e0000007eL & l) != 0L)
                     stateSet[newStateCnt++] = 8;
                  break;
               case 8:
                  if ((0x7e0000007eL & l) != 0L)
                     checkAndAddStateRange(7, 10);
                  break;
               // State 9 starts the backslash-u form: backslash leads to state 4, 'u' to state 5,
               // and four characters passing 0x7e0000007eL here or 0x3ff000000000000L below 64
               // step through states 5 to 8 back to the body. States 17, 24, 19 and 20 to 23
               // mirror this for double quotes.
               case 9:
                  if (curChar == 92)
                     stateSet[newStateCnt++] = 4;
                  break;
               case 16:
                  if ((0xffffffffefffffffL & l) != 0L)
                     checkAndAddStateRange(3, 6);
                  break;
               case 17:
                  if (curChar == 92)
                     addStateRange(24, 26);
                  break;
               case 18:
                  if ((0x14404410000000L & l) != 0L)
                     checkAndAddStateRange(3, 6);
                  break;
               case 19:
                  if (curChar == 117)
                     stateSet[newStateCnt++] = 20;
                  break;
               case 20:
                  if ((0x7e0000007eL & l) != 0L)
                     stateSet[newStateCnt++] = 21;
                  break;
               case 21:
                  if ((0x7e0000007eL & l) != 0L)
                     stateSet[newStateCnt++] = 22;
                  break;
               case 22:
                  if ((0x7e0000007eL & l) != 0L)
                     stateSet[newStateCnt++] = 23;
                  break;
               case 23:
                  if ((0x7e0000007eL & l) != 0L)
                     checkAndAddStateRange(3, 6);
                  break;
               case 24:
                  if (curChar == 92)
                     stateSet[newStateCnt++] = 19;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Splits curChar into bytes; i1 and l1, i2 and l2 give the word and bit for each in
         // canMove. Example: U+00E9 gives hiByte 0, i2 = 3, l2 = 1L << 41.
         int hiByte = (int)(curChar >> 8);
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            // Only states 1 and 16, the string bodies, move on characters above 127, so outside a
            // quoted string such a character ends the run.
            switch(stateSet[--i])
            {
               case 1:
                  if (canMove(hiByte, i1, i2, l1, l2))
                     addStateRange(7, 10);
                  break;
               case 16:
                  if (canMove(hiByte, i1, i2, l1, l2))
                     addStateRange(3, 6);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Keeps this round's best kind as the current match at pos, then clears kind for the next
      // round.
      if (kind != 0x7fffffff)
      {
         matchedKind = kind;
         matchedPos = pos;
         kind = 0x7fffffff;
      }
      ++pos;
      // Swaps halves: i takes the last write slot, writes move to the half just read, and startsAt
      // becomes the other half's base. If nothing was written, i equals the new startsAt and the
      // run stops; for a first round with no successors, i = 37 and startsAt = 37 - 0 = 37.
      if ((i = newStateCnt) == (startsAt = 37 - (newStateCnt = startsAt)))
         return pos;
      // End of input stops the run, keeping the last recorded match.
      try { curChar = inputStream.readChar(); }
      catch(IOException e) { return pos; }
   }
}
/**
 * State 3's check: '*' then '/' gives kind 9 at position 1, which newLexState moves to state 1.
 * '*' followed by anything else returns 2 with no kind, and any other character returns 1;
 * getNextToken turns both into kind 10 at position 0.
 */
private final int checkCommentEnd()
{
   switch(curChar)
   {
      case 42:
         return checkCommentEndTail(0x200L);
      default :
         return 1;
   }
}
private final int checkCommentEndTail(long active0)
{
   try { curChar = inputStream.readChar(); }
   catch(IOException e) { return 1; }
   switch(curChar)
   {
      case 47:
         if ((active0 & 0x200L) != 0L)
            return stopAtPos(1, 9);
         break;
      default :
         return 2;
   }
   return 2;
}
/**
 * State 1's check: '/' then '*' gives kind 8, which moves to state 3; any other start leaves no
 * kind and becomes a one-character kind 39 token.
 */
private final int checkCommentStart()
{
   switch(curChar)
   {
      case 47:
         return checkCommentStartTail(0x100L);
      default :
         return 1;
   }
}
private final int checkCommentStartTail(long active0)
{
   try { curChar = inputStream.readChar(); }
   catch(IOException e) { return 1; }
   switch(curChar)
   {
      case 42:
         if ((active0 & 0x100L) != 0L)
            return stopAtPos(1, 8);
         break;
      default :
         return 2;
   }
   return 2;
}
/**
 * State 2's check: '*' then '/' gives kind 6, skipped and back to state 0; anything else becomes
 * kind 7.
 */
private final int checkXPathCommentEnd()
{
   switch(curChar)
   {
      case 42:
         return checkXPathCommentEndTail(0x40L);
      default :
         return 1;
   }
}
private final int checkXPathCommentEndTail(long active0)
{
   try { curChar = inputStream.readChar(); }
   catch(IOException e) { return 1; }
   switch(curChar)
   {
      case 47:
         if ((active0 & 0x40L) != 0L)
            return stopAtPos(1, 6);
         break;
      default :
         return 2;
   }
   return 2;
}
/**
 * Successor lists moveNfa reads by index range: 0..2 after a number start, 3..6 and 7..10 after
 * each kind of quote, 11..15 and 16..20 from states 11 and 26, 21..23 and 24..26 after a
 * backslash.
 */
static final int[] nextStates = {
   33, 34, 35, 16, 17, 24, 25, 1, 2, 9, 10, 1, 2, 12, 9, 10, 16, 17, 27, 24, 25, 
   3, 11, 13, 18, 26, 28
};
/**
 * Indexed by kind: a non-null entry is the image fillToken gives the token, and null means the
 * image is copied from the stream; entry 0 serves the end-of-input token.
 */
public static final String[] literalImages = {
   "", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "(", ")", ",",
   "+", "-", "/", "*", "!=", "!", "=", ">=", ">", "<=", "<", "true", "false", "and", "&&", "or", "||", ".", ";", null, null,
};
public static final String[] lexStateNames = {
   "DEFAULT", "XPATH_STATE", "WithinComment", "WithinXPathComment",
};
/**
 * Lexical state to enter after each kind, or -1 to stay: kind 5 enters 2, 6 returns to 0, 8 enters
 * 3, and 9 enters 1.
 */
public static final int[] newLexState = {
   -1, -1, -1, -1, -1, 2, 0, -1, 3, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
   -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
};
/**
 * One bit per kind, read from word kind >> 6 at bit kind & 63; set bits are returned as tokens,
 * and with a single word every kind must stay below 64.
 */
static final long[] toToken = {
   0xffffff7801L
};
/**
 * Kinds with a set bit are dropped and scanning restarts at a new token; kinds in neither this nor
 * toToken, such as 7 and 10, keep their characters and read on into the same token.
 */
static final long[] toSkip = {
   0x37eL
};
static final long[] toSpecial = {
   0x480L
};
protected LineCharStream inputStream;
/**
 * Per-state mark of the last round in which checkAndAddState took that state.
 */
private final int[] rounds = new int[37];
/**
 * Two halves of 37 slots that moveNfa alternates between for current and next states.
 */
private final int[] stateSet = new int[74];
/**
 * Character under examination; matchers read ahead into it, and getNextToken backs the stream up
 * to the matched length.
 */
protected char curChar;
public FunctionTokenManager(LineCharStream stream)
{
   inputStream = stream;
}
/**
 * Points the lexer at a new stream, returns to defaultLexState, and clears match state and NFA
 * marks.
 */
public
void reInit(LineCharStream stream)
{
   newStateCnt = 0;
   matchedPos = 0;
   curLexState = defaultLexState;
   inputStream = stream;
   reInitRounds();
}
/**
 * Sets each mark to 0x80000000 and the round to 0x80000001, so no state counts as added.
 */
private final void reInitRounds()
{
   int i;
   round = 0x80000001;
   for (i = 37; i-- > 0;)
      rounds[i] = 0x80000000;
}
/**
 * Builds a token of matchedKind spanning the stream's current begin and end positions, with its
 * image from literalImages when fixed.
 */
protected
Token fillToken()
{
   Token t = Token.newToken(matchedKind);
   t.kind = matchedKind;
   String curTokenImage = literalImages[matchedKind];
   t.image = curTokenImage == null ? inputStream.getImage() : curTokenImage;
   t.beginLine = inputStream.getBeginLine();
   t.beginColumn = inputStream.getBeginColumn();
   t.endLine = inputStream.getEndLine();
   t.endColumn = inputStream.getEndColumn();
   return t;
}
/**
 * Index into lexStateNames that decides which matcher getNextToken runs.
 */
int curLexState = 0;
int defaultLexState = 0;
int newStateCnt;
int round;
/**
 * Position of the last character of the best match, so the matched length is matchedPos + 1.
 */
int matchedPos;
/**
 * Kind of the best match so far, 0x7fffffff while none.
 */
int matchedKind;
/**
 * Returns the next token, skipping whitespace in states 0 and 1 and dropping skip kinds; a match
 * that cannot be completed raises TokenMgrError.
 */
public
Token getNextToken()
{
  Token specialToken = null;
  Token matchedToken;
  int curPos = 0;

  EOFLoop :
  for (;;)
  {   
   try   
   {     
      curChar = inputStream.beginToken();
   }
   catch (IOException e)
   {
      // End of input before a token starts yields kind 0.
      matchedKind = 0;
      matchedToken = fillToken();
      return matchedToken;
   }

   for (;;)
   {
     switch(curLexState)
     {
       case 0:
         // Whitespace is consumed through beginToken so the token starts after it; end of input
         // here restarts the outer loop at beginToken.
         try {
            inputStream.backup(0);
            // skip blanks, tabs, carriage returns and line feeds
            while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
               curChar = inputStream.beginToken();
         }
         catch (IOException e1) { continue EOFLoop; }
         // Each attempt starts with no kind at position 0; matchers only overwrite these when they
         // accept.
         matchedKind = 0x7fffffff;
         matchedPos = 0;
         curPos = moveStringLiteralDfa0();
         // matchedPos changes only together with matchedKind, so an unset kind always has position
         // 0 and becomes a one-character kind 39 token; a lone '&' ends here.
         if (matchedPos == 0 && matchedKind > 39)
         {
            matchedKind = 39;
         }
         break;
       case 1:
         try {
            inputStream.backup(0);
            while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
               curChar = inputStream.beginToken();
         }
         catch (IOException e1) { continue EOFLoop; }
         matchedKind = 0x7fffffff;
         matchedPos = 0;
         curPos = checkCommentStart();
         if (matchedPos == 0 && matchedKind > 39)
         {
            matchedKind = 39;
         }
         break;
       case 2:
         matchedKind = 0x7fffffff;
         matchedPos = 0;
         // Characters that do not close state 2 become kind 7, neither token nor skip, so they
         // stay in the token while reading continues.
         curPos = checkXPathCommentEnd();
         if (matchedPos == 0 && matchedKind > 7)
         {
            matchedKind = 7;
         }
         break;
       case 3:
         matchedKind = 0x7fffffff;
         matchedPos = 0;
         curPos = checkCommentEnd();
         if (matchedPos == 0 && matchedKind > 10)
         {
            matchedKind = 10;
         }
         break;
     }
     if (matchedKind != 0x7fffffff)
     {
        // Gives back characters read past the match: curPos counts those consumed, matchedPos + 1
        // those kept. Example: '*' then 'x' in state 2 gives curPos 2 and kind 7 at 0, so one is
        // backed up.
        if (matchedPos + 1 < curPos)
           inputStream.backup(curPos - matchedPos - 1);
        // The state switch comes after fillToken, so the returned token belongs to the state it
        // was read in.
        if ((toToken[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L)
        {
           matchedToken = fillToken();
            if (FunctionTokenManager.newLexState[matchedKind] != -1)
              curLexState = FunctionTokenManager.newLexState[matchedKind];
           return matchedToken;
        }
        else if ((toSkip[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L)
        {
           if (FunctionTokenManager.newLexState[matchedKind] != -1)
             curLexState = FunctionTokenManager.newLexState[matchedKind];
           continue EOFLoop;
        }
        // Neither token nor skip: apply any state change and read the next character without
        // beginToken, so the characters already read stay part of the same token.
        if (FunctionTokenManager.newLexState[matchedKind] != -1)
          curLexState = FunctionTokenManager.newLexState[matchedKind];
        curPos = 0;
        matchedKind = 0x7fffffff;
        try {
           curChar = inputStream.readChar();
           continue;
        }
        catch (IOException e1) { }
     }
     // Reached when no kind was recorded or when end of input cuts off a continuing match; the
     // error points at the stream's current end.
     int error_line = inputStream.getEndLine();
     int error_column = inputStream.getEndColumn();
     String error_after = null;
     boolean EOFSeen = false;
     // Reads one character ahead only to learn whether input has ended, then steps back.
     try { inputStream.readChar(); inputStream.backup(1); }
     catch (IOException e1) {
        EOFSeen = true;
        error_after = curPos <= 1 ? "" : inputStream.getImage();
        // At end of input the error position moves past curChar: to column 0 of the next line
        // after a line break, else one column right.
        if (curChar == '\n' || curChar == '\r') {
           error_line++;
           error_column = 0;
        }
        else
           error_column++;
     }
     if (!EOFSeen) {
        inputStream.backup(1);
        // Text of this attempt is reported only if more than one character was consumed.
        error_after = curPos <= 1 ? "" : inputStream.getImage();
     }
     throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
   }
  }
}
}
