package t3.utils.connman.mcpui;

import t3.mcp.session.ServerState;
import t3.mcp.session.McpServerController;
import t3.utils.gui.common.labels.LabelRegistry;
import t3.utils.ad.store.McpSettings;

/**
 * SWT panel regrouping every MCP server setting: auto-start toggle,
 * port selector, server controls (start/stop/restart), status display,
 * and the connection URL.
 *
 * <p>Server state is read from {@link McpServerController}, settings from {@link McpSettings}.</p>
 */
public class McpSettingsPanel extends org.eclipse.swt.widgets.Composite {

	// -- Widgets: settings --
	private org.eclipse.swt.widgets.Button autoStartCheckbox;
	private org.eclipse.swt.widgets.Text portText;
	private org.eclipse.swt.widgets.Button applyButton;

	// -- Widgets: server controls --
	private org.eclipse.swt.widgets.Label statusDot;
	private org.eclipse.swt.widgets.Label statusLabel;
	private org.eclipse.swt.widgets.Text urlText;
	private org.eclipse.swt.widgets.Button startButton;
	private org.eclipse.swt.widgets.Button stopButton;
	private org.eclipse.swt.widgets.Button restartButton;

	/**
	 * Creates the panel and populates it from {@link McpSettings}.
	 *
	 * @param parent parent composite
	 * @param labels registry the section labels are registered with
	 */
	public McpSettingsPanel(org.eclipse.swt.widgets.Composite parent,
							LabelRegistry labels) {
		super(parent, org.eclipse.swt.SWT.NONE);
		// Order matters: widgets must exist before loadSettings and refreshStatus write into them.
		// Listeners are registered before the first refresh, so a state change in between is still
		// shown.
		buildUi(labels);
		loadSettings();
		registerListeners();
		refreshStatus();
		layout(true, true);
	}

	/** Builds all form widgets. */
	private void buildUi(LabelRegistry labels) {
		setLayout(org.eclipse.jface.layout.GridLayoutFactory.fillDefaults().margins(0, 0).create());
		setLayoutData(org.eclipse.jface.layout.GridDataFactory.fillDefaults()
				.grab(true, true).create());

		org.eclipse.swt.widgets.Composite inner =
				new org.eclipse.swt.widgets.Composite(this, org.eclipse.swt.SWT.NONE);
		inner.setLayoutData(org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).create());
		inner.setLayout(org.eclipse.jface.layout.GridLayoutFactory.fillDefaults()
				.spacing(5, 5)
				.margins(-1, 20)
				.create());

		labels.register(() -> {
			org.eclipse.swt.widgets.Label sectionLabel =
					new org.eclipse.swt.widgets.Label(inner, org.eclipse.swt.SWT.NONE);
			sectionLabel.setFont(org.eclipse.jface.resource.JFaceResources.getFontRegistry().getBold(org.eclipse.jface.resource.JFaceResources.DEFAULT_FONT));
			String textLabel = "Configure the local MCP server";
			sectionLabel.setText(textLabel);
			return new org.apache.commons.math3.util.Pair<>(textLabel, sectionLabel);
		});

		labels.register(() -> {
			// autoStartCheckbox is assigned only when the registry runs this supplier. Readers go
			// through ControlUtil.isDisposed before using it.
			autoStartCheckbox =
					new org.eclipse.swt.widgets.Button(inner, org.eclipse.swt.SWT.CHECK);
			String textLabel = "Start local MCP server on startup";
			autoStartCheckbox.setText(textLabel);
			return new org.apache.commons.math3.util.Pair<>(textLabel, autoStartCheckbox);
		});

		buildPortRow(inner, labels);
		buildServerSection(inner, labels);
	}

	/** Builds the "MCP server port: [___] [Apply]" row. */
	private void buildPortRow(org.eclipse.swt.widgets.Composite parent, LabelRegistry labels) {
		org.eclipse.swt.widgets.Composite row =
				new org.eclipse.swt.widgets.Composite(parent, org.eclipse.swt.SWT.NONE);
		row.setLayoutData(org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).indent(-2, 0).create());
		row.setLayout(org.eclipse.jface.layout.GridLayoutFactory.fillDefaults()
				.numColumns(3).margins(10, 0).spacing(2, 4).create());

		labels.register(() -> {
			org.eclipse.swt.widgets.Label lbl =
					new org.eclipse.swt.widgets.Label(row, org.eclipse.swt.SWT.NONE);
			String textLabel = "MCP server port:";
			lbl.setText(textLabel);
			return new org.apache.commons.math3.util.Pair<>(textLabel, lbl);
		});

		portText = new org.eclipse.swt.widgets.Text(row,
				org.eclipse.swt.SWT.BORDER);
		portText.setLayoutData(org.eclipse.jface.layout.GridDataFactory.swtDefaults()
				.hint(80, -1).create());
		portText.setToolTipText("Valid ports: 1-65535");
		portText.addVerifyListener(event -> event.doit = isValidPortEdit(event));
		portText.addModifyListener(event -> updateApplyButton());

		applyButton = new org.eclipse.swt.widgets.Button(row, org.eclipse.swt.SWT.PUSH);
		applyButton.setText("Apply");
		applyButton.addSelectionListener(
				org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter(event -> applyPort()));
	}

	/** Builds the status display and server control buttons. */
	private void buildServerSection(org.eclipse.swt.widgets.Composite parent, LabelRegistry labels) {
		buildStatusRow(parent, labels);
		buildButtonRow(parent);
	}

	/** Builds the "Status: <dot> <text>" and "URL: <value>" rows. */
	private void buildStatusRow(org.eclipse.swt.widgets.Composite parent, LabelRegistry labels) {
		org.eclipse.swt.widgets.Composite row =
				new org.eclipse.swt.widgets.Composite(parent, org.eclipse.swt.SWT.NONE);
		row.setLayoutData(org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).indent(-2, 0).create());
		row.setLayout(org.eclipse.jface.layout.GridLayoutFactory.fillDefaults()
				.numColumns(2).margins(6, 4).spacing(2, 4).create());

		labels.register(() -> {
			org.eclipse.swt.widgets.Label lbl =
					new org.eclipse.swt.widgets.Label(row, org.eclipse.swt.SWT.NONE);
			String textLabel = "Status:";
			lbl.setText(textLabel);
			return new org.apache.commons.math3.util.Pair<>(textLabel, lbl);
		});

		org.eclipse.swt.widgets.Composite statusRow =
				new org.eclipse.swt.widgets.Composite(row, org.eclipse.swt.SWT.NONE);
		statusRow.setLayoutData(org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).create());
		statusRow.setLayout(org.eclipse.jface.layout.GridLayoutFactory.fillDefaults()
				.numColumns(2).margins(4, 0).create());

		statusDot = new org.eclipse.swt.widgets.Label(statusRow, org.eclipse.swt.SWT.NONE);
		statusDot.setLayoutData(
				org.eclipse.jface.layout.GridDataFactory.swtDefaults().hint(16, -1).create());

		statusLabel = new org.eclipse.swt.widgets.Label(statusRow, org.eclipse.swt.SWT.NONE);
		statusLabel.setLayoutData(org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).create());

		labels.register(() -> {
			org.eclipse.swt.widgets.Label lbl =
					new org.eclipse.swt.widgets.Label(row, org.eclipse.swt.SWT.NONE);
			String textLabel = "URL:";
			lbl.setText(textLabel);
			return new org.apache.commons.math3.util.Pair<>(textLabel, lbl);
		});

		// The factory result is cast to Text; any other widget type throws ClassCastException
		// here.
		urlText = (org.eclipse.swt.widgets.Text) t3.utils.swt.ComboFactoryHolder.TEXT.create(row);
		urlText.setLayoutData(org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).create());
	}

	/** Builds the Start / Stop / Restart button row. */
	private void buildButtonRow(org.eclipse.swt.widgets.Composite parent) {
		org.eclipse.swt.widgets.Composite row =
				new org.eclipse.swt.widgets.Composite(parent, org.eclipse.swt.SWT.NONE);
		row.setLayoutData(
				org.eclipse.jface.layout.GridDataFactory.fillDefaults().grab(true, false).create());
		row.setLayout(org.eclipse.jface.layout.GridLayoutFactory.fillDefaults()
				.numColumns(3).margins(6, 0).create());

		startButton = new org.eclipse.swt.widgets.Button(row, org.eclipse.swt.SWT.PUSH);
		startButton.setText("Start");
		startButton.addSelectionListener(
				org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter(event -> startServer()));

		stopButton = new org.eclipse.swt.widgets.Button(row, org.eclipse.swt.SWT.PUSH);
		stopButton.setText("Stop");
		stopButton.addSelectionListener(
				org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter(event -> stopServer()));

		restartButton = new org.eclipse.swt.widgets.Button(row, org.eclipse.swt.SWT.PUSH);
		restartButton.setText("Restart");
		restartButton.addSelectionListener(
				org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter(event -> restartServer()));
	}

	/** Registers controller event listeners for live status updates. */
	private void registerListeners() {
		McpServerController ctrl = McpServerController.getInstance();
		ctrl.addListener("status", event ->
				t3.utils.swt.ControlUtil.runInUiThread(this, () -> refreshStatus()), this);
		ctrl.addListener("error", event ->
				t3.utils.swt.ControlUtil.runInUiThread(this, () -> refreshStatus()), this);
	}

	// -- Server control actions --

	/** Starts the server asynchronously to avoid blocking the UI thread. */
	private void startServer() {
		// Runs off the UI thread, and the outcome is shown only through the controller's status
		// and error events. As a daemon thread, a start still in progress does not keep the JVM
		// alive at exit.
		Thread t = new Thread(() -> McpServerController.getInstance().start(),
				"mcp-start");
		t.setDaemon(true);
		t.start();
	}

	/** Stops the server asynchronously to avoid blocking the UI thread. */
	private void stopServer() {
		Thread t = new Thread(() -> McpServerController.getInstance().stop(),
				"mcp-stop");
		t.setDaemon(true);
		t.start();
	}

	/** Restarts the server asynchronously to avoid blocking the UI thread. */
	private void restartServer() {
		Thread t = new Thread(() -> McpServerController.getInstance().restart(),
				"mcp-restart");
		t.setDaemon(true);
		t.start();
	}

	/** Refreshes the status display and button states from the controller. */
	private void refreshStatus() {
		// Returns early once the widgets are gone, since controller events can still arrive after
		// disposal.
		if (t3.utils.swt.ControlUtil.isDisposed(statusLabel)) return;

		McpServerController ctrl = McpServerController.getInstance();
		ServerState state = ctrl.getState();
		updateStatus(state, ctrl);
		updateButtons(state);
	}

	/** Updates the status label, dot, and URL text based on current state. */
	private void updateStatus(ServerState state, McpServerController ctrl) {
		if (statusWidgetsDisposed()) return;

		String text = statusText(state, ctrl.getErrorMessage());
		statusLabel.setText(text);

		// Filled circle when running, hollow circle for every other state.
		String dot = (state == ServerState.RUNNING) ? "\u25CF" : "\u25CB";
		statusDot.setText(dot);

		String url = ctrl.getUrl();
		urlText.setText((url != null) ? url : "");
	}

	/** Returns a human-readable status string for the given state. */
	private String statusText(ServerState state, String errorMsg) {
		// This switch expression has no default, so adding a ServerState constant fails
		// compilation until it is handled here.
		return switch (state) {
			case RUNNING  -> "Running";
			case STARTING -> "Starting...";
			case STOPPING -> "Stopping...";
			case ERROR    -> (errorMsg != null)
						? "Error: " + errorMsg : "Error";
			case STOPPED  -> "Stopped";
		};
	}

	/** Enables or disables buttons based on the current server state. */
	private void updateButtons(ServerState state) {
		if (buttonsDisposed()) return;

		// STARTING and STOPPING disable all three buttons. RUNNING enables Stop and Restart, and
		// STOPPED and ERROR enable only Start.
		boolean transitioning = (state == ServerState.STARTING
				|| state == ServerState.STOPPING);
		boolean isRunning = (state == ServerState.RUNNING);

		startButton.setEnabled(!isRunning && !transitioning);
		stopButton.setEnabled(isRunning && !transitioning);
		restartButton.setEnabled(isRunning && !transitioning);
	}

	private boolean statusWidgetsDisposed() {
		return t3.utils.swt.ControlUtil.isDisposed(statusLabel)
				|| t3.utils.swt.ControlUtil.isDisposed(statusDot)
				|| t3.utils.swt.ControlUtil.isDisposed(urlText);
	}

	private boolean buttonsDisposed() {
		return t3.utils.swt.ControlUtil.isDisposed(startButton)
				|| t3.utils.swt.ControlUtil.isDisposed(stopButton)
				|| t3.utils.swt.ControlUtil.isDisposed(restartButton);
	}

	// -- Port settings --

	private boolean isValidPortEdit(org.eclipse.swt.events.VerifyEvent event) {
		String current = portText.getText();
		// Rebuilds the text as it would read after the edit, with the range [start, end) replaced
		// by the typed or pasted text. Example: "80" with "8" typed at the end (start = end = 2)
		// gives "808".
		String result = current.substring(0, event.start)
				+ event.text
				+ current.substring(event.end);
		// An empty result is accepted so the field can be cleared. Only integer shape is checked
		// here, so "70000" or "-5" pass, and the 1-65535 range is left to isPortValid.
		if (result.isEmpty()) return true;
		return isInteger(result);
	}

	private boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns {@code true} if the port value is a valid TCP port number.
	 *
	 * @return whether the port text field contains a valid port
	 */
	public boolean isPortValid() {
		// A disposed field reports valid, and getPort then returns the stored port.
		if (t3.utils.swt.ControlUtil.isDisposed(portText)) return true;
		String value = portText.getText().trim();
		// Unlike the verify listener, an empty field counts as invalid here.
		if (value.isEmpty()) return false;
		try {
			int port = Integer.parseInt(value);
			return (port >= 1 && port <= 65535);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns {@code true} if the configured port differs from the port
	 * the server is currently running on. Always returns {@code false}
	 * when the controller reports no running port (-1).
	 *
	 * @return whether a restart is needed to apply the current port setting
	 */
	public boolean isRestartNeeded() {
		int runningPort = McpServerController.getInstance()
				.getRunningPort();
		// -1 means no running port, so a changed port setting never asks for a restart.
		if (runningPort == -1) return false;
		return (getPort() != runningPort);
	}

	private void applyPort() {
		// An invalid port is never stored; focus goes back to the field for correction.
		if (!isPortValid()) {
			focusPortField(); return;
		}
		McpSettings.getInstance().setMcpPort(getPort());
		// After storing, the field and the stored port match, so this disables Apply.
		updateApplyButton();
	}

	private void updateApplyButton() {
		if (t3.utils.swt.ControlUtil.isDisposed(applyButton)) return;
		int stored = McpSettings.getInstance().getMcpPort();
		int current = getPort();
		// Apply is enabled only for a valid port that differs from the stored one. An empty or
		// unparseable field makes getPort return the stored port, so Apply stays disabled.
		applyButton.setEnabled(current != stored && isPortValid());
	}

	// -- Load preferences --

	/** Populates all widgets from current {@link McpSettings} values. */
	private void loadSettings() {
		if (!t3.utils.swt.ControlUtil.isDisposed(autoStartCheckbox))
			autoStartCheckbox.setSelection(
					McpSettings.getInstance().isLocalMcpEnabled());
		// Setting the text fires the modify listener, which updates Apply. The explicit call below
		// also covers the case where the field is disposed.
		if (!t3.utils.swt.ControlUtil.isDisposed(portText))
			portText.setText(String.valueOf(
					McpSettings.getInstance().getMcpPort()));
		updateApplyButton();
	}

	/** Returns {@code true} if the MCP server should auto-start on app launch. */
	public boolean isAutoStartEnabled() {
		if (t3.utils.swt.ControlUtil.isDisposed(autoStartCheckbox)) return false;
		return autoStartCheckbox.getSelection();
	}

	/** Returns the configured MCP server port. @return the port number. */
	public int getPort() {
		if (t3.utils.swt.ControlUtil.isDisposed(portText))
			return McpSettings.getInstance().getMcpPort();
		// Falls back to the stored port when the field is disposed, empty or not an integer. An
		// out-of-range number such as 70000 is returned as typed, so check isPortValid before
		// storing it.
		String value = portText.getText().trim();
		if (value.isEmpty()) return McpSettings.getInstance().getMcpPort();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return McpSettings.getInstance().getMcpPort();
		}
	}

	/** Refreshes the panel contents from current preferences and server state. */
	public void refresh() {
		loadSettings();
		refreshStatus();
	}

	/** Moves keyboard focus to the port text field and selects its content. */
	public void focusPortField() {
		if (!t3.utils.swt.ControlUtil.isDisposed(portText)) {
			portText.setFocus();
			portText.selectAll();
		}
	}
}
