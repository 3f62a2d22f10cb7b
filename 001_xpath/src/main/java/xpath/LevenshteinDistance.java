/*
 * Computes the edit distance between two strings with a full dynamic-programming table, in which
 * inserting a character, deleting one or replacing it with a different one each cost 1. INSTANCE
 * is a shared comparator, and FACTORY exposes the same algorithm as a named Metric.
 */
package xpath;

/**
 * Implements the Levenshtein algorithm in order to perform approximate string
 * matching.
 */
public class LevenshteinDistance implements StringComparator 
{    

    public static final LevenshteinDistance INSTANCE
                                                   = new LevenshteinDistance();

    public static final Metric FACTORY
                                                   = new LevenshteinFactory();

    
    /**
     * Constructs an instance of LevenshteinDistance.
     */
    public LevenshteinDistance()
    {
    }


    /**
     * Compare the given two strings according to the Levenshtein distance
     * algorithm.
     */
    @Override
    public int compare(String s1, String s2)
    {
        final int s1Len = s1.length();
        final int s2Len = s2.length();

        // matrix[i][j] holds the distance between the first i chars of s1 and the first j chars of
        // s2, so memory grows with the product of the two lengths; a null argument throws
        // NullPointerException at length().
        int      [ ] [ ] matrix = new int [ s1Len + 1 ] [ s2Len + 1 ];

        matrix[ 0 ][ 0 ] = 0;

        // Top row: building j characters of s2 from an empty prefix takes j insertions, so an
        // empty s1 yields the length of s2.
        for(int j = 0; j < s2Len; j++)
        {
            matrix [ 0 ] [ j + 1 ] = matrix [ 0 ] [ j ] + insertionCost(s2,j) ;
        }

        for(int i = 0; i < s1Len; i++)
        {
            matrix [ i + 1 ] [ 0 ] = matrix [ i ] [ 0 ] + deletionCost( s1, i );

            for ( int j = 0; j < s2Len; j++ )
            {
                // Each cell takes the cheapest of match-or-substitute, delete or insert; for "ab"
                // against "b" the rows end as 0,1 / 1,1 / 2,1, giving 1.
                matrix [ i + 1 ] [ j + 1 ] = min3( matrix [ i ] [ j ] 
                                  + substitutionCost( s1, i, s2, j ),
                                  matrix [ i ] [ j + 1 ] + deletionCost( s1, i ),
                                  matrix [ i + 1 ] [ j ] + insertionCost( s2, j )
                                  );
            }
        }

        return(matrix[ s1Len ] [ s2Len ]);
    }


    private static int substitutionCost( String s1, int s1Pos,
                                  String s2, int s2Pos
                                  )
    {
        return(s1.charAt(s1Pos) == s2.charAt(s2Pos) ? 0 : 1);
    }


    private static int insertionCost( String s2, int s2Pos )
    {
        return(1);
    }


    private static int deletionCost( String s1, int s1Pos )
    {
        return(1);
    }


    private static int min3( int a, int b, int c )
    {
        return(Math.min(Math.min(a, b), c));
    }
}
