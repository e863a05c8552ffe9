/*
 * Completion step for one role that calls onSuccess with the role and the task result, or
 * onFailure with the role alone.
 */
package t3.utils.roles;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import t3.utils.core.tasks.CompletionTask;
import t3.utils.roles.model.Role;

class RoleHandlerTask extends CompletionTask
{
	final RoleManager manager;
	final BiConsumer onSuccess;
	final Role role;
	final Consumer<Role> onFailure;

	RoleHandlerTask(RoleManager manager, BiConsumer onSuccess, Role role, Consumer<Role> onFailure) {this.manager=manager; this.onSuccess = onSuccess; this.role=role; this.onFailure=onFailure;}

	@Override
	public void run() {if (isSuccess()) onSuccess.accept(role, result()); else onFailure.accept(role);}
}
