/*
 * Completion step for a single privilege: on success the task result goes to onSuccess, on failure
 * the held privilege goes to onFailure.
 */
package t3.utils.roles;

import com.google.common.base.Function;

import java.util.function.Consumer;

import t3.utils.core.tasks.CompletionTask;
import t3.utils.roles.model.Privilege;

class PrivilegeResultTask extends CompletionTask
{
	final RoleManager manager;
	final Consumer onSuccess;
	final Function<Privilege, Privilege> onFailure;
	final Privilege privilege;

	PrivilegeResultTask(RoleManager manager, Consumer onSuccess, Function<Privilege, Privilege> onFailure, Privilege privilege) {this.manager=manager; this.onSuccess = onSuccess; this.onFailure=onFailure; this.privilege=privilege;}

	@Override
	public void run() {if (isSuccess()) onSuccess.accept(result()); else onFailure.apply(privilege);}
}
