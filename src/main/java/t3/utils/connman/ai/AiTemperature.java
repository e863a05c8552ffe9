package t3.utils.connman.ai;

/**
 * How freely the AI helper's model answers (the sampling temperature).
 */
public enum AiTemperature {
    PRECISE(0.2), BALANCED(0.7), CREATIVE(1.0);

    public static final AiTemperature DEFAULT = BALANCED;

    private final double value;

    AiTemperature(final double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
