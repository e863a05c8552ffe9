/*
 * Completion step that forwards the task result to onSuccess when the task succeeded, and
 * otherwise passes the held role list to onFailure.
 */
package t3.utils.roles;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.function.Consumer;

import t3.utils.core.tasks.CompletionTask;
import t3.utils.roles.model.Role;

class ListResultTask extends CompletionTask
{
	final RoleManager manager;
	final Consumer onSuccess;
	final Function<ArrayList<Role>, ArrayList<Role>> onFailure;
	final ArrayList<Role> list;

	ListResultTask(RoleManager manager, Consumer onSuccess, Function<ArrayList<Role>, ArrayList<Role>> onFailure, ArrayList<Role> list) {this.manager=manager; this.onSuccess = onSuccess; this.onFailure=onFailure; this.list=list;}

	@Override
	public void run() {if (isSuccess()) onSuccess.accept(result()); else onFailure.apply(list);}
}
