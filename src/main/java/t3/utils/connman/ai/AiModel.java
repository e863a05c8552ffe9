package t3.utils.connman.ai;

/**
 * The model the AI helper asks, by the provider's model name.
 */
public class AiModel {
    private final String model;

    public AiModel(final String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }
}
