/*
 * Completion step for one user: the task result goes to onSuccess on success, and the held user
 * goes to onFailure otherwise.
 */
package t3.utils.roles;

import com.google.common.base.Function;

import java.util.function.Consumer;

import t3.utils.core.tasks.CompletionTask;
import t3.utils.roles.model.User;

class UserHandlerTask extends CompletionTask
{
	final RoleManager manager;
	final Consumer onSuccess;
	final Function<User, User> onFailure;
	final User user;

	UserHandlerTask(RoleManager manager, Consumer onSuccess, Function<User, User> onFailure, User user) {this.manager=manager; this.onSuccess = onSuccess; this.onFailure=onFailure; this.user=user;}

	@Override
	public void run() {if (isSuccess()) onSuccess.accept(result()); else onFailure.apply(user);}
}
