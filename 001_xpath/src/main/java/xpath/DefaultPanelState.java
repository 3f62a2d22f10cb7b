package xpath;

/**
 * The default (empty) {@link PanelState}.
 */
public class DefaultPanelState implements PanelState
{
}
