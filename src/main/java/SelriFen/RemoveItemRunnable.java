/*
 * Removes the confirmed comment from the adapter's list at the position stored when the menu
 * opened, then refreshes the list.
 */
package SelriFen;

public class RemoveItemRunnable implements Runnable {

	public final ConfirmActionListener confirm;

	public RemoveItemRunnable(ConfirmActionListener confirm) {
		this.confirm = confirm;
	}

	@Override
	public void run() {
		confirm.listener.adapter.items.remove(confirm.listener.position);
		confirm.listener.adapter.notifyDataSetChanged();
	}
}
