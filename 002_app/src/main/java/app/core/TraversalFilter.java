/*
 * Drives a depth-first walk through listFiles: each candidate is visited, then descended into when
 * recursive. canContinue is checked before the visit and again after it, so a visit that ends the
 * walk also stops the recursion at once.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;

/**
  * Utilise le filtre de listFiles pour parcourir l'arborescence; aucun fichier n'est retenu.
  */
final class TraversalFilter implements FileFilter
{
  final FileVisitor visitor;
  final boolean recursive;

  TraversalFilter(FileVisitor visitor, boolean recursive) 
  {
    this.visitor = visitor;
    this.recursive = recursive;
  }

  @Override
  public boolean accept(File candidate) 
  {
    if (visitor.canContinue()) visitor.visit(candidate);
    if (!visitor.canContinue()) return false;
    if (!recursive) return false;
    FileTraversal.traverse(candidate, recursive, visitor);
    return false;
  }
}
