package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugDumpListener implements ActionListener {

  /** The parent menu. */
  final AgentTrayMenu menu;

  /**
   * Created by the parent menu.
   *
   * @param menu The parent menu.
   */
  DebugDumpListener(AgentTrayMenu menu) {
    this.menu = menu;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent not_used) {
    AgentTrayMenu.dumpDebugInfo();
  }


}
