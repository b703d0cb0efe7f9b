/*
 * Holds two close listeners and a list adapter for a permission description dialog. Each listener
 * dismisses the DialogShowPermission stored in its dialog field, and the adapter binds the same
 * drawable to every row.
 */
package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.jj.shows.R;

public class DialogShowPermission extends DialogBase {

    /**
     * Passes a null context and theme 0 to the base class; being protected, it can only be called
     * from this package or a subclass.
     */
    protected DialogShowPermission() {
        super(null, 0);
    }

    static class CloseClickListener implements View.OnClickListener {

        /**
         * Must be set before a click reaches onClick, which dereferences it.
         */
        DialogShowPermission dialog;

        public void onClick(View param1View) {
          this.dialog.dismiss();
        }
    }

    static class PermissionDescribeAdapter extends RecyclerViewAdapter<String> {

        protected PermissionDescribeAdapter()
        {
            super(null,0,null);
        }

        /**
         * The row's string is ignored; every row shows the same drawable.
         */
        public void convert(RecyclerViewHolder paramRecyclerViewHolder, String paramString)
        {
            paramRecyclerViewHolder.setImageResource(R.id.imageView, com.cn.melritia.R.drawable.bg_permission_describe);
        }


    }

    /**
     * Like CloseClickListener, this closes the held dialog, which must be assigned before a click.
     */
    static class SecondCloseClickListener implements View.OnClickListener {

        DialogShowPermission dialog;

        public void onClick(View paramView) {
          this.dialog.dismiss();
        }
    }
}
