/*
 * Holds two independent boolean flags, each with a getter and a setter; both start false.
 */
package app.core;

public class FlagPair
{
    private boolean flagOne, flagTwo;

    public boolean getFlagOne() { return flagOne; }
    public void setFlagOne(boolean fOneIn) { flagOne = fOneIn; }
    public boolean getFlagTwo() { return flagTwo; }
    public void setFlagTwo(boolean fTwoIn) { flagTwo = fTwoIn; }

}
