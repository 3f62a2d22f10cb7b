package xpath;

public class LogMessage 
{
    
// INSTANCE DATA
    
    private int level;
    private String location;
    private String text;

    /**
     * Construct a message with the given level (1 warning, 2 error, 3 fatal),
     * location and text.
     */
    public LogMessage (int level, String location, String text)
    {
        this.level = level;
        this.location = location;
        this.text = text;
    }

    public int getLevel ()
    {
        return level;
    }
    
    public String getLocation ()
    {
        return location;
    }
    
    public String getText ()
    {
        return text;
    }
        
}
