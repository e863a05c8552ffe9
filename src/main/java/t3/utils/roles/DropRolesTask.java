/*
 * Drops each role with a dropRole command sent to the primary of that role's own database,
 * stopping at the first reply that is not ok. Progress is shared through two holders owned by the
 * caller: slot 0 of currentRole holds the role in flight, and droppedRoles collects the roles that
 * succeeded.
 */
package t3.utils.roles;

import com.mongodb.ReadPreference;
import com.mongodb.client.MongoDatabase;

import java.util.List;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.mongo.MaskingConfiguration;
import t3.utils.core.tasks.BaseTask;
import t3.utils.roles.model.Role;

class DropRolesTask extends BaseTask
{
	final RoleManager manager;
	final List<Role> roles;
	final ConnectionHandle client;
	final Role[] currentRole;
	final List<Role> droppedRoles;

	DropRolesTask(RoleManager manager, List<Role> roles, ConnectionHandle client, Role[] currentRole, List<Role> droppedRoles) {this.manager=manager; this.roles=roles; this.client=client; this.currentRole=currentRole; this.droppedRoles=droppedRoles;}

	@Override
	public void perform()
	{
		for (final Role role:roles)
		{
			final MongoDatabase database = client.getDatabase(role.getDatabaseName());
			// exposes the role being processed to the completion task
			currentRole[0]=role;
			final Document result = database.runCommand(new Document("dropRole", role.getName()), ReadPreference.primary());
			// A failed reply throws with the reply's JSON and ends the loop, so later roles are
			// never tried and droppedRoles keeps only earlier successes.
			if (!MaskingConfiguration.isOk(result)) throw new IllegalArgumentException(result.toJson());
			// Added only after the ok check, so a failing role stays in currentRole but never
			// enters this list.
			droppedRoles.add(role);
		}
	}
}
