/*
 * Names the Levenshtein metric and hands out a fresh LevenshteinDistance comparator on each
 * getComparator call.
 */
package xpath;

final class LevenshteinFactory implements Metric 
{    
    /**
     * Constructs an instance of LevenshteinFactory.
     */
    LevenshteinFactory()
    {
    }
    
    
    @Override
    public String getName()
    {
        return "Levenshtein";
    }
    
    
    @Override
    public StringComparator getComparator()
    {
        return new LevenshteinDistance();
    }
}
