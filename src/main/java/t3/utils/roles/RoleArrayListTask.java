/*
 * Completion step for a batch of roles. On success it reports the droppedRoles list, the role in
 * slot 0 of currentRole and the task result through completion; on failure it hands the same list
 * to onFailure.
 */
package t3.utils.roles;

import java.util.List;
import java.util.function.Consumer;

import app.utils.ResultCallback;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.roles.model.Role;

class RoleArrayListTask extends CompletionTask
{
	final RoleManager manager;
	final ResultCallback<Role> completion;
	final List<Role> droppedRoles;
	final Role[] currentRole;
	final Consumer<List<Role>> onFailure;

	RoleArrayListTask(RoleManager manager, ResultCallback<Role> completion, List<Role> droppedRoles, Role[] currentRole, Consumer<List<Role>> onFailure) {this.manager=manager; this.completion=completion; this.droppedRoles=droppedRoles; this.currentRole=currentRole; this.onFailure=onFailure;}

	@Override
	public void run() {if (isSuccess()) completion.accept(droppedRoles, currentRole[0], result()); else onFailure.accept(droppedRoles);}
}
