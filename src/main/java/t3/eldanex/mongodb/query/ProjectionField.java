/*
 * Holds one field entry of a projection: its name, an included flag, an operator, skip and return
 * element counts, and an optional custom value. toMap and fromMap convert it to and from a map
 * with fixed string keys, and the operator is stored by its enum name.
 */
package t3.eldanex.mongodb.query;

import java.util.HashMap;
import java.util.Map;

public class ProjectionField {
  private String fieldName = "";
  private boolean included = true;
  private ProjectionOperator operator = ProjectionOperator.INCLUDE;
  /**
   * Defaults are a skip count of 0 and a return count of 1.
   */
  private int elemToSkip = 0;
  private int elemToReturn = 1;
  private Object customValue = null;

  public String getFieldName() {
    return fieldName;
  }

  public boolean isIncluded() {
    return included; 
  }

  public ProjectionOperator getOperator() {
    return operator;
  }

  public int getElemToSkip() {
    return elemToSkip;
  }

  public int getElemToReturn() {
    return elemToReturn; 
  }
  public Object getCustomValue() {
    return customValue;
  }

  public void setFieldName(String newValue) {
    fieldName = newValue;
  }

  public void setIncluded(boolean newValue) {
    included = newValue;
  }

  public void setOperator(ProjectionOperator operator) {
    this.operator = operator;
  }

  public void setElemToSkip(int value) {
    elemToSkip = value;
  }

  public void setElemToReturn(int value) {
    elemToReturn = value; 
  }

  public void setCustomValue(Object newValue) {
    customValue = newValue;
  }

  /**
   * Returns true only for a skip count of exactly zero, so a negative count gives false.
   */
  public boolean skipsNothing() {
    if (elemToSkip == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public Map toMap() {
    Map map = new HashMap();
    map.put("fieldName", fieldName);
    map.put("isIncluded", included);
    map.put("projectionOperator", operator.name());
    map.put("elemToSkip", elemToSkip);
    map.put("elemToReturn", elemToReturn);
    map.put("customProjectionValue", customValue);
    return map;
  }

  /**
   * Reads the keys that toMap writes. A missing or unknown operator name leaves the default
   * INCLUDE. A missing isIncluded, elemToSkip or elemToReturn key throws NullPointerException on
   * unboxing, and a value of the wrong type throws ClassCastException.
   */
  public static ProjectionField fromMap(Map map) {
    ProjectionField pm = new ProjectionField();
    pm.setFieldName((String) map.get("fieldName"));
    pm.setIncluded((Boolean) map.get("isIncluded"));
    ProjectionOperator po = ProjectionOperator.fromString((String) map.get("projectionOperator"));
    if (po != null) {
      pm.setOperator(po);
    }
    pm.setElemToSkip((int) map.get("elemToSkip"));
    pm.setElemToReturn((int) map.get("elemToReturn"));
    pm.setCustomValue(map.get("customProjectionValue"));
    return pm;
  }
}
