/*
 * Adds each plain file's length to the owning TaskTracker's bytesRead when quiet mode is on, and
 * rejects every file.
 */
package xpath;

import java.io.File;

class ByteCounterFilter implements FileAcceptor {
   final TaskTracker owner;

   ByteCounterFilter(TaskTracker owner) {
      this.owner = owner;
   }

   @Override
   public boolean accept(File file) {
      if(owner.settings.isQuiet()) {
         if(file.isFile())
            owner.bytesRead += file.length();
      }

      return false;
   }
}
