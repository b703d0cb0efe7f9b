package com.cn.melritia.dialog;

/**
 * Stops the dialog's refresh when run; dialog must be set before run is called.
 */
class DialogViewer2Live$8 implements Runnable {
    DialogViewer2Live dialog;

    @Override
    public void run() {
        dialog.stopRefresh();
    }
}
