/*
 * Callback that receives a parent percentage complete and a delta of submitted bytes.
 */
package xpath;

public interface ProgressListener
{

    void onProgress(int parentPercentComplete, long submittedBytesDelta);

}
