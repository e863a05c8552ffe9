/*
 * Completion step that adds the given roles to each user's local role list. It then hands success
 * (the users, the user in slot 0 of the one-element currentUser array, and the task result) to
 * completion, or the users alone to onFailure.
 */
package t3.utils.roles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.utils.ResultCallback;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.core.tasks.CompletionTask;

class ApplyRolesTask extends CompletionTask
{
	final RoleManager manager;
	final ArrayList<User> grantedUsers;
	final List<Role> roles;
	final ResultCallback<User> completion;
	final User[] currentUser;
	final Consumer<List<User>> onFailure;

	ApplyRolesTask(RoleManager manager, ArrayList<User> grantedUsers, List<Role> roles, ResultCallback<User> completion, User[] currentUser, Consumer<List<User>> onFailure) {this.manager=manager; this.grantedUsers=grantedUsers; this.roles=roles; this.completion=completion; this.currentUser=currentUser; this.onFailure=onFailure;}

	@Override
	public void run()
	{
		// Local role lists are updated for every user in grantedUsers before the success check, so
		// onFailure also receives users already changed here.
		for (User user: grantedUsers) user.addRoles(roles);
		if (isSuccess()) completion.accept(grantedUsers, currentUser[0], result()); else onFailure.accept(grantedUsers);
	}
}
