package app.core;

import java.io.File;

public class FileTraversal
{
  public static void traverse(File root, boolean deep, FileVisitor visitor) 
  {
    if (root != null)
    {
      root.listFiles(new TraversalFilter(visitor, deep));
    }
    else
    {
      // Sans racine donnée, on visite les racines du système de fichiers
      File[] roots = File.listRoots();
      for (int i = 0; i < roots.length; i++)
      {
        File r = roots[i];
        visitor.visit(r);
        if (!visitor.canContinue()) return;
      }
    }
  }
}
