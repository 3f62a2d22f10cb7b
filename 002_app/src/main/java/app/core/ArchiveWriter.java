package app.core;

import arc.archive.ArchiveXmlOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

/**
  *  Écrit des données dans un format de fichier archive.
  */
public abstract class ArchiveWriter
{
  /**
    *  Ajoute une entrée de type fichier
    */
  public abstract void writeEntry(String type, String fileName, long fileSize) 
      throws ArchiveXmlOutput.ExInvalidType, IOException;

  /**
    *  Ouvre un flux OutputStream qui peut être utilisé pour écrire dans l'entrée actuelle.
    */
  public abstract OutputStream openStream();

  /**
    *  Appelé lorsqu'une entrée de fichier a été écrite dans et le flux de sortie peut être fermé.
    * @throws IOException Si le flux de sortie ne peut pas être fermé
   */
  public abstract void close() throws IOException;

  /**
    *  Écrit une entrée d'actif 
    */
  public void writeAsset(String type, String fileName, ArchiveDirectory zipFile) 
      throws ArchiveXmlOutput.ExInvalidType, IOException
  {
    writeEntry(type, fileName, zipFile.length());
    IoUtils.copySeekableLimited(zipFile, openStream(), zipFile.length());
    close();
  }

  /**
    *  Ajoute une entrée de répertoire
    */
  public void writeDirectory(String fileName) throws ArchiveXmlOutput.ExInvalidType, IOException
  {
    writeEntry("//DIRECTORY//", fileName, 0);
    close();
  }

  /**
    *  Appelé par l'utilisateur de l'écrivain avant de fermer le fichier d'archive.
    *  @throws IOException Si une erreur d'entrée/sortie s'est produite
   */
  public void finish() throws IOException, DataFormatException
  {
  }
}
