/*
 * A checked exception that carries only a message, with no cause.
 */
package t3.utils.errors.auth;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
