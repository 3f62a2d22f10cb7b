package xpath;

import arc.file.matching.FileSystemCompiler;
import arc.mf.client.ServerClient;

import java.io.IOException;

/**
 * <p>
 *     Sink for progress messages consuming count of bytes processed so far
 * </p>
 */
public interface ProgressSink
{
    /**
     * <p>
     *     Consumes notification of number of bytes written or read
     * </p>
     *
     * @param byteCount Of operation so far
     *
     * @throws FileSystemCompiler.ExTerminated If the operation was terminated
     * @throws ServerClient.ExNotConnected On client failure
     * @throws IOException For remaining problems
     */
    public void consume (long byteCount)
        throws FileSystemCompiler.ExTerminated, ServerClient.ExNotConnected, IOException;

    /**
     * <p>
     *     Has this operation been cancelled. If so, the client doesn't need to
     *     stream the rest of the input
     * </p>
     *
     * @return True &rarr; Terminated, else false
     */
    public boolean isCancelled ();

    /**
     * <p>
     *     Report status
     * </p>
     *
     * @param status Status code
     */
    public void onStatus (int status);

    public void onProgress (int status, long totalBytes);
}
