package t3.sharing.explorer;

import java.util.UUID;

/**
 * The id, name and colour of a saved connection shown in a tree.
 */
public class ConnectionDescriptor {
    private final UUID id;
    private final String name;
    private final String colorName;

    public ConnectionDescriptor(UUID id, String name, String colorName) {
        this.id = id;
        this.name = name;
        this.colorName = colorName;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColorName() {
        return colorName;
    }
}
