/*
 * Completion step for a user batch. On success completion receives the users, the user in slot 0
 * of currentUser and the task result; on failure onFailure receives the users.
 */
package t3.utils.roles;

import java.util.List;
import java.util.function.Consumer;

import app.utils.ResultCallback;
import t3.utils.roles.model.User;
import t3.utils.core.tasks.CompletionTask;

class UserListTask extends CompletionTask
{
	final RoleManager manager;
	final ResultCallback<User> completion;
	final List<User> users;
	final User[] currentUser;
	final Consumer<List<User>> onFailure;

	UserListTask(RoleManager manager, ResultCallback<User> completion, List<User> users, User[] currentUser, Consumer<List<User>> onFailure) {this.manager=manager; this.completion=completion; this.users=users; this.currentUser=currentUser; this.onFailure=onFailure;}


	@Override
	public void run() {if (isSuccess()) completion.accept(this.users, currentUser[0], result()); else onFailure.accept(this.users);}
}
