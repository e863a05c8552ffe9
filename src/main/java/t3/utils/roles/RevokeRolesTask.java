/*
 * Revokes roles per user: each map entry pairs a user with the roles to remove. A
 * revokeRolesFromUser command naming those roles and their databases runs on the primary of the
 * user's database. A reply that is not ok throws with its JSON, leaving later entries untouched.
 */
package t3.utils.roles;

import com.mongodb.ReadPreference;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.mongo.MaskingConfiguration;
import t3.utils.core.tasks.BaseTask;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

class RevokeRolesTask extends BaseTask
{
	final RoleManager manager;
	final Map<User, List<Role>> userRoles;
	final ConnectionHandle client;
	final User[] currentUser;
	final List<User> revokedUsers;

	RevokeRolesTask(RoleManager manager, Map<User, List<Role>> userRoles, ConnectionHandle client, User[] currentUser, List<User> revokedUsers) {this.manager=manager; this.userRoles=userRoles; this.client=client; this.currentUser=currentUser; this.revokedUsers=revokedUsers;}

	@Override
	public void perform()
	{
		// Users are visited in the map's own iteration order, so which users are reached before a
		// failure depends on the map type passed in.
		for (final Map.Entry<User, List<Role>> entry: userRoles.entrySet())
		{
			final User user = entry.getKey();
			final List<Role> roles = entry.getValue();
			final MongoDatabase database = client.getDatabase(user.getDatabaseName());
			// exposes the user being processed to the completion task
			currentUser[0]=user;

			final Document command = new Document()
					.append("revokeRolesFromUser", user.getName());

			final List<Document> roleLabels = new ArrayList<>();
			// Each entry is a document of the form {role: name, db: database}, so a role may live
			// in a database other than the user's.
			for (Role role: roles) roleLabels.add(new Document()
					.append("role", role.getName())
					.append("db", role.getDatabaseName()));

			command.append("roles", roleLabels);
			final Document result=database.runCommand(command, ReadPreference.primary());
			if (!MaskingConfiguration.isOk(result)) throw new IllegalArgumentException(result.toJson());

			// Only users whose reply passed the ok check are added, so revokedUsers and
			// currentUser together show the caller how far the loop got.
			revokedUsers.add(user);
		}
	}
}
