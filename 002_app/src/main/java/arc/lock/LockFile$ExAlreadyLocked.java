package arc.lock;

import java.io.File;

public class LockFile$ExAlreadyLocked extends Throwable
{ public LockFile$ExAlreadyLocked( File f ){ super("Already locked: "+f.getAbsolutePath()); } }
