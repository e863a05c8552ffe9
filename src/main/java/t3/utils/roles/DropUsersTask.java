/*
 * Drops each listed user from one named database through manager.dropUser. Progress is shared with
 * the caller through slot 0 of currentUser and the droppedUsers list.
 */
package t3.utils.roles;

import com.mongodb.client.MongoDatabase;

import java.util.List;

import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;
import t3.utils.roles.model.User;

class DropUsersTask extends BaseTask
{
	final RoleManager manager;
	final ConnectionHandle client;
	final String databaseName;
	final List<User> users;
	final User[] currentUser;
	final List<User> droppedUsers;

	DropUsersTask(RoleManager manager, ConnectionHandle client, String databaseName, List<User> users, User[] currentUser, List<User> droppedUsers) {this.manager=manager; this.client=client; this.databaseName=databaseName; this.users=users; this.currentUser=currentUser; this.droppedUsers=droppedUsers;}

	@Override
	public void perform()
	{
		final MongoDatabase database = client.getDatabase(databaseName);
		// currentUser is set before the drop, so if dropUser throws, slot 0 still holds the
		// failing user while droppedUsers lists only those already removed.
		for (final User user:users) {currentUser[0]=user; manager.dropUser(database, user.getName()); droppedUsers.add(user);}
	}
}
