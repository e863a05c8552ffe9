/*
 * Wraps an address string unchanged; toString gives the same text as getAddress.
 */
package app.utils;

public class EmailAddress {

    private final String address;

    public EmailAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return address;
    }
}
