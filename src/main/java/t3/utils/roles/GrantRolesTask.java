/*
 * Grants the same roles to each user by building one grantRolesToUser command per user and running
 * it on the primary of that user's database. Each role is named together with its own database, so
 * roles from other databases can be granted. The first reply that is not ok throws, leaving
 * grantedUsers with only the users granted before it.
 */
package t3.utils.roles;

import com.mongodb.ReadPreference;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.mongo.MaskingConfiguration;
import t3.utils.core.tasks.BaseTask;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

class GrantRolesTask extends BaseTask
{
	final RoleManager manager;
	final List<User> users;
	final ConnectionHandle client;
	final User[] currentUser;
	final List<Role> roles;
	final ArrayList<User> grantedUsers;

	GrantRolesTask(RoleManager manager, List<User> users, ConnectionHandle client, User[] currentUser, List<Role> roles, ArrayList<User> grantedUsers) {this.manager=manager; this.users=users; this.client=client; this.currentUser=currentUser; this.roles=roles; this.grantedUsers=grantedUsers;}

	@Override
	public void perform()
	{
		for (final User user: users)
		{
			final MongoDatabase database = client.getDatabase(user.getDatabaseName());
			// exposes the user being processed to the completion task
			currentUser[0]=user;

			final Document command = new Document()
					.append("grantRolesToUser", user.getName());

			// Each entry is a document of the form {role: name, db: database}, and an empty roles
			// list sends an empty array.
			final List<Document> roleLabels = new ArrayList<>();
			for (Role role: roles) roleLabels.add(new Document()
					.append("role", role.getName())
					.append("db", role.getDatabaseName()));

			command.append("roles", roleLabels);
			final Document result=database.runCommand(command, ReadPreference.primary());
			if (!MaskingConfiguration.isOk(result)) throw new IllegalArgumentException(result.toJson());

			// Recorded only after the ok check; if a later user fails, currentUser points at that
			// user while this list stops before it.
			grantedUsers.add(user);
		}
	}
}
