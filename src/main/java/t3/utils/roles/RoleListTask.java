/*
 * Completion step for a list that gives onSuccess the list plus the task result, or gives
 * onFailure the list alone.
 */
package t3.utils.roles;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import t3.utils.core.tasks.CompletionTask;

class RoleListTask extends CompletionTask
{
	final RoleManager manager;
	final BiConsumer onSuccess;
	final List users;
	final Consumer onFailure;

	RoleListTask(RoleManager manager, BiConsumer onSuccess, List users, Consumer onFailure) {this.manager=manager; this.onSuccess = onSuccess; this.users=users; this.onFailure=onFailure;}

	@Override
	public void run() {if (isSuccess()) onSuccess.accept(users, result()); else onFailure.accept(users);}
}
