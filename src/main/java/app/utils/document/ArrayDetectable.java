package app.utils.document;

/**
 * Interface used by the document classes. Implementers
 * can choose to set values for the {@link app.utils.document.ArrayDetectionMode}
 * and whether to enable array detection or not.
 *
 */
public interface ArrayDetectable {

    /**
     * default mode is {@link app.utils.document.ArrayDetectionMode#SQUASH}
     *
     * @return the array detection mode
     */
	default ArrayDetectionMode getArrayDetectionMode(){
        // Both defaults stand alone: implementers may override the mode, the enabled flag, or
        // both.
        return ArrayDetectionMode.SQUASH;
    }

    /**
     * array detection can be disabled for implementers by returning {@code false}.
     *
     * @return {@code true} if enabled, {@code false} otherwise
     */
	default boolean isArrayDetectionEnabled(){
        return true;
    }
}
