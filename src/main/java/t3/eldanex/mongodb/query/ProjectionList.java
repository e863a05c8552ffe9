/*
 * Keeps an ordered list of projection fields, with helpers to edit it and to test the included
 * flags. It converts to and from a map that holds a list of per-field maps under a single key.
 */
package t3.eldanex.mongodb.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectionList {
  /**
   * getMembers returns this raw list directly, so callers can change it in place.
   */
  final List members = new ArrayList<ProjectionField>();

  public List getMembers() {
    return members; 
  }

  public void addMember(ProjectionField m) {
    members.add(m);
  }

  public void insertMember(int pos, ProjectionField m) {
    members.add(pos, m);
  }

  public void removeMember(ProjectionField m) {
    members.remove(m);
  }

  public void clearMembers() {
    members.clear();
  }

  public boolean anyIncluded() {
    return (members.stream().anyMatch(m -> ((ProjectionField) m).isIncluded()));
  }

  /**
   * An empty list gives true here, while anyIncluded gives false.
   */
  public boolean allIncluded() {
    return members.stream().allMatch(m -> ((ProjectionField) m).isIncluded());
  }

  public Map toMap() {
    Map map = new HashMap();
    List<Map> ml = new ArrayList<Map>();
    for (ProjectionField m : (List<ProjectionField>)members) {
      ml.add(m.toMap());
    }
    map.put("projectionStateMembers", ml);
    return map;
  }

  public static ProjectionList fromMap(Map map) {
    ProjectionList pl = new ProjectionList();
    // A missing key leaves ml null, and the loop then throws NullPointerException.
    List<Map> ml = (List<Map>) map.get("projectionStateMembers");
    for (Map m : ml) {
      pl.addMember(ProjectionField.fromMap(m));
    } 
    return pl;
  }
}
