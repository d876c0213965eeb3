import java.util.Vector;

class schedule_t {
  boolean RA;
  int command;
  String query;
  Vector field;
  Vector site;

  /**
   * Keeps the caller's Vector references as they are, so later changes to them show here too.
   */
  public schedule_t(boolean RA, int command, String query, Vector field, Vector site) {
    this.RA = RA;
    this.command = command;
    this.query = query;
    this.field = field;
    this.site = site;
  }
}
