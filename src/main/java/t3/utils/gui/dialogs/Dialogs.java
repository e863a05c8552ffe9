package t3.utils.gui.dialogs;

import java.util.function.Function;
import java.util.prefs.Preferences;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * The program's message boxes. Each call blocks until the user closes the box and must run on the
 * UI thread.
 */
public final class Dialogs {

    private static final String REMEMBERED_NODE = "eldanex/dialogs";

    private Dialogs() {
    }

    public static void showError(Shell shell, String title, String message) {
        MessageDialog.openError(shell, title, message);
    }

    public static void showError(Shell shell, String title, Throwable error) {
        Logger.error(error, title);
        MessageDialog.openError(shell, title, describe(error));
    }

    public static void showError(Shell shell, String title, String message, Throwable error) {
        Logger.error(error, message);
        MessageDialog.openError(shell, title, message + "\n\n" + describe(error));
    }

    public static void showException(Shell shell, String message, Throwable error) {
        showError(shell, "Error", message, error);
    }

    public static void showFailure(Shell shell, String title, String message) {
        showError(shell, title, message);
    }

    public static void showMessage(Shell shell, String title, String message) {
        MessageDialog.openInformation(shell, title, message);
    }

    /** @param warning true shows the message with the warning icon */
    public static void showMessage(Shell shell, String title, String message, boolean warning) {
        if (warning) {
            MessageDialog.openWarning(shell, title, message);
        } else {
            MessageDialog.openInformation(shell, title, message);
        }
    }

    public static boolean confirm(Shell shell, String title, String message) {
        return MessageDialog.openConfirm(shell, title, message);
    }

    /**
     * @param kind one of the MessageDialog kinds (ERROR, INFORMATION, QUESTION, WARNING, ...)
     * @return the index of the pressed button, or -1 when the box was closed
     */
    public static int open(Shell shell, String title, String message, int kind, String[] buttons, int defaultIndex) {
        return new MessageDialog(shell, title, null, message, kind, defaultIndex, buttons).open();
    }

    /** A box whose body is built by contentFactory below the message area. */
    public static int openCustom(Shell shell, String title, Function<Composite, Control> contentFactory, int kind,
            String[] buttons, int defaultIndex) {
        return new MessageDialog(shell, title, null, null, kind, defaultIndex, buttons) {
            @Override
            protected Control createCustomArea(Composite parent) {
                return contentFactory.apply(parent);
            }
        }.open();
    }

    /**
     * Like {@link #open}, with a "Do not show again" toggle. A remembered answer under key is
     * returned without asking; the cancel button's answer is never remembered.
     */
    public static int openRememberable(Shell shell, String title, String message, int kind, String key,
            String[] buttons, int defaultIndex, int cancelIndex) {
        Preferences remembered = Preferences.userRoot().node(REMEMBERED_NODE);
        int answer = remembered.getInt(key, -1);
        if (answer >= 0 && answer < buttons.length) {
            return answer;
        }
        boolean[] toggle = new boolean[1];
        int result = new MessageDialog(shell, title, null, message, kind, defaultIndex, buttons) {
            @Override
            protected Control createCustomArea(Composite parent) {
                Button check = new Button(parent, SWT.CHECK);
                check.setText("Do not show again");
                check.addListener(SWT.Selection, e -> toggle[0] = check.getSelection());
                return check;
            }
        }.open();
        if (result >= 0 && result < buttons.length && result != cancelIndex && toggle[0]) {
            remembered.putInt(key, result);
        }
        return result;
    }

    private static String describe(Throwable error) {
        if (error == null) {
            return "";
        }
        String message = error.getMessage();
        return message != null ? message : error.getClass().getSimpleName();
    }
}
