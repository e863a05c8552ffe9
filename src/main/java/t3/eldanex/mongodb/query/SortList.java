/*
 * Keeps an ordered list of sort fields, with editing helpers and included-flag checks. It converts
 * to and from a map that holds the per-field maps under the sortStateMembers key.
 */
package t3.eldanex.mongodb.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortList {
  /**
   * getMembers returns this list as-is, so edits made outside change this list.
   */
  final List members = new ArrayList<SortField>();

  public List getMembers() {
    return members; 
  }

  public void addMember(SortField m) {
    members.add(m);
  }

  public void insertMember(int pos, SortField m) {
    members.add(pos, m);
  }

  public void removeMember(SortField m) {
    members.remove(m);
  }

  public void clearMembers() {
    members.clear();
  }

  public boolean anyIncluded() {
    return (members.stream().anyMatch(m -> ((SortField) m).isIncluded()));
  }

  /**
   * Returns true for an empty list.
   */
  public boolean allIncluded() {
    return members.stream().allMatch(m -> ((SortField) m).isIncluded());
  }

  public Map toMap() {
    Map map = new HashMap();
    List<Map> ml = new ArrayList<Map>();
    for (SortField m : (List<SortField>)members) {
      ml.add(m.toMap());
    }
    map.put("sortStateMembers", ml);
    return map;
  }

  public static SortList fromMap(Map map) {
    SortList pl = new SortList();
    // A missing key leaves ml null, and the loop then throws NullPointerException.
    List<Map> ml = (List<Map>) map.get("sortStateMembers");
    for (Map m : ml) {
      pl.addMember(SortField.fromMap(m));
    }
    return pl;
  }
}
