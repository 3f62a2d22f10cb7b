package xpath;

import arc.exception.AbortedException;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class StreamCopier 
{
    public static int[] BUFFER_SIZES = 
    { 
         1024 * 1024, 
          512 * 1024,
          256 * 1024,
          128 * 1024,
           64 * 1024,
           16 * 1024,
            8 * 1024,
            4 * 1024,
            1 * 1024
    };

    private static List[] bufferPools = new List[BUFFER_SIZES.length];

    /**
     * Length above which copying uses two alternating buffers; -1 disables
     * double buffering.
     */
    private volatile static long copyThreshold = -1;
    
    /**
     * Copies as many bytes from source to destination, using an internally allocated,
     * cached buffer, until <code>length</code> bytes have been copied. It is up
     * to the caller to close any streams.
     */
    public static long copy(InputStream source, OutputStream destination, long length) throws IOException
    {
        return copyInternal(source, destination, length, null, null);
    }


    /**
     * Copies all remaining bytes from source to destination, using an internally 
     * allocated, cached buffer. It is up to the caller to close any streams.
     */
    public static long copy(EntryInputStream source, OutputStream destination) throws IOException
    {
        return copyInternal(source, destination, source.remaining(), null, null);
    }


    /**
     * Copies all remaining bytes from source to destination, using an internally 
     * allocated, cached buffer. Accepts a monitor which is polled as the copy
     * progresses; the copy is aborted with an AbortedException if it reports
     * cancellation. It is up to the caller to close any streams.
     */
    public static long copy(EntryInputStream source, OutputStream destination, CopyMonitor monitor) throws IOException
    {
        return copyInternal(source, destination, source.remaining(), null, monitor);
    }
    
    
    /**
     * Copies the amount of bytes from source to destination, using an internally 
     * allocated, cached buffer until <code>length</code> bytes have been copied, 
     * using the buffer allocation strategy as specified by <code>options</code>.
     * It  is up to the caller to close any streams.
     */
    public static long copy(InputStream source, OutputStream destination, long length, ArchiveOptions options) throws IOException
    {
        return copyInternal(source, destination, length, options, null);
    }


    /**
     * Copies all bytes from source to destination, using an internally allocated, 
     * cached buffer. It is up to the caller to close any streams.
     */
    public static long copy(InputStream source, OutputStream destination) throws IOException
    {
        return copyInternal(source, destination, -1, null, null);
    }


    /**
     * Copies <code>length</code> bytes from source to destination, using an
     * internally allocated, cached buffer. It is up to the caller to close any
     * streams.
     */
    public static long copy(EntryInputStream source, OutputStream destination, long length) throws IOException
    {
        return copyInternal(source, destination, length, null, null);
    }

    
    /**
     * Copies all bytes from source to given file allocating buffers to optimise
     * both heap memory resource and performance; subject to the allocation strategy
     * as determined by <code>options</code>. It is up to the caller to close
     * any streams.
     */
    public static long copyToFile(InputStream source, File destination, long length, ArchiveOptions options, SyncMode sync) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(destination);
        
        try
        {
            long bytes = StreamCopier.copy(source, fos, length, options);
            
            if(sync != null)
            {
                fos.flush();
                sync.sync(fos);
            }
            
            return(bytes);
        } finally
        {
            fos.close();
        }
    }
    
    
    /**
     * Copies all bytes from source to given file using an internally allocated, 
     * cached buffer. It is up to the caller to close any streams.
     */
    public static void copyToFile(EntryInputStream source, File destination) throws IOException
    {
        copyToFile(source, destination, source.remaining());
    }


    /**
     * Copies all bytes from source to given file using an internally allocated, 
     * cached buffer. It is up to the caller to close any streams.
     */
    public static void copyToFile(EntryInputStream source, File destination, long length) throws IOException
    {
        copyToFile(source, destination, length, null);
    }

    
    /**
     * Copies all bytes from source to given file using an internally allocated, 
     * cached buffer. It is up to the caller to close any streams. This method 
     * indicates if the underlying OS should flush directly to the storage 
     * device via the <code>sync</code> parameter.
     */
    public static long copyToFile(EntryInputStream source, File destination, long length, SyncMode sync) throws IOException
    {
        return(copyToFile(source, destination, length, (ArchiveOptions)null, sync));
    }


    private static long copyInternal(InputStream source, OutputStream destination, 
                                     long length, ArchiveOptions archiveOptions, 
                                     CopyMonitor monitor) throws IOException
    {
        return(copyInternal(source, destination, length, archiveOptions, monitor, null));
    }
    
    
    private static long copyInternal(InputStream source, OutputStream destination, 
                                     long length, ArchiveOptions archiveOptions, 
                                     CopyMonitor monitor, ChannelSyncer syncer) 
                                     throws IOException
    {
        if(length == 0)
        {
            return 0;
        }
        
        if(source instanceof SelfWritingInputStream)
        {
            return(((SelfWritingInputStream)source).writeTo(destination));
        }
        
        if(destination instanceof SelfReadingOutputStream)
        {
            return(((SelfReadingOutputStream)destination).readFrom(source));
        }
        
        
        long copyThreshold   = StreamCopier.copyThreshold;
        long minBufferSize   = 512;
        long maxBufferSize   = Long.MAX_VALUE;
        
        if(archiveOptions != null)
        {
            if (archiveOptions.ignoreErrors)
            {
                if(archiveOptions.hasLength())
                {
                    copyThreshold = archiveOptions.length;
                } 
            } else
            {
                copyThreshold = -1;
            }
            minBufferSize         = archiveOptions.bufferSize;
            maxBufferSize         = archiveOptions.maxSize;
        }
        
        boolean useBruteForce = false;
        
        if ((copyThreshold != -1) && (length > copyThreshold))
        {
            useBruteForce = true;
        }
        
        if(useBruteForce)
        {
            return copyDoubleBuffered(source, destination, length, minBufferSize, maxBufferSize, monitor, syncer);
        } else
        {
            return copyBuffered(source, destination, length, minBufferSize, maxBufferSize, monitor, syncer);
        }
    }


    private static long copyBuffered(InputStream source, OutputStream destination, long length, long allocationSize, long maxBufferSize, CopyMonitor monitor, ChannelSyncer syncer) throws IOException
    {
        return(copyBuffered(source, destination, length, allocationSize, maxBufferSize, monitor, false, syncer));
    }

    
    /**
     * Copies length bytes (or up to the end of the source if length is -1)
     * using one buffer, or two alternating buffers if <code>doubleBuffer</code>
     * is set. The buffer is sized from length if it is known, otherwise from
     * allocationSize or what the source reports, capped at maxBufferSize.
     * Data is written out to the destination stream as it is read in.
     */
    private static long copyBuffered(InputStream source, OutputStream destination, long length, long allocationSize, long maxBufferSize, CopyMonitor monitor, boolean doubleBuffer, ChannelSyncer syncer) throws IOException
    {
        long    bufferSize = 0;
        boolean lengthKnown = false;
        
        Acceptor sourceAcceptor = null;
        
        
        if (length == -1)
        {
            bufferSize = allocationSize;
            
            if (source instanceof SizedInputStream)
            {
                SizedInputStream sis = (SizedInputStream)source;
                bufferSize = sis.getSize();    
            } else
            {
                int sourceAvailable = source.available();
                
                if (sourceAvailable > bufferSize)
                {
                    bufferSize = sourceAvailable;
                }
            }
            
            if (source instanceof Acceptor)
            {
                sourceAcceptor = (Acceptor)source;
            }
        } else
        {
            lengthKnown = true;
            bufferSize  = length;
        }
        
        byte[]      buffer1 = borrowBuffer(bufferSize, maxBufferSize);
        byte[]      buffer2 = null;
        FinishableSink finishableSink = null;
        
        if (doubleBuffer)
        {
            buffer2 = borrowBuffer(bufferSize, maxBufferSize);
            
            // With double buffering, writes go through a sink wrapper that is
            // finished once copying ends.
            finishableSink      = new FinishableSink(destination, false);
            destination         = finishableSink;
        }
        
        try
        {
            long totalRead    = 0;
            
            if(lengthKnown)
            {
                long    totalLength     = length;
                byte[]  currentBuffer   = null;
                long    bytesRead       = 0;
                
                while(length > 0)
                {
                    if (currentBuffer == null)
                    {
                        currentBuffer = buffer1;
                    } else
                    if (doubleBuffer)
                    {
                        if (currentBuffer == buffer1)
                        {
                            currentBuffer = buffer2;
                        } else
                        {
                            currentBuffer = buffer1;
                        }
                    }
                    
                    long numRead = length;
                    
                    if(numRead > currentBuffer.length)
                    {
                        numRead = currentBuffer.length;
                    }
                    
                    long monitorInterval = Long.MAX_VALUE;
                    
                    if (monitor != null)
                    {
                        monitorInterval = monitor.getInterval();
                    }
                    int     offset    = 0;
                    int     intNumRead= (int)numRead;
                    
                    while(intNumRead > 0)
                    {
                        if (monitor != null)
                        {
                            if (bytesRead >= monitorInterval)
                            {
                                if(monitor.isCancelled())
                                {
                                    throw(new AbortedException());
                                }
                                bytesRead = 0;
                            }
                        }
                        int read = 0;
                        
                        try
                        {
                            read = source.read(currentBuffer, offset, intNumRead);
                        } catch(Throwable t)
                        {
                            throw new IOException("Failed to read from source: " + t.getMessage(), t);
                        }
                        if(read <= 0)
                        {
                            throw new EOFException();
                        }
                        
                        offset    += read;
                        intNumRead-= read;
                        bytesRead += read;
                    }
                                        
                    try
                    {
                        destination.write(currentBuffer, 0, offset);
                        if(syncer != null)
                        {
                            syncer.addBytes(offset);
                        }
                    } catch(Throwable t)
                    {
                        throw new IOException("Failed to write to destination (attempting to write " + offset + " byte(s). Written " + (totalLength-length) + " out of " + totalLength + "): " + t.getMessage(), t);
                    }
                    
                    length -= offset;
                }
                
                return(totalLength);
            } else
            {
                boolean endFound      = false;
                byte[]  currentBuffer = null;
                
                while((!endFound))
                {
                    if (currentBuffer == null)
                    {
                        currentBuffer = buffer1;
                    } else
                    if (doubleBuffer)
                    {
                        if (currentBuffer == buffer1)
                        {
                            currentBuffer = buffer2;
                        } else
                        {
                            currentBuffer = buffer1;
                        }
                    }
                    
                    long read    = currentBuffer.length;
                    int  offset  = 0;
                    int  iRead   = (int)read;
                    long offsetRead = totalRead;
                    
                    while(iRead > 0)
                    {
                        int r = source.read(currentBuffer, offset, iRead);
                        
                        if(r <= 0)
                        {
                            if (source.available() == 0)
                            {
                                if (offset > 0)
                                {
                                    destination.write(currentBuffer, 0, offset);
                                    if(syncer != null)
                                    {
                                        syncer.addBytes(offset);
                                    }
                                }
                                return(totalRead);
                            } else
                            {
                                if (totalRead == 0)
                                {
                                    throw(new EOFException());
                                }
                            }
                            if ((totalRead != offsetRead) && (offset > 0))
                            {
                                destination.write(currentBuffer, 0, offset);
                                if(syncer != null)
                                {
                                    syncer.addBytes(offset);
                                }
                            }
                            return(totalRead);
                        }
                        
                        offset   += r;
                        iRead    -= r;
                        totalRead+= r;
                        
                        if (sourceAcceptor != null)
                        {
                            if (sourceAcceptor.isValid() == false)
                            {
                                break;
                            }
                        }
                    }
                    
                    destination.write(currentBuffer, 0, offset);
                    if(syncer != null)
                    {
                        syncer.addBytes(offset);
                    }
                }
                
                return(totalRead);
            }
        } catch(AbortedException ae)
        {
            throw(ae);
        } catch(IOException ie)
        {
            throw(ie);
        } catch(Throwable t)
        {
            throw(new IOException(t));
        } finally
        {
            returnBuffer(buffer1);
            if (buffer2 != null)
            {
                returnBuffer(buffer2);
            }
            
            if (finishableSink != null)
            {
                finishableSink.finish(false);
            }
        }
    }
    
    
    /**
     * Copies length bytes using two alternating buffers (see copyBuffered).
     */
    private static long copyDoubleBuffered(InputStream source, OutputStream destination, long length, long allocationSize, long maxBufferSize, CopyMonitor monitor, ChannelSyncer syncer) throws IOException
    {
        return(copyBuffered(source, destination, length, allocationSize, maxBufferSize, monitor, true, syncer));
    }
    

    /**
     * Borrows a byte[] from the pool, of an appropriate size for the given
     * length.
     */
    public static byte[] borrowBuffer(long length)
    {
        return(borrowBuffer(length, length));
    }
    /**
     * Borrows a byte[] from the pool, of an appropriate size for the given
     * length.
     */
    public static synchronized byte[] borrowBuffer(long allocationSize, long maxAllowedSize)
    {
        if (maxAllowedSize > 0)
        {
            if (allocationSize > maxAllowedSize)
            {
                allocationSize = maxAllowedSize;
            }
        }

        int index = 0;

        while((index < BUFFER_SIZES.length))
        {
            if(allocationSize >= BUFFER_SIZES[index])
            {
                break;
            }
            index++;
        }

        if (index == BUFFER_SIZES.length)
        {
            index = BUFFER_SIZES.length-1;
        }

        byte[] buffer   = null;
        int    size     = BUFFER_SIZES[index];

        List lst = bufferPools[index];

        if(lst == null)
        {
            lst = new LinkedList();
            bufferPools[index] = lst;
        }

        if(lst.size() == 0)
        {
            lst.add(new byte[size]);
        }

        buffer = (byte[])lst.remove(0);

        return(buffer);
    }

    public static synchronized void returnBuffer(byte[] bufferToReturn)
    {
        int index = 0;

        while((index < BUFFER_SIZES.length))
        {
            if(bufferToReturn.length == BUFFER_SIZES[index])
            {
                break;
            }
            index++;
        }
        
        List lst = bufferPools[index];
        lst.add(bufferToReturn);
    }
}
