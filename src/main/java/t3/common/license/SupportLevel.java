package t3.common.license;

/** The support level a licence comes with. */
public enum SupportLevel {
    UNDEFINED, PRIORITY
}
