/*
 * Holds one replaceable ObjectField reference; asList wraps the current node in a new
 * single-element list, which holds null if the node is null.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class NodeHolder {
  private ObjectField node;

  public NodeHolder(ObjectField node) {
    this.node = node;
  }

  public ObjectField getNode() {
    return node;
  }

  public void setNode(ObjectField node) {
    this.node = node;
  }

  public List asList() {
    ArrayList<ObjectField> nodes = new ArrayList<>();
    nodes.add(node);
    return nodes;
  }
}
