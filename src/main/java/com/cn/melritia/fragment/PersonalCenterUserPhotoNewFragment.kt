/*
 * Shows a user's photos in a list inside the personal center page, where tapping a photo opens a
 * dialog over it. Anchor info passed to loadAnchorInfo goes to the presenter. The view contract's
 * showAnchorInfo puts the info's images into the adapter and sets up the empty view. That empty
 * view changes depending on whether the profile belongs to the logged-in user and whether that
 * user is an anchor. The adapter is only built in initViews, so showAnchorInfo must not run before
 * it.
 */
package com.cn.melritia.fragment

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cn.selvenor.util.ToastUtil
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.activity.ReleaseImageShowActivity
import com.cn.melritia.adapter.PersonalCenterUserPhotoAdapter
import com.cn.melritia.contract.fragment.PersonalCenterUserPhotoContract
import com.cn.melritia.custom.RecycleViewDivider
import com.cn.melritia.dialog.DialogPhotoView
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.presenter.fragment.PersonalCenterUsePhotoPresenter
import kotlinx.android.synthetic.main.empty_personal_center_user.view.*
import kotlinx.android.synthetic.main.layout_personal_center_userphoto_new.*

import java.util.ArrayList

class PersonalCenterUserPhotoNewFragment : PersonalCenterBaseFragment<PersonalCenterUsePhotoPresenter>()
    , PersonalCenterUserPhotoContract.View, View.OnClickListener
{

    // Assigned only in setupRecyclerView, so any use before initViews throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: PersonalCenterUserPhotoAdapter

    companion object {
        fun newInstance(): PersonalCenterUserPhotoNewFragment {
            val fragment = PersonalCenterUserPhotoNewFragment()
            return fragment
        }
    }

    private fun setupRecyclerView(){
        listView.addItemDecoration(
            RecycleViewDivider(context,R.drawable.personal_photo_item_line,2))
        // The adapter starts with an empty list, so the empty view shows until showAnchorInfo
        // supplies images.
        val list = ArrayList<ImagesVo>()
        adapter = PersonalCenterUserPhotoAdapter(R.layout.rv_item_user_photo,list)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The qualified reference reaches the fragment's adapter rather than the
                // callback's nullable parameter, so the dialog gets every loaded photo plus the
                // tapped index.
                DialogPhotoView(view, view.context, position, this@PersonalCenterUserPhotoNewFragment.adapter.data).show()
            }
        }
        // This must happen here because showAnchorInfo later reads adapter.emptyView and fills in
        // its child views.
        adapter.setEmptyView(R.layout.empty_personal_center_user,listView)
        listView.adapter = adapter
    }

    override fun loadAnchorInfo(info: Anchorinfo?) {
        presenter?.setAnchorInfo(info)
    }

    override fun onClick(view: View){
        when(view.id){
            com.jj.shows.R.id.empty_dynamic_btn -> {
                // The listener and the tag are only set together in showAnchorInfo, so a click
                // always finds the Anchorinfo stored there.
                val info = view.tag as Anchorinfo
                // Only isAnchor equal to 1 opens the release screen; any other value shows a hint
                // toast instead.
                if(info.isAnchor == 1){
                    ReleaseImageShowActivity.start(requireContext())
                }else{
                    ToastUtil.showToast(context, getString(R.string.imageShow_release_hint))
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_personal_center_userphoto_new
    }

    fun initPopWindow() {
    }

    override fun onVisible() {

    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    override fun createPresenter(): PersonalCenterUsePhotoPresenter {
        return PersonalCenterUsePhotoPresenter()
    }

    override fun showAnchorInfo(info: Anchorinfo?) {
        if(info != null){
            // The list is replaced, not appended to, so each call shows only the latest info's
            // images.
            adapter.setNewData(info.imageShowList)
            val emptyView = adapter.emptyView
            // A null info leaves both the list and the empty view untouched.
            emptyView.apply {
                // Own profile: anchors get the release button, others a "not open" notice
                if(info.userId == MelritiaApplication.getInstance().uid){
                    val v = info.isAnchor == 1
                    empty_dynamic_title.text = getString(R.string.empty_personal_center_user_photo_title)
                    empty_dynamic_content.text =
                            if(v) getString(R.string.empty_personal_center_user_photo_self) else "暂未开放发布个人秀"
                    empty_dynamic_self.visibility = if(v) View.VISIBLE else View.GONE
                    // The fragment itself handles the click in onClick, under the
                    // empty_dynamic_btn branch.
                    empty_dynamic_btn.setOnClickListener(this@PersonalCenterUserPhotoNewFragment)
                    empty_dynamic_btn.tag = info
                }else{
                    // For other users' profiles the button gets no listener or tag here, and the
                    // title text is left unchanged.
                    empty_dynamic_self.visibility = View.GONE
                    empty_dynamic_content.text =
                            getString(R.string.empty_personal_center_photo_user)
                }
            }
        }
    }

}
