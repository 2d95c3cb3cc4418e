/*
 * Holds the callbacks that InteractiveDialog fires after dismissing itself: onOk for its OK button
 * and onCancel for any other click.
 */
package com.galdatec.merchants.center.dialog;

public interface OnDialogClickListener {

    void onOk();

    void onCancel();

}
