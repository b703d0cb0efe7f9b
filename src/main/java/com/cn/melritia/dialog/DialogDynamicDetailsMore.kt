/*
 * A more-options popup for a dynamic or one of its comments, offering report or delete, follow,
 * and close, with report, delete and follow passed to an OnItemSelected listener. The caller
 * builds it once, then calls showWithIds. That call stores the item type, picks the target id,
 * works out whether the current user owns the item, and sets which rows show before displaying.
 * The click handlers read those stored fields, so showWithIds must run before any row is tapped.
 */
package com.cn.melritia.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.dialog.base.DialogBase
import com.cn.melritia.util.Utils

class DialogDynamicDetailsMore(context:Context,private val listener: OnItemSelected):DialogBase(context, R.style.Theme_dialog) {
    /**
     * Set by showWithIds to the comment id when type is 1, and to the dynamic id otherwise. It
     * stays null until that call.
     */
    private var targetId:String? = null
    private var itemType:Int = 0
    /**
     * True when the user id passed to showWithIds equals the current uid. It switches the report
     * row's action and label to delete.
     */
    private var isSelf:Boolean = false

    companion object {}

    init {
        setWidthFromScreen(context, R.layout.dialog_dynamic_details_more, 80)
        this.findViewById<TextView>(R.id.dynamic_details_report)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // An empty id means showWithIds was not called or got an empty id. In that
                        // case the click throws instead of calling the listener.
                        if (targetId.isNullOrEmpty()) {
                            throw IllegalArgumentException("the id must not be null.");
                        } else {
                            // One row serves two actions: the owner gets onDelete and anyone else
                            // gets onReport, both with the stored type and id.
                            if(isSelf){
                                listener.onDelete(this@DialogDynamicDetailsMore.itemType,this@DialogDynamicDetailsMore.targetId!!);
                            }else{
                                listener.onReport(this@DialogDynamicDetailsMore.itemType,this@DialogDynamicDetailsMore.targetId!!);
                            }
                            dismiss()
                        }
                    }
                })
        //关注
        findViewById<TextView>(R.id.dynamic_details_follow).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                listener.onFollow(itemType, targetId!!)
                dismiss()
            }

        })
        findViewById<TextView>(R.id.dynamic_details_delete)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // This row only closes the dialog.
                        dismiss()
                    }
                })
    }

    fun showWithIds(type: Int, userId:String,commentId:String,dynamicId:String){
        var instance = MelritiaApplication.getInstance();
        // The follow row and its divider show only when type is 0, the user is not the current
        // uid, the user id is not a key in stringCache, and Utils.isOffbeatPackageSix is true. For
        // example, a type 1 comment always hides them.
        if(userId!= instance.uid&&!MelritiaApplication.getInstance().stringCache.containsKey(userId)&&Utils.isOffbeatPackageSix(context)&&type==0){
            findViewById<TextView>(R.id.dynamic_details_follow).visibility = View.VISIBLE
            findViewById<View>(R.id.dynamic_details_follow_line).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.dynamic_details_follow).visibility = View.GONE
            findViewById<View>(R.id.dynamic_details_follow_line).visibility = View.GONE
        }
        this.itemType = type;
        this.isSelf = MelritiaApplication.getInstance().uid.toString()==userId;
        // Type 1 targets the comment id and any other type targets the dynamic id. The label reads
        // 删除 (delete) for the owner and 举报 (report) otherwise.
        if(type==1){
            this.targetId = commentId;
            findViewById<TextView>(R.id.dynamic_details_report)
                    .setText(if(isSelf) "删除" else "举报")
        }else{
            this.targetId = dynamicId;
            findViewById<TextView>(R.id.dynamic_details_report)
                    .setText(if(isSelf) "删除" else "举报")
        }
        super.show()
    }

    interface OnItemSelected{
        fun onReport(type:Int, targetId:String)
        fun onDelete(type:Int, targetId:String)
        fun onFollow(type:Int, targetId:String)
    }
}
