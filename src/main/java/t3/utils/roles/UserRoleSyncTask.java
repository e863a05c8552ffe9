/*
 * Completion step that removes from each listed user the roles mapped to that user in userRoles.
 * It then reports success with the users, the user in slot 0 of currentUser and the result, or
 * failure with the users alone.
 */
package t3.utils.roles;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.utils.ResultCallback;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.core.tasks.CompletionTask;

class UserRoleSyncTask extends CompletionTask
{
	final RoleManager manager;
	final List<User> users;
	final Map<User, List<Role>> userRoles;
	final ResultCallback<User> completion;
	final User[] currentUser;
	final Consumer<List<User>> onFailure;

	UserRoleSyncTask(RoleManager manager, List<User> users, Map<User, List<Role>> userRoles, ResultCallback<User> completion, User[] currentUser, Consumer<List<User>> onFailure) {this.manager = manager; this.users=users; this.userRoles=userRoles; this.completion=completion; this.currentUser=currentUser; this.onFailure=onFailure;}



	@Override
	public void run()
	{
		for (User user: this.users)
		{
			// Roles are looked up per user; a user absent from the map yields null, which is
			// passed straight to removeRoles.
			final List<Role> roles = this.userRoles.get(user);
			// Removal happens before the success check, so local role lists change even when the
			// task failed.
			user.removeRoles(roles);
		}

		if (isSuccess()) this.completion.accept(this.users, currentUser[0], result()); else this.onFailure.accept(this.users);
	}
}
