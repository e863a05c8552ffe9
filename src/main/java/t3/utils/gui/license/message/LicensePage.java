/*
 * Shows the licence state as a column of sections, with buttons to enter or remove a key and a
 * details box. refresh() discards the old sections and gets the licence pair from AppContext, or
 * from LicenseStartup when AppContext has none. It then lets LicenseMessageBuilder turn the
 * licence, the trial and the enterprise licence into sections, skipping any item whose class
 * already has one. Choosing a section's title calls the selection callback, which fills the
 * details. Each change of key goes through licenseChanged(), which refreshes LicenseStartup and
 * rebuilds the page.
 */
package t3.utils.gui.license.message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import app.utils.AppContext;
import t3.common.licensing.AppView;
import t3.common.licensing.LicenseManager;
import t3.common.licensing.LicensePair;
import t3.common.licensing.LicenseStartup;

/**
 * The licence part of My License: one section per licence item (the active licence, the trial
 * candidate and an installed trial that neither shows), built by LicenseMessageBuilder; buttons to
 * enter or remove a key; the details of the selected section.
 */
public class LicensePage extends Composite
{
  /** The owner-selected callback the sections' titles call. */
  static class Selection
  {
    /**
     * Set once in the constructor and called with the section whose title was chosen.
     */
    Consumer<MaskingConfiguration> onOwnerSelected;
  }

  final Selection selection = new Selection();
  private final Composite sections;
  private final Text details;

  public LicensePage(Composite parent)
  {
    super(parent, SWT.NONE);
    setLayout(new GridLayout(1, false));

    sections = new Composite(this, SWT.NONE);
    sections.setLayout(new GridLayout(1, false));
    sections.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    Composite buttons = new Composite(this, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    Button enterKey = new Button(buttons, SWT.PUSH);
    enterKey.setText("Enter License Key...");
    enterKey.addListener(SWT.Selection, e -> enterKey());
    Button removeKey = new Button(buttons, SWT.PUSH);
    removeKey.setText("Remove License Key");
    removeKey.addListener(SWT.Selection, e -> removeKeys());

    details = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL);
    GridData detailsData = new GridData(SWT.FILL, SWT.FILL, true, true);
    detailsData.heightHint = 120;
    details.setLayoutData(detailsData);

    // Fills the details from the AppView behind the chosen section.
    selection.onOwnerSelected = owner -> details.setText(String.join("\n", LicenseStartup.describe(owner.item)));
    refresh();
  }

  /** Rebuilds the sections from the current licence pair. */
  public void refresh()
  {
    // The old sections are disposed first; otherwise each refresh would add a second set below the
    // first.
    for (Control c : sections.getChildren())
    {
      c.dispose();
    }
    // The selected section has just been disposed, so its details are cleared too.
    details.setText("");
    LicensePair pair = AppContext.getLicensePair() != null ? AppContext.getLicensePair() : LicenseStartup.refresh();
    LicenseMessageBuilder builder = new LicenseMessageBuilder(this::licenseChanged);
    // Classes that already have a section. For example, if the trial and the enterprise licence
    // share a class, only the trial gets a section.
    List<Class<?>> shown = new ArrayList<>();
    addSection(builder, pair.getLicense(), shown);
    addSection(builder, pair.getTrial(), shown);
    // LicenseServices makes a new LicenseManager on every call.
    addSection(builder, LicenseServices.getLicenseManager().enterpriseLicense(), shown);
    // Lays out all descendants and then the shell, so the window adjusts when the number of
    // sections changes.
    layout(true, true);
    if (getShell() != null)
    {
      getShell().layout(true, true);
    }
  }

  /** One section per class of item: the first item of a class wins. */
  private void addSection(LicenseMessageBuilder builder, AppView item, List<Class<?>> shown)
  {
    if (item == null || shown.contains(item.getClass()))
    {
      return;
    }
    shown.add(item.getClass());
    // The builder visits the item and returns its section. A null result shows nothing, but the
    // class stays marked, so a later item of the same class is still skipped.
    LicenseSection section = (LicenseSection) item.accept(builder);
    if (section != null)
    {
      new MaskingConfiguration(sections, this, item, section);
    }
  }

  private void licenseChanged()
  {
    LicenseStartup.refresh();
    refresh();
  }

  private void enterKey()
  {
    InputDialog input = new InputDialog(getShell(), "Enter License Key", "Paste your license key:", "", null);
    // Cancelling the dialog leaves the keys and the page unchanged.
    if (input.open() != Window.OK)
    {
      return;
    }
    LicenseManager manager = LicenseServices.getLicenseManager();
    // When the key is accepted, the page is rebuilt before the confirmation opens, so it already
    // shows the new state. A rejected key only shows the manager's error and leaves the page as it
    // was.
    if (manager.verifyKey(input.getValue()))
    {
      licenseChanged();
      MessageDialog.openInformation(getShell(), "License Key", "Your license key has been accepted.");
    }
    else
    {
      MessageDialog.openError(getShell(), "License Key", manager.getKeyError());
    }
  }

  private void removeKeys()
  {
    if (MessageDialog.openConfirm(getShell(), "Remove License Key",
        "Remove the license keys stored on this computer? A trial that has been used stays used."))
    {
      // Clears the stored keys, then rebuilds the page so it matches.
      LicenseManager.clearAll();
      licenseChanged();
    }
  }
}
