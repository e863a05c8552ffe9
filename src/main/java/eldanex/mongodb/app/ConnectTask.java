/*
 * Connects the handle's client from source to target in the given mode through ConnectionHelper.
 * It stores the outcome in the first slot of the caller's result array, where the caller can read
 * it after the task has run.
 */
package eldanex.mongodb.app;

import t3.eldanex.gui.connect.result.ConnectResult;
import app.utils.ConnectionHelper;
import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;

class ConnectTask extends BaseTask {
	
	/**
	 * The caller owns this array, and only index 0 is written, so it needs a length of at least
	 * one.
	 */
	final ConnectResult result[];
	final ConnectionHandle connection;
	final String source;
	final String target;
	final String mode;
	final AppController owner;
	
	ConnectTask (final AppController owner, final ConnectResult[] result, final ConnectionHandle connection, final String source, final String target, final String mode) {
		super ();
		this.owner = owner;
		this.result = result;
		this.connection = connection;
		this.source = source;
		this.target = target;
		this.mode = mode;
	}
	@Override
	public void perform() {
        result[0] = ConnectionHelper.connect(connection.getClient(), source, target, mode);
	}
}
