package xpath;

public enum CaseMode {
    ANY,
    LOWER,
    UPPER;

    /**
    *
    * @return a copy of the enum array
    */
   public static CaseMode[] valuesCopy() {
       return (CaseMode[]) values().clone();
   }
}
