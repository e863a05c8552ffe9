package app.utils;

import java.util.Optional;

/**
 * Checks a GridFS bucket name: it becomes the prefix of the collections "name.files" and
 * "name.chunks", so it must be a valid collection name.
 */
public final class BucketNameValidator {

    private BucketNameValidator() {
    }

    /** The reason the name is refused, or empty when it is valid. */
    public static Optional<String> validate(String name) {
        if (name == null || name.trim().isEmpty()) {
            return Optional.of("The bucket name must not be empty.");
        }
        if (name.contains("$")) {
            return Optional.of("The bucket name must not contain '$'.");
        }
        if (name.indexOf('\0') >= 0) {
            return Optional.of("The bucket name must not contain the null character.");
        }
        if (name.startsWith("system.")) {
            return Optional.of("The bucket name must not start with 'system.'.");
        }
        if (name.startsWith(".") || name.endsWith(".")) {
            return Optional.of("The bucket name must not start or end with '.'.");
        }
        return Optional.empty();
    }
}
