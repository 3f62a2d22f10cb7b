/*
 * Action an archive download task runs from onCompleted before clearing its list.
 */
package app.core;

public interface CloseAction {
   
    public void runClose();
}
