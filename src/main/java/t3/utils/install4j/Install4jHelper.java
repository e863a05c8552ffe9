// Stand-in: the program is not started by an installer launcher, so there is no splash screen.
package t3.utils.install4j;

public final class Install4jHelper {

    private Install4jHelper() {
    }

    public static void hideSplashScreen() {
    }
}
