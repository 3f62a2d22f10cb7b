/*
 * Builds a tray popup menu whose items each get a listener constructed with this menu, and
 * supplies static helpers for the actions behind them. The helpers show an About dialog listing
 * version, build time and the ports read from DTI. They also show the HTTPS localhost address and
 * copy it to the clipboard, ask for confirmation before exiting the JVM, and print memory figures
 * and a thread dump to standard output. Dialog icons are loaded from classpath resources; a
 * missing resource yields a null icon, which leaves JOptionPane to use its default icon for the
 * message type.
 */
package app.core;

import arc.mf.dti.agent.DTI;

import xpath.VersionInfo;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * A simple popup menu which may be triggered from a System Tray Icon.
 */
public class  AgentTrayMenu extends PopupMenu {

  /**
   * Items are added in display order, with separators splitting the information actions, the debug
   * dump and termination into three groups.
   */
  public AgentTrayMenu () {
    MenuItem item;

    item = new MenuItem("About..");
    item.addActionListener(new AboutListener(this));
    add(item);

    item = new MenuItem("HTTPS URL..");
    item.addActionListener(new SecureUrlListener(this));
    add(item);

    addSeparator();

    item = new MenuItem("Debug Dump");
    item.addActionListener(new DebugDumpListener(this));
    add(item);


    addSeparator();

    item = new MenuItem("Terminate");
    item.addActionListener(new TerminateListener(this));
    add(item);
  }

  static void showAboutDialog() {
    // The plain port is always listed; the secure port is appended only when DTI.getSsl() is
    // non-null, e.g. ports 8080 and 8443 give "8080 [insecure], 8443 [secure]".
    String ports = String.valueOf(DTI.getPort()) + " [insecure]";
    if (DTI.getSsl() != null) {
      ports += ", " + DTI.getSsl() + " [secure]";
    }

    // The text is wrapped in html tags so that JOptionPane renders the divs, table and margins
    // instead of showing raw markup.
    String text = "<html>";
    text = text + "<div>The Acme Desktop Integration Agent provides access to the local<br/>file system for web-based applications.</div>";
    text = text + "<div style=\"margin-top: 10px\">";
    text = text + "<table>";
    text = text + "<tr><td>" + "Version:<td><td>"+ VersionInfo.getVersion()+"</td></tr>";
    text = text + "<tr><td>Build Time:<td><td>"+ VersionInfo.getBuildTime()+"</td></tr>";
    text = text + "<tr><td>Ports:<td><td>"+ports+"</td></tr>";
    text = text + "</table></div>";
    text = text + "<div style=\"margin-top: 10px\">" + "&copy;Acme Corp. 2002-2017" + "</div>";
    text = text + "</html>";

    String title = "About..";
    String[] options = new String[]{"Dismiss"};

    // A single Dismiss button is offered and the returned choice is ignored; the null parent means
    // the dialog is not tied to any window.
    JOptionPane.showOptionDialog(null, text, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, loadTrayIcon(), options, options[0]);
  }

  static void showSecureUrlDialog() {

    Integer port = DTI.getSsl();

    String title = "HTTPS Connection URL ..";
    String[] options = new String[]{"Dismiss"};


    // A null secure port means no HTTPS address exists, so only a warning is shown and the
    // clipboard is left untouched.
    if (port == null) {
      String text = "<html>";
      text = text + "<div>The DTI not running in secure mode for some reason</div>";
      text = text + "<div>so there is no HTTP (secure) support available.</div>";
      text = text + "</html>";


      JOptionPane.showOptionDialog(null, text, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, loadTrayIcon(), options, options[0]);
    } else {

      String url = "https://localhost:" + port;


      String text = "<html>";
      text = text + "<div>The DTI is running at (secure) address:</div>";
      text = text + "<div style=\"margin-top: 20px; margin-left: 20px\">" + url + "</div>";
      text = text + "<div style=\"margin-top: 20px\">This address has been copied to the clipboard. Paste into your browser window,</div>";
      text = text + "<div>or type the above address into your browser.</div>";
      text = text + "</html>";

      StringSelection selection = new StringSelection(url);
      // The clipboard is filled before the dialog opens because the dialog text already tells the
      // user the address was copied; no ownership callback is wanted, hence the null owner.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);

      JOptionPane.showOptionDialog(null, text, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, loadTrayIcon(), options, options[0]);
    }


  }

  static void confirmTerminate() {
    String text =
            "Please confirm you wish to terminate the Acme Desktop\n" +
                    "Integration Agent.\n\n" +
                    "If terminated, then local system access will be disabled for any active\n" +
                    "browser sessions.\n\n" +
                    "However, the Desktop Integration Agent will automatically be restarted if\n" +
                    "you refresh any web-page using the integration agent.";
    String title = "Confirm Agent Termination";
    String[] options = new String[]{"Yes", "No"};


    // Option index 0 is Yes and options[1] makes No the default, so choosing No or closing the
    // dialog (which returns -1) leaves the agent running.
    if (JOptionPane.showOptionDialog(null, text, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, loadWarningIcon(), options, options[1]) == 0) {
      // Exits the whole JVM with status 0, ending the agent and the local access it provides.
      System.exit(0);
    }

  }


  /**
   * Dumps a debug output.
   */
  static  void dumpDebugInfo() {
    System.out.println("================== BEGIN DEBUG DUMP ====================");
    System.out.println(new Date());
    System.out.println();

    Runtime runtime = Runtime.getRuntime();

    long max = runtime.maxMemory();
    long total = runtime.totalMemory();
    long free = runtime.freeMemory();


    NumberFormat mbFormat = NumberFormat.getNumberInstance();
    mbFormat.setMaximumFractionDigits(2);


    System.out.println("Memory:");
    // Byte counts are converted to megabytes with floating-point division, e.g. 268435456 bytes
    // prints as 256 MB, keeping at most two fraction digits with the default locale's separators.
    System.out.println("   Max:   " + mbFormat.format(max / (1024.0 * 1024.0)) + " MB");
    System.out.println("   Total: " + mbFormat.format(total / (1024.0 * 1024.0)) + " MB");
    System.out.println("   Free:  " + mbFormat.format(free / (1024.0 * 1024.0)) + " MB");
    System.out.println();

    System.out.println();
    ThreadDumps.printDump();
    System.out.println("================== END DEBUG DUMP ====================");
  }

  /**
   * Loads the tray icon as an {@link ImageIcon}.
   *
   * @return The <code>ImageIcon</code>, or <code>null</code> if the resource is not found.
   */
  private static ImageIcon loadTrayIcon() {
    URL url = null;

    Object obj = new Object();
    Class cls = AgentTrayMenu.class;
    // The leading slash makes the path absolute from the classpath root rather than relative to
    // this class's package.
    url = cls.getResource("/arc/mf/dti/agent/icon/tray-64.png");

    if (url == null) {
      return null;
    }
    return new ImageIcon(url);
  }

  /**
   * Same lookup as loadTrayIcon but for the image used by the terminate confirmation; returns null
   * when the resource is absent.
   */
  private static ImageIcon loadWarningIcon() {
    URL url = null;

    Object obj = new Object();
    Class cls = AgentTrayMenu.class;
    url = cls.getResource("/arc/mf/dti/agent/icon/Warning.png");

    if (url == null) {
      return null;
    }
    return new ImageIcon(url);
  }
}
