/*
 * Three modes, each with a display label; fromLabel maps a label back to its mode.
 */
package app.core;

public enum ConflictMode {

    OVERWRITE("Overwrite"), RENAME("Rename"), SKIP("Skip");
    String label;

    static public ConflictMode[] copyValues() {
        return values().clone();
    }
    
    ConflictMode(final String label) {
        this.label = label;
    }

    public  String getLabel(){
        return this.label;
    }

    /**
     * Matches labels case-insensitively, so "skip" gives SKIP. An unmatched or null label falls
     * back to RENAME.
     */
    public static ConflictMode fromLabel(final String label){
        for(ConflictMode mode : ConflictMode.copyValues()){
            if(mode.getLabel().equalsIgnoreCase(label)){
                return mode;
            }
        }

        return ConflictMode.RENAME;
    }
}
