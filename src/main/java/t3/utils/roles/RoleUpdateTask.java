/*
 * Updates one role by turning the manager's update-role command into a BSON document and running
 * it on the primary of the role's database.
 */
package t3.utils.roles;

import com.mongodb.ReadPreference;
import com.mongodb.client.MongoDatabase;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.mongo.MaskingConfiguration;
import t3.utils.core.MetadataMapper;
import t3.utils.core.tasks.BaseTask;
import t3.utils.roles.model.Role;

class RoleUpdateTask extends BaseTask
{
	final RoleManager manager;
	final ConnectionHandle client;
	final Role role;

	RoleUpdateTask(RoleManager manager, ConnectionHandle client, Role role) {this.manager=manager; this.client=client; this.role=role;}

	@Override
	public void perform()
	{
		final MongoDatabase database = client.getDatabase(role.getDatabaseName());
		final Document result=database.runCommand(MetadataMapper.toDocument(manager.updateRoleCommand(role)), ReadPreference.primary());
		// A reply that fails the ok check becomes an IllegalArgumentException with the reply's
		// JSON, the only failure signal this step gives.
		if (!MaskingConfiguration.isOk(result)) throw new IllegalArgumentException(result.toJson());
	}
}
