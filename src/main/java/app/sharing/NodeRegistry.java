package app.sharing;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources registered in one folder, in registration order.
 */
public class NodeRegistry {

    private final List<ResourceNode> nodes = new ArrayList<>();

    public void register(ResourceNode node) {
        nodes.add(node);
    }
}
