package xpath;

/**
 * The settings that the key and trust manager providers keep beside their managers (none are read yet).
 */
public interface PanelState
{
}
