/*
 * Mutable set of flags for one element, namely hidden, active, enabled and expanded, plus a label.
 * isAsync and isSync are not stored; they are read from active and hidden each time, so setActive
 * and setHidden change them at once.
 */
package app.core;

public class ElementState {
    private boolean hidden;
    private boolean active;
    private String label;
    private boolean enabled;
    private boolean expanded;

    public ElementState(boolean hidden, boolean active, String label) {
        this.hidden = hidden;
        this.active = active;
        this.label = label;
        // enabled starts true even though the constructor has no argument for it, while expanded
        // keeps Java's default of false.
        this.enabled = true;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /** Whether content is written as it arrives (an active metadata profile). */
    public boolean isAsync() {
        return isActive();
    }

    /** Whether assets are fetched and written in the call (metadata only: not hidden). */
    public boolean isSync() {
        // For example, an element built with hidden=false and active=true reports both isSync and
        // isAsync as true; the two flags do not exclude each other.
        return !isHidden();
    }
}
