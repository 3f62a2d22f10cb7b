package xpath;

public final class TokenRef
{
  // Reference to token
  public int index;
  public Token token;
  
  // Length of this sub-chain of tokens
  public int count;
  
  // Next token ref in this chain
  public TokenRef nextRef;
}
