package xpath;

public class Marker
{
    
    /** Creates a new instance of Marker */
    public Marker ()
    {
    }
    
}
