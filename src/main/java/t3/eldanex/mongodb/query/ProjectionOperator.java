/*
 * Lists the projection operators, each with a display label.
 */
package t3.eldanex.mongodb.query;

import com.google.common.base.Strings;

public enum ProjectionOperator {
  INCLUDE("include"),
  EXCLUDE("exclude"),
  SLICE("slice"),
  CUSTOM("(custom)");
  
  private String displayString;

  private ProjectionOperator (String s) {
    displayString = s;
  }

  public String getDisplayString() {
    return displayString;
  }

  /**
   * Matches the constant name, not the display string, so "INCLUDE" returns INCLUDE but "include"
   * returns null. A null or empty key also returns null.
   */
  public static ProjectionOperator fromString(String key){
    if (Strings.isNullOrEmpty(key)) { return null; }
    for (ProjectionOperator p : ProjectionOperator.values()){
      if (key.equals(p.name())){
        return p;
      }
    }
    return null; 
  }
}
